/*
 * Mutable record with public fields and no methods. RecommendPageData keeps a list of these in
 * adList.
 */
package com.jaltator.mimibox.Data;

public class RecommendAdData {
    public int banner_ads_id;                // 广告ID
    public int banner_ads_type_id;           // 广告种别
    public String is_active_flag;            // 有效标识
    public String banner_pic;                // 广告图片URL
    public String content_pic;               // 快讯用图片
    public String content;                   // 广告内容

    /**
     * These four fields start as 0 or empty strings. The six above start as 0 or null.
     */
    public int isLive = 0;
    public String liveUrl = "";
    public String videoURL = "";
    public String videoKey = "";
}
