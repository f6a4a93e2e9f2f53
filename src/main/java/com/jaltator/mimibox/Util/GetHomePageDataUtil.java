/*
 * Loads home-page content through ChinaHttpApi.getLiveAll in two forms: the first row with the
 * fixed type id "-2", and further rows for a type id the caller chooses. Both requests log the raw
 * body and then check for a top-level "error" object. Without one, Gson maps the "data" object
 * onto HomePageFirstData or HomePageOtherData. An "error" response, an exception while parsing and
 * a network failure all reach the matching listener as null. The two requests share no state and
 * may be issued in any order.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.HomePageFirstData;
import com.jaltator.mimibox.Data.HomePageOtherData;
import com.jaltator.mimibox.Server.ChinaHttpApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetHomePageDataUtil {

    /**
     * 获取首页第一行数据
     */
    public static void getHomePageFirstData(Context aContext, final OnTaskFirstDataCompleted mOnTaskCompleted) {
        String typeId = "-2";
        // 发送获取【首页第一行】数据的请求
        ChinaHttpApi.getLiveAll(aContext, typeId, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtil.i("HomePageData", String.format("HomePage First data result : %s ", result));
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject errorCode = object.optJSONObject("error");
                    // Any "error" object counts as failure; its contents are not inspected.
                    if (errorCode != null) {
                        if (mOnTaskCompleted != null)
                            mOnTaskCompleted.onGetHomePageFirsDataCompleted(null);
                    } else {
                        HomePageFirstData data = parseHomeFirstData(result);
                        // If "data" is missing, the parser returns null, and that null arrives
                        // here looking the same as an error response.
                        if (mOnTaskCompleted != null)
                            mOnTaskCompleted.onGetHomePageFirsDataCompleted(data);
                    }
                } catch (Exception e) {
                    // The catch also covers the listener call above. A listener that throws is
                    // therefore called a second time, with null.
                    e.printStackTrace();
                    if (mOnTaskCompleted != null)
                        mOnTaskCompleted.onGetHomePageFirsDataCompleted(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (mOnTaskCompleted != null)
                    mOnTaskCompleted.onGetHomePageFirsDataCompleted(null);
            }

        });
    }

    /**
     * 获取首页的其他数据
     */
    public static void getHomePageOtherData(Context aContext, int page, int aTypeId, final OnTaskOtherDataCompleted mOnTaskCompleted) {
        String typeId;
        try {
            // String.valueOf on an int yields its decimal text, e.g. aTypeId 3 becomes "3" and -2
            // becomes "-2". That text is sent as the type id.
            typeId = String.valueOf(aTypeId);
        } catch (Exception e) {
            e.printStackTrace();
            typeId = "1";
        }
        ChinaHttpApi.getLiveAll(aContext, typeId, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtil.i("HomePageData", String.format("Home Other data result : %s ", result));
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject errorCode = object.optJSONObject("error");
                    if (errorCode != null) {
                        if (mOnTaskCompleted != null)
                            mOnTaskCompleted.onGetHomePageOtherCompleted(null);
                    } else {
                        // The same steps as the first-row request, with the result typed as
                        // HomePageOtherData.
                        HomePageOtherData data = parseHomeOtherData(result);
                        if (mOnTaskCompleted != null)
                            mOnTaskCompleted.onGetHomePageOtherCompleted(data);
                    }
                } catch (Exception e) {
                    // As with the first row, a throwing listener lands here and is called again
                    // with null.
                    e.printStackTrace();
                    if (mOnTaskCompleted != null)
                        mOnTaskCompleted.onGetHomePageOtherCompleted(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (mOnTaskCompleted != null)
                    mOnTaskCompleted.onGetHomePageOtherCompleted(null);
            }

        });
    }

    /**
     * 解析首页第一行数据请求的结果
     */
    @SuppressWarnings("unused")
    private static HomePageFirstData parseHomeFirstData(String result) {
        Gson gson = new Gson();
        HomePageFirstData tempData = new HomePageFirstData();
        // Every top-level value is read as a JsonObject, but only "data" is used. Gson returns
        // null for a null element, so a response without "data" yields null here without throwing.
        Map<String, JsonObject> allData = gson.fromJson(result.toString(),
                new TypeToken<HashMap<String, JsonObject>>() {
                }.getType());
        tempData = gson.fromJson((JsonElement) allData.get("data"), new TypeToken<HomePageFirstData>() {
        }.getType());
        return tempData;
    }

    /**
     * 解析首页其他数据请求的结果
     */
    @SuppressWarnings("unused")
    private static HomePageOtherData parseHomeOtherData(String result) {
        Gson gson = new Gson();
        HomePageOtherData tempData = new HomePageOtherData();
        // The same two-step parse as parseHomeFirstData. The target type is the only difference.
        Map<String, JsonObject> allData = gson.fromJson(result.toString(),
                new TypeToken<HashMap<String, JsonObject>>() {
                }.getType());
        tempData = gson.fromJson((JsonElement) allData.get("data"), new TypeToken<HomePageOtherData>() {
        }.getType());
        return tempData;
    }

    // 回调的第一行接口
    public interface OnTaskFirstDataCompleted {
        /**
         * Called with the parsed first-row data, or with null on a network failure, an "error"
         * response or a parse exception.
         */
        void onGetHomePageFirsDataCompleted(HomePageFirstData homePageFirstData);
    }

    // 回调的其他数据接口
    public interface OnTaskOtherDataCompleted {
        /**
         * Called with the parsed data for the requested type, or with null in the same failure
         * cases as the first-row callback.
         */
        void onGetHomePageOtherCompleted(HomePageOtherData homePageOtherData);
    }

}
