package com.jaltator.mimibox.Data;

import java.util.ArrayList;

/**
 * The live list of one category (data.liveList of the lives-by-type reply).
 */
public class CategoryLiveData {
    /**
     * Null when the reply has no liveList, so check it before iterating.
     */
    public ArrayList<LiveListData> liveList;
}
