/*
 * Pairs one UserInforData with an isFans int that defaults to 0. userInfo has no initializer, so
 * it is null until assigned.
 */
package com.jaltator.mimibox.Data;

public class UserListData {
    /**
     * userInfo : {"niceEval":"",
     * "userTypeId":"2","liveUrl":"demo_live_url",
     * "vjTypeId":"36","starLevel":"2","userAlias":"demo_user","isLive":"1",
     * "userPic":"demo_avatar.png","roomTitle":"ffxa",
     * "roomTypeId":"0","userId":"10001","userCount":"0","vjSubtypeId":"3899",
     * "roomPic":"demo_room.jpg","extId":"demoextid","totalCount":"",
     * "roomPaymentTypeId":"0","payment":"0","roomPassword":"","startedTime":"2017-09-05 17:35:51",
     * "profilePic":"demo_avatar.png","accountType":"FANBOOK"}
     * isFans : 1
     */

    public UserInforData userInfo;
    /**
     * isFans sits beside userInfo rather than inside it.
     */
    public int isFans;


}
