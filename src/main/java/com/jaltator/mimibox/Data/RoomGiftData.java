/*
 * One gift with an id, name, price, image name and page type. SignBoardInfo.giftItems holds a list
 * of these. Numbers default to 0 and strings to empty.
 */
package com.jaltator.mimibox.Data;

public class RoomGiftData {
    /**
     * giftId
     */

    public int giftId = 0;

    /**
     * giftName
     */

    public String giftName = "";

    /**
     * giftPrice
     */

    public int giftPrice = 0;

    /**
     * imageName
     */

    public String imageName = "";

    /**
     * pageType
     */

    public int pageType = 0;
}
