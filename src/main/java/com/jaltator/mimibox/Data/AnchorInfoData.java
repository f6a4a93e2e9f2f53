package com.jaltator.mimibox.Data;

/**
 * The anchorInfo object of an anchor's page: the anchor's user and room data plus the counters.
 * isFans is 1 when the asking user follows the anchor.
 */
public class AnchorInfoData {
    public UserInforData userInfo;
    /**
     * Counters are 0 when the reply omits them; userInfo stays null.
     */
    public int fansCount = 0;
    public int isFans = 0;
    public int videoCount = 0;
    public int guanzCount = 0;
    public int gotGiftNum = 0;
}
