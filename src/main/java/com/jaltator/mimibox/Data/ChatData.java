/*
 * Mutable holder of one chat line: its kind, text, sender and receiver names and ids, time, gift
 * count and image, car details and the sender's profile fields. A listener creates one, sets only
 * the fields its message carries through the setters, and hands it to an adapter. Fields it leaves
 * alone read back as "" (or false for vip), while msgType reads back null. ChatDataV1 extends it
 * with the newer-format gift and rating fields.
 */
package com.jaltator.mimibox.Data;

/**
 * One line of the room chat, filled by the XMPP listeners and shown by the chat adapters. String
 * fields start as "", msgType stays null until set.
 */
public class ChatData {

    /**
     * Kind of chat line, used to choose how the line is shown. Because msgType starts null, a
     * switch on getMsgType() for a line whose type was never set throws NullPointerException, so
     * every producer must set it.
     */
    public enum MsgType {
        System_Default,
        Private_Default_Msg,
        Enter_Room,
        Enter_RoomVip,
        LeaveRoom,
        Private_Chat,
        Public_To_All,
        Public_To_Someone,
        Send_Gift,
        Send_Like,
        SEND_NEWVER_GIFT,
        BROKEN_MESSAGE,
        RANK,
        HEART,
        ATTENTION,
        SHARE_VIDEO
    }

    private MsgType msgType;
    /**
     * Kept apart from msgType: choosing Enter_RoomVip does not set this flag, and setting the flag
     * does not change the kind.
     */
    private boolean vip = false;
    private String msg = "";
    private String msgFrom = "";
    private String msgFromId = "";
    private String msgTo = "";
    private String msgToId = "";
    private String msgTime = "";
    /**
     * Kept as text, so a reader that needs a number must parse it, and the "" default is rejected
     * by Integer.parseInt with NumberFormatException.
     */
    private String msgGiftCount = "";
    private String msgGiftImg = "";
    private String carId = "";
    private String carName = "";
    private String carLogo = "";
    private String carPicUrl = "";
    private String fromUserId = "";
    private String fromUserAlias = "";
    private String fromUserPic = "";
    private String fromUserTrId = "";
    private String fromUserXmppId = "";
    private String richLevel = "";

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Stores the argument as given, like every setter here, so passing null replaces the ""
     * default and the matching getter then returns null.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getMsgFromId() {
        return msgFromId;
    }

    public void setMsgFromId(String msgFromId) {
        this.msgFromId = msgFromId;
    }

    public String getMsgTo() {
        return msgTo;
    }

    public void setMsgTo(String msgTo) {
        this.msgTo = msgTo;
    }

    public void setMsgToId(String msgToId) {
        this.msgToId = msgToId;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsgGiftCount() {
        return msgGiftCount;
    }

    public void setMsgGiftCount(String msgGiftCount) {
        this.msgGiftCount = msgGiftCount;
    }

    public String getMsgGiftImg() {
        return msgGiftImg;
    }

    public void setMsgGiftImg(String msgGiftImg) {
        this.msgGiftImg = msgGiftImg;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setCarLogo(String carLogo) {
        this.carLogo = carLogo;
    }

    public String getCarPicUrl() {
        return carPicUrl;
    }

    public void setCarPicUrl(String carPicUrl) {
        this.carPicUrl = carPicUrl;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserAlias() {
        return fromUserAlias;
    }

    public void setFromUserAlias(String fromUserAlias) {
        this.fromUserAlias = fromUserAlias;
    }

    public void setFromUserPic(String fromUserPic) {
        this.fromUserPic = fromUserPic;
    }

    public void setFromUserTrId(String fromUserTrId) {
        this.fromUserTrId = fromUserTrId;
    }

    public void setFromUserXmppId(String fromUserXmppId) {
        this.fromUserXmppId = fromUserXmppId;
    }

    public void setRichLevel(String richLevel) {
        this.richLevel = richLevel;
    }
}
