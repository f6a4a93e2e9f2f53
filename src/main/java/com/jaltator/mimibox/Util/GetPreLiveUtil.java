/*
 * Fetches the pre-live ad video list for a client user through ChinaHttpApi.getPreLiveData and
 * passes it to OnTaskCompleted. The success handler first checks with org.json for a top-level
 * "error" object. If there is none, parsePreLiveData reads data.adVideoList with Gson. The
 * instance keeps no state, so each call is an independent request.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.AdVideoListData;
import com.jaltator.mimibox.Server.ChinaHttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPreLiveUtil {
    public void getPreLiveData(Context mContext, String clientUserId,
            final OnTaskCompleted mOnTaskCompleted) {
        // A JSONException leaves the callback uncalled; network failure or an "error" object
        // reports null.
        ChinaHttpApi.getPreLiveData(mContext, clientUserId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String strData = responseInfo.result;
                try {
                    JSONObject errorData = new JSONObject(strData).optJSONObject("error");
                    if (errorData != null) {
                        // The whole error body is logged through LogManagers before null is
                        // reported.
                        LogManagers.d(String.format("GetPreLiveError:%s, ", strData));
                        if (mOnTaskCompleted != null) {
                            mOnTaskCompleted.onTaskCompleted(null);
                        }
                    } else {
                        ArrayList<AdVideoListData> returnList = parsePreLiveData(strData);
                        if (mOnTaskCompleted != null) {
                            mOnTaskCompleted.onTaskCompleted(returnList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                if (mOnTaskCompleted != null) {
                    mOnTaskCompleted.onTaskCompleted(null);
                }
            }
        });
    }

    /**
     * Parses the body twice. Gson builds a map of top-level JsonObjects, and org.json is used only
     * to test whether "data" is an object. The result starts as an empty list, so {"msg":{}}
     * returns an empty list. By contrast, {"data":{}} returns null, because Gson maps the missing
     * "adVideoList" to null.
     */
    private ArrayList<AdVideoListData> parsePreLiveData(String result) {
        Gson gson = new Gson();
        ArrayList<AdVideoListData> tempData = new ArrayList<AdVideoListData>();
        Map<String, JsonObject> allData = gson.fromJson(result.toString(),
                new TypeToken<HashMap<String, JsonObject>>() {
                }.getType());
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject datas = jsonObject.optJSONObject("data");
            // Checking with org.json first means allData.get("data") is not dereferenced when
            // "data" is absent or is not an object.
            if (datas != null) {
                tempData = gson.fromJson(allData.get("data").get("adVideoList"),
                        new TypeToken<ArrayList<AdVideoListData>>() {
                        }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempData;
    }

    // 收到数据时回调返回列表
    public interface OnTaskCompleted {
        /**
         * Receives the ad list, which may be empty when "data" is absent. It receives null on a
         * network failure, an "error" response, or a "data" object without "adVideoList".
         */
        public void onTaskCompleted(ArrayList<AdVideoListData> returnList);
    }
}
