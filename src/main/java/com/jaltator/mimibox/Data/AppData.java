package com.jaltator.mimibox.Data;

import java.util.ArrayList;

/**
 * Login state kept in ServerData_Pref as Gson JSON, so the field names are the keys of the login
 * reply (ParseUserData). A field the reply lacks stays null; a token-only copy is saved before the
 * full reply is parsed.
 */
public class AppData {
    /**
     * Null in the token-only copy, and in any reply that lacks userInfo.
     */
    public UserData userInfo;
    public ArrayList<CashData> cashTxList;
    public ArrayList<GiftData> vipGiftList;
    public ArrayList<VipWindowData> vip;
    public String clientVersion;
    /**
     * The only field the token-only copy holds, so a read of the stored AppData made before the
     * full reply was parsed sees nothing else.
     */
    public String loginToken;
    public String giftStock;

    public UserData getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserData userInfo) {
        this.userInfo = userInfo;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public ArrayList<VipWindowData> getVip() {
        return vip;
    }

    public ArrayList<GiftData> getVipGiftList() {
        return vipGiftList;
    }

    public void setVipGiftList(ArrayList<GiftData> vipGiftList) {
        this.vipGiftList = vipGiftList;
    }

    public ArrayList<CashData> getCashTxList() {
        return cashTxList;
    }

    public String getGiftStock() {
        return giftStock;
    }

    public void setGiftStock(String giftStock) {
        this.giftStock = giftStock;
    }
}
