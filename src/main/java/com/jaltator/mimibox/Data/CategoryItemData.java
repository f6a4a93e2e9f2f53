/*
 * Plain holder of one sub-category tab's parent type id, own id and display name; each field
 * starts as an empty string until filled.
 */
package com.jaltator.mimibox.Data;

/**
 * One sub-category tab of a category page (LivePageData.item).
 */
public class CategoryItemData {
    public String vjTypeId = "";
    public String vjSubtypeId = "";
    public String vjSubtypeName = "";

    public String getVjTypeId() {
        return vjTypeId;
    }

    public String getVjSubtypeId() {
        return vjSubtypeId;
    }

    public String getVjSubtypeName() {
        return vjSubtypeName;
    }
}
