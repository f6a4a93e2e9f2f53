/*
 * Requests sign-board gift info through ChinaHttpApi.getSignBoardInfo with the fixed arguments "0"
 * and "5". A successful body is mapped whole onto SignBoardData, stored through GiftDataPreference
 * and then passed to the callback. A top-level "error" object, a body that is not a JSON object,
 * or a network failure each report null, and nothing is stored in those cases.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得签名板礼物的工具类。
 */
public class GetSignGIftDataUtil {
    // 请求服务器，获得签名板礼物信息的数据，并保存在本地
    public static void getSignData(Context aContext, final OnTaskCompleted aOnTaskCompleted) {
        ChinaHttpApi.getSignBoardInfo(aContext, "0", "5", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                LogUtil.i("GetSignGIftDataUtil", "getSignData result@ : " + result);

                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject errorCode = object.optJSONObject("error");
                    // 当返回的Json包含“error”字段的话，记录请求失败，没有数据返回
                    if (errorCode == null) {
                        Gson gson = new Gson();
                        // Gson maps the whole response, not a "data" child. Its
                        // JsonSyntaxException is a RuntimeException, not a JSONException, so it
                        // escapes the catch below and no callback is made.
                        SignBoardData signBoardData = gson.fromJson(result, SignBoardData.class);
                        // 将签名板礼物信息保存到本地，方便使用
                        GiftDataPreference mGiftDataPreference = new GiftDataPreference(aContext);
                        mGiftDataPreference.saveGiftData(signBoardData);
                        if (aOnTaskCompleted != null)
                            aOnTaskCompleted.onTaskCompleted(signBoardData);
                    } else {
                        if (aOnTaskCompleted != null)
                            aOnTaskCompleted.onTaskCompleted(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (aOnTaskCompleted != null)
                        aOnTaskCompleted.onTaskCompleted(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The exception is appended to the message by string concatenation, after which
                // null is reported.
                LogUtil.i("GetSignGIftDataUtil", "GetSignData HttpException : %s" + error);
                if (aOnTaskCompleted != null)
                    aOnTaskCompleted.onTaskCompleted(null);
            }
        });
    }

    // 定义一个接口，用来回调数据的方法
    public interface OnTaskCompleted {
        /**
         * Receives the data that was just saved, or null whenever nothing was saved.
         */
        public void onTaskCompleted(SignBoardData signBoardData);
    }
}
