/*
 * Fetches one page of an anchor's history videos through ChinaHttpApi.getAnchorInfo with request
 * type "5" and hands the parsed list to a GetHistoryVideoCallBack. On success, the body is first
 * read with org.json to look for a top-level "error" object. Only when none is present does
 * parseVodList use Gson to turn data.videoList into VodData items. A network failure reports null.
 * Each getVodData call is a separate request, and the instance keeps no state between pages.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.HistoryVodData;
import com.jaltator.mimibox.Data.VodData;
import com.jaltator.mimibox.Server.ChinaHttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoryVideo {
    private static final String TAG = "GetHistoryVideo";

    public void getVodData(Context mContext, String anchorId, String localId, int page,
            final GetHistoryVideoCallBack callBack) {
        ChinaHttpApi.getAnchorInfo(mContext, "5", anchorId, localId,
                String.valueOf(page), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            // A body with an "error" object, or one that is not a JSON object,
                            // ends here without any callback. The caller therefore hears only
                            // about a parsed list or a network failure.
                            JSONObject errorObject = new JSONObject(result).optJSONObject("error");
                            if (errorObject == null) {
                                LogManagers.d(String.format("getVodData 历史影片是：%s", result));
                                // Parsing sits outside any catch for Gson or null-pointer
                                // exceptions. A body without "data" throws out of onSuccess, and
                                // no callback is made.
                                ArrayList<VodData> vodDatas = parseVodList(result);
                                if (callBack != null) {
                                    callBack.getHistoryVOD(vodDatas);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        if (callBack != null)
                            callBack.getHistoryVOD(null);
                    }
                });
    }

    /**
     * Reads the body as a map from top-level keys to JsonObject, then converts only data.videoList
     * into VodData items. If "videoList" is absent, Gson receives a null element and returns null,
     * so the callback gets null rather than an empty list. HistoryVodData only holds the list on
     * its way out.
     */
    private ArrayList<VodData> parseVodList(String result) {
        HistoryVodData historyVodData = new HistoryVodData();
        Gson gson = new Gson();
        Map<String, JsonObject> allDatas = gson.fromJson(result.toString(),
                new TypeToken<HashMap<String, JsonObject>>() {
                }.getType());
        historyVodData.videoList = gson.fromJson(allDatas.get("data").get("videoList"),
                new TypeToken<ArrayList<VodData>>() {
                }.getType());
        return historyVodData.videoList;
    }

    /**
     * Receives the parsed list. It receives null after a network failure or when the response has
     * no "videoList".
     */
    public interface GetHistoryVideoCallBack {
        void getHistoryVOD(ArrayList<VodData> vodList);
    }
}
