/*
 * Shares a live-room link or invite through the clipboard, QQ, WeChat chat, WeChat Moments or
 * Weibo, and reports each outcome in a toast or dialog. The clipboard, QQ, WeChat and Moments
 * paths first call initDate, which reloads the stored app data and the current user id into
 * fields. The shared link is SHARED_URL followed by that stored id. QQ and WeChat installation is
 * checked before sending. QQ goes through the Tencent SDK with a result listener, WeChat chat
 * through an explicit send intent, Moments through the WeChat API request, and Weibo through the
 * Umeng social service.
 */
package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.List;

import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class ShareUtil {

    /**
     * Static, so each WeChat share replaces the instance stored by the previous one, across all
     * ShareUtil objects.
     */
    public static IWXAPI mIWXAPI; //微信api

    private Tencent mTencent;
    /**
     * Used for system services, dialogs and SDK calls; shareQQ casts it to Activity, so callers of
     * that method must pass an Activity.
     */
    private Context mContext;

    private String userId;
    private ServerData_Pref mServerData_Pref;
    private AppData mData;
    private String roomPassword;
    /**
     * Umeng service under the key "com.umeng.share", distinct from the "com.umeng.login" key used
     * by ThirdPartyLoginManager.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    final String shareText = "我在【爱闹】上开了一个直播间：赶快戳进来看吧！";


    public ShareUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Creates the preference reader once, then reloads mData and userId on every call so shares
     * use the latest stored user. Any exception is printed and swallowed, leaving both fields with
     * their earlier values, which are null if the first load fails.
     */
    private void initDate() {
        try {
            if (mServerData_Pref == null)
                mServerData_Pref = new ServerData_Pref(mContext);
            mData = mServerData_Pref.getAppData();
            userId = mData.getUserInfo().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制链接
     */
    public void copyLink(String shareurl, String userID) {
        initDate();
        String userId = mData.getUserInfo().getUserId();
        LogManagers.d(String.format("appData.getUserInfo().getUserId() 复制链接用户ID%s", userId));

        // The label "link" only describes the clip. The URI is SHARED_URL plus the user id just
        // read from the reloaded app data.
        ClipData clip = ClipData.newRawUri("link", Uri.parse(ChinaVerConstant.SHARED_URL + userId));

        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(clip);
        cmb.getPrimaryClip();
        // Both buttons only dismiss the dialog; it exists to confirm that the copy happened.
        Alert_Dialog.Builder alert = new Alert_Dialog.Builder(mContext);
        alert.setMessage("复制链接成功");
        alert.setbackground(R.drawable.alert_button);
        alert.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alert.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Alert_Dialog alertDialog = alert.create();
        alertDialog.show();

    }

    /**
     * QQ分享
     */
    public void shareQQ(String userId) {
        initDate();
        mTencent = Tencent.createInstance(ChinaVerConstant.QQ_APP_ID, mContext);
        // Checked against the installed-package list, so a missing QQ shows a toast instead of
        // reaching the SDK.
        boolean installed = checkAppIsInstalled("com.tencent.mobileqq");
        if (installed) {

            final Bundle params = new Bundle();
            params.putInt("req_type", 2);//分享的内容类型
            params.putString("title", "爱闹");
            params.putString("summary",
                    "我在【爱闹】上开了一个直播间：赶快戳进来看吧！");
            // Uses the field filled by initDate, so the link follows the stored user id.
            params.putString("targetUrl", ChinaVerConstant.SHARED_URL + this.userId);
            params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
            params.putString("audio_url", "音乐链接");
            params.putString("appName", "测试应用");
            params.putInt("cflag", 1);
            // The outcome arrives later through QQListener rather than as a return value.
            mTencent.shareToQQ((Activity) mContext, params, new QQListener());

        } else {
            ToastUtil.showToast("请检测是否安装QQ");
        }
    }

    /**
     * 微信分享
     */
    public void shareWeChat(String userId) {
        initDate();
        mIWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
        String text = "我在【爱闹】上开了一个直播间：赶快戳进来看吧！";

        if (mIWXAPI.isWXAppInstalled()) {
            // The explicit component opens WeChat's share screen directly, with no app chooser.
            // The prompt and the link travel together in EXTRA_TEXT, separated by a newline.
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*"); //设置分享内容的类型
            intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + (ChinaVerConstant.SHARED_URL + this.userId));

            mContext.startActivity(intent);

        } else {
            ToastUtil.showToast("请检测是否安装微信");
        }


    }

    /**
     * 微信朋友圈
     */
    public void shareWeFreind() {
        initDate();
        mIWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");

        if (mIWXAPI.isWXAppInstalled()) {
            ToastUtil.showToast("分享朋友圈");
            String text = "我在【爱闹】上开了一个直播间：赶快戳进来看吧！房间密码是:";
            //初始化一个WXTextObject对象
            WXTextObject WXtext = new WXTextObject();
            // Both the text payload and the description carry the same prompt followed by
            // roomPassword.
            WXtext.text = text + roomPassword;
            // 用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = WXtext;
            msg.description = text + roomPassword;
            //构造一个Req
            SendMessageToWX.Req req1 = new SendMessageToWX.Req();
            req1.message = msg;
            // The current time in milliseconds serves as the transaction id, which WeChat returns
            // with its response so the request can be matched.
            req1.transaction = String.valueOf(System.currentTimeMillis());
            // The timeline scene posts to Moments rather than to a single chat.
            req1.scene = SendMessageToWX.Req.WXSceneTimeline;
            //调用api接口发送数据到微信
            mIWXAPI.sendReq(req1);
        } else {
            ToastUtil.showToast("请检测是否安装微信");

        }
    }


    /**
     * weibo 分享
     *
     * @param userPic 分享的图片
     */
    public void shareWeibo(String userPic, String userId) {
        // Content and image are set on the controller before postShare, which reads them when
        // posting.
        mController.setShareContent(shareText);
        mController.setShareMedia(new UMImage(mContext, userPic));

        mController.postShare(mContext, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                ToastUtil.showToast("开始分享.");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Status 200 means success and shows nothing. Status -101 gets a readable reason
                // appended. Any other code is shown bare; for example, 500 gives the failure text
                // with [500] and an empty reason.
                if (eCode == 200) {
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    ToastUtil.showToast("分享失败[" + eCode + "] " + eMsg);

                }
            }
        });

    }


    /**
     * Receives the QQ share outcome. Only completion is acted on, by logging the response; cancel
     * and error do nothing.
     */
    private class QQListener implements IUiListener {

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
            Log.d("主播分享", "====================response.toString():" + response.toString());

        }

        protected void doComplete(JSONObject values) {
            Log.d("主播分享", "values.toString():" + values.toString());

        }

        @Override
        public void onError(UiError e) {

        }
    }

    /**
     * 判断应用是否存在
     *
     * @param packageName 包名
     */
    private boolean checkAppIsInstalled(String packageName) {
        // 获取packagemanager
        PackageManager packageManager = mContext.getPackageManager();
        // 获取所有已安装程序的包信息
        List<ApplicationInfo> installedPackages = packageManager.getInstalledApplications(0);
        // A linear scan over every installed application, matching the exact package name; true on
        // the first match.
        for (ApplicationInfo info : installedPackages) {
            if (info.packageName.equals(packageName))
                return true;
        }
        return false;
    }
}
