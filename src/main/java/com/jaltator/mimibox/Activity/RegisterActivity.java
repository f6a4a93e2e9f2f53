/*
 * Runs a phone-number screen in one of two modes: registering a new number (isBuildPhone true, the
 * default) or binding a number to an account (isBuildPhone false, taken from the launching
 * intent's extras). The Get button checks the number's length and calls
 * ChinaHttpApi.verifyTelephone. On success it starts a 60-second CountTime and makes Next
 * clickable. Next checks the agreement checkbox and that both fields are filled. In register mode
 * it calls verifySMSCode and opens RegisterFinishActivity. In bind mode it calls regSMS, which
 * sets isSuccess and chains into onBuildPhone and registerTelephone, then finishes. A broadcast
 * receiver registered in onCreate and removed in onDestroy closes the screen, and touch dispatch
 * hides the keyboard on taps outside the focused EditText.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Util.Alert_Dialog;
import com.jaltator.mimibox.Util.EditTextClear;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * mContext and mCustomProgressDialogUtil are used here but not declared here, so they come from
 * BaseActivity.
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Serves both as the log tag and as the page name passed to TCAgent in onResume and onPause.
     */
    private static final String TAG = RegisterActivity.class.getName();

    private Button id_Next, id_Get;
    private TextView id_Agreement;
    private EditTextClear id_Phone;
    private EditText id_Code;

    /**
     * Both are read again from the input fields on every click, and regSMS and onBuildPhone send
     * whatever the last click stored.
     */
    private String mPhone, mCode;
    private CountTime mTime;
    /**
     * Bound to the main looper so network callbacks can post dialog, toast and finish work onto
     * the UI thread.
     */
    private Handler mainHandler;
    private CheckBox id_checkBox;
    private LinearLayout layout_check;

    private MyReceiver myReceiver;

    /**
     * Stays true unless initIntent finds an extras bundle. Bundle.getBoolean returns false for a
     * missing key, so any extras bundle without "isBuildPhone" switches the screen into bind mode.
     */
    private boolean isBuildPhone = true;
    /**
     * Set to true only in regSMS after the code is accepted, and never reset. onBuildPhone does
     * nothing while it is false.
     */
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);
        mContext = this;
        mainHandler = new Handler(mContext.getMainLooper());
        // initIntent must run before initView, because initView reads isBuildPhone to decide
        // whether to hide the agreement row and relabel Next.
        initIntent();
        initView();
        // The receiver is registered here, after super.onCreate, and unregistered in onDestroy so
        // the two calls stay paired.
        registerBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the TCAgent page record; onPause ends it with the same TAG.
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
        // Unregistering a receiver that was never registered throws, so this depends on
        // registerBroadcast having run in onCreate.
        unregisterReceiver(myReceiver);
    }


    private void initIntent() {
        // Any exception while reading extras is only printed, and isBuildPhone keeps its default
        // of true.
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                isBuildPhone = bundle.getBoolean("isBuildPhone");
                Log.d(TAG, "isBuildPhone是================:" + isBuildPhone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerBroadcast() {
        myReceiver = new MyReceiver();
        IntentFilter mFilter = new IntentFilter();
        // This action string must match the one MyReceiver compares against, or the finish
        // broadcast is ignored.
        mFilter.addAction("com.fenlera.finish.activity");
        registerReceiver(myReceiver, mFilter);
    }

    private void initView() {
        id_Next = (Button) findViewById(R.id.id_Next);

        id_Get = (Button) findViewById(R.id.id_Get);
        id_Agreement = (TextView) findViewById(R.id.id_Agreement);

        id_Phone = (EditTextClear) findViewById(R.id.id_Phone);
        // The callback's flag decides whether Get is enabled with the active background or
        // disabled with the idle one.
        id_Phone.setListener(new EditTextClear.DoneFinish() {
            @Override
            public void okDone(boolean is) {
                if (is) {
                    id_Get.setClickable(true);
                    id_Get.setBackground(getResources().getDrawable(R.drawable.bt_time_bg));
                } else {
                    id_Get.setClickable(false);
                    id_Get.setBackground(getResources().getDrawable(R.drawable.get_phone_code_button));
                }
            }
        });
        id_Code = (EditText) findViewById(R.id.id_Code);

        id_checkBox = (CheckBox) findViewById(R.id.id_checkBox);
        layout_check = (LinearLayout) findViewById(R.id.layout_check);
        // Next stays unclickable until verifyTelephone reports success. This holds in both modes.
        id_Next.setClickable(false);
        // Bind mode hides the agreement row and pre-checks the box, so isRegAgr always passes
        // there.
        if (!isBuildPhone) {
            layout_check.setVisibility(View.GONE);
            id_checkBox.setChecked(true);
            id_Next.setText("绑定手机号码");
        }
        // 60 000 ms total with 1 000 ms ticks. onTick divides the remaining ms by 1000, so 45 500
        // ms left shows as "45秒".
        mTime = new CountTime(60 * 1000, 1000);

        id_Agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserAgreementActivity.class);
                startActivity(intent);
            }
        });

        id_Get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps can't send several requests. The dialog buttons,
                // onSuccess and onFailure each re-enable it.
                id_Get.setClickable(false);
                mPhone = id_Phone.getText().toString().trim();
                // Only the length is checked, after trimming the ends. Inner spaces count, so "138
                // 0013 8000" has 13 characters and is rejected, and non-digits of the right length
                // pass through to the server.
                if (mPhone.length() != 11) {
                    Alert_Dialog.Builder builder = new Alert_Dialog.Builder(mContext);
                    builder.setMessage("请输入正确的手机号码");
                    builder.setbackground(R.drawable.alert_button);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    id_Get.setClickable(true);
                                    dialog.dismiss();
                                }
                            }
                    );
                    builder.setNegativeButton(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            id_Get.setClickable(true);
                            dialog.dismiss();
                        }
                    });
                    Alert_Dialog dialog = builder.create();
                    dialog.show();
                } else {
                    ChinaHttpApi.verifyTelephone(mContext, mPhone, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Re-enabled here even on success. Once mTime starts, each onTick
                            // disables it again for the countdown.
                            id_Get.setClickable(true);
                            try {
                                String result = responseInfo.result;
                                JSONObject json = new JSONObject(result);
                                // optBoolean yields false when the key is missing or the value is
                                // not a boolean, so a malformed reply takes the error branch.
                                boolean isSuccessFlag = json.optBoolean("isSuccessFlag");
                                if (isSuccessFlag) {
                                    id_Next.setClickable(true);
                                    mTime.start();
                                } else {
                                    // json.get throws JSONException when "errCode" is absent. The
                                    // catch below then prints the exception and neither error
                                    // thread runs. An errCode of 71150 takes one branch and any
                                    // other value takes the second.
                                    if ((int) json.get("errCode") == 71150) {
                                        Log.d(TAG, " = 手机号码已经注册===========");
                                        errorRegisterThread thread = new errorRegisterThread();
                                        new Thread(thread).start();
                                    } else {
                                        Log.d(TAG, " SMS Error  ===== 手机号码错误===========");
                                        errorNotPhoneThread error = new errorNotPhoneThread();
                                        new Thread(error).start();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            id_Get.setClickable(true);
                            e.printStackTrace();
                            Log.d(TAG, "发送手机号码===========失败===" + s);
                            // The callback posts to the main handler, which then starts
                            // errorNetThread on a new thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    errorNetThread netThread = new errorNetThread();
                                    new Thread(netThread).start();
                                }
                            });
                        }
                    });
                }
            }
        });

        id_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again here so edits made after fetching the code are the ones sent.
                mPhone = id_Phone.getText().toString().trim();
                mCode = id_Code.getText().toString().trim();
                // Checks run in order: agreement first, then empty fields, then the mode branch.
                // Only the first failing check shows a dialog.
                if (!isRegAgr()) {
                    Alert_Dialog.Builder builder = new Alert_Dialog.Builder(mContext);
                    builder.setMessage("请先阅读并同意注册协议");
                    builder.setbackground(R.drawable.alert_button);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                    builder.setNegativeButton(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    if (TextUtils.isEmpty(mCode) || TextUtils.isEmpty(mPhone)) {
                        Log.d(TAG, "手机号码或验证码不能为空============");
                        Alert_Dialog.Builder builder = new Alert_Dialog.Builder(mContext);
                        builder.setMessage("手机号码或验证码不能为空");
                        builder.setbackground(R.drawable.alert_button);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // Bind mode skips this screen's own verification and uses regSMS, which
                        // chains into onBuildPhone.
                        if (!isBuildPhone) {
                            regSMS();
                        } else {
                            Log.d(TAG, "Next===========");
                            // The progress dialog is closed in both onSuccess and onFailure before
                            // anything else is shown.
                            final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("验证中。。。。");
                            ChinaHttpApi.verifySMSCode(RegisterActivity.this, mPhone, mCode, new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler,
                                            mProgressDialog);
                                    Log.d(TAG, "下一步，网络请求成功=====");
                                    String result = responseInfo.result;
                                    try {
                                        final JSONObject object = new JSONObject(result);
                                        final boolean successFlag = object.optBoolean("isSuccessFlag");
                                        // On success RegisterFinishActivity is started without
                                        // calling finish, so this activity stays on the back stack
                                        // until it finishes, for example through the broadcast.
                                        if (successFlag) {
                                            Intent intent = new Intent();
                                            intent.setClass(RegisterActivity.this, RegisterFinishActivity.class);
                                            startActivity(intent);
                                        } else {
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LogManagers.d(String.format("is Success :%s", String.valueOf(successFlag)));
                                                    errorPhoneThread phoneThread = new errorPhoneThread();
                                                    new Thread(phoneThread).start();
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        LogManagers.d(String.format("JSONException :%s", e.toString()));
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    e.printStackTrace();
                                    mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler,
                                            mProgressDialog);
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            errorNetThread netThread = new errorNetThread();
                                            new Thread(netThread).start();
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs registerTelephone only when isSuccess is set. Its one caller, regSMS, sets the flag
     * just before calling.
     */
    private void onBuildPhone() {
        if (isSuccess) {
            final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("验证中。。。。");
            // Only mPhone is sent; the SMS code was already checked by regSMS.
            ChinaHttpApi.registerTelephone(mContext, mPhone, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    final String result = responseInfo.result;
                    LogManagers.d(String.format("result:%s", result));
                    // Parsing and all UI changes run inside a post to mainHandler, because the
                    // alert dialog, the toast and finish act on the UI.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler, mProgressDialog);
                            try {
                                JSONObject json = new JSONObject(result);
                                boolean isSuccessFlag = json.optBoolean("isSuccessFlag");
                                if (isSuccessFlag) {
                                    LogManagers.d("绑定成功==================");
                                    ToastUtil.showToast("绑定成功");
                                    // Binding success closes this screen and returns to whatever
                                    // launched it.
                                    finish();
                                } else {
                                    Alert_Dialog.Builder builder = new Alert_Dialog.Builder(mContext);
                                    builder.setMessage("绑定手机失败");
                                    builder.setbackground(R.drawable.alert_button);
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }
                                    );
                                    builder.setNegativeButton(new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    e.printStackTrace();
                    Log.d(TAG, "获取验证码失败===========" + s);
                    mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler,
                            mProgressDialog);
                }
            });
        }
    }

    /**
     * Bind-mode verification. It checks mPhone and mCode with verifySMSCode and, when the reply's
     * isSuccessFlag is true, goes straight on to onBuildPhone.
     */
    private void regSMS() {
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("验证中。。。。");
        ChinaHttpApi.verifySMSCode(this, mPhone, mCode, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String result = responseInfo.result;
                Log.d(TAG, "第三方登录  绑定手机==================" + result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler,
                                mProgressDialog);
                        try {
                            JSONObject object = new JSONObject(result);
                            // A missing or non-boolean isSuccessFlag counts as false and shows the
                            // incorrect-code toast.
                            boolean successFlag = object.optBoolean("isSuccessFlag");
                            if (successFlag) {
                                ToastUtil.showToast("获取验证码成功");
                                // Must be set before onBuildPhone, which returns without doing
                                // anything while isSuccess is false.
                                isSuccess = true;
                                onBuildPhone();
                            } else {
                                ToastUtil.showToast("验证码不正确");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // Closes the dialog and shows the alert together on the main thread, since this
                // callback may not run there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler,
                                mProgressDialog);
                        Alert_Dialog.Builder builder = new Alert_Dialog.Builder(mContext);
                        builder.setMessage("获取验证码失败");
                        builder.setbackground(R.drawable.alert_button);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
            }
        });
    }

    /**
     * Returns a boxed Boolean that is true only when the agreement box is checked. Bind mode
     * checks the box in initView.
     */
    private Boolean isRegAgr() {
        Boolean isRegister = false;
        if (id_checkBox.isChecked()) {
            isRegister = true;
            Log.d(TAG, "选择同意协议");
        }
        return isRegister;
    }

    /**
     * Only ACTION_DOWN is inspected to hide the keyboard. Every other action goes to the window
     * first and falls back to onTouchEvent, the same order Activity uses by default.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isShouldHideInput returns false for a null view, so v is non-null whenever
            // getWindowToken is called below.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside it; a null
     * or non-EditText view yields false. The view's bounds come from getLocationInWindow plus its
     * size and are compared against the event's coordinates.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. For a
            // view at left 20 and width 300, right is 320; x = 320 hides the keyboard, while x =
            // 319 keeps it.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * An inner, non-static class, so the timer can reach id_Get and the activity's resources
     * directly.
     */
    class CountTime extends CountDownTimer {

        public CountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick because verifyTelephone's onSuccess re-enabled the
            // button just before the timer started.
            id_Get.setClickable(false);
            id_Get.setBackground(getResources().getDrawable(R.drawable.get_phone_code_button));
            id_Get.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            id_Get.setClickable(true);
            id_Get.setBackground(getResources().getDrawable(R.drawable.bt_time_bg));
            // The text size changes only here and isn't set back when the countdown restarts.
            id_Get.setTextSize(12);
            id_Get.setText("重新获取验证码");
        }
    }

    /**
     * Ends this screen when a broadcast with the finish action arrives. It is registered for as
     * long as the activity exists.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action; the check also guards against any
            // other intent reaching onReceive.
            if ("com.fenlera.finish.activity".equals(intent.getAction())) {
                LogUtil.i("000000000000", "来了2");
                finish();
            }
        }
    }
}
