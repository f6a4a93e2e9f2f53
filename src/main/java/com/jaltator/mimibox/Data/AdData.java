package com.jaltator.mimibox.Data;

/**
 * One banner of the lobby's adList: bannerPic is shown in the lobby, contentPic on the ad page.
 */
public class AdData {
    /**
     * Fields start as "", so a value never set reads as empty rather than null.
     */
    public String bannerPic = "";
    public String contentPic = "";
    public String isBillFlag = "";

    public String getBannerPic() {
        return bannerPic;
    }

    public String getContentPic() {
        return contentPic;
    }

    public String getIsBillFlag() {
        return isBillFlag;
    }
}
