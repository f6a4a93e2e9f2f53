/*
 * Shows the account-and-password login screen and sends the entered credentials to the server.
 * Clicking login trims both fields and rejects input that EscapeConstant reports as containing
 * special characters. It then opens a progress dialog and calls ChinaHttpApi.loginRegisteredUser
 * with the device serial and device_token. Both response callbacks close that dialog first. A
 * successful JSON body goes to RegisterLoginFlowUtil.loginFlow together with the password;
 * otherwise errorPassThread or errorNetThread is started on a new thread. Back leaves for
 * SelectLoginActivity, and page start and end are reported to TCAgent under TAG.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Constants.EscapeConstant;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.RegisterLoginFlowUtil;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * 用户登录Activity
 */

public class LoginActivity extends BaseActivity {
    /**
     * Fully qualified class name, used both as the log tag and as the TCAgent page name, so
     * onPageStart and onPageEnd report the same page.
     */
    private static final String TAG = LoginActivity.class.getName();

    private EditText id_Account, id_Pass;
    private Button id_Login;
    /**
     * Trimmed copies of the two inputs, taken on each login click; mPass is later passed to
     * RegisterLoginFlowUtil.loginFlow along with the server response.
     */
    private String mAccount, mPass;
    private TextView id_forgot_pass;
    private RelativeLayout parentLayout;

    /**
     * Bound to the main looper in onCreate and given to closeCustomProgressDialog from both
     * request callbacks.
     */
    private Handler mainHandler;//主线程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_local_login);
        mContext = this;
        mainHandler = new Handler(mContext.getMainLooper());
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so TCAgent times each visible stretch of this page.
        TCAgent.onPageStart(LoginActivity.this, TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(LoginActivity.this, TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        id_Login = (Button) findViewById(R.id.id_Login);
        id_Account = (EditText) findViewById(R.id.id_Account);
        id_Pass = (EditText) findViewById(R.id.id_Pass);
        id_forgot_pass = (TextView) findViewById(R.id.id_forgot_pass);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        // The forgot-password link opens ForgotPassOneActivity on top of this screen without
        // finishing it.
        id_forgot_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "忘记密码=============");
                Intent intent = new Intent(LoginActivity.this, ForgotPassOneActivity.class);
                startActivity(intent);
            }
        });
        id_Login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values are trimmed, so leading or trailing spaces never reach the escape
                // check or the server.
                mAccount = id_Account.getText().toString().trim();
                mPass = id_Pass.getText().toString().trim();
                // A non-null, non-empty result means the text holds a disallowed character, and
                // that result is shown in the toast. The account is checked first, so when both
                // fields fail only the account message appears, and no request is sent in either
                // case.
                String escapeStringAccount = EscapeConstant.checkContainEscapeString(mAccount);
                String escapeStringPassword = EscapeConstant.checkContainEscapeString(mPass);
                //暱称输入框
                if (escapeStringAccount != null && !escapeStringAccount.equals("")) {
                    ToastUtil.showToast("暱称不得含 " + escapeStringAccount + " 特殊字元");
                } else if (escapeStringPassword != null && !escapeStringPassword.equals("")) {
                    ToastUtil.showToast("密码不得含 " + escapeStringPassword + " 特殊字元");
                } else {
                    Log.d(TAG, "===========account: " + mAccount);
                    // The dialog is created before the request and held in a final local so both
                    // callbacks can close it.
                    final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("登录中。。。。");
                    Log.d(TAG, "device_token:" + device_token);
                    //以下开始登录
                    ChinaHttpApi.loginRegisteredUser(LoginActivity.this,
                            "5",
                            Build.SERIAL,
                            device_token,
                            mAccount,
                            mPass,
                            "1", new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    String response = responseInfo.result;
                                    Log.d(TAG, "Login =================response响应体是:" + response);
                                    // The dialog is closed before parsing, so it also goes away
                                    // when the body is not valid JSON.
                                    mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler, mProgressDialog);
                                    try {
                                        JSONObject ResponseJson = new JSONObject(response);
                                        // optBoolean yields false when isSuccessFlag is absent or
                                        // not a boolean, so such responses take the error branch
                                        // and start errorPassThread.
                                        boolean isSuccess = ResponseJson.optBoolean("isSuccessFlag");
                                        if (isSuccess) {
                                            //登录流程
                                            RegisterLoginFlowUtil.loginFlow(mContext, response, mPass);
                                        } else {
                                            LogManagers.d(String.format("is Success %s", String.valueOf(isSuccess)));
                                            new Thread(new errorPassThread()).start();
                                        }
                                    } catch (JSONException e) {
                                        // A malformed body is only logged; the dialog is already
                                        // closed and the user gets no message.
                                        e.printStackTrace();
                                        LogManagers.d(String.format("JSONException %s", e.toString()));
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    error.printStackTrace();
                                    LogManagers.d(String.format("onFailure================异常是：========= %s", msg));
                                    // A network failure closes the dialog just as a response does,
                                    // then starts errorNetThread on a new thread.
                                    mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler, mProgressDialog);
                                    try {
                                        new Thread(new errorNetThread()).start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                }


            }
        });
    }


    //////////////////////////////////////////测试打log///////////////////////////////////////////////
    private void saveLog(String logString) {
        try {
            File myFile = new File("/sdcard/mysdfile.txt");
            myFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(myFile);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(logString.toString());
            myOutWriter.close();
            fOut.close();
            ToastUtil.showToast("Done writing SD 'mysdfile.txt'");
        } catch (Exception e) {
            ToastUtil.showToast(e.getMessage());
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isEitherUseKeyFlag = false;
        // Only the first back press is handled here; a held key (repeat count above zero) and
        // every other key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Back returns to SelectLoginActivity and finishes this screen, returning true to
            // consume the event.
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, SelectLoginActivity.class);
            startActivity(intent);
            LoginActivity.this.finish();
            isEitherUseKeyFlag = true;
        } else {
            isEitherUseKeyFlag = super.onKeyDown(keyCode, event);
        }
        return isEitherUseKeyFlag;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginActivity.this.finish();

    }
}
