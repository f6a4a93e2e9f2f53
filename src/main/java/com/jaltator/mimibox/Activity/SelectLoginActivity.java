/*
 * Presents the login choice screen: a phone button that opens a separate login screen, and three
 * third-party buttons that start OAuth through ThirdPartyLoginManager. The manager reports back
 * through authDelegate in stages. OAuth start shows a progress dialog. OAuth completion stores the
 * token and external id and requests profile info. Profile info registers with the server. The
 * server result then either saves the login token and continues the login flow, or opens
 * SettingAlias for a first-time user. The third-party buttons are disabled while a request runs
 * and re-enabled on failure, on cancel or by a 3-second timer. onDestroy releases views, clears
 * fields and, after a WeChat login, deletes the Umeng OAuth grant.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.AccessTokenKeeper;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.GetSignGIftDataUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.RegisterLoginFlowUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.ThirdPartyLoginManager;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class SelectLoginActivity extends BaseActivity {
	private static final String TAG = SelectLoginActivity.class.getName();
	
	private ImageView qqImg,winxinImg,sinaImg,phoneImg;
	private LinearLayout fakeWelecomeLayout;
	private Handler mainHandler;
	private TextView aboutText;
	private MyReceiver myReceiver;
	private ThirdPartyLoginManager thirdPartyLoginManager;
	private GiftDataPreference mGiftDataPreference;
	/**
	 * Both start as empty strings and are filled in onOAuthComplete. extId is later hashed by
	 * getMD5 into the password sent at registration. clearResource sets both to null.
	 */
	private String accessToken = "",extId = "";
	/**
	 * Set in onOAuthStart from the platform. onGetInfoComplete reads it to pick the register type,
	 * and clearResource reads it to decide whether to delete the WeChat grant.
	 */
	private THIRD_PARTY_TYPE thirdPartyType;
	/**
	 * Only ever assigned true, so once any OAuth completes, onResume stops dismissing the progress
	 * dialog for the rest of this activity's life.
	 */
	private boolean isOauthSuccess = false;
	private ProgressDialog mProgressDialog;
	private CustomProgressDialogUtil mCustomProgressDialogUtil;
	private enum THIRD_PARTY_TYPE {
		WEIXIN,QQ,SINA
	}
	
	/**
	 * Umeng social service used only in clearResource, to delete the WeChat OAuth grant.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_login);
		
		
		mContext = this;
		// Bound to the main looper so the delayed runnables that re-enable the buttons touch views
		// on the UI thread.
		mainHandler = new Handler(mContext.getMainLooper());
		mCustomProgressDialogUtil = new CustomProgressDialogUtil(this);
		
		// QQ and WeChat SSO handlers are registered with the Umeng SDK before initViews wires up
		// any button. No handler is added here for Sina.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,ChinaVerConstant.QQ_APP_ID ,ChinaVerConstant.QQ_APP_SECRET);
		qqSsoHandler.addToSocialSDK();
		UMWXHandler wxHandler = new UMWXHandler(this,"YOUR_WEIXIN_APP_ID",  "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
		
		initViews();
		
		registerBroadcast();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(this, TAG);
		if (! isOauthSuccess) {
			disMissDialog();
		}
	}
	
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, TAG);
	};
  
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AccessTokenKeeper.clear(this);
		// The receiver is unregistered before clearResource nulls the reference; reversing the
		// order would skip the unregister.
		if( myReceiver != null ){
			unregisterReceiver(myReceiver);
		}
		clearResource();
	}
	
	private void registerBroadcast(){
		 myReceiver = new MyReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.fenlera.finish.activity");
		registerReceiver(myReceiver, mFilter);
	}
	
	private void initViews(){
		fakeWelecomeLayout = (LinearLayout) findViewById(R.id.fake_wellcom_layout);
		// Returning true consumes every touch on this overlay. While it is visible during
		// registration, the buttons beneath cannot be tapped.
		fakeWelecomeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		aboutText = (TextView) findViewById(R.id.id_about);
		// The font tags colour the three parts of the agreement notice differently. Tapping the
		// text opens UserAgreementActivity.
		aboutText.setText(Html.fromHtml("<font color='#333333'>注册视为同意</font><font color='#FF0033'>[爱闹]</font><font color='#333333'>服务协议</font>"));
		aboutText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectLoginActivity.this, UserAgreementActivity.class);
				startActivity(intent);
			}
		});
		
		phoneImg = (ImageView) findViewById(R.id.id_phone_image);
		phoneImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SelectLoginActivity.this, PhoneLoginActivity.class));
			}
		});
		
		// authDelegate is an instance field initializer, so it already exists when onCreate runs.
		// Every manager callback arrives through it.
		thirdPartyLoginManager = new ThirdPartyLoginManager(authDelegate);
		
		qqImg = (ImageView) findViewById(R.id.id_qq_image);
		qqImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All three buttons are disabled so a second tap cannot start a parallel OAuth.
				// The timer in onOAuthStart, or the error and cancel callbacks, turn them back on.
				qqImg.setClickable(false);
				winxinImg.setClickable(false);
				sinaImg.setClickable(false);
				
				thirdPartyLoginManager.doOAuthVerify(SelectLoginActivity.this,SHARE_MEDIA.QQ);
			}
		});
		
		winxinImg = (ImageView) findViewById(R.id.id_weixin_image);
		winxinImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// WeChat is detected by package name. If it is missing, only a toast is shown and
				// the buttons stay enabled.
				if (!isInstalled(SelectLoginActivity.this, "com.tencent.mm")) {
					ToastUtil.showToast("你没有安装微信");
				}else {
					qqImg.setClickable(false);
					winxinImg.setClickable(false);
					sinaImg.setClickable(false);
					thirdPartyLoginManager.doOAuthVerify(mContext,SHARE_MEDIA.WEIXIN);
				}
			}
		});
		
		sinaImg = (ImageView) findViewById(R.id.id_weibo_image);
		sinaImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qqImg.setClickable(false);
				winxinImg.setClickable(false);
				sinaImg.setClickable(false);
				thirdPartyLoginManager.doOAuthVerify(mContext, SHARE_MEDIA.SINA);
			}
		});
	}
	
//*************************************** 第三方授权登录 ***********************************
	 ThirdPartyLoginManager.ThirdPartyOAuthVerifyDelegate authDelegate = new ThirdPartyLoginManager.ThirdPartyOAuthVerifyDelegate() {
		
		@Override
		public void onOAuthStart(SHARE_MEDIA platform) {
			// This timer re-enables the buttons after 3 seconds even if no later callback arrives.
			// It is skipped once clearResource has nulled mainHandler.
			if (mainHandler != null) {
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (qqImg != null && winxinImg != null && sinaImg != null) {
							qqImg.setClickable(true);
							winxinImg.setClickable(true);
							sinaImg.setClickable(true);
						}
					}
				}, 3000L);
			}
			
			// Only these three platforms are mapped; any other platform leaves thirdPartyType
			// unchanged. For example, WEIXIN maps to WEIXIN and selects the WeChat loading text.
			if( platform.equals(SHARE_MEDIA.WEIXIN) ){
				thirdPartyType = THIRD_PARTY_TYPE.WEIXIN;
			}else if( platform.equals(SHARE_MEDIA.QQ) ){
				thirdPartyType = THIRD_PARTY_TYPE.QQ;
			}else if( platform.equals(SHARE_MEDIA.SINA) ){
				thirdPartyType = THIRD_PARTY_TYPE.SINA;
			}
			String loadText = "";
			switch (thirdPartyType) {
				case WEIXIN:
					loadText = "微信登录中。。。";
					break;
				case QQ:
					loadText = "QQ登录中。。。";
					break;
				case SINA:
					loadText = "新浪登录中。。。";
					break;
				default:
					
					break;
			}
			// The dialog is created on the UI thread and kept in mProgressDialog so that
			// disMissDialog can close it later.
			showProcessDialog(loadText);
			LogUtil.i("SelectLoginActivity", "onOAuth Start");
		}
		
		@Override
		public void onOAuthError(SocializeException e, SHARE_MEDIA platform) {
			// An OAuth error or cancel simply restores the buttons and closes the dialog; no toast
			// is shown.
			if (qqImg != null && winxinImg != null && sinaImg != null) {
				qqImg.setClickable(true);
				winxinImg.setClickable(true);
				sinaImg.setClickable(true);
			}
			disMissDialog();
			LogUtil.i("SelectLoginActivity", "onOAuth Error");
		}
		
		@Override
		public void onOAuthCancel(SHARE_MEDIA platform) {
			if (qqImg != null && winxinImg != null && sinaImg != null) {
				qqImg.setClickable(true);
				winxinImg.setClickable(true);
				sinaImg.setClickable(true);
			}
			disMissDialog();
			LogUtil.i("SelectLoginActivity", "onOAuth Cancel");
		}
		
		@Override
		public void onOAuthComplete(String aAccessToken, String aExtId, SHARE_MEDIA platform) {
			// Setting this before anything else keeps onResume from dismissing the dialog while
			// the later stages run.
			isOauthSuccess = true;
			if (qqImg != null && winxinImg != null && sinaImg != null) {
				// The buttons are locked at once and unlocked by the 3-second timer below,
				// independent of how the info and register calls end.
				qqImg.setClickable(false);
				winxinImg.setClickable(false);
				sinaImg.setClickable(false);
			}
			if( mainHandler != null ){
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (qqImg != null && winxinImg != null && sinaImg != null) {
							qqImg.setClickable(true);
							winxinImg.setClickable(true);
							sinaImg.setClickable(true);
						}
					}
				}, 3000L);
			}
			disMissDialog();
			// thirdPartyType is re-derived from the completing platform only if onOAuthStart
			// already set it.
			if( thirdPartyType != null ){
				if( platform.equals(SHARE_MEDIA.WEIXIN) ){
					thirdPartyType = THIRD_PARTY_TYPE.WEIXIN;
				}else if( platform.equals(SHARE_MEDIA.QQ) ){
					thirdPartyType = THIRD_PARTY_TYPE.QQ;
				}else if( platform.equals(SHARE_MEDIA.SINA) ){
					thirdPartyType = THIRD_PARTY_TYPE.SINA;
				}
			}
			// These fields are null only after clearResource, so the token and id are stored
			// unless the activity has been destroyed.
			if( accessToken != null ){
				accessToken = aAccessToken;
			}
			if( extId != null ){
				extId = aExtId;
			}
			if( thirdPartyLoginManager != null ){
				// Profile info is requested next; this delegate handles the result in
				// onGetInfoComplete or onGetInfoFail.
				thirdPartyLoginManager.getPlatformInfo(SelectLoginActivity.this, platform);
				LogManagers.d( String.format( "onOAuth Complete" ) );
			}
		}
		
		@Override
		public void onGetInfoComplete(String aGender, String aUserAlias, String aUserPic) {
			if( fakeWelecomeLayout != null ){
				// The overlay is shown to block touches on the buttons while registration is under
				// way.
				fakeWelecomeLayout.setVisibility(View.VISIBLE);
			}
			// deviceToken is empty and userSystemId is the fixed "1" for every register call.
			String deviceToken = "",aUserPass,userSystemId = "1";
			// This relies on onOAuthComplete having stored extId first; the same external id
			// always yields the same password.
			aUserPass = getMD5( extId );
			if( thirdPartyType != null ){
				switch (thirdPartyType) {
					case WEIXIN:
						// The register type mirrors thirdPartyType, and each branch passes the
						// same arguments.
						thirdPartyLoginManager.registerToServer(SelectLoginActivity.this, deviceToken, ThirdPartyLoginManager.REGISTER_TYPE.WEIXIN, accessToken, extId, aGender, aUserAlias, aUserPass, aUserPic, userSystemId);
						break;
					case QQ:
						thirdPartyLoginManager.registerToServer(SelectLoginActivity.this, deviceToken, ThirdPartyLoginManager.REGISTER_TYPE.QQ, accessToken, extId, aGender, aUserAlias, aUserPass, aUserPic, userSystemId);
						break;
					case SINA:
						thirdPartyLoginManager.registerToServer(SelectLoginActivity.this, deviceToken, ThirdPartyLoginManager.REGISTER_TYPE.SINA, accessToken, extId, aGender, aUserAlias, aUserPass, aUserPic, userSystemId);
						break;
					default:
						break;
				}
				LogManagers.d( String.format( "GetInfo Complete" ) );
			}
		}
		
		@Override
		public void onGetInfoFail(int statusCode) {
			LogManagers.d( String.format( "Get Info Fail %d : ", statusCode ) );
			
			if( fakeWelecomeLayout != null ){
				// Hiding the overlay lets the user reach the buttons again. The toast points the
				// user to phone registration instead.
				fakeWelecomeLayout.setVisibility(View.GONE);
			}
			ToastUtil.showToast("第三方信息不全,请直接手机注册登录");
			if (qqImg != null && winxinImg != null && sinaImg != null) {
				qqImg.setClickable(true);
				winxinImg.setClickable(true);
				sinaImg.setClickable(true);
			}
			disMissDialog();
			LogManagers.d( String.format( "GetInfo Fail" ) );
		}
		
		@Override
		public void onAPISuccess( final String apiResponse, final String  aUserPass ) {
			if (qqImg != null && winxinImg != null && sinaImg != null) {
				qqImg.setClickable(true);
				winxinImg.setClickable(true);
				sinaImg.setClickable(true);
			}
			AppData appData = new AppData();
			if (appData != null) {
				try {
					// optString defaults to "". A parse failure also leaves the token empty. An
					// empty token skips both saving and the login flow, leaving the user on this
					// screen with the buttons enabled.
					final JSONObject jo = new JSONObject(apiResponse);
					appData.loginToken = jo.optString("loginToken", "");
				} catch (JSONException e) {
					e.printStackTrace();
					appData.loginToken = "";
				}
				if( appData.loginToken != null && appData.loginToken.length() > 0 ){
					ServerData_Pref mServerData_Pref = new ServerData_Pref(SelectLoginActivity.this);
					// The token is saved before the sign data is fetched.
					mServerData_Pref.saveAppData(appData);
					// When the fetch finishes, non-null sign board data is saved. loginFlow then
					// runs in every case with the raw response and the password.
					GetSignGIftDataUtil.getSignData(SelectLoginActivity.this, new GetSignGIftDataUtil.OnTaskCompleted() {
						@Override
						public void onTaskCompleted(SignBoardData aSignBoardData) {
							LogUtil.i("GetSignGIftDataUtil", String.format( "Welecom SignBoardData is null : %b", aSignBoardData == null ) );
							if( aSignBoardData != null ){
								// The preference object is created lazily, on the first non-null
								// result.
								if( mGiftDataPreference == null ){
									mGiftDataPreference = new GiftDataPreference(SelectLoginActivity.this);
								}
								mGiftDataPreference.saveGiftData(aSignBoardData);
							}
							RegisterLoginFlowUtil.loginFlow(SelectLoginActivity.this, apiResponse, aUserPass);
						}
					});
				}
				
				// the response carries the login token, so it is not logged
				LogManagers.d( String.format( "API Success" ) );
			}
		}
		
		@Override
		public void onAPIFirstTimeRegister(final String apiResponse, final String aIsSuccess, final ThirdPartyLoginManager.REGISTER_TYPE aResisterType,
				final String aAccessToken, final String aExtId, final String aGender, final String aUserAlias, final String aUserPass, final String aUserPic, final String aUserSystemId) {
			// The overlay stays visible because this screen is about to finish.
			if( fakeWelecomeLayout != null ){
				fakeWelecomeLayout.setVisibility(View.VISIBLE);
			}
			
			// Every registration detail is forwarded to SettingAlias as extras. The register type
			// becomes the string "WeiXin", "QQ" or "Sina"; any other type adds no "type" extra.
			Intent intent = new Intent(SelectLoginActivity.this, SettingAlias.class);
			intent.putExtra("accessToken", aAccessToken);
			intent.putExtra("uid", aExtId);
			intent.putExtra("gender", aGender);
			intent.putExtra("pass", aUserPass);
			intent.putExtra("userPic", aUserPic);
			intent.putExtra("isSuccess", aIsSuccess);
			intent.putExtra("result", apiResponse);
			switch (aResisterType) {
			case WEIXIN:
				intent.putExtra("type", "WeiXin");
				break;
			case QQ:
				intent.putExtra("type", "QQ");
				break;
			case SINA:
				intent.putExtra("type", "Sina");
				break;
			default:
				break;
			}
			startActivity(intent);
			// Finishing removes this screen so that back navigation from SettingAlias does not
			// return here.
			finish();
			LogManagers.d( String.format( "API First Time Register" ) );
		}
		
		@Override
		public void onAPIError(int statusCode) {
			if (qqImg != null && winxinImg != null && sinaImg != null) {
				qqImg.setClickable(true);
				winxinImg.setClickable(true);
				sinaImg.setClickable(true);
			}
			// After a server error the overlay is hidden and the buttons are restored so the user
			// can retry.
			if( fakeWelecomeLayout != null ){
				fakeWelecomeLayout.setVisibility(View.GONE);
			}
			// The toast is posted through runOnUiThread so it works from whichever thread the
			// callback runs on.
			showToastOnUiThread("注册失败,请重试");
			LogManagers.d( String.format( "API Error %d : ", statusCode ) );
		}
		
		@Override
		public void onAPIHttpFail(HttpException exception, String message) {
			// An HTTP failure is handled the same way as onAPIError: overlay hidden, buttons
			// restored and a retry toast shown.
			if( fakeWelecomeLayout != null ){
				fakeWelecomeLayout.setVisibility(View.GONE);
			}
			if (qqImg != null && winxinImg != null && sinaImg != null) {
				qqImg.setClickable(true);
				winxinImg.setClickable(true);
				sinaImg.setClickable(true);
			}
			showToastOnUiThread("登录失败,请重试");
			LogManagers.d( String.format( "HttpException exception %s : ", exception.toString() ) );
		}
	};
	 
	/**
	 * The dialog is built only while the activity is not finishing. mProgressDialog keeps the last
	 * dialog built, which disMissDialog closes.
	 */
	private void showProcessDialog( final String showText ){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if( mCustomProgressDialogUtil != null && ! isFinishing() ){
					mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(showText);
				}
			}
		});
	}
	
	/**
	 * The dialog is dismissed only if it exists, is showing and the activity is not finishing, so
	 * a second call does nothing.
	 */
	private void disMissDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if( mProgressDialog != null && mProgressDialog.isShowing() && ! isFinishing() ){
					mProgressDialog.dismiss();
				}
			}
		});
	}
	
	private void showToastOnUiThread( final String text ){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(text);
			}
		});
	}
	 
	/**
	 * Finishes this screen when a broadcast with the shared action arrives, so any sender of that
	 * action can close it.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.fenlera.finish.activity".equals(action)){
				finish();
			}
		}
	}
	
	private void clearResource(){
		ReleaseViewHelper.releaseViewResource(aboutText);
		ReleaseViewHelper.releaseViewResource(fakeWelecomeLayout);
		ReleaseViewHelper.releaseViewResource(qqImg);
		ReleaseViewHelper.releaseViewResource(winxinImg);
		ReleaseViewHelper.releaseViewResource(sinaImg);
		ReleaseViewHelper.releaseViewResource(phoneImg);
		
		// With mainHandler null, later OAuth callbacks skip their re-enable timers.
		mainHandler = null;
		myReceiver = null;
		accessToken = null;
		extId = null;
		mProgressDialog = null;
		mCustomProgressDialogUtil = null;

		// The WeChat OAuth grant is deleted only when the last login type was WEIXIN. The result
		// is only logged: status 200 logs success, and anything else logs failure.
		if( mController != null && thirdPartyType != null && thirdPartyType.equals( THIRD_PARTY_TYPE.WEIXIN ) ){
			mController.deleteOauth( this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
				public void onStart() {}
				@Override
				public void onComplete(int status, SocializeEntity entity) {
					if( status == 200 ){
						LogUtil.i( "onResp", "删除成功" );
					}else{
						LogUtil.i( "onResp", "删除失败" );
					}
				}
			});
		}
		// thirdPartyType is cleared only after the check above, because that check reads it.
		thirdPartyType = null;
		thirdPartyLoginManager = null;
	}
	
}
