/*
 * Holds one user's profile reply: a type string and a SimpleData holding a page number and a
 * BaseInfo, which carries a UserSimpleInfo plus a vip level and counts. Construction builds the
 * whole chain, so data, data.baseInfo and data.baseInfo.userInfo are all non-null right after new
 * UserSimpleData(). All three nested classes are non-static inner classes, so each instance keeps
 * a reference to its enclosing UserSimpleData. They can be created with new only inside an
 * instance context or through an existing instance.
 */
package com.jaltator.mimibox.Data;

/**
 * 正在直播的用户信息
 */

public class UserSimpleData {
    /**
     * type : searchVideoResult
     * data : {"page":0,"baseInfo":{"userInfo":{"userCount":"0","isLive":1,"payment":0,"starLevel":0,"roomTypeId":0,"userId":10001,"startedTime":"","extId":"10001","userPic":"https://cdn.example/demo_avatar.png","roomTitle":"我最美","roomPassword":"","userTypeId":"1","userAlias":"demo_user","roomPaymentTypeId":"0","profilePic":"demo_avatar.jpg","accountType":"tmiSafe","liveUrl":"live.example/acshow/10001_17928.rmpx","vjTypeId":"36","vjSubtypeId":"3898","roomPic":"demo_room.jpg"},"vipLevel":1,"videoCount":0,"fansCount":0,"guanzCount":0,"gotGiftNum":0}}
     */

    public String type = "";
    /**
     * This field initializer runs before the constructor body, so data already exists when the
     * constructor assigns data.baseInfo. Creating data after those lines instead would throw
     * NullPointerException.
     */
    public SimpleData data = new SimpleData();

    /**
     * After construction every nested object exists and every String field holds an empty string.
     * A reader can follow data.baseInfo.userInfo without null checks until a setter or assignment
     * replaces one link with null.
     */
    public UserSimpleData() {
        // new BaseInfo() and new UserSimpleInfo() here bind to this UserSimpleData as their
        // enclosing instance. If data is replaced by a SimpleData made elsewhere, that object's
        // baseInfo starts null.
        data.baseInfo = new BaseInfo();
        data.baseInfo.userInfo = new UserSimpleInfo();
    }

    public class SimpleData {
        /**
         * page defaults to 0, but baseInfo has no initializer. A SimpleData gets a non-null
         * baseInfo only when something assigns it, as the UserSimpleData constructor does.
         */
        public int page = 0;
        public BaseInfo baseInfo;
    }

    public class BaseInfo {
        /**
         * userInfo : {"userCount":"0","isLive":1,"payment":0,"starLevel":0,
         * "roomTypeId":0,"userId":10001,"startedTime":"","extId":"10001","userPic":"https://cdn.example/demo_avatar.png","roomTitle":"我最美","roomPassword":"","userTypeId":"1","userAlias":"demo_user","roomPaymentTypeId":"0","profilePic":"demo_avatar.jpg","accountType":"tmiSafe","liveUrl":"live.example/acshow/10001_17928.rmpx","vjTypeId":"36","vjSubtypeId":"3898","roomPic":"demo_room.jpg"}
         * vipLevel : 1
         * videoCount : 0
         * fansCount : 0
         * guanzCount : 0
         * gotGiftNum : 0
         */

        public UserSimpleInfo userInfo;
        /**
         * vipLevel and the four counts are ints that default to 0. The setters store any value
         * given, including negatives.
         */
        public int vipLevel = 0;
        public int videoCount = 0;
        public int fansCount = 0;
        public int guanzCount = 0;
        public int gotGiftNum = 0;

        /**
         * Returns the stored object itself, so changes made through it show in this BaseInfo.
         * After setUserInfo(null), later reads return null.
         */
        public UserSimpleInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserSimpleInfo userInfo) {
            this.userInfo = userInfo;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        public int getVideoCount() {
            return videoCount;
        }

        public void setVideoCount(int videoCount) {
            this.videoCount = videoCount;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public int getGuanzCount() {
            return guanzCount;
        }

        public void setGuanzCount(int guanzCount) {
            this.guanzCount = guanzCount;
        }

        public int getGotGiftNum() {
            return gotGiftNum;
        }

        public void setGotGiftNum(int gotGiftNum) {
            this.gotGiftNum = gotGiftNum;
        }
    }

    /**
     * userId is a long, unlike the String userId in UserInforData. startedTime is a string, as
     * the sample shows it as "".
     */
    public class UserSimpleInfo {
        /**
         * userCount : 0
         * isLive : 1
         * payment : 0
         * starLevel : 0
         * roomTypeId : 0
         * userId : 10001
         * startedTime : ""
         * extId : 10001
         * userPic : https://cdn.example/demo_avatar.png
         * roomTitle : 我最美
         * roomPassword : ""
         * userTypeId : 1
         * userAlias : demo_user
         * roomPaymentTypeId : 0
         * profilePic : demo_avatar.jpg
         * accountType : tmiSafe
         * liveUrl : live.example/acshow/10001_17928.rmpx
         * vjTypeId : 36
         * vjSubtypeId : 3898
         * roomPic : demo_room.jpg
         */

        public int userCount = 0;
        /**
         * isLive, payment, starLevel and roomTypeId are ints. userCount is an int too, even though
         * the sample above quotes it as "0".
         */
        public int isLive = 0;
        public int payment = 0;
        public int starLevel = 0;
        public int roomTypeId = 0;
        /**
         * A long holds ids up to Long.MAX_VALUE, 9223372036854775807, well past the int limit of
         * 2147483647.
         */
        public long userId = 0;
        public String startedTime = "";
        /**
         * extId is a String even where the sample shows the same digits as userId. Comparing the
         * two means converting one side first: String.valueOf(10001L) gives "10001".
         */
        public String extId = "";
        public String userPic = "";
        public String roomTitle = "";
        public String roomPassword = "";
        public String userTypeId = "";
        public String userAlias = "";
        public String roomPaymentTypeId = "";
        public String profilePic = "";
        public String accountType = "";
        public String liveUrl = "";
        public String vjTypeId = "";
        public String vjSubtypeId = "";
        public String roomPic = "";

        /**
         * Each accessor pair below reads or overwrites one field with no conversion. Setting a
         * String field to null replaces its empty default.
         */
        public int getUserCount() {
            return userCount;
        }

        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }

        public int getIsLive() {
            return isLive;
        }

        public void setIsLive(int isLive) {
            this.isLive = isLive;
        }

        public int getPayment() {
            return payment;
        }

        public void setPayment(int payment) {
            this.payment = payment;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(int starLevel) {
            this.starLevel = starLevel;
        }

        public int getRoomTypeId() {
            return roomTypeId;
        }

        public void setRoomTypeId(int roomTypeId) {
            this.roomTypeId = roomTypeId;
        }

        /**
         * Callers that need an int must check the range first, since a cast keeps only the low 32
         * bits: (int) 4294967297L gives 1.
         */
        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getStartedTime() {
            return startedTime;
        }

        public void setStartedTime(String startedTime) {
            this.startedTime = startedTime;
        }

        public String getExtId() {
            return extId;
        }

        public void setExtId(String extId) {
            this.extId = extId;
        }

        public String getUserPic() {
            return userPic;
        }

        public void setUserPic(String userPic) {
            this.userPic = userPic;
        }

        public String getRoomTitle() {
            return roomTitle;
        }

        public void setRoomTitle(String roomTitle) {
            this.roomTitle = roomTitle;
        }

        public String getRoomPassword() {
            return roomPassword;
        }

        public void setRoomPassword(String roomPassword) {
            this.roomPassword = roomPassword;
        }

        public String getUserTypeId() {
            return userTypeId;
        }

        public void setUserTypeId(String userTypeId) {
            this.userTypeId = userTypeId;
        }

        public String getUserAlias() {
            return userAlias;
        }

        public void setUserAlias(String userAlias) {
            this.userAlias = userAlias;
        }

        public String getRoomPaymentTypeId() {
            return roomPaymentTypeId;
        }

        public void setRoomPaymentTypeId(String roomPaymentTypeId) {
            this.roomPaymentTypeId = roomPaymentTypeId;
        }

        public String getProfilePic() {
            return profilePic;
        }

        public void setProfilePic(String profilePic) {
            this.profilePic = profilePic;
        }

        public String getAccountType() {
            return accountType;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public String getLiveUrl() {
            return liveUrl;
        }

        public void setLiveUrl(String liveUrl) {
            this.liveUrl = liveUrl;
        }

        public String getVjTypeId() {
            return vjTypeId;
        }

        public void setVjTypeId(String vjTypeId) {
            this.vjTypeId = vjTypeId;
        }

        public String getVjSubtypeId() {
            return vjSubtypeId;
        }

        public void setVjSubtypeId(String vjSubtypeId) {
            this.vjSubtypeId = vjSubtypeId;
        }

        public String getRoomPic() {
            return roomPic;
        }

        public void setRoomPic(String roomPic) {
            this.roomPic = roomPic;
        }
    }
}
