/*
 * Turns the JSON returned when a live session starts into a LivePageData. The result holds one
 * LivePaymentData per entry of "roomPaymentList", plus the "liveToken" string. The result is kept
 * in a field, so a parse result lives on in this instance between calls.
 */
package com.jaltator.mimibox.Util;

import com.jaltator.mimibox.Data.LivePageData;
import com.jaltator.mimibox.Data.LivePaymentData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRecordUtil {
    /**
     * Holds the last parse result. A later call with null input or no list returns it unchanged,
     * or returns null if nothing was parsed yet.
     */
    private LivePageData livePageData;
    private ArrayList<LivePaymentData> roomPaymentList;

    public LivePageData parseGetLivePageData(JSONObject dataJsonObject) throws  JSONException{
        // startLive json format sample
        // {"roomPaymentList":[{"roomPaymentTypeId":5,"starLevel":0,"discription":"00:00-00:59","payment":0.5},{"roomPaymentTypeId":5,"starLevel":0,"discription":"00:00-00:59","payment":0.5}],"liveToken":"<token>"}

        if (dataJsonObject != null) {
            // optJSONArray yields null when the key is absent or is not an array, so such input
            // builds nothing.
            JSONArray roomPaymentList = dataJsonObject.optJSONArray("roomPaymentList");
            if(roomPaymentList!=null && !roomPaymentList.equals("")) {

                livePageData = new LivePageData();
                livePageData.roomPaymentList = new ArrayList<>();

                LivePaymentData livePaymentData = null;
                for (int i = 0; i < roomPaymentList.length(); i++) {
                    JSONObject roomJsonObject = roomPaymentList.getJSONObject(i);
                    if (roomJsonObject != null) {
                        livePaymentData = new LivePaymentData();
                        // optString turns numbers into text, so a payment of 0.5 arrives as "0.5".
                        // Absent keys fall back to "-1", "" or "N".
                        livePaymentData.roomPaymentTypeId = roomJsonObject.optString("roomPaymentTypeId", "-1");
                        livePaymentData.starLevel = roomJsonObject.optString("starLevel", "-1");
                        livePaymentData.discription = roomJsonObject.optString("discription", "");
                        livePaymentData.payment = roomJsonObject.optString("payment", "-1");
                        livePaymentData.isActiveFlag = roomJsonObject.optString("isActiveFlag","N");
                    }
                    livePageData.roomPaymentList.add(livePaymentData);
                }

                livePageData.liveToken = dataJsonObject.optString("liveToken", "");
            }
        }
        return livePageData;
    }
}
