/*
 * Opens a live room from a link: the room id is cut from the intent's data string, the app logs in
 * to its server, connects XMPP, and then fetches that room and hands it to EnterRoomUtil. onCreate
 * does the setup, and serverLogin then picks either a login with stored credentials or a visitor
 * login. Each successful login reply is posted to mainHandler and calls xmppLogin, whose connect
 * callback starts the room fetch when roomId is set. GcmEnterUtil's loginFlowDone callback can
 * also start that fetch. The network callbacks share mContext, appData and roomId.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.jaltator.mimibox.ApiPaser.ParseLiveListData;
import com.jaltator.mimibox.ApiPaser.ParseUserData;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Layout.Auto_Layout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.DialogHelper;
import com.jaltator.mimibox.Util.EnterRoomUtil;
import com.jaltator.mimibox.Util.GcmEnterUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.NetworkChangeReceiver;
import com.jaltator.mimibox.Util.RegisterLoginFlowUtil;
import com.jaltator.mimibox.View.CheckDialog;
import com.jaltator.mimibox.XmppUtil.XmppFlowUtil;
import com.jaltator.mimibox.XmppUtil.XmppUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import tv.fenlera.giraffe.R;

public class WebUrlActivity extends BaseActivity {

	private String TAG = "WebUrlActivity";

	private Auto_Layout mAuto_Layout;

	/**
	 * Set only by getBundleData from the launch link; while it is null, the XMPP connect callback
	 * skips the room fetch.
	 */
	private String roomId;
	private String hostId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set before the helpers below, since each of them reads resources or
		// builds objects through it.
		mContext = this;
		
		// Bound to the main looper so that the HTTP callbacks can post dialog dismissal and the
		// login and room steps back to the UI thread.
		mainHandler = new Handler(mContext.getMainLooper());
		
		initAppData();
		loadingEmoticonsList();
		setLayout();
		// getBundleData runs before serverLogin, so roomId is already known when the XMPP connect
		// callback checks it.
		getBundleData();

		// The Url flow reports back through loginFlowDone, which fetches the room using
		// appData.userInfo, so appData has to be loaded by then.
		mGcmEnterUtil = new GcmEnterUtil(mContext, WebUrlActivity.this, GcmEnterUtil.GcmType.Url, new GcmEnterUtil.LoginFlow() {
			@Override
			public void loginFlowDone() {
				userGetRoomDataByRoomId(appData.userInfo.getUserId(), roomId, null);
			}
		});
		serverLogin();
	}

	/**
	 * Fills only what is still null, so the second call from onResume keeps an appData that a
	 * login has already replaced.
	 */
	private void initAppData() {
		if (mServerData_Pref == null) {
			mServerData_Pref = new ServerData_Pref(this);
		}
		if (appData == null) {
			appData = mServerData_Pref.getAppData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("tv.fenlera.giraffe");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so mNetworkStatusListener hears connectivity
		// changes only between onStart and onStop.
		registerInternetReceiver(mContext,mNetworkStatusListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterInternetReceiver(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("tv.fenlera.giraffe");
		MobclickAgent.onResume(this);

		initAppData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// mContext is cleared first. Network callbacks still in flight, the login and room replies,
		// check it and stop once it is null.
		mContext = null;
		
		if(mAuto_Layout != null) {
			mAuto_Layout.clearResource();
		}
		if(mCheckNetworkDialog != null) {
			mCheckNetworkDialog.clearResource();
		}
		if(mEnterRoomUtil != null) {
			mEnterRoomUtil = null;
		}
		if(mGcmEnterUtil != null) {
			mGcmEnterUtil.clearResource();
			mGcmEnterUtil = null;
		}
		
		hostId = null;
		roomId = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back finishes this screen directly instead of going through the default key handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	private void loadingEmoticonsList() {
		// loading emoticons list
		new Thread(new Runnable() {
			// Runs on its own thread and fills both application-wide emoticon arrays; until it
			// finishes, they keep whatever they held before.
			public void run() {
				MimiApplication.getInstance().emocitonFileNameList = mContext.getResources().getStringArray(R.array.emoticons_static_filename_arrays);
				MimiApplication.getInstance().emocitonSymbolList = mContext.getResources().getStringArray(R.array.emoticons_static_symbol_arrays);
			}
		}).start();
	}

	private void setLayout() {
		mAuto_Layout = new Auto_Layout(mContext);
		setContentView(mAuto_Layout);
	}

	private void getBundleData() {
		Intent intent = getIntent();
		// A link without a query or without the room id after it leaves roomId null.
		String[] query = intent == null || intent.getDataString() == null ? new String[0] : intent.getDataString().split("\\?");
		if(query.length > 1 && query[1].split("&").length > 1) {
			roomId = query[1].split("&")[1];
			Log.v(TAG, "data getPathSegments:"+ query[1]);
		}
	}

	private void serverLogin() {
		// Stored credentials select a full user login; otherwise a visitor login runs, and both
		// call xmppLogin once their reply arrives.
		if (checkUserDataPrefExists()) {
			userLogin();
			Log.i(TAG, "Exists");
		} else {
			visitorLogin();
			Log.i(TAG, "Not Exists Get App Data");
		}
	}

	private boolean checkUserDataPrefExists() {
		boolean isHaveData = false;
		// Looks for the prefs XML under the app's data directory instead of asking the system for it.
		// If the file is missing, the stored credentials are never checked.
		File preFile = new File(getApplicationInfo().dataDir + "/shared_prefs/" + mUserInfor_Pref.getPrefName() + ".xml");
		if (preFile.exists()) {
			// The login id and the password must both be non-empty; if either is blank, this
			// counts as no data and the visitor login is used.
			if (mUserInfor_Pref.getUserLoginId() != null && mUserInfor_Pref.getUserLoginId().length() > 0 && mUserInfor_Pref.getUserLoginPw() != null && mUserInfor_Pref.getUserLoginPw().length() > 0) {
				Log.i(TAG, "User Pref exist");
				isHaveData = true;
			}
		} else {
			Log.i(TAG, "User Pref not exist");
		}

		return isHaveData;
	}

	public void userLogin() {
		final String dialogText = mContext.getResources().getString(R.string.server_loading);
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
		OkHttpApi.userLogin(this, mUserInfor_Pref.getUserLoginId(), mUserInfor_Pref.getUserLoginPw(), new com.squareup.okhttp.Callback() {

			// A failed request only closes the progress dialog; nothing retries, so the screen
			// stays open without entering a room.
			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable() {
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				MobclickAgent.onEvent(mContext, "Login");
				final String result = response.body().string().toString();
				LogUtil.i("userLogin", "userLogin : " + result);

				mainHandler.post(new Runnable() {
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						// appData is replaced with the saved user info, so the later room fetch
						// uses the logged-in user's id; isLoginServer true marks a full login.
						appData = RegisterLoginFlowUtil.saveForUpdateUserInfo(WebUrlActivity.this, result, null);
						mApp.isLoginServer = true;

						// The room fetch waits for the XMPP connect callback, and only when roomId is set.
						xmppLogin();
					}
				});
			}
		});

	}

	private void visitorLogin() {

		final String dialogText = mContext.getResources().getString(R.string.server_loading);
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

		OkHttpApi.visitorLogin(this, new com.squareup.okhttp.Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable() {
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final String result = response.body().string().toString();
				LogUtil.i("visitorLogin", "visitorLogin : " + result);

				mainHandler.post(new Runnable() {
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						// xmppLogin runs before the visitor data is saved, and the appData field
						// is not reassigned here; isLoginServer false marks a visitor session.
						xmppLogin();

						mServerData_Pref.saveAppData(new ParseUserData().parseVisitorData(result));
						mApp.isLoginServer = false;
					}
				});
			}
		});
	}

	public void xmppLogin() {
		Log.i(TAG, "Xmpp Login");
		if (mContext == null) {
			return;
		}

		// The returned instance is not stored, so only the call's own effect on the context
		// matters before the flow is built.
		XmppUtils.getInstance(mContext);
		XmppFlowUtil mXmppFlowUtil = new XmppFlowUtil(mContext);

		if (checkNetWorkStatus()) {
			mXmppFlowUtil.xmppConnect(new XmppFlowUtil.XmppFlowListener() {
				@Override
				public void OnSuccess(Object object) {
					if (roomId != null) {
						userGetRoomDataByRoomId(appData.userInfo.getUserId(), roomId, null);
					}
				}

				@Override
				public void OnError(String result) {
				}
			});
		} else {
			// While offline, the dialog's retry button restarts from serverLogin, not only the
			// XMPP step.
			createCheckNetWorKDialog();
		}
	}

	/**
	 * The response is parsed and saved to prefs on the callback thread, and only opening the room
	 * goes through mainHandler; anchorTypeId is passed as null by both callers.
	 */
	private void userGetRoomDataByRoomId(String userId, String roomId, String anchorTypeId) {
		final String dialogText = mContext.getResources().getString(R.string.server_loading);
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
		

		OkHttpApi.getRoomInfoByRoomId(this, userId, roomId, new com.squareup.okhttp.Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable() {
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final String result = response.body().string().toString();
				Log.i("Sam", "user GetRoomData By RoomId: " + result);

				ParseLiveListData mParseLiveListData = new ParseLiveListData(mContext);
				final SelectLiveData selectLiveData = mParseLiveListData.parseGetRoomInf(result);
				mServerData_Pref.saveSelectLiveData(selectLiveData);

				mainHandler.post(new Runnable() {
					public void run() {
						if (mContext == null) {
							return;
						}
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mEnterRoomUtil = new EnterRoomUtil(WebUrlActivity.this, true, true);
						mEnterRoomUtil.enterRoomFlow(selectLiveData.roomInfo);
					}
				});
			}
		});

	}

	// Create Network Dialog
	private void createCheckNetWorKDialog() {
		// Any earlier dialog is closed first, so repeated disconnect events replace the dialog
		// instead of stacking copies.
		if (mCheckNetworkDialog != null) {
			mCheckNetworkDialog.dismiss();
		}
		mCheckNetworkDialog = CheckDialog.getCheckDialog(mContext);
		mCheckNetworkDialog.changeOkBtnText(mContext.getResources().getString(R.string.MIMICAM_STRING_53));
		mCheckNetworkDialog.changeDialogText(mContext.getResources().getString(R.string.MIMICAM_STRING_151));
		mCheckNetworkDialog.setDialogLeftButtonOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shows a toast only; the dialog stays open.
				Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_155), Toast.LENGTH_SHORT).show();
			}
		});
		mCheckNetworkDialog.setDialogRightButtonOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry acts only once the network is back; while still offline, the click does
				// nothing and the dialog remains.
				if (checkNetWorkStatus()) {
					serverLogin();
					mCheckNetworkDialog.dismiss();
				}
			}
		});
		mCheckNetworkDialog.show();
	}

	/**
	 * Compares the installed versionName and appData.clientVersion as floats; with "1.2" installed
	 * and "1.3" from the server, 1.3 > 1.2 shows the update dialog and returns true, while a
	 * versionName that isn't a number ends in NumberFormatException and returns false.
	 */
	private boolean checkAppVersionOld() {
		boolean IsVersionOld = false;

		try {
			float AppVer = Float.parseFloat(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
			float nowVer = Float.valueOf(appData.clientVersion);
			if (nowVer > AppVer) {
				GoToGooglePlay(AppVer, nowVer);
				IsVersionOld = true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return IsVersionOld;
	}

	private void GoToGooglePlay(float AppVer, float ServerVer) {
		final String title = mContext.getResources().getString(R.string.hint);
		final String message = mContext.getResources().getString(R.string.version_update);

		// Posted with runOnUiThread so it can be called from any thread; the finally closes the
		// dialog whether or not starting the market page succeeds.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogHelper.ShowSingleButtonDialogCallBack(mContext, title, message, mContext.getResources().getString(R.string.gotoupdate), new DialogHelper.SingleCallback() {
					@Override
					public void PositiveButton(DialogInterface dialog) {
						try {
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + mContext.getPackageName()));
							startActivity(intent);
						} catch (ActivityNotFoundException anfe) {
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + mContext.getPackageName()));
							startActivity(intent);
						} finally {
							dialog.dismiss();
						}
					}

				});
			}
		});
	}

	/**
	 * Passes the profile image and backToMainActivity=true, then finishes so this screen is not
	 * left under the chat.
	 */
	private void toChatActivity(String vjProfileImg) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(mContext, Chat_Activity.class);
		bundle.putString("vjProfileImg", vjProfileImg);
		bundle.putBoolean("backToMainActivity", true);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private void toWelecomeActivity() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(mContext, WelecomeActivity.class);
		startActivity(intent);
		finish();
	}

	private CheckDialog mCheckNetworkDialog;
	/**
	 * NOT_CONNECTED opens the network dialog, while regaining access does nothing; any dialog
	 * still open is closed only by its retry button.
	 */
	private NetworkChangeReceiver.NetworkStatusListener mNetworkStatusListener = new NetworkChangeReceiver.NetworkStatusListener() {
		@Override
		public void Network_ACCESS() {

		}

		public void Network_NOT_CONNECTED() {
			createCheckNetWorKDialog();
		}
	};
	private EnterRoomUtil mEnterRoomUtil;
	/**
	 * Loaded from ServerData_Pref by initAppData and replaced by the user login reply; the room
	 * fetches read userInfo from it.
	 */
	private AppData appData;
	private Handler mainHandler;
	/**
	 * Created in onCreate with the Url type and released in onDestroy.
	 */
	private GcmEnterUtil mGcmEnterUtil;
}
