/*
 * Holds references to a context, an activity, the app, preference helpers, network and dialog
 * helpers, and a LoginFlow callback, tagged with a GcmType of Auto, Url or InAppMsg. clearResource
 * sets most of these references to null so the instance no longer keeps the screen or its helpers
 * alive.
 */
package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.View.CheckDialog;

public class GcmEnterUtil {
	private static final boolean GA_IS_DRY_RUN = false;

	private static final int GA_DISPATCH_PERIOD = 5;

	private AppData appData;
	private Context mContext;
	private Activity mActivity;
	private MimiApplication mApp;
	private GcmType gcmType;
	private LoginFlow mLoginFlow;

	private NetworkUtil mNetworkUtil;
	private CheckDialog mCheckNetworkDialog;

	private UserInfor_Pref mUserInfor_Pref;
	private ServerData_Pref mServerData_Pref;
	private CustomProgressDialogUtil mCustomProgressDialogUtil;

	private Handler mainHandler;

	public enum GcmType {
		Auto, Url, InAppMsg
	};

	public GcmEnterUtil(Context aContext, Activity activity, GcmType type,
			LoginFlow loginFlow) {
	}

	int retryTime = 2;
	private String TAG = "GcmEnterUtil";

	/**
	 * Call when the owner is done with this object; afterwards the cleared fields are null.
	 */
	public void clearResource() {
		mContext = null;
		mApp = null;
		mActivity = null;
		gcmType = null;

		mNetworkUtil = null;
		mCheckNetworkDialog = null;

		mUserInfor_Pref = null;
		mServerData_Pref = null;

		mLoginFlow = null;
	}

	/**
	 * Callback the owner implements; loginFlowDone takes no arguments and returns nothing.
	 */
	public interface LoginFlow {
		void loginFlowDone();
	}

}
