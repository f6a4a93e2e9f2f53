/*
 * Lets a user choose a nickname after a third-party sign-in, then either updates an existing
 * account or registers a new one. onCreate reads the login details from the launching intent,
 * binds the views and attaches the confirm-button handler. A click sends the alias to the server
 * for checking. An accepted alias goes to updateUserInfo when the isSuccess extra is "Y", and
 * otherwise to registerToServer for the Sina, QQ or WeiXin type. Both paths reach
 * RegisterLoginFlowUtil.loginFlow once the server accepts, using the pass extra held in a field.
 */
package com.jaltator.mimibox.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.UserSimpleData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.EditTextClear;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.RegisterLoginFlowUtil;
import com.jaltator.mimibox.Util.ThirdPartyLoginManager;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class SettingAlias extends BaseActivity {

	/**
	 * Class name used as the page label for TCAgent start and end tracking in onResume and
	 * onPause.
	 */
	private static final String TAG = SettingAlias.class.getName();

	private EditTextClear newAliasEditText;
	private Button sureAliasButton;
	private TextView agreeTextView;
	
	/**
	 * Copied from the launching intent in init; each stays null when its extra is absent. The
	 * click handler does nothing unless isSuccess and type are set.
	 */
	private String accessToken;
	private String uid;
	private String gender;
	private String pass;
	private String userPic;
	private String type;
	private String isSuccess;
	private String mResult;
	
	/**
	 * Intent extra keys read by init; a launching screen must use these same keys for the values
	 * to arrive.
	 */
	public static final String BUNDLE_ACCESSTOKEN = "accessToken";
	public static final String BUNDLE_UID = "uid";
	public static final String BUNDLE_GENDER = "gender";
	public static final String BUNDLE_PASSWORD = "pass";
	public static final String BUNDLE_USER_PIC = "userPic";
	public static final String BUNDLE_TYPE = "type";
	public static final String BUNDLE_IS_SUCESS = "isSuccess";
	public static final String BUNDLE_RESULT = "result";
	
	private ThirdPartyLoginManager thirdPartyLoginManager;

	private UserSimpleData userSimpleData;

	private AppData appData;
	private ServerData_Pref mServerData_Pref;
	/**
	 * Bound to the main looper so that server replies in updateUserInfo are applied on the UI
	 * thread.
	 */
	private Handler mainHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_verifyuseralias);
		mContext = SettingAlias.this;
		mainHandler = new Handler(mContext.getMainLooper());
		// init must run first, because settingAlias attaches its listener to the button that init
		// looks up.
		init();
		settingAlias();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(this,TAG); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this,TAG);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Copies the login extras into fields and looks up the views; a null intent leaves every extra
	 * field null.
	 */
	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			accessToken = intent.getStringExtra(BUNDLE_ACCESSTOKEN);
			uid = intent.getStringExtra(BUNDLE_UID);
			gender = intent.getStringExtra(BUNDLE_GENDER);
			pass = intent.getStringExtra(BUNDLE_PASSWORD);
			userPic = intent.getStringExtra(BUNDLE_USER_PIC);
			type = intent.getStringExtra(BUNDLE_TYPE);
			isSuccess = intent.getStringExtra(BUNDLE_IS_SUCESS);
			mResult = intent.getStringExtra(BUNDLE_RESULT);
		}
		newAliasEditText = (EditTextClear) findViewById(R.id.et_newAlias);
		sureAliasButton = (Button) findViewById(R.id.bt_sureAlias);
		agreeTextView = (TextView) findViewById(R.id.id_agree);
		// The agreement notice uses HTML font tags so that part of the text shows in a different
		// color; tapping it opens UserAgreementActivity.
		agreeTextView.setText(Html.fromHtml("<font color=\'#333333\'>" + "注册视为同意" + "</font>"+"<font color=\'#FF0033\'>" + "[爱闹]" + "</font>"+"<font color=\'#333333\'>" + "服务协议" + "</font>"));
		agreeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingAlias.this,UserAgreementActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Lazily loads the stored app data and cached user data, creating an empty object at each
	 * nested level so that userSimpleData.data.baseInfo.userInfo is a non-null chain. Each field
	 * is filled only while it is null, so repeat calls keep the first values.
	 */
	private void initData() {
		if (mServerData_Pref == null) {
			mServerData_Pref = new ServerData_Pref(this);
		}
		if (appData == null) {
			appData = mServerData_Pref.getAppData();
		}
		if (userSimpleData == null) {
			if (mServerData_Pref.getSimpleData() == null) {
				userSimpleData = new UserSimpleData();
			} else {
				userSimpleData = mServerData_Pref.getSimpleData();
			}
			if (userSimpleData.data == null) {
				userSimpleData.data = userSimpleData.new SimpleData();
			}
			if (userSimpleData.data.baseInfo == null) {
				userSimpleData.data.baseInfo = userSimpleData.new BaseInfo();
			}
			if (userSimpleData.data.baseInfo.userInfo == null) {
				userSimpleData.data.baseInfo.userInfo = userSimpleData.new UserSimpleInfo();
			}
		}
	}
	
	public void settingAlias() {
		sureAliasButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A click does nothing unless the edit text exists and both isSuccess and type
				// came from the intent.
				if (newAliasEditText != null && isSuccess != null && type != null) {
					final String userName = newAliasEditText.getText().toString();
					// An empty alias stops here with a toast, and no request is sent.
					if (TextUtils.isEmpty(userName)) {
						ToastUtil.showToast("用户名不能为空");
					}else{
						ChinaHttpApi.verifyUserAlias(SettingAlias.this,userName, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								JSONObject data = null;
								try {
									JSONObject json = new JSONObject(result);
									data = json.optJSONObject("data");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// A "data" object in the reply means the alias was accepted. A
								// parse failure leaves data null and takes the rejection branch,
								// which shows a toast and clears the field.
								if (data != null) {
									// "Y" in any letter case sends the alias to updateUserInfo;
									// any other value registers a new account with the matching
									// provider. A type other than Sina, QQ or WeiXin matches no
									// branch, so nothing is sent.
									if (isSuccess.equalsIgnoreCase("Y")) {
										updateUserInfo();
									} else {
										if (type.equals("Sina")) {
											registerToServer(SettingAlias.this, "",ThirdPartyLoginManager.REGISTER_TYPE.SINA, accessToken, uid, gender, userName, pass, userPic, "1");
										} else if (type.equals("QQ")) {
											registerToServer(SettingAlias.this, "",ThirdPartyLoginManager.REGISTER_TYPE.QQ, accessToken, uid, gender, userName, pass, userPic, "1");
										} else if (type.equals("WeiXin")) {
											registerToServer(SettingAlias.this, "",ThirdPartyLoginManager.REGISTER_TYPE.WEIXIN, accessToken, uid, gender, userName, pass, userPic, "1");
										}
									}
								} else {
									ToastUtil.showToast("昵称不能使用,请重新设置!");
									if (newAliasEditText != null) {
										newAliasEditText.setText("");
									}
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Updates the alias of an existing account and needs the edit text, the handler and mResult;
	 * an empty mResult or pass skips the request. saveForUpdateUserInfo builds an AppData from
	 * mResult and pass, and its userId is sent with the new alias. A null result or missing
	 * userInfo stops here.
	 */
	private void updateUserInfo(){
		if (newAliasEditText != null && mainHandler != null && mResult != null) {
			initData();
			final String userName = newAliasEditText.getText().toString();
			if (mResult == null || mResult.length() == 0 || pass == null || pass.length() == 0) {
			} else {
				final AppData tempAppData = RegisterLoginFlowUtil.saveForUpdateUserInfo(SettingAlias.this, mResult, pass);
				if (tempAppData == null || tempAppData.userInfo == null) {
				} else {
					LogManagers.d(String.format("updateUserInfo"));
					ChinaHttpApi.updateUserInfo(SettingAlias.this, userName,
							tempAppData.userInfo.userId, "", "",
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									final String result = responseInfo.result;
									// Skips the reply when the screen is already finishing, so no
									// login or save runs for a closing activity.
									if (isFinishing() || mainHandler == null) {
										return;
									}
									// When the reply holds "data", the login flow runs first, then
									// the returned alias and picture are written into tempAppData
									// and saved. Without "data", a toast asks for another
									// nickname.
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											JSONObject dataObj = null;
											try {
												JSONObject jsonObject = new JSONObject(result);
												dataObj = jsonObject.optJSONObject("data");
												if (dataObj != null) {
													String userName = dataObj.optString("userAlias", "");
													String userPic = dataObj.optString("userPic", "");
													if (mServerData_Pref == null) {
														mServerData_Pref = new ServerData_Pref(SettingAlias.this);
													}
													RegisterLoginFlowUtil.loginFlow(SettingAlias.this, mResult, pass);
													tempAppData.getUserInfo().setUserAlias(userName);
													tempAppData.getUserInfo().setUserPic(userPic);
													mServerData_Pref.saveAppData(tempAppData);
												} else {
													ToastUtil.showToast("昵称不能使用,请重新设置!");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}
								@Override
								public void onFailure(HttpException error,
										String msg) {

									ToastUtil.showToast("连接超时,请稍后重试");
								}
							});
				}
			}
		} else {
			LogUtil.i("updateUserInfo", "newAliasEditText == null || mainHandler == null || mResult == null");
		}
	}
	
	/**
	 * Registers through the endpoint that matches aResisterType and sends the device serial with
	 * the profile fields. The shared callback counts success only when the boolean isSuccessFlag
	 * is true; a missing field throws, is caught and leaves the flag false, so no login happens.
	 * The full reply is then handed to loginFlow.
	 */
	public void registerToServer(Context aContext, String aDevToken, ThirdPartyLoginManager.REGISTER_TYPE aResisterType, String aAccessToken, String aExtId, String aGender, String aUserAlias,
			String aUserPass, String aUserPic, String aUserSystemId) {
		LogManagers.d(String.format("registerToServer"));
		RequestCallBack<String> aRequestCallBack = new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				boolean isSuccessFlag = false;
				try {
					JSONObject jResultJsonObject = new JSONObject(result);
					isSuccessFlag = jResultJsonObject.getBoolean("isSuccessFlag");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (isSuccessFlag) {
					RegisterLoginFlowUtil.loginFlow(SettingAlias.this, result, pass);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		};

		switch (aResisterType) {
			case WEIXIN:
				ChinaHttpApi.registerUserFromWeChat(aContext, "5", android.os.Build.SERIAL, aAccessToken, aDevToken, aExtId, aGender, aUserAlias, aUserPass, aUserPic, aUserSystemId,
						aRequestCallBack);
				break;
			case QQ:
				ChinaHttpApi.registerUserFromQQ(aContext, "5", android.os.Build.SERIAL, aAccessToken, aDevToken, aExtId, aGender, aUserAlias, aUserPass, aUserPic, aUserSystemId,
						aRequestCallBack);
				break;
			case SINA:
				ChinaHttpApi.registerUserFromWeibo(aContext, "5", android.os.Build.SERIAL, aAccessToken, aDevToken, aExtId, aGender, aUserAlias, aUserPass, aUserPic, aUserSystemId,
						aRequestCallBack);
				break;
		}
	}
}
