/*
 * Requests the live list for one anchor type through ChinaHttpApi.getCSQ_GetLiveByVjTypeId and
 * hands the parsed entries to OnTaskCompleted. On success, the raw body is saved to a local file
 * and logged before parseLiveDataList maps data.liveList onto LiveListData with Gson. A network
 * failure reports null to the callback, then logs the error.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.CategoryLiveData;
import com.jaltator.mimibox.Data.LiveListData;
import com.jaltator.mimibox.Server.ChinaHttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取直播的列表
 */
public class GetLiveListDataUtil {

    public void getLiveListData(Context aContext, OnTaskCompleted mOnTaskCompleted) {

    }

    public void getLiveByAnchorTypeId(Context aContext, String anchorTypeId, final OnTaskCompleted mOnTaskCompleted) {



        ChinaHttpApi.getCSQ_GetLiveByVjTypeId(aContext, anchorTypeId, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String strData = responseInfo.result;
                // The body is saved before parsing, so a response that later fails to parse is
                // still kept on disk.
                LogUtil.saveToLocalFile("Download", "Main.txt", strData);
                LogUtil.i("onResponse", "ByAnchorTypeId isSuccessful @: " + strData);
                // Runs without a try block, so a body not shaped as an object throws inside the
                // success callback and the callback is not called; a body lacking "data" gives null.
                ArrayList<LiveListData> returnList = parseLiveDataList(strData);
                if (mOnTaskCompleted != null) {
                    mOnTaskCompleted.onTaskCompleted(returnList);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The listener is told of the failure before the stack trace and message are
                // logged.
                if (mOnTaskCompleted != null) {
                    mOnTaskCompleted.onTaskCompleted(null);
                }
                e.printStackTrace();
                Log.i("onResponse", "onFailure : " + s);
            }
        });
    }

    // 把json转换成对象，返回直播列表
    private static ArrayList<LiveListData> parseLiveDataList(Object object) {
        CategoryLiveData mCategoryLiveData = new CategoryLiveData();
        Gson gson = new Gson();
        Map<String, JsonObject> allData = gson.fromJson(object.toString(),
                new TypeToken<HashMap<String, JsonObject>>() {
                }.getType());
        JsonObject data = allData.get("data");
        if (data == null) {
            return null;
        }
        mCategoryLiveData.liveList = gson.fromJson(data.get("liveList"),
                new TypeToken<ArrayList<LiveListData>>() {
                }.getType());
        return mCategoryLiveData.liveList;
    }

    // 收到数据时回调返回列表
    public interface OnTaskCompleted {
        /**
         * Receives the live list. It receives null after a network failure, or when the response
         * has no "data" or no "liveList".
         */
        public void onTaskCompleted(ArrayList<LiveListData> returnList);
    }

}
