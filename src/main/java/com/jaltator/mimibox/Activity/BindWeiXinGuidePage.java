/*
 * Runs a two-step WeChat bind: a Umeng OAuth request yields an authorization code, then
 * ChinaHttpApi.bindWeiXin posts that code and the JSON reply decides the outcome. onCreate
 * registers the WeChat handler with the social SDK and wires the back and bind buttons, and only
 * the bind button starts the chain. A progress dialog spans the network call and each callback
 * dismisses it. The activity finishes only when the reply carries no error object.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Layout.BindWeiXinGuideLayout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened from the withdraw screen while no WeChat account is bound. The bind button authorizes
 * with WeChat through Umeng, the way the WeChat login does, and sends the authorization code to
 * the server (CSQ_BindWxAccount). On success the screen closes and the withdraw screen reloads the
 * bind status.
 */
public class BindWeiXinGuidePage extends BaseActivity {

    private BindWeiXinGuideLayout mBindWeiXinGuideLayout;
    /**
     * Looked up once per activity by the descriptor "com.umeng.login"; authorizeWeiXin calls
     * doOauthVerify on it.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBindWeiXinGuideLayout = new BindWeiXinGuideLayout(this);
        setContentView(mBindWeiXinGuideLayout);

        // Registered in onCreate, before any tap on the bind button, so the WEIXIN platform is
        // known to the social SDK when doOauthVerify runs.
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();

        mBindWeiXinGuideLayout.mTopNaviBar.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBindWeiXinGuideLayout.bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorizeWeiXin();
            }
        });
    }

    private void authorizeWeiXin() {
        mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // A null bundle or a missing or empty code is handled like an SDK error: it gets
                // the same failure toast and sends nothing to the server.
                String code = value == null ? null : value.getString("code");
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast("微信授权失败");
                } else {
                    bindWeiXin(code);
                }
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                ToastUtil.showToast("微信授权失败");
            }

            // A cancelled authorization shows nothing; the screen stays open so the user can tap
            // bind again.
            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }

    private void bindWeiXin(String code) {
        // Shown before the request and captured as final so both callbacks can dismiss it.
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("处理中...");
        ChinaHttpApi.bindWeiXin(this, code, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissDialog(mProgressDialog);
                try {
                    // Success means the body parses as JSON and has no "error" object; a body that
                    // has one, or a parse failure, falls through to the failure toast below.
                    if (new JSONObject(responseInfo.result).optJSONObject("error") == null) {
                        ToastUtil.showToast("绑定成功");
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtil.showToast("绑定失败,请稍后重试");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissDialog(mProgressDialog);
                ToastUtil.showToast("您的网络有问题,请检查网络!");
            }
        });
    }

    /**
     * Guards against a null dialog or one already dismissed, so the callbacks can call it without
     * checking first.
     */
    private void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBindWeiXinGuideLayout.clearResource();
    }
}
