/*
 * Fetches live-page details through ChinaHttpApi.getLivePage and delivers them to a
 * GetLivePageCallback. The success path posts its parsing to a Handler tied to the context's main
 * looper. There, an "isSuccessFlag" boolean decides between mapping the whole body onto
 * LivePageData and passing null with the flag false. JSON errors on that path and network failures
 * both go to onError with the exception message.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.LivePageData;
import com.jaltator.mimibox.Server.ChinaHttpApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLivePageUtil {
    public static void getLivePage(final Context mContext, final GetLivePageCallback callback) {

        // The Handler is bound to the main looper, not the calling thread, so the posted Runnable
        // runs on the UI thread. The Context is used only to reach that looper.
        final Handler mainHandler = new Handler(mContext.getMainLooper());
        ChinaHttpApi.getLivePage(mContext, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String result = responseInfo.result;
                LogUtil.i("LiveFlow", "getLivePageData : " + result.toString());
                // 在主线程中解析并回调
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            // A missing flag counts as false. Such a body produces onSucess(null,
                            // false), not onError.
                            boolean successFlag = object.optBoolean("isSuccessFlag", false);
                            if (successFlag) {
                                LogUtil.i("LiveFlow", "getLivePage successFlag : true ");
                                LivePageData livePageData = parseSetRoomData(result.toString());
                                // callback is used without a null check, on this path and the
                                // others, so callers must pass a non-null one.
                                callback.onSucess(livePageData, successFlag);
                            } else {
                                callback.onSucess(null, successFlag);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(e.getMessage());
                        }

                    }
                });

            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // The failure path calls onError directly, without posting through mainHandler.
                callback.onError(e.getMessage());
            }
        });
    }

    /***
     * 通过json解析，获得LivePageData这个数据对象
     */
    private static LivePageData parseSetRoomData(String jsonSting) {

        Gson gson = new Gson();
        // Maps the entire response, not a "data" child, onto LivePageData. A body Gson cannot map
        // throws a JsonSyntaxException, which the JSONException catch above does not handle.
        LivePageData setRoomData = gson.fromJson(jsonSting, LivePageData.class);
        LogUtil.i("SetRoomData", "LiveUrl : " + setRoomData.getLiveUrl());
        return setRoomData;
    }

    public interface GetLivePageCallback {
        public void onSucess(LivePageData livePageData, boolean isSucess);

        public void onError(String error);
    }
}
