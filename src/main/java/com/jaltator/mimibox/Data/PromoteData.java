package com.jaltator.mimibox.Data;

import java.util.ArrayList;

/**
 * A lobby event: isActiveFlag "Y" while it runs, endTime checked with CheckDateUtil, icon below
 * Street_Star_Constants.Promote_Img_URL, and the event's gifts.
 */
public class PromoteData {
    /**
     * "" unless set, and only "Y" counts as running; endTime is checked separately.
     */
    public String isActiveFlag = "";
    public String endTime = "";
    public String title = "";
    public String icon = "";
    /**
     * Starts empty, so an event with no gift list iterates as empty instead of failing on null.
     */
    public ArrayList<HostGiftData> promoteGiftList = new ArrayList<HostGiftData>();

    public String getIsActiveFlag() {
        return isActiveFlag;
    }

    public ArrayList<HostGiftData> getpromoteGiftList() {
        return promoteGiftList;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
