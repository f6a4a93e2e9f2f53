/*
 * Runs once on its own thread to publish this device's push registration token. It reads the token
 * into a field on the application singleton, waits one minute, then uploads it for the given user
 * only if it differs from the token saved in preferences. A successful upload stores the token in
 * preferences, so later runs with the same token skip the network call. The upload callback reads
 * the shared application field again rather than a local copy, so it saves whatever value that
 * field holds when the reply arrives.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTokenThread extends Thread {

	private Context context;
	private UserInfor_Pref mUserInfor_Pref;
	private String userId = "";
	/**
	 * One minute: 1 × 60 × 1000 = 60,000 ms.
	 */
	private long UPLOAD_DEVICETOKEN_DELAY = 1 * 60 * 1000;

	public Handler handler;

	public DeviceTokenThread(Context context, String userId) {
		this.context = context;
		this.userId = userId;
		mUserInfor_Pref = new UserInfor_Pref(context);
	}

	@Override
	public void run() {
		super.run();
		try {

			
			MimiApplication.getInstance().devToken = UmengRegistrar.getRegistrationId(context);// 友盟DeviceToken;
			// If the sleep is interrupted the exception is only printed, and the upload check
			// below still runs.
			sleep(UPLOAD_DEVICETOKEN_DELAY);
			

		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			LogManagers.d(String.format("DeviceTokenThread after sleep:%s ", MimiApplication.getInstance().devToken));
		}

		if (mUserInfor_Pref == null) {
			mUserInfor_Pref = new UserInfor_Pref(context);
		}
		//上传deviceToken
		if (MimiApplication.getInstance().devToken != null && MimiApplication.getInstance().devToken.length() > 0) {
			// 本地保存的推送token跟当前获取的推送Token 不一致或者 本地没有保存过Token
			if (!MimiApplication.getInstance().devToken.equalsIgnoreCase(mUserInfor_Pref.getUserDeviceToken())) {
				ChinaHttpApi.uploadDeviceToken(context, userId, MimiApplication.getInstance().devToken, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						final String result = responseInfo.result;
						try {
							// Only an explicit true isSuccessFlag saves the token. A missing flag
							// counts as false, and a body that is not JSON is printed and ignored.
							// Either way the saved token stays unchanged, so a later run sees the
							// mismatch and uploads again.
							final boolean isSuccessFlag = new JSONObject(result).optBoolean("isSuccessFlag", false);
							if (isSuccessFlag) {
								if (mUserInfor_Pref == null) {
									mUserInfor_Pref = new UserInfor_Pref(context);
								}
								mUserInfor_Pref.setUserDeviceToken(MimiApplication.getInstance().devToken);
								LogManagers.d(String.format("isSuccessFlag : %s,Result :%s", String.valueOf(isSuccessFlag), result));
							} else {
								LogManagers.d(String.format("isSuccessFlag:%s,Result :%s ", String.valueOf(isSuccessFlag), result));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, final String s) {
						e.printStackTrace();
						LogManagers.d(String.format("uploadDeviceToken: onFailure %s", s));
					}
				});
			}

			else {
				LogManagers.d(String.format("取得的 devToken:%s,跟存挡的 devToken :%s", MimiApplication.getInstance().devToken, mUserInfor_Pref.getUserDeviceToken()));
			}
		} else {
			LogManagers.d("devToken is null ");
		}

	}
}
