/*
 * Loads one page of a client's video works through ChinaHttpApi.getMySelfPage with request type
 * "5". parseResult turns data.videoList into VodData items, which are passed to WorkServerCall.
 * The body is parsed only when a callback is present. Runtime exceptions during parsing are logged
 * and reported as null, as are network failures.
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

public class GetWorkListDataUtil {
    public static void getWorkData(Context mContext, int page, String mClientId,
            final WorkServerCall mWorkCall) {
        // The argument order here is type, page, then client id, unlike getAnchorInfo, where the
        // ids come before the page.
        ChinaHttpApi.getMySelfPage(mContext, "5", String.valueOf(page), mClientId,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtil.i("GetWorkListDataUtil", "response : " + result);
                        // With a null callback, the body is still logged, but parseResult never
                        // runs.
                        if (mWorkCall != null) {
                            ArrayList<VodData> datas = null;
                            try {
                                datas = parseResult(result);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                                LogUtil.i("GetWorkListDataUtil", "GetWorkListDataUtil parse error: " + e);
                            }
                            mWorkCall.onWorkCall(datas);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        LogUtil.i("GetWorkListDataUtil", "GetWorkListDataUtil onFailure: " + s);
                        if (mWorkCall != null)
                            mWorkCall.onWorkCall(null);
                    }
                });
    }

    /**
     * Takes the same steps as GetHistoryVideo.parseVodList: a map of top-level JsonObjects, then
     * data.videoList into VodData. A missing "data" throws a NullPointerException, which onSuccess
     * catches. A missing "videoList" returns null. Because it is public and static, it can parse a
     * body without a request.
     */
    public static ArrayList<VodData> parseResult(String result) {
        Gson gson = new Gson();
        HistoryVodData historyVodData = new HistoryVodData();
        Map<String, JsonObject> allDatas = gson.fromJson(result.toString(),
                new TypeToken<HashMap<String, JsonObject>>() {
                }.getType());
        historyVodData.videoList = gson.fromJson(allDatas.get("data").get("videoList"),
                new TypeToken<ArrayList<VodData>>() {
                }.getType());
        return historyVodData.videoList;
    }

    public interface WorkServerCall {
        /**
         * Receives the video list, or null after a network failure, a parse exception or a missing
         * "videoList".
         */
        void onWorkCall(ArrayList<VodData> datas);
    }
}
