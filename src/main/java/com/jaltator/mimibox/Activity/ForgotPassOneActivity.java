/*
 * Runs the first step of a password reset. The user enters a phone number, asks for an SMS code,
 * then submits that code for checking. onCreate reads a prefilled number from the mPhone extra
 * before initView installs the input filters and listeners. bt_Get validates the number and calls
 * ChinaHttpApi.verifyOldTelephone, starting the 60-second CountTime on success. bt_Next calls
 * ChinaHttpApi.verifySMSCode and, on success, hands the number to ForgotPassTwoActivity under the
 * same mPhone key. onDestroy nulls the view and helper fields, and the callbacks and the timer
 * check those fields before touching them.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Constants.EscapeConstant;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Util.Alert_Dialog;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.EditTextClear;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.StringFilterUtil.IllegalStringFilter;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class ForgotPassOneActivity extends BaseActivity {

	/**
	 * Used both as the page name given to TCAgent and as the log tag.
	 */
	private static final String TAG = ForgotPassOneActivity.class.getName();

	private Button bt_Get;
	private Button bt_Next;
	private EditTextClear et_Phone;
	private EditText et_Code;
	private CountTime mTime;
	
	private InputFilter[] inputPhoneFilter;
	private InputFilter[] inputCodeFilter;
    private Handler mainHandler = null;
    private CustomProgressDialogUtil mCustomProgressDialogUtil;
    /**
     * Prefilled into et_Phone by initView only when it is non-empty.
     */
    private String phoneNumString = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Main-looper handler passed to closeCustomProgressDialog so the progress dialog is closed
		// from the UI thread.
		mainHandler = new Handler(getMainLooper());
		mCustomProgressDialogUtil = new CustomProgressDialogUtil(this);
		setContentView(R.layout.layout_forgot_pass_one);
        Intent intent = getIntent();
        if(intent!=null){
            phoneNumString = intent.getStringExtra("mPhone");
        }
		initView();
	}

	
    @Override
    public void onResume() {
        super.onResume();
        // Paired with TCAgent.onPageEnd in onPause, so each visible stretch of the page is
        // reported as a start/end pair.
        TCAgent.onPageStart(this, TAG);
    }

    @Override
    public void onPause() {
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
		// Nulling these fields is what makes network callbacks and timer ticks that arrive after
		// destruction return early on their null checks.
		clearResource();
	}
	
	private void clearResource(){
		ReleaseViewHelper.releaseViewResource(bt_Get);
		ReleaseViewHelper.releaseViewResource(bt_Next);
		ReleaseViewHelper.releaseViewResource(et_Code);
        ReleaseViewHelper.releaseViewResource(et_Phone);
		
		inputPhoneFilter = null;
		inputCodeFilter = null;
		mTime = null;
		mainHandler = null;
		mCustomProgressDialogUtil = null;
	}

	private void initView() {
		bt_Get = (Button) findViewById(R.id.id_Get);
		bt_Next = (Button) findViewById(R.id.id_Next);
		et_Phone = (EditTextClear) findViewById(R.id.id_Phone);
		
		// Prefill the number and put the cursor at its end so the user can keep typing or edit it.
		if(phoneNumString.length()>0){
			et_Phone.setText(phoneNumString);
			et_Phone.setSelection(et_Phone.getText().length());
		}
		
		et_Code = (EditText) findViewById(R.id.id_Code);

		// The phone field caps input at 11 characters and the code field at 4, both after the
		// special-character and emoji filters.
		if(inputPhoneFilter==null){
			inputPhoneFilter = new InputFilter[3];
			inputPhoneFilter[0] = IllegalStringFilter.specialFilter;
			inputPhoneFilter[1] = IllegalStringFilter.emojiFilter;
			inputPhoneFilter[2] = IllegalStringFilter.length11Filter;
		}

		if(inputCodeFilter==null){
			inputCodeFilter = new InputFilter[3];
			inputCodeFilter[0] = IllegalStringFilter.specialFilter;
			inputCodeFilter[1] = IllegalStringFilter.emojiFilter;
			inputCodeFilter[2] = IllegalStringFilter.length4Filter;
		}

		et_Phone.setFilters(inputPhoneFilter);
		et_Code.setFilters(inputCodeFilter);

		// Enables bt_Get with its active background only while et_Phone reports done, and disables
		// it again otherwise.
		et_Phone.setListener(new EditTextClear.DoneFinish() {
			@Override
			public void okDone(boolean isDone) {
				if (isDone) {
					bt_Get.setClickable(true);
					bt_Get.setBackground(getResources().getDrawable(
							R.drawable.bt_time_bg));
				} else {
					bt_Get.setClickable(false);
					bt_Get.setBackground(getResources().getDrawable(
							R.drawable.get_phone_code_button));
				}
			}
		});

		// Runs for 60 s with a tick each second. onTick divides with integer division, so 59,800
		// ms left shows as "59秒".
		mTime = new CountTime(60 * 1000, 1000);


		// One builder serves every validation dialog, so each branch sets its message and both
		// buttons again before create().
		final Alert_Dialog.Builder builder = new Alert_Dialog.Builder(mContext);
		builder.setbackground(R.drawable.alert_button);
		
		bt_Get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(bt_Get==null || et_Phone == null)return;
				LogManagers.d("验证已点击");
			    // Disabled right away so a second tap can't send a second request; each dialog
			    // button and both network callbacks make it clickable again.
			    bt_Get.setClickable(false);
					String phoneString = et_Phone.getText().toString().trim();
					String escapePhone = EscapeConstant.checkContainEscapeString(phoneString);
					
					// The trimmed number must be exactly 11 characters. The length filter already
					// caps the input at 11, so this check catches shorter input.
					if (phoneString.length() != 11) {
						builder.setMessage("请输入正确的手机号码");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										bt_Get.setClickable(true);
										dialog.dismiss();
									}

								});
						builder.setNegativeButton(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								bt_Get.setClickable(true);
								dialog.dismiss();
							}
						});
						
						builder.create().show();

						return;
					}
					
					// A non-null, non-empty result from checkContainEscapeString rejects the
					// number.
					if (escapePhone!=null&&!escapePhone.equals("")) {
						builder.setMessage("手机号码不得含有特殊符號");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										bt_Get.setClickable(true);
										dialog.dismiss();
									}

								});
						builder.setNegativeButton(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								bt_Get.setClickable(true);
								dialog.dismiss();
							}
						});
						
						builder.create().show();
						return;
					}

					ChinaHttpApi.verifyOldTelephone(ForgotPassOneActivity.this, phoneString, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The response can arrive after onDestroy has nulled bt_Get.
                            if(bt_Get==null)
                                return;
							bt_Get.setClickable(true);
							final String string = responseInfo.result;
							LogManagers.d(String.format("验证成功,返回码:%s", string));

							try {
								JSONObject jsonObject = new JSONObject(string);
								// A reply without the flag counts as a failure.
								boolean isSuccess = jsonObject.optBoolean("isSuccessFlag",false);
								
								if(isSuccess){

									// On the first tick, onTick disables bt_Get again, so the
									// re-enable just above lasts only until the countdown starts.
									if(mTime!=null)
									mTime.start();
								}
								else{
									// A missing errCode throws JSONException, which the catch
									// below logs. Codes 2600, 71150 and 71300 each start their own
									// error thread, and any other code starts errorNotPhoneThread.
									int mcode = (Integer)jsonObject.get("errCode");
									switch(mcode){
									case  2600:
										new Thread(new errorNotRegisterThread()).start();
										break;
									
									case  71150:
										
										new Thread(new errorRegisterThread()).start();
										break;
									case  71300:
										
										new Thread(new errorVerifySmsOverFlow()).start();
										break;
									default:
										new Thread(new errorNotPhoneThread()).start();
										break;
										
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						

						}

						@Override
						public void onFailure(HttpException e, String s) {
							bt_Get.setClickable(true);
							e.printStackTrace();
							// A transport failure re-enables bt_Get and reports through
							// errorNetThread instead of parsing any reply.
							new Thread(new errorNetThread()).start();

						}
					});
				
			}
		});

		bt_Next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards against taps that land after clearResource has nulled these fields.
				if(et_Code == null || et_Phone == null || bt_Get==null)return;
				if(mCustomProgressDialogUtil==null)return;
				final String smsCode = et_Code.getText().toString().trim();
				final String phoneString = et_Phone.getText().toString().trim();

				// The phone number is checked before the code, so an empty number is reported
				// first even when the code is empty too.
				if (TextUtils.isEmpty(phoneString)) {
					
					builder.setMessage("手机号码不能为空");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					});
					builder.setNegativeButton(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							bt_Get.setClickable(true);
							dialog.dismiss();
						}
					});
					
					builder.create().show();
					return;
				}

				if (TextUtils.isEmpty(smsCode)) {
					
					builder.setMessage("请先获取验证码");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					});
					builder.setNegativeButton(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							bt_Get.setClickable(true);
							dialog.dismiss();
						}
					});
					
					builder.create().show();
					return;
				}
				// The progress dialog stays up until one of the two callbacks closes it through
				// mainHandler.
				final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("验证中。。。。");
				ChinaHttpApi.verifySMSCode(ForgotPassOneActivity.this, phoneString, smsCode,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
                                if(mCustomProgressDialogUtil!=null || mainHandler!=null )
								    mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler,mProgressDialog);

								final String result = responseInfo.result;
								Log.d(TAG, String.format(
										"Verify SMS Code Result  : %s", result));

								try {
									JSONObject jsonObject = new JSONObject(
											result);
									boolean isSuccess = jsonObject.optBoolean(
											"isSuccessFlag", false);
									if (isSuccess) {
										// The trimmed number moves on under the same mPhone key,
										// and finish() removes this step from the back stack.
										Intent intent = new Intent(ForgotPassOneActivity.this,ForgotPassTwoActivity.class);
										intent.putExtra("mPhone", phoneString);
										startActivity(intent);
										finish();
									} else
										new Thread(new errorVerifyThread()).start();

								} catch (JSONException e) {
									e.printStackTrace();
									LogManagers.d("JSONException %s", e.toString());
								}
							}

							@Override
							public void onFailure(HttpException e, String s) {
								e.printStackTrace();
                                if(mCustomProgressDialogUtil!=null || mainHandler!=null )
								    mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler,mProgressDialog);
								new Thread(new errorNetThread()).start();
							}
						});
			}
		});

	}

	
	/**
	 * On ACTION_DOWN, hides the soft keyboard when the touch lands outside the focused EditText,
	 * then still dispatches the event normally, so the tapped view gets its touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when an EditText has focus and the touch lies strictly outside its window
	 * bounds. For example, a field at (40,300) sized 600×120 spans x 40–640 and y 300–420: a touch
	 * at (100,350) keeps the keyboard, while (100,500) or a touch exactly on an edge hides it.
	 * With no focus, or when a non-EditText view has focus, it returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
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
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * An inner class, so its callbacks reach the activity's bt_Get field and see it become null
	 * after destruction.
	 */
	class CountTime extends CountDownTimer {

		public CountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if(bt_Get==null)return;
			// Each tick re-applies the disabled state and grey background, so bt_Get stays locked
			// for the whole countdown.
			bt_Get.setClickable(false);
			bt_Get.setBackground(getResources().getDrawable(
					R.drawable.get_phone_code_button));
			bt_Get.setText((millisUntilFinished / 1000) + "秒");
		}

		@Override
		public void onFinish() {
			if(bt_Get==null)return;
			bt_Get.setClickable(true);
			bt_Get.setBackground(getResources().getDrawable(
					R.drawable.bt_time_bg));
			// Sets a smaller text size for the longer re-request label, and re-enables bt_Get so a
			// new code can be requested.
			bt_Get.setTextSize(12f);
			bt_Get.setText("重新获取验证码");
		}

	}
}
