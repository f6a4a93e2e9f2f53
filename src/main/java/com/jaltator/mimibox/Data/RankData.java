package com.jaltator.mimibox.Data;

/**
 * @class RankData
 * rank entry parameters
 * @param userId
 * user's id
 * @param roomId
 * room id
 * @param userAlias
 * user's nickname
 * @param userPic
 * user's profile picture
 * @param giftNum
 * number of gifts
 * @param price
 * price
 */
public class RankData {
    private String userId;
    private String roomId;
    private String userAlias;
    private String userPic;
    /**
     * The gift count and price are separate values; nothing here works out a total from them.
     */
    private int giftNum;
    private int price;

    /**
     * Stores all six values as given, with no checks; this is the only constructor.
     */
    public RankData(String userId, String roomId, String userAlias, String userPic, int giftNum, int price) {
        this.userId = userId;
        this.roomId = roomId;
        this.userAlias = userAlias;
        this.userPic = userPic;
        this.giftNum = giftNum;
        this.price = price;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
