/*
 * Mutable record of one room and its owner. Every field is a String, including flags and counts
 * such as isLive and userCount. Only videoKey has an initializer, so the other fields stay null
 * until set, and callers that compare or parse them must handle null. Every field except videoKey
 * has a getter and setter that read or write it with no checks or conversion.
 */
package com.jaltator.mimibox.Data;

public class RoomInfo {

    /*
        payment : 0
        liveurl : "17928.1.5431_201797161636178146" //房间id
        videoKey:""
     */

    public String payment;
    public String liveurl;
    /**
     * Starts as an empty string, unlike its siblings. It is read and written through this public
     * field.
     */
    public String videoKey = "";


    /**
     * Returns the raw String, for example "0" as in the sample above. Arithmetic needs parsing
     * first, and a field that was never set returns null.
     */
    public String getPayment() {
        return payment;
    }

    /**
     * Setters store their argument unchanged. Passing null resets a field to its initial null
     * state, and passing "" stores an empty string.
     */
    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getLiveurl() {
        return liveurl;
    }

    public void setLiveurl(String liveurl) {
        this.liveurl = liveurl;
    }


    /*
	userId : ""
	roomTypeId : ""
	startedTime : ""
	roomPassword : ""
	roomPaymentTypeId : ""

	roomTitle : ""
	vjSubtypeId : ""
	userCount : ""
	userAlias : ""
	isLive : ""

	userTypeId : ""
	userPic : ""
	profilePic : ""
	extId : ""
	vjTypeId : ""
	accountType : ""
     */
    public String userId;
    public String roomTypeId;
    public String startedTime;
    public String roomPassword;
    public String roomPaymentTypeId;

    public String roomTitle;
    public String vjSubtypeId;
    public String userCount;
    public String userAlias;
    /**
     * isLive is a String here, while UserInforData and UserSimpleInfo store it as an int. Moving
     * it between them needs parsing: Integer.parseInt("1") gives 1, but null or "" throws
     * NumberFormatException.
     */
    public String isLive;

    public String userTypeId;
    public String userPic;
    public String profilePic;
    public String extId;
    public String vjTypeId;
    public String accountType;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoomTypeId() {
        return roomTypeId;
    }

    public void setRoomTypeId(String roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public String getStartedTime() {
        return startedTime;
    }

    public void setStartedTime(String startedTime) {
        this.startedTime = startedTime;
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

    public String getVjSubtypeId() {
        return vjSubtypeId;
    }

    public void setVjSubtypeId(String vjSubtypeId) {
        this.vjSubtypeId = vjSubtypeId;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public String getIsLive() {
        return isLive;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public String getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getVjTypeId() {
        return vjTypeId;
    }

    public void setVjTypeId(String vjTypeId) {
        this.vjTypeId = vjTypeId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
