package com.jaltator.mimibox.Data;

public class LiveListData {

	public String extId = "";
	public String roomTitle = "";
	public String startedTime = "";
	public int userCount = 0;
	public String roomPaymentTypeId = "";
	public String userAlias = "";
	public int roomTypeId = 0;
	public int isLive = 0;
	public int isReplay = 0;
	public String userId = "";
	public String userTypeId = "";
	public String profilePic = "";
	public String vjTypeId = "";
	public String accountType = "";
	public String roomPassword = "";
	public String vjSubtypeId = "";
	public String userPic = "";
	public String liveUrl = "";
	public String starLevel = "";
	public int giftCount = 0;
	public int payment = 0;
	public String roomPic = "";
	public int roomStatus = 0;
	public String videoURL = "";
	public String videoKey = "";

	/**
	 * @return the roomStatus
	 */
	public int getRoomStatus() {
		return roomStatus;
	}

	/**
	 * @param roomStatus
	 *            the roomStatus to set
	 */
	public void setRoomStatus(int roomStatus) {
		this.roomStatus = roomStatus;
	}

	/**
	 * @return the videoURL
	 */
	public String getVideoURL() {
		return videoURL;
	}

	/**
	 * @param videoURL
	 *            the videoURL to set
	 */
	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	/**
	 * @return the extId
	 */
	public String getExtId() {
		return extId;
	}

	/**
	 * @param extId
	 *            the extId to set
	 */
	public void setExtId(String extId) {
		this.extId = extId;
	}

	/**
	 * @return the roomTitle
	 */
	public String getRoomTitle() {
		return roomTitle;
	}

	/**
	 * @param roomTitle
	 *            the roomTitle to set
	 */
	public void setRoomTitle(String roomTitle) {
		this.roomTitle = roomTitle;
	}

	/**
	 * @return the startedTime
	 */
	public String getStartedTime() {
		return startedTime;
	}

	/**
	 * @param startedTime
	 *            the startedTime to set
	 */
	public void setStartedTime(String startedTime) {
		this.startedTime = startedTime;
	}

	/**
	 * @return the userCount
	 */
	public int getUserCount() {
		return userCount;
	}

	/**
	 * @param userCount
	 *            the userCount to set
	 */
	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	/**
	 * @return the roomPaymentTypeId
	 */
	public String getRoomPaymentTypeId() {
		return roomPaymentTypeId;
	}

	/**
	 * @param roomPaymentTypeId
	 *            the roomPaymentTypeId to set
	 */
	public void setRoomPaymentTypeId(String roomPaymentTypeId) {
		this.roomPaymentTypeId = roomPaymentTypeId;
	}

	/**
	 * @return the userAlias
	 */
	public String getUserAlias() {
		return userAlias;
	}

	/**
	 * @param userAlias
	 *            the userAlias to set
	 */
	public void setUserAlias(String userAlias) {
		this.userAlias = userAlias;
	}

	/**
	 * @return the roomTypeId
	 */
	public int getRoomTypeId() {
		return roomTypeId;
	}

	/**
	 * @param roomTypeId
	 *            the roomTypeId to set
	 */
	public void setRoomTypeId(int roomTypeId) {
		this.roomTypeId = roomTypeId;
	}

	/**
	 * @return the isLive
	 */
	public int getIsLive() {
		return isLive;
	}

	/**
	 * @param isLive
	 *            the isLive to set
	 */
	public void setIsLive(int isLive) {
		this.isLive = isLive;
	}

	/**
	 * @return the isReplay
	 */
	public int getIsReplay() {
		return isReplay;
	}

	/**
	 * @param isReplay
	 *            the isReplay to set
	 */
	public void setIsReplay(int isReplay) {
		this.isReplay = isReplay;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the userTypeId
	 */
	public String getUserTypeId() {
		return userTypeId;
	}

	/**
	 * @param userTypeId
	 *            the userTypeId to set
	 */
	public void setUserTypeId(String userTypeId) {
		this.userTypeId = userTypeId;
	}

	/**
	 * @return the profilePic
	 */
	public String getProfilePic() {
		return profilePic;
	}

	/**
	 * @param profilePic
	 *            the profilePic to set
	 */
	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	/**
	 * @return the vjTypeId
	 */
	public String getVjTypeId() {
		return vjTypeId;
	}

	/**
	 * @param vjTypeId
	 *            the vjTypeId to set
	 */
	public void setVjTypeId(String vjTypeId) {
		this.vjTypeId = vjTypeId;
	}

	/**
	 * @return the accountType
	 */
	public String getAccountType() {
		return accountType;
	}

	/**
	 * @param accountType
	 *            the accountType to set
	 */
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	/**
	 * @return the roomPassword
	 */
	public String getRoomPassword() {
		return roomPassword;
	}

	/**
	 * @param roomPassword
	 *            the roomPassword to set
	 */
	public void setRoomPassword(String roomPassword) {
		this.roomPassword = roomPassword;
	}

	/**
	 * @return the vjSubtypeId
	 */
	public String getVjSubtypeId() {
		return vjSubtypeId;
	}

	/**
	 * @param vjSubtypeId
	 *            the vjSubtypeId to set
	 */
	public void setVjSubtypeId(String vjSubtypeId) {
		this.vjSubtypeId = vjSubtypeId;
	}

	/**
	 * @return the userPic
	 */
	public String getUserPic() {
		return userPic;
	}

	/**
	 * @param userPic
	 *            the userPic to set
	 */
	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	/**
	 * @return the liveUrl
	 */
	public String getLiveUrl() {
		return liveUrl;
	}

	/**
	 * @param liveUrl
	 *            the liveUrl to set
	 */
	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	/**
	 * @return the payment
	 */
	public int getPayment() {
		return payment;
	}

	/**
	 * @param payment
	 *            the payment to set
	 */
	public void setPayment(int payment) {
		this.payment = payment;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	/**
	 * @return the roomPic
	 */
	public String getRoomPic() {
		return roomPic;
	}

	/**
	 * @param roomPic
	 *            the roomPic to set
	 */
	public void setRoomPic(String roomPic) {
		this.roomPic = roomPic;
	}

}
