/*
 * Fetches the recommend-page data from ChinaHttpApi.getRecommend, turns the JSON body into a
 * RecommendPageData and stores it with ServerData_Pref. Two entry points share this path. One
 * hands the raw body to a RecommandCallback before storing. The other stores and then opens
 * TabMenuActivity, closing the screen that asked. Parsing and saving are posted to a Handler on
 * the Context's main looper, so they run on the main thread after onSuccess returns.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Activity.ForgotPassTwoActivity;
import com.jaltator.mimibox.Activity.LoginActivity;
import com.jaltator.mimibox.Activity.SelectLoginActivity;
import com.jaltator.mimibox.Activity.SettingAlias;
import com.jaltator.mimibox.Activity.TabMenuActivity;
import com.jaltator.mimibox.Activity.WelecomeActivity;
import com.jaltator.mimibox.Data.DoyenData;
import com.jaltator.mimibox.Data.RecommendAdData;
import com.jaltator.mimibox.Data.RecommendLiveListData;
import com.jaltator.mimibox.Data.RecommendPageData;
import com.jaltator.mimibox.Data.VjTypeListData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐界面数据配置工具类
 */

public class RecommandDataUtil {

    /**
     * Reports the raw response body, or the HTTP error and its message. onSucess is called before
     * the body is parsed or saved, so code reading ServerData_Pref inside it still sees the
     * earlier recommend data.
     */
    public interface RecommandCallback {
        void onSucess(String response);

        void onFail(HttpException error, String msg);
    }

    /**
     * @param mContext 界面Context
     * @param callback 自定义回调
     */
    public static void getRecommendData(final Context mContext, final RecommandCallback callback) {
        // Bound to the main looper of the given Context, so the posted parse-and-save runs on that
        // thread whichever thread delivers the response.
        final Handler mainHandler = new Handler(mContext.getMainLooper());
        ChinaHttpApi.getRecommend(mContext, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String result = responseInfo.result;
                LogManagers.d(String.format("getRecommand response: %s", result));
                callback.onSucess(result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A body that is not a JSON object, or a null body, yields empty recommend
                        // data.
                        RecommendPageData mRecommendPageData = parseRecommendPageData(result);
                        ServerData_Pref mServerData_Pref = new ServerData_Pref(mContext);
                        mServerData_Pref.saveRecommedData(mRecommendPageData);
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                // On failure nothing is saved, so any earlier recommend data in ServerData_Pref
                // stays as it was.
                callback.onFail(error, msg);
                LogManagers.d(String.format("onErrorResponse error:%s ", msg));
            }
        });
    }

    /**
     * @param mContext 界面Context
     */
    public static void getRecommendData(final Context mContext) {
        final Handler mainHandler = new Handler(mContext.getMainLooper());
        ChinaHttpApi.getRecommend(mContext, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String result = responseInfo.result;
                LogManagers.d(String.format("getRecommand: response: %s", result));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RecommendPageData mRecommendPageData = parseRecommendPageData(result);
                        ServerData_Pref mServerData_Pref = new ServerData_Pref(mContext);
                        mServerData_Pref.saveRecommedData(mRecommendPageData);
                        // Navigation waits until the data is saved, so TabMenuActivity starts with
                        // the new recommend data already in place.
                        toTabMenuActivity(mContext);
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure is only logged; the user stays on the current screen and there is no
                // callback to report it to.
                error.printStackTrace();
                LogManagers.d("XUTILS_TAG", "onErrorResponse: error: " + msg);
            }
        });
    }

    /**
     * Checks with org.json that the body is an object holding a "data" object, then reads the four
     * lists from the same body through Gson, each as an ArrayList of its item type. A key absent
     * from "data" gives a null list, since Gson returns null for a null element. If one list fails
     * to parse, the lists set before it are kept and the rest keep RecommendPageData's own
     * defaults.
     */
    private static RecommendPageData parseRecommendPageData(String result) {
        RecommendPageData data = new RecommendPageData();
        Gson gson = new Gson();
        if (result == null) {
            return data;
        }
        try {
            JSONObject mJsonObject = new JSONObject(result);
            Map<String, JsonObject> allData = gson.fromJson(result.toString(),
                    new TypeToken<HashMap<String, JsonObject>>() {
                    }.getType());
            // Without a "data" object, for example {"data":null} or {"error":{}}, the empty
            // RecommendPageData is returned.
            if (mJsonObject.optJSONObject("data") != null) {
                data.adList = gson.fromJson(allData.get("data").get(
                        "adList"), new TypeToken<ArrayList<RecommendAdData>>() {
                }.getType());
                data.doyen = gson.fromJson(allData.get("data").get(
                        "doyen"), new TypeToken<ArrayList<DoyenData>>() {
                }.getType());
                data.liveList = gson.fromJson(allData.get("data").get("liveList"),
                        new TypeToken<ArrayList<RecommendLiveListData>>() {
                        }.getType());
                data.vjTypeList = gson.fromJson(allData.get("data").get("vjTypeList"),
                        new TypeToken<ArrayList<VjTypeListData>>() {
                        }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing TabMenuActivity in the task forward and closes
     * the activities above it. The starting screen is finished only if it is one of the five
     * listed activities; any other Context stays open.
     */
    private static void toTabMenuActivity(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TabMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if (context instanceof SelectLoginActivity) {
            ((SelectLoginActivity) context).finish();
        } else if (context instanceof WelecomeActivity) {
            ((WelecomeActivity) context).finish();
        } else if (context instanceof ForgotPassTwoActivity) {
            ((ForgotPassTwoActivity) context).finish();
        } else if (context instanceof LoginActivity) {
            ((LoginActivity) context).finish();
        } else if (context instanceof SettingAlias) {
            ((SettingAlias) context).finish();
        }
    }

}
