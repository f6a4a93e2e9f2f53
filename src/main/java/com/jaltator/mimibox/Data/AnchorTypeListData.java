package com.jaltator.mimibox.Data;

import java.util.ArrayList;

/**
 * One anchor category of the lobby (vjTypeList) with its sub-categories.
 */
public class AnchorTypeListData {
    /**
     * The id and name default to ""; the sub-category list stays null when absent.
     */
    public String vjTypeId = "";
    public String vjTypeName = "";
    public ArrayList<VjSubTypeListData> vjSubTypeList;

    public String getVjTypeId() {
        return vjTypeId;
    }

    public String getVjTypeName() {
        return vjTypeName;
    }

    public ArrayList<VjSubTypeListData> getVjSubTypeList() {
        return vjSubTypeList;
    }
}
