/*
 * Lets a signed-in user redeem a referral code and stores the coin balance the server returns. The
 * get handler trims the input, rejects an empty code, and sends it through ChinaHttpApi only when
 * the application singleton reports a server login; otherwise it offers a route to
 * RegisterActivity. The success callback hops to the main thread through mainHandler and parses
 * the JSON reply. It then either hands the new balance to saveMoney, which persists AppData and
 * shows a reward dialog, or maps the error code to a toast or the bind-phone dialog. Preferences
 * and the cached AppData are loaded lazily by initData, which runs on every resume.
 */
package com.jaltator.mimibox.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.UserData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.Alert_Dialog;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ToastUtil;
import com.jaltator.mimibox.View.CheckDialog;
import com.jaltator.mimibox.View.TicketPwDialog;
import com.jaltator.mimibox.View.VipPayBackAlert;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * 邀请码页面
 */
public class ReferralCodeActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_code;
    private ImageView top_back;
    private TextView top_title;
    private TextView top_done;
    private TicketPwDialog mTicketPwDialog;
    private CheckDialog mCheckDialog;
    private VipPayBackAlert mVipPayBackAlert;

    /**
     * Bound to the main looper so response handling can show toasts and dialogs; it is created in
     * onCreate, before any request can be sent.
     */
    private Handler mainHandler;

    /**
     * Both fields are filled only while null, so after the first load the same AppData object is
     * kept and modified in place by saveMoney.
     */
    private ServerData_Pref mServerData_Pref;
    private AppData mAppData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_referral_code_activity);
        mContext = this;
        mainHandler = new Handler(mContext.getMainLooper());
        initView();
    }

    private void initView() {
        et_code = (EditText) findViewById(R.id.et_code);
        top_back = (ImageView) findViewById(R.id.top_back);
        top_title = (TextView) findViewById(R.id.top_title);
        top_done = (TextView) findViewById(R.id.top_done);
        // Only the back arrow is wired to this activity's click listener, which is why onClick can
        // finish without checking which view was tapped.
        top_done.setVisibility(View.GONE);
        top_title.setText("邀请码");
        top_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(mContext);
        }
        if (mAppData == null) {
            mAppData = mServerData_Pref.getAppData();
        }
    }

    /**
     * The view argument is never read; all input comes from et_code.
     */
    public void get(View view) {
        String code = et_code.getText().toString().trim();
        // Because the text is trimmed first, input made only of whitespace is also rejected as
        // empty.
        if ("".equals(code)) {
            ToastUtil.showToast("邀请码不能为空！");
        } else {
            // Login state is read at tap time, so logging in elsewhere and returning lets the next
            // tap go through without recreating the activity.
            if (MimiApplication.getInstance().isLoginServer) {
                ChinaHttpApi.getReferralCode(mContext, code, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        final String result = responseInfo.result;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("0000000000", result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Success is judged only by the absence of an "error" object;
                                    // any error object, even an empty one, goes to the error
                                    // branch.
                                    JSONObject error = jsonObject.optJSONObject("error");
                                    if (error == null) {
                                        LogUtil.i("0000000000", "laile1");
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        // Called again so that mServerData_Pref and mAppData are
                                        // non-null before saveMoney uses them.
                                        initData();
                                        // When "data" is missing, or has no "curMoney", the
                                        // locally stored balance is reused. For example, a reply
                                        // of {} writes back the unchanged eMoney and still shows
                                        // the reward dialog.
                                        String currentMoney = data != null
                                                ? data.optString("curMoney", mAppData.getUserInfo().eMoney)
                                                : mAppData.getUserInfo().eMoney;
                                        LogUtil.i("0000000000", "currentMoney：" + currentMoney);
                                        saveMoney(currentMoney);
                                    } else {
                                        LogUtil.i("0000000000", "laile2");
                                        // A code that is missing defaults to "3000" and shows the
                                        // invalid-code toast; codes other than 3000, 3001 and 3002
                                        // fall through with no message.
                                        String code = error.optString("code", "3000");
                                        if ("3000".equals(code)) {
                                            ToastUtil.showToast("你输入的邀请码无效");
                                        } else if ("3001".equals(code)) {
                                            bindPhone();
                                        } else if ("3002".equals(code)) {
                                            ToastUtil.showToast("此用户已经领取过该奖励");
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not valid JSON is only logged to the stack
                                    // trace; the user sees nothing.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
            } else {
                Alert_Dialog.Builder builder = new Alert_Dialog.Builder(mContext);
                builder.setMessage("需要登入后才可以使用哦!");
                builder.setbackground(R.drawable.alert_button);
                builder.setPositiveButton("前往登录",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ReferralCodeActivity.this, RegisterActivity.class);
                                intent.putExtra("isBuildPhone", false);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
    }

    /**
     * Reached for error code 3001; its positive button opens RegisterActivity the same way the
     * login prompt in get does.
     */
    public void bindPhone() {
        Alert_Dialog.Builder builder = new Alert_Dialog.Builder(mContext);
        builder.setMessage("该用户未绑定手机号");
        builder.setbackground(R.drawable.alert_button);
        builder.setPositiveButton("前往绑定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ReferralCodeActivity.this, RegisterActivity.class);
                        intent.putExtra("isBuildPhone", false);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Replaces only eMoney on the cached user info, then writes the whole AppData back through
     * ServerData_Pref before showing the confirmation, so the stored copy already holds the new
     * balance when the dialog appears.
     */
    private void saveMoney(String currentMoney) {
        UserData mUserData = mAppData.getUserInfo();
        mUserData.eMoney = currentMoney;
        mAppData.setUserInfo(mUserData);
        mServerData_Pref.saveAppData(mAppData);
        completed();
    }

    private void completed() {
        Alert_Dialog.Builder builder = new Alert_Dialog.Builder(mContext);
        // The amount in this message is fixed text and does not come from the returned balance.
        builder.setMessage("恭喜您成功领取了200枚金币");
        builder.setbackground(R.drawable.alert_button);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Opens toClass with an explicit intent and closes this activity only when isFinish is true.
     */
    public void changeActivity(Class<?> toClass, boolean isFinish) {
        Intent intent = new Intent();
        intent.setClass(mContext, toClass);
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    /**
     * Dismisses the dialog, then releases its resources and clears the field, so calling this
     * again with no open dialog does nothing.
     */
    private void closeTicketDialog() {
        if (mTicketPwDialog != null) {
            mTicketPwDialog.dismiss();
            mTicketPwDialog.clearResource();
            mTicketPwDialog = null;
        }
    }

    /**
     * Same pattern as closeTicketDialog, without a resource release step.
     */
    private void closeSearchDialog() {
        if (mCheckDialog != null) {
            mCheckDialog.dismiss();
            mCheckDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the reference is dropped; the alert is not dismissed here.
        if (mVipPayBackAlert != null) {
            mVipPayBackAlert = null;
        }
    }
}
