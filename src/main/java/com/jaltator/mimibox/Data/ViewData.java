/*
 * Carries a flat record of room, user and video values as public fields, each paired with a getter
 * and setter that read or write it directly with no checks. String fields start as empty strings
 * and number fields as zero, so a fresh instance returns no null from any getter until a String
 * setter is passed null.
 */
package com.jaltator.mimibox.Data;

public class ViewData {
	/**
	 * Every field is public, so callers can read or write it directly as well as through the
	 * accessors below; both paths touch the same value.
	 */
	public String accountType = "";                      
	public String extId ="";                          
	/**
	 * isLive and isReplay are ints, not booleans, and the class does no mapping, so callers
	 * compare the raw numbers themselves.
	 */
	public int isLive = 0;                         
	public int isReplay = 0;                       
	public String liveUrl = "";                          
	public String profilePic ="";                      
	public String roomPassword = "";                          
	public String roomPaymentTypeId = "";                        
	public String roomTitle = "";                            
	/**
	 * roomTypeId is an int, while roomPaymentTypeId, userTypeId and the vj ids below are strings;
	 * matching vjTypeId or vjSubtypeId against VjTypeListData or VjSubTypeListData, which hold
	 * them as int, needs a conversion.
	 */
	public int roomTypeId = 0;                            
	public int starLevel = 0;                         
	/**
	 * startedTime is a long with no unit fixed here; the setter stores whatever value it is given.
	 */
	public long startedTime = 0;                        
	public String userAlias = "";                          
	public int userCount = 0;                            
	public String userId = "";                              
	public String userPic = "";                           
	public String userTypeId = "";        
	
	public String vjSubtypeId = "";
	public String vjTypeId = "";
	public String roomPic = "";
	public String videoKey = "";
	public int giftCount = 0;
	public int payment = 0;
	public int roomStatus = 0;
	public String videoURL = "";

	
	/**
	 * No accessor validates or copies anything: a setter overwrites the field as given, so a null
	 * replaces the empty default and is returned as null afterwards.
	 */
	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	
	public int getPayment() {
		return payment;
	}

	public void setPayment(int payment) {
		this.payment = payment;
	}

	public int getRoomStatus() {
		return roomStatus;
	}

	public void setRoomStatus(int roomStatus) {
		this.roomStatus = roomStatus;
	}


	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	public String getRoomPic() {
		return roomPic;
	}

	public void setRoomPic(String roomPic) {
		this.roomPic = roomPic;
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

	public int getIsReplay() {
		return isReplay;
	}

	public void setIsReplay(int isReplay) {
		this.isReplay = isReplay;
	}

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

	public long getStartedTime() {
		return startedTime;
	}

	public void setStartedTime(long startedTime) {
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
}
