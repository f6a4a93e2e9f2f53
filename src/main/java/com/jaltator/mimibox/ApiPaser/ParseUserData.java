/*
 * Converts login-related server responses into AppData. The text of objectResult is read into a
 * map from top-level key to Gson element, and chosen keys are converted with Gson into typed
 * fields, so an absent key leaves its field null.
 */
package com.jaltator.mimibox.ApiPaser;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.CashData;
import com.jaltator.mimibox.Data.GiftData;
import com.jaltator.mimibox.Data.UserData;
import com.jaltator.mimibox.Data.VipWindowData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ParseUserData {
    private static String TAG = "ParseLoginData";

    /**
     * A visitor response fills only the cash list and the client version, and every other AppData
     * field keeps its value from construction.
     */
    public AppData parseVisitorData(final Object objectResult) {
        AppData mAppData = new AppData();
        Gson gson = new Gson();
        TypeToken<HashMap<String, JsonObject>> token = new TypeToken<HashMap<String, JsonObject>>() {
        };
        // A Gson parse error here is not caught, so the unchecked exception reaches the caller.
        Map<String, JsonObject> user = gson.fromJson(objectResult.toString(), token.getType());

        mAppData.cashTxList = gson.fromJson(user.get("cashTxList"), new TypeToken<ArrayList<CashData>>() {
        }.getType());
        mAppData.clientVersion = gson.fromJson(user.get("clientVersion"), new TypeToken<String>() {
        }.getType());
        return mAppData;
    }

    /**
     * A login response fills seven fields of one fresh AppData. vip is read as a list of
     * VipWindowData, and clientVersion, loginToken and giftStock are read as plain strings.
     */
    public AppData parseUserLoginAppData(final Object objectResult) {
        AppData mAppData = new AppData();
        Gson gson = new Gson();
        Map<String, JsonObject> user = gson.fromJson(objectResult.toString(), new TypeToken<HashMap<String, JsonObject>>() {
        }.getType());
        mAppData.userInfo = gson.fromJson(user.get("userInfo"), new TypeToken<UserData>() {
        }.getType());
        mAppData.cashTxList = gson.fromJson(user.get("cashTxList"), new TypeToken<ArrayList<CashData>>() {
        }.getType());
        mAppData.vipGiftList = gson.fromJson(user.get("vipGiftList"), new TypeToken<ArrayList<GiftData>>() {
        }.getType());
        mAppData.vip = gson.fromJson(user.get("vip"), new TypeToken<ArrayList<VipWindowData>>() {
        }.getType());
        mAppData.clientVersion = gson.fromJson(user.get("clientVersion"), new TypeToken<String>() {
        }.getType());
        mAppData.loginToken = gson.fromJson(user.get("loginToken"), new TypeToken<String>() {
        }.getType());
        mAppData.giftStock = gson.fromJson(user.get("giftStock"), new TypeToken<String>() {
        }.getType());
        return mAppData;
    }
}
