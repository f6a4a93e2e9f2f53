/*
 * Turns a server response, taken from objectResult.toString() as JSON text, into model objects for
 * the live list, a selected room and an anchor's room page. Each method first reads the whole
 * object into a map from top-level key to Gson element. It then converts chosen entries with Gson
 * into typed lists or objects, and a key with no entry yields null for its field. The methods
 * share no state and can be called in any order.
 */
package com.jaltator.mimibox.ApiPaser;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jaltator.mimibox.Data.AdData;
import com.jaltator.mimibox.Data.AnchorInfoData;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AnchorTypeListData;
import com.jaltator.mimibox.Data.LiveListData;
import com.jaltator.mimibox.Data.LiveMenuData;
import com.jaltator.mimibox.Data.PromoteData;
import com.jaltator.mimibox.Data.RoomInfo;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Data.VodData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseLiveListData {
    private static String TAG = "ParseLiveListData";
    private Context mContext;

    public ParseLiveListData(Context context) {
        mContext = context;
    }

    /**
     * Besides the Gson map, the text is parsed again as an org.json object, only to test whether
     * each list key holds an array. If that parse fails, the exception is printed and the
     * still-empty LiveMenuData is returned instead of being thrown.
     */
    public LiveMenuData parseGetLive(final Object objectResult) {
        LiveMenuData mLiveListData = new LiveMenuData();
        Gson gson = new Gson();
        Map<String, JsonObject> user = gson.fromJson(objectResult.toString(), new TypeToken<HashMap<String, JsonObject>>() {
        }.getType());
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(objectResult.toString());
            // only parse the lists that are present as arrays in the response
            if (jsonObject.optJSONArray("vjTypeList") != null)
                mLiveListData.vjTypeList = gson.fromJson(user.get("vjTypeList"), new TypeToken<ArrayList<AnchorTypeListData>>() {
                }.getType());
            // Each list is checked separately, so a response holding only liveList and promote
            // fills those two fields and leaves the other two untouched.
            if (jsonObject.optJSONArray("liveList") != null)
                mLiveListData.liveList = gson.fromJson(user.get("liveList"), new TypeToken<ArrayList<LiveListData>>() {
                }.getType());
            if (jsonObject.optJSONArray("adList") != null)
                mLiveListData.adList = gson.fromJson(user.get("adList"), new TypeToken<ArrayList<AdData>>() {
                }.getType());
            if (jsonObject.optJSONArray("promote") != null)
                mLiveListData.promote = gson.fromJson(user.get("promote"), new TypeToken<ArrayList<PromoteData>>() {
                }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mLiveListData;
    }

    /**
     * roomInfo becomes a RoomInfo object and mimiServer a plain string, and either is null when
     * its key is absent.
     */
    public SelectLiveData parseGetRoomInf(final Object objectResult) {
        SelectLiveData selectLiveData = new SelectLiveData();
        Gson gson = new Gson();
        Map<String, JsonObject> user = gson.fromJson(objectResult.toString(), new TypeToken<HashMap<String, JsonObject>>() {
        }.getType());
        selectLiveData.roomInfo = gson.fromJson(user.get("roomInfo"), new TypeToken<RoomInfo>() {
        }.getType());
        selectLiveData.mimiServer = gson.fromJson(user.get("mimiServer"), new TypeToken<String>() {
        }.getType());

        return selectLiveData;
    }

    public AnchorRoomData parseGetAnchorRoomData(final Object objectResult) {
        AnchorRoomData anchorRoomData = new AnchorRoomData();
        Gson gson = new Gson();
        Map<String, JsonObject> user = gson.fromJson(objectResult.toString(), new TypeToken<HashMap<String, JsonObject>>() {
        }.getType());
        // All three fields come from the nested "data" object; without that key user.get returns
        // null and the chained get throws a NullPointerException.
        anchorRoomData.anchorInfo = gson.fromJson(user.get("data").get("anchorInfo"), new TypeToken<AnchorInfoData>() {
        }.getType());
        anchorRoomData.videoList = gson.fromJson(user.get("data").get("videoList"), new TypeToken<ArrayList<VodData>>() {
        }.getType());
        anchorRoomData.videoShowList = gson.fromJson(user.get("data").get("videoShowList"), new TypeToken<ArrayList<VodData>>() {
        }.getType());
        return anchorRoomData;
    }
}
