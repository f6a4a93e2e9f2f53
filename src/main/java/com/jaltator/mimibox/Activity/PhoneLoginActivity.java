/*
 * Signs a user in with an 11-character account and a password, and routes to registration or
 * password recovery. The login button validates input, shows a progress dialog and posts the
 * credentials through ChinaHttpApi. On a success flag it stores the login token, fetches
 * sign-board gift data, saves it when present and hands the raw response to
 * RegisterLoginFlowUtil.loginFlow. A broadcast receiver registered in onCreate and unregistered in
 * onDestroy lets other screens close this one, and touches outside the focused text field hide the
 * soft keyboard.
 */
package com.jaltator.mimibox.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.EditTextClear;
import com.jaltator.mimibox.Util.GetSignGIftDataUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.RegisterLoginFlowUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.StringFilterUtil.IllegalStringFilter;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class PhoneLoginActivity extends BaseActivity{

	private static final String TAG = PhoneLoginActivity.class.getName();

	private EditTextClear mEdCount;
	private EditTextClear mEdPass;
	private Button mBtLogin;
	private TextView mTvRegister;
	private TextView mTvForgetPass;
	private LinearLayout fake_wellcom_layout;

	/**
	 * Kept in a field so clearResource can unregister it and then null it.
	 */
	private MyReceiver myReceiver;
	/**
	 * Holds the dialog returned by showProcessDialog so disMissDialog can close it later.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Filter arrays are built lazily in initView, reused while set and cleared in clearResource.
	 */
	private InputFilter[] inputTelFilter;
	private InputFilter[] inputCodeFilter;
	private GiftDataPreference mGiftDataPreference;

	
	/**
	 * 隐藏软件盘
	 * @param mActivity
	 */
	public static void hideSoftKeyboard(Activity mActivity) {
		// Returns at once on a null activity. The later null check on the activity is therefore
		// always true; the service lookup result and the focused view decide whether the keyboard is hidden.
		if (mActivity == null)
			return;
		InputMethodManager inputMethodManager = (InputMethodManager) mActivity
				.getSystemService(INPUT_METHOD_SERVICE);

		if (mActivity != null && inputMethodManager != null
				&& mActivity.getCurrentFocus() != null) {
			// getCurrentFocus() may return null when no view holds focus, so the call is made
			// only when some view is focused.
			inputMethodManager.hideSoftInputFromWindow(mActivity
					.getCurrentFocus().getWindowToken(), 0);
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_phone_activity);
		mContext = this;
		registerBroadcast();
		initView();
		// The three listener setups need initView to have run first, since each dereferences a
		// view field it assigns.
		onClickRegs();
		onForgetPass();
		onButtonLogin();
	}

	private void initView() {
		mEdCount = (EditTextClear) findViewById(R.id.id_count);
		mEdPass = (EditTextClear) findViewById(R.id.id_Pass);
		mBtLogin = (Button) findViewById(R.id.id_login);
		mTvRegister = (TextView) findViewById(R.id.id_register);
		mTvForgetPass = (TextView) findViewById(R.id.id_forget_pass);
		fake_wellcom_layout = (LinearLayout)findViewById(R.id.fake_wellcom_layout);
		
		if (inputTelFilter == null){
			inputTelFilter = new InputFilter[]{
					IllegalStringFilter.specialFilter,IllegalStringFilter.emojiFilter,IllegalStringFilter.length11Filter};
		}
		if (inputCodeFilter == null){
			inputCodeFilter = new InputFilter[]{
					IllegalStringFilter.specialFilter,IllegalStringFilter.emojiFilter,IllegalStringFilter.length15Filter};
		}
		// The account field gets the set ending in the 11-length filter and the password field the
		// set ending in the 15-length filter, each after the special-character and emoji filters.
		mEdCount.setFilters(inputTelFilter);
		mEdPass.setFilters(inputCodeFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		TCAgent.onPageStart(this, TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, TAG);
	}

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
		// clearResource also unregisters the finish receiver, pairing the registerReceiver call
		// made in onCreate.
		clearResource();
	}

	/***
	 * 注册广播
	 */
	private void registerBroadcast() {
		myReceiver = new MyReceiver();
		IntentFilter mFilter = new IntentFilter();
		// Any broadcast with this action finishes the activity through MyReceiver.
		mFilter.addAction("com.fenlera.finish.activity");
		registerReceiver(myReceiver, mFilter);
	}

	/***
	 * 点击注册按钮
	 */
	private void onClickRegs() {
		mTvRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PhoneLoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	/***
	 * 点击忘记密码按钮
	 */
	private void onForgetPass() {
		mTvForgetPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mPhone = "";
				if (mEdCount != null) {
					// The trimmed account, or an empty string, is passed as the "mPhone" extra so
					// the recovery screen can receive what was typed.
					mPhone = mEdCount.getText().toString().trim();
				}
				Intent intent = new Intent(PhoneLoginActivity.this, ForgotPassOneActivity.class);
				intent.putExtra("mPhone", mPhone);
				startActivity(intent);
			}
		});
	}

	/***
	 * 点击登录按钮
	 */
	private void onButtonLogin() {
		mBtLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clicks arriving while the activity is closing are ignored, so no request starts
				// for a screen being torn down.
				if (isFinishing()) {
					return;
				}
				hideSoftKeyboard(PhoneLoginActivity.this);
				if (mEdCount == null || mEdPass == null) {
					return;
				}

				String mCount = mEdCount.getText().toString().trim();
				final String mPasswd = mEdPass.getText().toString().trim();
				// isLegal shows its own toast on failure, so a false result just ends the click.
				boolean isLegal = isLegal(mCount, mPasswd);
				if (!isLegal) {
					return;
				}
				showProcessDialog("帐号登入中...");
				 // The fixed arguments "5", "" and "1" and the device serial are sent as they
				 // stand, together with the trimmed account and password.
				 ChinaHttpApi.loginRegisteredUser(
						PhoneLoginActivity.this, 
						"5", 
						Build.SERIAL, 
						"", 
						mCount, 
						mPasswd,
						"1", new RequestCallBack<String>() {
	
				 	@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						
						final String result = responseInfo.result;
						// The dialog is dismissed before parsing, so it closes whether the JSON
						// reports success, reports failure or fails to parse.
						disMissDialog();
						LogManagers.d(String.format("loginRegisteredUser : %s", result));
						try {
							
							final JSONObject jsonObject = new JSONObject(result);
							// A missing or non-boolean isSuccessFlag counts as false and takes the
							// failure branch.
							boolean isSuccessFlag = jsonObject.optBoolean("isSuccessFlag", false);
							if (isSuccessFlag){
								fake_wellcom_layout.setVisibility(View.VISIBLE);
								final AppData appData = new AppData();
								appData.loginToken = jsonObject.optString("loginToken", "");
								// An empty token ends handling here, so nothing is saved and no
								// gift data is fetched.
								if (appData.loginToken == null || appData.loginToken.length() <= 0)
									return;
								ServerData_Pref mServerData_Pref = new ServerData_Pref(PhoneLoginActivity.this);
								mServerData_Pref.saveAppData(appData);
								/**获取GIFTDATA**/
								GetSignGIftDataUtil.getSignData(
										 PhoneLoginActivity.this
										,new GetSignGIftDataUtil.OnTaskCompleted() {
									
									@Override
									public void onTaskCompleted(SignBoardData aSignBoardData) {
										
										LogUtil.i("GetSignGIftDataUtil",
												String.format("Welecom SignBoardData is null : %b", aSignBoardData==null));
										if (aSignBoardData != null){
											if (mGiftDataPreference == null){
												mGiftDataPreference = new GiftDataPreference(PhoneLoginActivity.this);
											}
											mGiftDataPreference.saveGiftData(aSignBoardData);
										}
										// Runs whether or not gift data arrived, passing the full
										// raw response and the password captured at click time.
										RegisterLoginFlowUtil.loginFlow(PhoneLoginActivity.this,result,mPasswd);	
									}
								});
								
							}else{
								fake_wellcom_layout.setVisibility(View.GONE);
								// A result without the success flag hides the welcome layout and
								// starts errorPassThread on a new thread.
								errorPassThread thread_1 = new errorPassThread();
								new Thread(thread_1).start();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LogManagers.d(String.format("JSONException :%s", e.toString()));
						}
					}
	
				 	@Override
					public void onFailure(HttpException e, String s) {
						e.printStackTrace();
						LogManagers.d(String.format("error:%s", s));
						disMissDialog();
						fake_wellcom_layout.setVisibility(View.GONE);
						try {
							// A network failure starts errorNetThread on its own thread; any
							// exception while starting it is only printed.
							errorNetThread thread_2 = new errorNetThread();
							new Thread(thread_2).start();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						
					}
				});
			}
		});
	}

	/***
	 * 判断输入条件是否合法
	 * @param mCount
	 * @param mPass
	 * @return
	 */
	private boolean isLegal(String mCount, String mPass) {
		// Checks run in order and stop at the first failure, each with its own toast: empty
		// account, account length other than 11, empty password, then password length outside 6 to
		// 15 after trimming. For example account "12345678901" with password "abc12" passes the
		// first three checks and fails the last, since 5 is below 6.
		boolean isLegal = false;
		if (mCount == null || mCount.length() <= 0) {
			ToastUtil.showToast("帐号不能为空");
		} else {
			if (mCount.length() != 11) {
				ToastUtil.showToast("电话号码长度有误!");
			} else {
				if (mPass == null || mPass.trim().length() <= 0) {
					ToastUtil.showToast("密码不能为空");
				} else {
					if (mPass.trim().length() < 6 || mPass.trim().length() > 15) {
						ToastUtil.showToast("密码长度有误!");
					} else {
						isLegal = true;
					}
				}
			}
		}
		return isLegal;
	}

	/***
	 * 接收关闭页面的广播
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			// Checks the action again even though the filter admits only this one.
			if ("com.fenlera.finish.activity".equals(intent.getAction())) {
				finish();
			}
		}

	}
	
	private void showProcessDialog(final String showText){
		// Posted to the UI thread so it can be called from any thread; the dialog util is created
		// once and reused.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mCustomProgressDialogUtil == null){
					mCustomProgressDialogUtil = new CustomProgressDialogUtil(
							PhoneLoginActivity.this);
				}
				mProgressDialog = mCustomProgressDialogUtil
						.getCustomProgressDialog(showText);
			}
		});
	}
	
	private void disMissDialog(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Dismissal is skipped when there is no dialog, it is already hidden, or the
				// activity is finishing.
				if (mProgressDialog != null 
						&& mProgressDialog.isShowing()
						&&(!isFinishing())){
					mProgressDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 监听touch事件，如果不在输入框内就隐藏输入法软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isHandle = false;
		// Only the first touch of a gesture decides whether to hide the keyboard; the event then
		// goes through the normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// v is non-null here because isShouldHideInput returns true only for a focused
					// EditText.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			isHandle = true;
		}
		return isHandle ? isHandle : onTouchEvent(ev);
	}
	
	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * bounds; a null or non-EditText focus returns false. Bounds come from the view's window
	 * location plus its size and use strict comparisons, so for a field at (40, 200) sized 300x60
	 * a touch at x 40 counts as outside, while x 41, y 230 counts as inside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		boolean isInputLayoutEvent = false;
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return isInputLayoutEvent;
			} else {

				isInputLayoutEvent = true;
			}

		}
		return isInputLayoutEvent;
	}
	
	/**
	 * Releases each view through ReleaseViewHelper, drops cached objects and unregisters the
	 * receiver; nulling the field stops a second call from unregistering again.
	 */
	private void clearResource(){
		ReleaseViewHelper.releaseViewResource(mEdCount);
		ReleaseViewHelper.releaseViewResource(mEdPass);
		ReleaseViewHelper.releaseViewResource(mBtLogin);
		ReleaseViewHelper.releaseViewResource(mTvRegister);
		ReleaseViewHelper.releaseViewResource(mTvForgetPass);
		ReleaseViewHelper.releaseViewResource(fake_wellcom_layout);
		mProgressDialog = null;
		inputTelFilter = null;
		inputCodeFilter = null;
		mGiftDataPreference = null;
		if (myReceiver != null){
			unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}
}
