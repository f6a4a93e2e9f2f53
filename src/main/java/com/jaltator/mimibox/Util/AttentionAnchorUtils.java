/*
 * Keeps a user's follow state for hosts in step between the server and local preferences.
 * toLikeAnchor sends the toggle request and reports the outcome through
 * onRequestServerCallBackListener, echoing back the caller's isFans and position.
 * saveLocalUserInforPref separately records the new state in the user's like map and in the
 * server-data preferences. Both preference helpers are created lazily from the stored context on
 * first use.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAnchorUtils {

    private Context mContext;
    private UserInfor_Pref mUserInfor_Pref;
    /**
     * May be null; every callback checks it before use, so a null listener only drops the results.
     */
    private onRequestServerCallBackListener listener;
    private ServerData_Pref mServerData_Pref;

    public AttentionAnchorUtils(Context aContext, onRequestServerCallBackListener listener) {
        this.mContext = aContext;
        this.listener = listener;
    }


    /**
     * 儲存使用者按讚主播狀態
     *
     * @param vjUserId
     * @param isFans   或取消按讚 0 : 粉絲   1、以上 : 無
     */
    public void saveLocalUserInforPref(String vjUserId, int isFans) {

        if (mUserInfor_Pref == null)
            mUserInfor_Pref = new UserInfor_Pref(mContext);

        // The map holds only followed host ids, each mapped to true; following puts the id and
        // unfollowing removes it. Example: with {A=true}, isFans 1 for A saves an empty map, while
        // isFans 0 for B saves {A=true, B=true}.
        HashMap<String, Boolean> mLikeMap = mUserInfor_Pref.getUserLikeMap();

        if (mLikeMap != null) {
            LogManagers.d("FansProcess preference: mLikeMap != null");
            if (mLikeMap.containsKey(vjUserId)) {
                // Removing and putting back an id that is already present leaves the map as it
                // was.
                if (isFans == 0) {//已加過
                    LogManagers.d("FansProcess preference: contain isGuanzu: 0 加關注");
                    mLikeMap.remove(vjUserId);
                    mLikeMap.put(vjUserId, true);
                } else {
                    LogManagers.d("FansProcess preference: contain Guanzu: 1 減關注");
                    mLikeMap.remove(vjUserId);
                }
            } else {//不包含
                if (isFans == 0) {
                    LogManagers.d("FansProcess preference: not contain isFans: 0 加粉絲");
                    mLikeMap.put(vjUserId, true);
                }
            }
        } else {
            // When no map is stored yet a new one is made, so an unfollow on an empty store still
            // saves an empty map.
            LogManagers.d("FansProcess preference: mLikeMap == null");
            mLikeMap = new HashMap<>();
            if (isFans == 0)
                mLikeMap.put(vjUserId, true);
        }

        //save to preference
        mUserInfor_Pref.saveUserLikeMap(mLikeMap);

        if (mServerData_Pref == null)
            mServerData_Pref = new ServerData_Pref(mContext);

        // The server-data preferences get the same isFans value whether or not the like map
        // changed.
        mServerData_Pref.changeSaveGuanzuData(vjUserId, isFans);
    }

    /**
     * 主播加關注、刪除關注
     *
     * @param userId
     * @param vjUserId
     * @param isFans   0 : 加入   1、以上 : 刪除
     */
    public void toLikeAnchor(final String userId, final String vjUserId, final int isFans, final int position) {

        // The listener is told the result of each request; a 403 reply is first retried after
        // re-login.
        ChinaHttpApi.toggleLikeUser(mContext, userId, vjUserId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {

                String result = stringResponseInfo.result;
                LogUtil.i("00000000", result);

                // A body that is not valid JSON only prints the stack trace; the listener is not
                // called at all.
                try {
                    JSONObject temp = new JSONObject(result);
                    // isSuccessFlag reads as false when absent, so a reply without it takes the
                    // error path.
                    boolean isSuccessFlag = temp.optBoolean("isSuccessFlag");

                    if (isSuccessFlag && listener != null) {
                        listener.isRequestSuccess(true, isFans, position);
                    }

                    if (!isSuccessFlag) {
                        // errCode 403 is handled by re-login, then the same request is retried
                        // with its original arguments. Other codes are reported as a failure.
                        int errCode = temp.optInt("errCode", 0);

                        // A missing errCode reads as 0, so it counts as an ordinary failure.
                        switch (errCode) {
                            case 403:
                                // On 403 the listener hears nothing from this call; the retried
                                // toLikeAnchor reports instead, and a retry that gets 403 again
                                // goes through re-login once more. If re-login yields no app data,
                                // only a toast is shown and the listener is never told.
                                new ReLoginUtil().reLoginFlow(mContext, new ReLoginUtil.ReLoginCallBack() {
                                    @Override
                                    public void reLoginCallBack(AppData updateAppData) {
                                        LogUtil.i("sendStarApi", "updateAppData is null : " + String.valueOf(updateAppData == null));
                                        //重新呼叫
                                        if (updateAppData != null)
                                            toLikeAnchor(userId, vjUserId, isFans, position);
                                        else {
                                            LogUtil.i("sendStarApi", "403  call back app data null");
                                            ToastUtil.showToast("网络不稳定,请稍后重试");
                                        }
                                    }
                                });
                                break;
                            default:
                                if (listener != null) {
                                    listener.isRequestSuccess(false, isFans, position);
                                }
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (listener != null) {
                    listener.isRequestSuccess(false, isFans, position);
                }
            }
        });
    }

    /**
     * isFans and position come back unchanged from toLikeAnchor; isSuccess is true only for a
     * reply whose isSuccessFlag is true.
     */
    public interface onRequestServerCallBackListener {
        void isRequestSuccess(boolean isSuccess, int isFans, int position);
    }
}
