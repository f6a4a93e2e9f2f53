/*
 * Mutable record of one user and the room they host. It is the element type of SiftListData's
 * liveList and the type of UserListData's userInfo. Every accessor reads or writes its field
 * directly, with no checks or conversion. Sibling classes store several of the same names with
 * other types, so values copied between them need conversion.
 */
package com.jaltator.mimibox.Data;

/**
 * Counts and flags are numeric, while the ids and startedTime are strings. Every field has a
 * non-null default.
 */
public class UserInforData {
    /**
     * Setters store their argument unchanged. A null passed to a String setter replaces the empty
     * default, and the getter then returns null.
     */
    public String accountType = "";
    public String extId = "";
    public int giftCount = 0;
    /**
     * isLive and isReplay are ints here, while RoomInfo keeps isLive as a String. A RoomInfo value
     * of "1" needs Integer.parseInt to become 1, and null or "" makes that call throw.
     */
    public int isLive = 0;
    public int isReplay = 0;

    public String liveUrl = "";

    /**
     * payment is an int here but a String in RoomInfo, while roomPaymentTypeId is a String in
     * both.
     */
    public int payment = 0;
    public String profilePic = "";
    public String roomPassword = "";
    public String roomPaymentTypeId = "";
    public String roomPic = "";
    public int roomStatus = 0;

    public String roomTitle = "";
    /**
     * roomTypeId is an int although the other ids here are Strings. UserSimpleInfo also keeps it
     * as an int, and RoomInfo keeps it as a String.
     */
    public int roomTypeId = 0;
    public int starLevel = 0;
    /**
     * A string, as UserListData's sample shows startedTime as a date string like
     * "2017-09-05 17:35:51"; a number is read as its digits.
     */
    public String startedTime = "";

    public String userAlias = "";
    /**
     * userCount is an int here, while RoomInfo holds it as a String.
     */
    public int userCount = 0;
    /**
     * userId is a String here but a long in UserSimpleInfo. Copying between them needs
     * String.valueOf or Long.parseLong; Long.parseLong("10001") gives 10001L, and "" throws.
     */
    public String userId = "";
    public String userPic = "";
    public String userTypeId = "";

    public String vjSubtypeId = "";
    public String vjTypeId = "";
    public String videoKey = "";
    public String videoURL = "";

    /**
     * totalCount, niceEval and notNiceEval are stored independently. totalCount is not computed
     * from the other two, and each changes only through its own field or setter.
     */
    public int totalCount = 0;
    public int niceEval = 0;
    public int notNiceEval = 0;


    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public int getNotNiceEval() {
        return notNiceEval;
    }

    public void setNotNiceEval(int notNiceEval) {
        this.notNiceEval = notNiceEval;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getNiceEval() {
        return niceEval;
    }

    public void setNiceEval(int niceEval) {
        this.niceEval = niceEval;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getIsReplay() {
        return isReplay;
    }

    public void setIsReplay(int isReplay) {
        this.isReplay = isReplay;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    /**
     * This class names the field liveUrl and RoomInfo names it liveurl, so code copying between
     * the two must map them by hand.
     */
    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword;
    }

    public String getRoomPaymentTypeId() {
        return roomPaymentTypeId;
    }

    public void setRoomPaymentTypeId(String roomPaymentTypeId) {
        this.roomPaymentTypeId = roomPaymentTypeId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public int getRoomTypeId() {
        return roomTypeId;
    }

    public void setRoomTypeId(int roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public String getStartedTime() {
        return startedTime;
    }

    public void setStartedTime(String startedTime) {
        this.startedTime = startedTime;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }

    public String getVjSubtypeId() {
        return vjSubtypeId;
    }

    public void setVjSubtypeId(String vjSubtypeId) {
        this.vjSubtypeId = vjSubtypeId;
    }

    public String getVjTypeId() {
        return vjTypeId;
    }

    public void setVjTypeId(String vjTypeId) {
        this.vjTypeId = vjTypeId;
    }

    public String getRoomPic() {
        return roomPic;
    }

    public void setRoomPic(String roomPic) {
        this.roomPic = roomPic;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }
}
