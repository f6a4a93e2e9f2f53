/*
 * Groups a list of ViewData entries under one vjTypeId and vjTypeName. RecommendPageData.liveList
 * holds a list of these groups.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class RecommendLiveListData {
    /**
     * Starts as null because it has no initializer. getView returns this same list object, so
     * changes made through it show here.
     */
    public ArrayList<ViewData> view;
    public int vjTypeId;
    public String vjTypeName;

    public ArrayList<ViewData> getView() {
        return view;
    }

    public void setView(ArrayList<ViewData> view) {
        this.view = view;
    }

    public int getVjTypeId() {
        return vjTypeId;
    }

    public void setVjTypeId(int vjTypeId) {
        this.vjTypeId = vjTypeId;
    }

    public String getVjTypeName() {
        return vjTypeName;
    }

    public void setVjTypeName(String vjTypeName) {
        this.vjTypeName = vjTypeName;
    }
}
