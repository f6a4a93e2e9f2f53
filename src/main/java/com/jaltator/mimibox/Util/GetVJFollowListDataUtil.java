/*
 * Loads one page of an anchor's follow list through ChinaHttpApi.getAnchorInfo with request type
 * "3" and hands data.guanzhuList to FollowServerCall. parseData maps the whole body onto
 * MyFollowData with Gson. onSuccess turns any runtime exception from parsing into null, so the
 * callback is made once per request whether it succeeds, fails on the network, or returns a
 * malformed body.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.MyFollowData;
import com.jaltator.mimibox.Server.ChinaHttpApi;

import java.util.ArrayList;

public class GetVJFollowListDataUtil {
    public static void getVJFollowList(Context mContext, String vjUserId, String clientUserId,
            int page, final FollowServerCall mFollowCall) {
        // The same getAnchorInfo call GetHistoryVideo makes with "5": the user ids come before the
        // page number.
        ChinaHttpApi.getAnchorInfo(mContext, "3", vjUserId, clientUserId,
                String.valueOf(page), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtil.i("GetFollowListDataUtil", "response : " + result);
                        // A malformed body or missing "data" is reported as null, as a failure is.
                        ArrayList<MyFollowData.GuanZhuData> guanZhuDatas;
                        try {
                            guanZhuDatas = parseData(result);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            guanZhuDatas = null;
                        }
                        if (mFollowCall != null)
                            mFollowCall.FollowCall(guanZhuDatas);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        if (mFollowCall != null)
                            mFollowCall.FollowCall(null);
                    }
                });
    }

    /**
     * If "data" is missing, followData.data is null, and the field access throws a
     * NullPointerException that onSuccess catches. An empty body makes Gson return null for
     * followData and ends the same way. The returned list is whatever Gson built, so it may be
     * null when "guanzhuList" is absent.
     */
    private static ArrayList<MyFollowData.GuanZhuData> parseData(String result) {
        Gson gson = new Gson();
        ArrayList<MyFollowData.GuanZhuData> followDatas = new ArrayList<MyFollowData.GuanZhuData>();
        MyFollowData followData = gson.fromJson(result, MyFollowData.class);
        return followData.data.guanzhuList;
    }

    public interface FollowServerCall {
        /**
         * Receives the follow entries, or null after a network failure or a parse exception.
         */
        public void FollowCall(ArrayList<MyFollowData.GuanZhuData> data);
    }
}
