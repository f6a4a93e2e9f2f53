/*
 * Holds one live room or broadcaster entry, filled through one of two constructors and read
 * through getters and setters. The 14-argument constructor sets identity, room, picture, audience
 * and flag fields. The 20-argument one also sets live time, the three video address fields, star
 * level and title. Fields that a constructor skips keep their initial values: null for strings,
 * zero or false for primitives, and empty strings for the three video fields.
 */
package com.jaltator.mimibox.Data;

public class LiveData {
	/**
	 * Parameters are positional and most are Strings, so swapped arguments still compile.
	 * userTypeId, attendance and liveId are the only ints.
	 */
	public LiveData(String userId, String roomId, String userName,
			int userTypeId, String userPic, int attendance,
			String anchorTypeId, String profilePic, int liveId,
			String isUsePasswordFlag, String isPaymentFlag, String isVjFlag,
			String cdnUrl, String typeId) {
		super();
		this.userId = userId;
		this.roomId = roomId;
		this.userName = userName;
		this.userTypeId = userTypeId;
		this.userPic = userPic;
		this.attendance = attendance;
		this.anchorTypeId = anchorTypeId;
		this.profilePic = profilePic;
		this.liveId = liveId;
		this.isUsePasswordFlag = isUsePasswordFlag;
		this.isPaymentFlag = isPaymentFlag;

		this.isVjFlag = isVjFlag;
		this.cdnUrl = cdnUrl;
		this.typeId = typeId;
	}

	/**
	 * Differs from the shorter constructor by inserting liveTime after attendance, the three video
	 * strings after liveId, starLevel after isPaymentFlag, and liveTitle at the end. A null video
	 * argument replaces the empty-string default.
	 */
	public LiveData(String userId, String roomId, String userName,
			int userTypeId, String userPic, int attendance, String liveTime,
			String anchorTypeId, String profilePic, int liveId,
			String videoUrl, String videoHls, String vodHls,
			String isUsePasswordFlag, String isPaymentFlag, int starLevel,
			String isVjFlag, String cdnUrl, String typeId, String liveTitle) {

		super();
		this.userId = userId;
		this.roomId = roomId;
		this.userName = userName;
		this.userTypeId = userTypeId;
		this.userPic = userPic;
		this.attendance = attendance;
		this.liveTime = liveTime;
		this.anchorTypeId = anchorTypeId;
		this.profilePic = profilePic;
		this.liveId = liveId;
		this.videoUrl = videoUrl;
		this.videoHls = videoHls;
		this.vodHls = vodHls;
		this.isUsePasswordFlag = isUsePasswordFlag;
		this.isPaymentFlag = isPaymentFlag;
		this.starLevel = starLevel;

		this.isVjFlag = isVjFlag;
		this.cdnUrl = cdnUrl;
		this.typeId = typeId;
		this.liveTitle = liveTitle;
	}

	/** 用户ID */
	protected String userId;
	/** 房间号 */
	protected String roomId;
	/** 用户名字 */
	protected String userName;
	/** 用户头像 */
	protected String userPic;
	/** 用户类型id */
	protected int userTypeId;
	/** 在线数 */
	protected int attendance;
	/** 是否直播 */
	protected boolean isLiveFlag;
	/** 直播时间 */
	protected String liveTime;

	/** 主播类型id */
	protected String anchorTypeId;

	/** 用户头像 */
	protected String profilePic;

	protected int liveId;

	/**
	 * Stored as text, like isPaymentFlag and isVjFlag. Neither this flag nor isPaymentFlag has a
	 * setter, so only the constructors assign them.
	 */
	protected String isUsePasswordFlag;

	protected String isPaymentFlag;

	protected String isVjFlag;

	protected String cdnUrl;

	/**
	 * No accessor is declared, so only subclasses and classes in this package can reach it.
	 */
	protected String typeId;

	/**
	 * Set only by the 20-argument constructor and otherwise 0; it has a getter but no setter.
	 */
	protected int starLevel;

	protected String liveTitle;

	/**
	 * The empty-string initializers keep all three video fields non-null when the shorter
	 * constructor is used.
	 */
	protected String videoUrl = "";

	protected String videoHls = "";

	protected String vodHls = "";

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserTypeId(int userTypeId) {
		this.userTypeId = userTypeId;
	}

	public int getUserTypeId() {
		return userTypeId;
	}

	public void setAttendance(int attendance) {
		this.attendance = attendance;
	}

	public int getAttendance() {
		return attendance;
	}

	/**
	 * Neither constructor sets this flag, so it stays false until this setter is called.
	 */
	public void setIsLiveFlag(boolean isLiveFlag) {
		this.isLiveFlag = isLiveFlag;
	}

	public boolean getIsLiveFlag() {
		return isLiveFlag;
	}

	public void setLiveTime(String liveTime) {
		this.liveTime = liveTime;
	}

	/**
	 * Returns liveTime despite the name. It is null when the 14-argument constructor was used and
	 * setLiveTime was never called.
	 */
	public String getsetLiveTime() {
		return liveTime;
	}

	public int getStarLevel() {
		return starLevel;
	}

	public String getAnchorTypeId() {
		return anchorTypeId;
	}

	public void setAnchorTypeId(String anchorTypeId) {
		this.anchorTypeId = anchorTypeId;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}

	public int getLiveId() {
		return liveId;
	}

	public String getIsUsePasswordFlag() {
		return isUsePasswordFlag;
	}

	public String getIsPaymentFlag() {
		return isPaymentFlag;
	}

	public String getIsVjFlag() {
		return isVjFlag;
	}

	public void setIsVjFlag(String isVjFlag) {
		this.isVjFlag = isVjFlag;
	}

	public String getCdnUrl() {
		return cdnUrl;
	}

	public void setCdnUrl(String cdnUrl) {
		this.cdnUrl = cdnUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	
	public String getVodHls() {
		return vodHls;
	}

	public void setVodHls(String vodHls) {
		this.vodHls = vodHls;
	}

	public String getVideoHls() {
		return videoHls;
	}

	public void setVideoHls(String videoHls) {
		this.videoHls = videoHls;
	}

}
