package com.jaltator.mimibox.Data;

/**
 * One announced show of the pre-live feed (data.adVideoList of CSQ_AdvanceVideo).
 * startedTime is "yyyy-MM-dd hh:mm"; isFans is 1 when the user follows the anchor.
 */
public class AdVideoListData {
    /**
     * These fields have no defaults: a missing value is null, and isFans is 0.
     */
    public UserInforData userInfo;
    public String startedTime;
    public String title;
    public String pic;
    public int isFans;

    public UserInforData getUserInfo() {
        return userInfo;
    }

    public String getStartedTime() {
        return startedTime;
    }

    public String getTitle() {
        return title;
    }
}
