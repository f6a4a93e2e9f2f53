/*
 * Bundles the four lists of one recommend page: RecommendAdData entries, DoyenData entries,
 * RecommendLiveListData groups and VjTypeListData entries. Each list is a public field and also
 * has a getter and setter that read or replace the field directly. A list can therefore be swapped
 * or changed through either path, with the same effect.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

/**
 * 直播推荐分页信息Data
 */

public class RecommendPageData {
    /**
     * All four lists start null and stay null until assigned, so readers must check them before
     * iterating.
     */
    public ArrayList<RecommendAdData> adList;
    public ArrayList<DoyenData> doyen;
    public ArrayList<RecommendLiveListData> liveList;
    public ArrayList<VjTypeListData> vjTypeList;

    public ArrayList<RecommendAdData> getAdList() {
        return adList;
    }

    public void setAdList(ArrayList<RecommendAdData> adList) {
        this.adList = adList;
    }

    public ArrayList<DoyenData> getDoyen() {
        return doyen;
    }

    public void setDoyen(ArrayList<DoyenData> doyen) {
        this.doyen = doyen;
    }

    public ArrayList<RecommendLiveListData> getLiveList() {
        return liveList;
    }

    public void setLiveList(ArrayList<RecommendLiveListData> liveList) {
        this.liveList = liveList;
    }

    public ArrayList<VjTypeListData> getVjTypeList() {
        return vjTypeList;
    }

    public void setVjTypeList(ArrayList<VjTypeListData> vjTypeList) {
        this.vjTypeList = vjTypeList;
    }
}
