/*
 * Mirrors the reply in the sample: a type string and a HotData body with three video strings, a
 * list of siftAdListData banners and a list of UserInforData entries. Both nested classes are
 * non-static, so creating one with new needs an enclosing SiftListData. siftAdListData has the
 * same fields as RecommendAdData, except that banner_ads_id is a String here rather than an int.
 * Every siftAdListData field has a default.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class SiftListData {
    /**
     * type : SCREEN_USER_LIST_RESULT
     * data : {"videoText":"","videoImage":"","videoURL":"","adList":[{"banner_ads_id":"1","banner_pic":"00000000000000000001.png","banner_ads_type_id":"0","is_active_flag":"1","content":""},{"banner_ads_id":"4","banner_pic":"00000000000000000004.png","banner_ads_type_id":"0","is_active_flag":"1","content":""},{"banner_ads_id":"5","banner_pic":"00000000000000000005.png","banner_ads_type_id":"0","is_active_flag":"1","content":""},{"banner_ads_id":"6","banner_pic":"00000000000000000006.png","banner_ads_type_id":"0","is_active_flag":"1","content":""},{"banner_ads_id":"7","banner_pic":"00000000000000000007.png","banner_ads_type_id":"0","is_active_flag":"1","content":""},{"banner_ads_id":"8","banner_pic":"00000000000000000008.png","banner_ads_type_id":"0","is_active_flag":"1","content":"dfc"}],"liveList":[]}
     */

    public String type;
    /**
     * data has no initializer, so it is null until assigned and must be checked before use.
     */
    public HotData data;

    public class HotData {
        /**
         * videoText :
         * videoImage :
         * videoURL :
         * adList : [{"banner_ads_id":"1","banner_pic":"00000000000000000001.png","banner_ads_type_id":"0","is_active_flag":"1","content":""},{"banner_ads_id":"4","banner_pic":"00000000000000000004.png","banner_ads_type_id":"0","is_active_flag":"1","content":""},{"banner_ads_id":"5","banner_pic":"00000000000000000005.png","banner_ads_type_id":"0","is_active_flag":"1","content":""},{"banner_ads_id":"6","banner_pic":"00000000000000000006.png","banner_ads_type_id":"0","is_active_flag":"1","content":""},{"banner_ads_id":"7","banner_pic":"00000000000000000007.png","banner_ads_type_id":"0","is_active_flag":"1","content":""},{"banner_ads_id":"8","banner_pic":"00000000000000000008.png","banner_ads_type_id":"0","is_active_flag":"1","content":"dfc"}]
         * liveList : []
         */

        public String videoText = "";
        public String videoImage = "";
        public String videoURL = "";
        /**
         * adList and liveList start null, unlike the three strings above. A reader must tell null
         * apart from an empty list such as the sample's liveList [].
         */
        public ArrayList<siftAdListData> adList;
        public ArrayList<UserInforData> liveList;

    }

    public class siftAdListData {
        public String banner_ads_id = "";
        /**
         * banner_ads_type_id is an int while banner_ads_id is a String, although the sample quotes
         * both, for example "0" and "1".
         */
        public int banner_ads_type_id = 0;
        public String banner_pic  = "";
        public String is_active_flag  = "";
        public String content  = "";
        public String content_pic  = "";

        public int isLive = 0;
        public String liveUrl  = "";
        public String videoURL  = "";
        public String videoKey  = "";
    }
}
