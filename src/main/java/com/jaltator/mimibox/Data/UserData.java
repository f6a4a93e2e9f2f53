/*
 * Mutable record of one account in which every field is a String defaulting to empty, including
 * money amounts, counts, levels and times. Getters and setters read or write the fields directly
 * with no parsing or checks, so any arithmetic or date comparison needs conversion first.
 * giftStock and videoKey do not appear in the sample above.
 */
package com.jaltator.mimibox.Data;

public class UserData {
    /**
     * userId : 10001
     * userAccount : 10001
     * userAlias : demo_user
     * userTypeId : 1
     * userPic : demo_avatar.png
     * eMoney : 10.0
     * eMoneyUsed : 0.0
     * giftCoin : 0
     * redCnt : 0
     * gotRedCnt : 0
     * updatedTime : 2017-10-16 15:50:19.048
     * vipExpiration : 2017-10-18 10:58:18
     * vjTypeId : 1
     * vjSubtypeId : 6
     * promoteGiftStock : 0
     * starLevel : 0
     */

    public String userId = "";
    public String userAccount = "";
    public String userAlias = "";
    public String userTypeId = "";
    public String userPic = "";
    /**
     * eMoney and eMoneyUsed hold decimal text such as the sample's 10.0.
     * Double.parseDouble("10.0") gives 10.0, but Integer.parseInt on that text throws
     * NumberFormatException, and the empty default throws for both.
     */
    public String eMoney = "";
    public String eMoneyUsed = "";
    /**
     * Counts and levels such as giftCoin, redCnt and starLevel are text too. Integer.parseInt("0")
     * gives 0, but the empty default throws, so guard it before parsing.
     */
    public String giftCoin = "";
    public String redCnt = "";
    public String gotRedCnt = "";
    /**
     * Both times are text. The sample shows updatedTime with a fractional-second part and
     * vipExpiration without one, so a single date pattern does not parse both.
     */
    public String updatedTime = "";
    public String vipExpiration = "";
    public String vjTypeId = "";
    public String vjSubtypeId = "";
    public String promoteGiftStock = "";
    /**
     * giftStock is separate from promoteGiftStock. Setting one leaves the other as it was.
     */
    public String giftStock = "";
    public String starLevel = "";
    public String videoKey = "";

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The argument is stored as given. Passing null replaces the empty default with null, which
     * the getter then returns.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public String getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    /**
     * The lower-case e after get matches the field eMoney. Under JavaBeans naming geteMoney maps
     * to the property eMoney, while getEMoney would map to EMoney.
     */
    public String geteMoney() {
        return eMoney;
    }

    public void seteMoney(String eMoney) {
        this.eMoney = eMoney;
    }

    public String geteMoneyUsed() {
        return eMoneyUsed;
    }

    public void seteMoneyUsed(String eMoneyUsed) {
        this.eMoneyUsed = eMoneyUsed;
    }

    public String getGiftCoin() {
        return giftCoin;
    }

    public void setGiftCoin(String giftCoin) {
        this.giftCoin = giftCoin;
    }

    public String getRedCnt() {
        return redCnt;
    }

    public void setRedCnt(String redCnt) {
        this.redCnt = redCnt;
    }

    public String getGotRedCnt() {
        return gotRedCnt;
    }

    public void setGotRedCnt(String gotRedCnt) {
        this.gotRedCnt = gotRedCnt;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getVipExpiration() {
        return vipExpiration;
    }

    public void setVipExpiration(String vipExpiration) {
        this.vipExpiration = vipExpiration;
    }

    public String getVjTypeId() {
        return vjTypeId;
    }

    public void setVjTypeId(String vjTypeId) {
        this.vjTypeId = vjTypeId;
    }

    public String getVjSubtypeId() {
        return vjSubtypeId;
    }

    public void setVjSubtypeId(String vjSubtypeId) {
        this.vjSubtypeId = vjSubtypeId;
    }

    public String getPromoteGiftStock() {
        return promoteGiftStock;
    }

    public void setPromoteGiftStock(String promoteGiftStock) {
        this.promoteGiftStock = promoteGiftStock;
    }

    public String getGiftStock() {
        return giftStock;
    }

    public void setGiftStock(String giftStock) {
        this.giftStock = giftStock;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }
}
