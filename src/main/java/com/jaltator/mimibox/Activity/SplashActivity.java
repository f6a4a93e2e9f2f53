/*
 * Splash screen that picks the first screen at launch. It loads cached app data and, on a worker
 * thread, fills MimiApplication's emoticon name and symbol arrays. With no network it shows a
 * retry dialog. On the first run it clears the "flag" preference and opens SelectLoginActivity
 * after 1 s. Later runs either log in with the stored id and password or open SelectLoginActivity
 * after 2 s. OkHttp callbacks post their UI work back through mainHandler.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.DpPxHelper;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.RegisterLoginFlowUtil;
import com.jaltator.mimibox.View.CheckDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import tv.fenlera.giraffe.R;

/**
 * Splash畫面，判斷是註冊或登入
 *
 */

public class SplashActivity extends BaseActivity {
	/**
	 * Filled once by initAppData from mServerData_Pref and not read again in this class.
	 */
	private AppData appData;
	// mainHandler
	private Handler mainHandler;

	private static final String TAG = SplashActivity.class.getName();
	
	/**
	 * Kept so createCheckDialog can dismiss the dialog it showed before building a new one.
	 */
	private CheckDialog 				mCheckDialog;
	public static String black="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash_activity);
		mContext = this;
		// Bound to the main looper so network callbacks, which arrive off the UI thread, can
		// dismiss dialogs and start screens.
		mainHandler = new Handler(mContext.getMainLooper());
		initAppData();
		loadingEmoticonsList();
		MimiApplication.getInstance();
		MimiApplication.notificationBar = DpPxHelper.getStatusBarHeight(this);
		// The "flag" key defaults to true, so a missing file or key counts as a first launch.
		final SharedPreferences setting = this.getSharedPreferences("flag", 0);
		Boolean user_first = setting.getBoolean("flag", true);
		if (checkNetWorkStatus()) {
			LogUtil.d(TAG, "==================3.0" + System.currentTimeMillis());
			if (!user_first) {
				LogUtil.d(TAG, "==================3.1" + System.currentTimeMillis());
				if (checkUserDataPrefExists()) {
					LogUtil.d(TAG, "==================3.2" + System.currentTimeMillis());
					userLogin();
				} else {
					LogUtil.d(TAG, "==================3.3" + System.currentTimeMillis());
					// Keeps the splash visible for 2000 ms, then finish() drops it from the back
					// stack so Back does not return here.
					new Handler().postDelayed(new Runnable() {  
	                    public void run() {   
	                    	Intent intent = new Intent(SplashActivity.this, SelectLoginActivity.class);
	    					startActivity(intent);
	    					finish();
	                    }   
	                 }, 2000);  
				}
			} else {
				LogUtil.d(TAG, "==================4.0" + System.currentTimeMillis());
				// commit() writes synchronously, so the next launch takes the returning-user
				// branch even if the app closes before the delayed intent runs.
				setting.edit().putBoolean("flag", false).commit();
				new Handler().postDelayed(new Runnable() {  
                    public void run() {   
                    	Intent intent = new Intent(SplashActivity.this, SelectLoginActivity.class);
    					startActivity(intent);
    					finish();
                    }   
                 }, 1000);  
				
			}
		} else {
			createCheckDialog();
		}
	}

	/**
	 * 重新定義一些資料
	 */
	private void initAppData() {
		// Both null checks keep objects that are already set, so repeated calls do not replace
		// them.
		if (mServerData_Pref == null) {
			// new 出儲存重要資料物件
			mServerData_Pref = new ServerData_Pref(this);
		}

		if (appData == null) {
			appData = mServerData_Pref.getAppData();
		}
	}

	/**
	 * 讀入表情preload
	 */
	private void loadingEmoticonsList() {
		// Nothing waits for this thread, so onCreate goes on while the two static arrays may still
		// be unset.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// 初始化表情字名陣列
				MimiApplication.getInstance();
				MimiApplication.emocitonFileNameList = mContext.getResources().getStringArray(
						R.array.emoticons_static_filename_arrays);
				MimiApplication.getInstance();
				MimiApplication.emocitonSymbolList = mContext.getResources().getStringArray(
						R.array.emoticons_static_symbol_arrays);
			}
		});
		thread.start();
	}

	@Override
	public boolean checkNetWorkStatus() {
		return super.checkNetWorkStatus();
	}

	@Override
	public UserInfor_Pref getUserInfor_Pref() {
		return super.getUserInfor_Pref();
	}

	@Override
	public ServerData_Pref getmServerData_Pref() {
		return super.getmServerData_Pref();
	}
	
	
	/**
	 * 創建出提示Dialog
	 */
	private void createCheckDialog() {

		// A login failure can call this again while a dialog is up, so the old one is closed first
		// to avoid stacking.
		if (mCheckDialog != null) {
			mCheckDialog.dismiss();
		}

		mCheckDialog = CheckDialog.getCheckDialog(mContext);
		mCheckDialog.changeOkBtnText(mContext.getResources().getString(R.string.MIMICAM_STRING_53));
		mCheckDialog.changeDialogText(mContext.getResources().getString(R.string.MIMICAM_STRING_151));
		mCheckDialog.setDialogLeftButtonOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		mCheckDialog.setDialogRightButtonOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open until a connection exists; recreate() then reruns onCreate
				// and its whole launch decision.
				if (checkNetWorkStatus()) {
					mCheckDialog.dismiss();
					recreate();
				}
			}
		});
		mCheckDialog.show();
	}
	
	/**
	 * 判斷 User Pref 存不存在
	 * @return true = 存在, false = 不存在
	 */
	private boolean checkUserDataPrefExists(){
		// The prefs XML file must exist, and both the id and the password must be non-null and
		// non-empty; for example, a file with an empty password returns false, so the user is sent
		// to SelectLoginActivity.
		File preFile = new File(getApplicationInfo().dataDir + "/shared_prefs/" + mUserInfor_Pref.getPrefName() + ".xml");
		boolean isHaveData = false;
		if(preFile.exists()){
			if(mUserInfor_Pref.getUserLoginId() != null && mUserInfor_Pref.getUserLoginId().length() > 0
					&& mUserInfor_Pref.getUserLoginPw() != null && mUserInfor_Pref.getUserLoginPw().length() > 0){
				Log.i(TAG, "User Pref exist");
				isHaveData = true;
			}
		}else{
			Log.i(TAG, "User Pref not exist");
		}
		return isHaveData;
	}
	
	
	/**
	 * 呼叫登入 API
	 */
	public void userLogin() {
		String dialogText = mContext.getResources().getString(R.string.server_loading);
		Log.i("userLogin","getUserLoginId : "+mUserInfor_Pref.getUserLoginId());
		// Declared final so both callbacks can close it from the main thread.
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
		OkHttpApi.userLogin(this, mUserInfor_Pref.getUserLoginId(), mUserInfor_Pref.getUserLoginPw(), new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				// An IO failure hides the progress dialog and falls back to the same network
				// dialog used at startup.
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						createCheckDialog();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				
				// Logged for every server response, whatever the login outcome, before the body is
				// read.
				MobclickAgent.onEvent(SplashActivity.this.mContext, "Login");  

				// The body is read on the callback thread and can be consumed only once, so the
				// text is captured here and handed to the UI runnable.
				final String result = response.body().string().toString();
				Log.i("userLogin", "userLogin : " + result);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// 登入
						RegisterLoginFlowUtil.loginFlow(SplashActivity.this, result, null);
						// loginFlow receives the raw response text and drives the next screen;
						// finish() keeps the splash off the back stack.
						finish();
					}
				});
			}
		});
	}

	/**
	 * 呼叫訪客登入 API
	 */
	private void visitorLogin() {
		String dialogText = mContext.getResources().getString(R.string.server_loading);
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
		// Same pattern as userLogin but without credentials; the response goes to visitorFlow, and
		// the splash is not finished here.
		OkHttpApi.visitorLogin(this, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						createCheckDialog();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final String result = response.body().string().toString();
				LogUtil.i("visitorLogin", "visitorLogin : " + result);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						// 訪客登入
						RegisterLoginFlowUtil.visitorFlow(SplashActivity.this, result);
					}
				});
			}
		});
	}

}
