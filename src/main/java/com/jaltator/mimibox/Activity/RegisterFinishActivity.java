/*
 * The finish button validates three fields, then sends the registration. On success it stores the
 * returned login token, fetches the sign-in board and passes the raw reply with the password to
 * the shared login flow. The button stays disabled while the request is out, and both callbacks
 * enable it again. onDestroy nulls the layout and the handler, so a callback that arrives after
 * the screen is gone checks the layout before touching it.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.Layout.RegisterFinish_Layout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.GetSignGIftDataUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.RegisterLoginFlowUtil;
import com.jaltator.mimibox.Util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of phone registration, opened by RegisterActivity once the SMS code is verified: the
 * user picks a nickname and a password, registerTelephoneUser creates the account (the server
 * knows the phone from the verified session), and the login flow continues to the tabs, which
 * finishes this screen.
 */
public class RegisterFinishActivity extends BaseActivity {

    private RegisterFinish_Layout mRegisterFinish_Layout;
    /**
     * Bound to the main looper and given to the helper that closes the progress dialog.
     */
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(getMainLooper());
        mRegisterFinish_Layout = new RegisterFinish_Layout(this);
        setContentView(mRegisterFinish_Layout);

        mRegisterFinish_Layout.finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are trimmed. A nickname of only spaces counts as empty, and
                // spaces around a password are dropped before its length is checked.
                String alias = mRegisterFinish_Layout.aliasEdit.getText().toString().trim();
                String pass = mRegisterFinish_Layout.passEdit.getText().toString().trim();
                String passAgain = mRegisterFinish_Layout.passAgainEdit.getText().toString().trim();
                // Same limits as the phone login screen: a nickname, and a password of 6 to 15
                // characters typed twice alike.
                if (alias.length() == 0) {
                    ToastUtil.showToast("请输入昵称");
                } else if (pass.length() < 6 || pass.length() > 15) {
                    ToastUtil.showToast("密码需为6-15位");
                } else if (!pass.equals(passAgain)) {
                    // A mismatch is reported through errorLikePassThread on a new thread, the same
                    // way the network failure below uses errorNetThread.
                    new Thread(new errorLikePassThread()).start();
                } else {
                    register(alias, pass);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRegisterFinish_Layout.clearResource();
        // Nulled so the request callbacks can tell the screen is gone and skip the button.
        mRegisterFinish_Layout = null;
        mainHandler = null;
    }

    private void register(String alias, final String pass) {
        // Blocks a second tap while this registration is pending.
        mRegisterFinish_Layout.finishBtn.setClickable(false);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("注册中。。。。");
        // Sends the nickname and password along with the device's Build.SERIAL. The phone number
        // itself is not among the arguments.
        ChinaHttpApi.registerTelephoneUser(this, "5", "", alias, pass, Build.SERIAL, "1", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // final because the nested sign-data callback passes it on to the login flow.
                final String result = responseInfo.result;
                LogManagers.d(String.format("registerTelephoneUser : %s", result));
                mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler, mProgressDialog);
                if (mRegisterFinish_Layout != null) {
                    mRegisterFinish_Layout.finishBtn.setClickable(true);
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A fresh AppData holding only the token is saved, replacing what the
                    // preferences held. The login flow gets the full reply afterwards.
                    AppData appData = new AppData();
                    appData.loginToken = jsonObject.optString("loginToken", "");
                    // Success needs both isSuccessFlag true and a non-empty loginToken. If either
                    // is missing, the failure toast shows.
                    if (jsonObject.optBoolean("isSuccessFlag", false) && appData.loginToken.length() > 0) {
                        new ServerData_Pref(RegisterFinishActivity.this).saveAppData(appData);
                        // The login flow runs only after the sign-data request answers. A null
                        // board is not saved, but the flow still goes on.
                        GetSignGIftDataUtil.getSignData(RegisterFinishActivity.this, new GetSignGIftDataUtil.OnTaskCompleted() {
                            @Override
                            public void onTaskCompleted(SignBoardData aSignBoardData) {
                                if (aSignBoardData != null) {
                                    new GiftDataPreference(RegisterFinishActivity.this).saveGiftData(aSignBoardData);
                                }
                                RegisterLoginFlowUtil.loginFlow(RegisterFinishActivity.this, result, pass);
                            }
                        });
                    } else {
                        ToastUtil.showToast("注册失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("注册失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler, mProgressDialog);
                if (mRegisterFinish_Layout != null) {
                    mRegisterFinish_Layout.finishBtn.setClickable(true);
                }
                new Thread(new errorNetThread()).start();
            }
        });
    }
}
