package com.jaltator.mimibox.Data;

/**
 * Chat line parsed from the newer XMPP message format (heart, follow, share, rank, gift): adds the
 * gift id and count and the rating given to the anchor.
 */
public class ChatDataV1 extends ChatData {
    /**
     * The gift id of the newer format, "" until set.
     */
    private String newVerGiftType = "";
    /**
     * 0 until set. It is an int, unlike the text msgGiftCount of ChatData.
     */
    private int newVerGiftNumber = 0;
    /**
     * The rating given to the anchor, kept as text.
     */
    private String rankAnchor = "";

    public String getNewVerGiftType() {
        return newVerGiftType;
    }

    public void setNewVerGiftType(String newVerGiftType) {
        this.newVerGiftType = newVerGiftType;
    }

    public int getNewVerGiftNumber() {
        return newVerGiftNumber;
    }

    public void setNewVerGiftNumber(int newVerGiftNumber) {
        this.newVerGiftNumber = newVerGiftNumber;
    }

    public String getRankAnchor() {
        return rankAnchor;
    }

    public void setRankAnchor(String rankAnchor) {
        this.rankAnchor = rankAnchor;
    }
}
