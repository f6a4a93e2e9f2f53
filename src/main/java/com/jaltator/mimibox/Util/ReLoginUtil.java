/*
 * Logs the user in again with the id and password kept in UserInfor_Pref and hands the outcome to
 * a ReLoginCallBack. reLoginFlow passes straight to reLogin, which sends the stored credentials
 * and the device serial through ChinaHttpApi.userLogin. A reply whose isSuccessFlag is true is
 * parsed and saved by parseRegisterData and then passed on. Missing credentials, a false flag, a
 * JSON error or an HTTP failure pass null instead.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.ApiPaser.ParseUserData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;

import org.json.JSONException;
import org.json.JSONObject;

public class ReLoginUtil {

	/**
	 * Created on the first reLogin call from that call's Context and reused by later calls on the
	 * same instance.
	 */
	private UserInfor_Pref mUserInfor_Pref;

	/**
	 * Receives the saved AppData when the login succeeds, or null when it cannot be attempted or
	 * is refused.
	 */
	public static interface ReLoginCallBack {
		public void reLoginCallBack(AppData appData);
	}

	public void reLoginFlow(Context context, ReLoginCallBack mReLoginCallBack) {
		reLogin(context, mReLoginCallBack);
	}

	private void reLogin(final Context context, final ReLoginCallBack mReLoginCallBack) {
		if (mUserInfor_Pref == null) {
			mUserInfor_Pref = new UserInfor_Pref(context);
		}
		// Both the stored id and password must be present; if either is null the callback gets
		// null at once and no request is sent.
		if (mUserInfor_Pref.getUserLoginId() == null
				|| mUserInfor_Pref.getUserLoginPw() == null) {
			mReLoginCallBack.reLoginCallBack(null);
		} else {
			Log.i("userLogin", "getUserLoginId : " + mUserInfor_Pref.getUserLoginId());
			ChinaHttpApi.userLogin(context, Build.SERIAL,
					mUserInfor_Pref.getUserLoginId(),
					mUserInfor_Pref.getUserLoginPw(),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							LogUtil.i("reLogin", "userLogin : " + result);
							if (result != null) {
								try {
									JSONObject mJsonObject = new JSONObject(result);
									// A missing isSuccessFlag counts as false, so such a reply is
									// treated as a refusal.
									boolean isSucess = mJsonObject.optBoolean("isSuccessFlag", false);
									if (isSucess) {
										mReLoginCallBack.reLoginCallBack(parseRegisterData(context, result));
									} else {
										mReLoginCallBack.reLoginCallBack(null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									mReLoginCallBack.reLoginCallBack(null);
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							error.printStackTrace();
							mReLoginCallBack.reLoginCallBack(null);
						}
					});
		}
	}

	/**
	 * Stores the user's picture URL and the whole AppData in ServerData_Pref before returning, so
	 * the callback receives data that is already saved.
	 */
	private AppData parseRegisterData(Context context, String data) {
		LogUtil.i("RegisterLoginFlowUtil", "parseRegisterData : " + data);
		AppData appData = new ParseUserData().parseUserLoginAppData(data);
		ServerData_Pref mServerData_Pref = new ServerData_Pref(context);
		mServerData_Pref.setUrlPicPath(appData.userInfo.userPic);
		mServerData_Pref.saveAppData(appData);
		return appData;
	}

}
