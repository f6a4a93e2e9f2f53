package com.jaltator.mimibox.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.IabRetryData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Service.IjkMediaPlayerService;
import com.jaltator.mimibox.SharePrefence.IAB_Pref;
import com.jaltator.mimibox.Util.ReLoginUtil;
import com.jaltator.mimibox.Util.RegisterLoginFlowUtil;
import com.jaltator.mimibox.Util.ThirdPartyLoginManager;
import com.jaltator.mimibox.XmppUtil.XmppFlowUtil;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Service.WonsuUrlService;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.Alert_Dialog;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.DeviceTokenThread;
import com.jaltator.mimibox.Util.DialogHelper;
import com.jaltator.mimibox.Util.NetworkChangeReceiver;
import com.jaltator.mimibox.Util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * Base of the app's activities: the shared preference objects, the progress dialog helper, the
 * network receiver, the background services started from a screen, and the error notices of the
 * login and register screens. A notice Runnable may run on any thread; its dialog is shown on the
 * main thread.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Message codes for mErrorHandler. Each maps to one notice text in showErrorDialog, and a code
     * without a case shows nothing.
     */
    private static final int MSG_NET_ERROR = 1;
    private static final int MSG_PASS_ERROR = 2;
    private static final int MSG_PASS_NOT_MATCH = 3;
    private static final int MSG_PHONE_ERROR = 4;
    private static final int MSG_PHONE_REGISTERED = 5;
    private static final int MSG_PHONE_NOT_REGISTERED = 6;
    private static final int MSG_CODE_ERROR = 7;
    private static final int MSG_SMS_OVERFLOW = 8;

    /**
     * 网络超时
     */
    class errorNetThread implements Runnable {
        public void run() {
            sendErrorMessage(MSG_NET_ERROR);
        }
    }

    /**
     * 账号或密码错误
     */
    class errorPassThread implements Runnable {
        public void run() {
            sendErrorMessage(MSG_PASS_ERROR);
        }
    }

    /**
     * 两次输入的密码不一致
     */
    class errorLikePassThread implements Runnable {
        public void run() {
            sendErrorMessage(MSG_PASS_NOT_MATCH);
        }
    }

    /**
     * 手机号码错误
     */
    class errorNotPhoneThread implements Runnable {
        public void run() {
            sendErrorMessage(MSG_PHONE_ERROR);
        }
    }

    /**
     * 手机号码已经注册 (errCode 71150)
     */
    class errorRegisterThread implements Runnable {
        public void run() {
            sendErrorMessage(MSG_PHONE_REGISTERED);
        }
    }

    /**
     * 手机号码尚未注册 (errCode 2600)
     */
    class errorNotRegisterThread implements Runnable {
        public void run() {
            sendErrorMessage(MSG_PHONE_NOT_REGISTERED);
        }
    }

    /**
     * The SMS code was refused when registering.
     */
    class errorPhoneThread implements Runnable {
        public void run() {
            sendErrorMessage(MSG_CODE_ERROR);
        }
    }

    /**
     * The SMS code was refused when resetting the password.
     */
    class errorVerifyThread implements Runnable {
        public void run() {
            // Same notice as a code refused at registration.
            sendErrorMessage(MSG_CODE_ERROR);
        }
    }

    /**
     * Too many SMS codes asked for today (errCode 71300).
     */
    class errorVerifySmsOverFlow implements Runnable {
        public void run() {
            sendErrorMessage(MSG_SMS_OVERFLOW);
        }
    }

    /**
     * Delay before the rating dialog may appear while watching a room.
     */
    private static final long GOOGLE_PLAY_EVULATED_DELAY = 10 * 60 * 1000;

    protected Context mContext;
    protected MimiApplication mApp;
    protected ServerData_Pref mServerData_Pref;
    protected UserInfor_Pref mUserInfor_Pref;
    protected CustomProgressDialogUtil mCustomProgressDialogUtil;
    protected AqImageLoader mAqImageLoader;
    /**
     * Empty until onCreate copies MimiApplication.devToken; it is sent with the Weibo
     * registration.
     */
    protected String device_token = "";
    /**
     * Facebook session helper handed to the older broadcast screen's share dialogs; null unless a
     * screen sets it.
     */
    protected UiLifecycleHelper uiHelper;

    /**
     * The receiver is kept with the context it was registered on, so it is unregistered from that
     * same context.
     */
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private Context mReceiverContext;

    /**
     * One rating timer per activity. onDestroy removes it, so the dialog never appears on a
     * destroyed screen.
     */
    private Handler mGooglePlayHandler;
    private Runnable mGooglePlayRunnable;

    /**
     * Created in onCreate, so it runs on the main thread.
     */
    private Handler mErrorHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApp = MimiApplication.getInstance();
        mServerData_Pref = new ServerData_Pref(this);
        mUserInfor_Pref = new UserInfor_Pref(this);
        mCustomProgressDialogUtil = new CustomProgressDialogUtil(this);
        mAqImageLoader = new AqImageLoader(this);
        device_token = mApp.devToken;
        // Bound to the main looper, so the error Runnables may be run from network threads while
        // the dialog is still built on the UI thread.
        mErrorHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg.what);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending rating dialog and queued notices are dropped, so nothing is shown on a
        // destroyed window.
        if (mGooglePlayHandler != null && mGooglePlayRunnable != null) {
            mGooglePlayHandler.removeCallbacks(mGooglePlayRunnable);
        }
        mGooglePlayRunnable = null;
        mGooglePlayHandler = null;
        if (mErrorHandler != null) {
            mErrorHandler.removeCallbacksAndMessages(null);
            // Nulled so that a late network callback's sendErrorMessage does nothing.
            mErrorHandler = null;
        }
    }

    private void sendErrorMessage(int what) {
        // Read once into a local, because onDestroy may null the field between the check and the
        // send.
        Handler handler = mErrorHandler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * One dialog per notice; nothing is shown once the activity is finishing.
     */
    private void showErrorDialog(int what) {
        // A notice that arrives while the activity is finishing is dropped rather than shown on a
        // closing window.
        if (isFinishing()) {
            return;
        }
        String message;
        switch (what) {
            case MSG_NET_ERROR:
                message = "网络超时,请重试";
                break;
            case MSG_PASS_ERROR:
                message = "账号或密码错误,请重新输入";
                break;
            case MSG_PASS_NOT_MATCH:
                message = "两次输入的密码不一致,请重新输入";
                break;
            case MSG_PHONE_ERROR:
                message = "手机号码错误,请重新输入";
                break;
            case MSG_PHONE_REGISTERED:
                message = "该手机号码已经注册";
                break;
            case MSG_PHONE_NOT_REGISTERED:
                message = "该手机号码尚未注册";
                break;
            case MSG_CODE_ERROR:
                message = "验证码错误,请重新输入";
                break;
            case MSG_SMS_OVERFLOW:
                message = "今日获取验证码次数已达上限,请明天再试";
                break;
            default:
                return;
        }
        Alert_Dialog.Builder builder = new Alert_Dialog.Builder(this);
        builder.setbackground(R.drawable.alert_button);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public UserInfor_Pref getUserInfor_Pref() {
        // Rebuilt when called before onCreate has set it.
        if (mUserInfor_Pref == null) {
            mUserInfor_Pref = new UserInfor_Pref(this);
        }
        return mUserInfor_Pref;
    }

    public ServerData_Pref getmServerData_Pref() {
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(this);
        }
        return mServerData_Pref;
    }

    /**
     * True only when a network is connected and available.
     */
    public boolean checkNetWorkStatus() {
        return NetworkUtil.NetWorkStatus(this);
    }

    /**
     * Registers one connectivity receiver for this screen; a second call replaces the first. The
     * system delivers the current state right away, so the listener hears it once on register.
     */
    public void registerInternetReceiver(Context context, NetworkChangeReceiver.NetworkStatusListener listener) {
        // Any earlier receiver is removed first, so this activity never holds more than one.
        unregisterInternetReceiver();
        mNetworkChangeReceiver = new NetworkChangeReceiver(listener);
        mReceiverContext = context;
        context.registerReceiver(mNetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Does nothing when no receiver is registered, so it may be called twice.
     */
    public void unregisterInternetReceiver() {
        if (mNetworkChangeReceiver != null && mReceiverContext != null) {
            // unregisterReceiver throws for a receiver that context does not hold, so it is
            // removed only from the context it was registered on.
            mReceiverContext.unregisterReceiver(mNetworkChangeReceiver);
        }
        mNetworkChangeReceiver = null;
        mReceiverContext = null;
    }

    public void startWonsuUrlService() {
        startService(new Intent(this, WonsuUrlService.class));
    }

    public void stopWonsuUrlService() {
        stopService(new Intent(this, WonsuUrlService.class));
    }

    public interface FbLoginCallback {
        void onSucess();

        void onError();
    }

    public interface WeiboLoginCallback {
        void onSucess();

        void onError();
    }

    public interface UserReloginCallback {
        void onSucess(Object obj);

        void onFail(Object fail);
    }

    public AqImageLoader getImageLoader() {
        if (mAqImageLoader == null) {
            mAqImageLoader = new AqImageLoader(this);
        }
        return mAqImageLoader;
    }

    /**
     * The context argument is ignored; the receiver is removed from the context it was registered
     * with.
     */
    public void unregisterInternetReceiver(Context context) {
        unregisterInternetReceiver();
    }

    /**
     * Opens toClass with the extras and intent flags given (either may be null), then finishes the
     * calling activity when isFinish is set.
     */
    public void changeActivity(Context context, Class<?> toClass, Bundle extras, Integer flags, boolean isFinish) {
        Intent intent = new Intent(context, toClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (flags != null) {
            // flags is a bitmask; combine several with |, e.g. FLAG_ACTIVITY_NEW_TASK |
            // FLAG_ACTIVITY_CLEAR_TASK.
            intent.addFlags(flags);
        }
        context.startActivity(intent);
        // Only an Activity can be finished. For any other context, isFinish has no effect.
        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void startIjkMediaService() {
        startService(new Intent(this, IjkMediaPlayerService.class));
    }

    public void stopIjkMediaService() {
        stopService(new Intent(this, IjkMediaPlayerService.class));
    }

    /**
     * Joins the screen's chat room; a screen with a room overrides it.
     */
    protected void initRoom() {
    }

    public void logoutXmpp(Activity activity, XmppFlowUtil.XmppFlowListener listener) {
        new XmppFlowUtil(activity).xmppDisconnect(listener);
    }

    /**
     * Tells the server that the user's broadcast has ended (endLive), so viewers learn of it.
     */
    public void stopRecordingCallServer(String userId) {
        // The reply is ignored either way, and a failed call is not retried.
        ChinaHttpApi.endLive(this, userId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    public void showSingleButtonDialog(Activity activity, String title, String message, String buttonText) {
        DialogHelper.ShowSingleButtonDialogCallBack(activity, title, message, buttonText, new DialogHelper.SingleCallback() {
            @Override
            public void PositiveButton(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes the files in the app's cache folder.
     */
    public void trimCache(Context context) {
        deleteChildren(context.getCacheDir());
    }

    private void deleteChildren(File dir) {
        // listFiles returns null for a missing or unreadable folder, which ends that branch
        // quietly.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // File.delete cannot remove a folder that still has children, so children are emptied
            // first. The cache folder itself is kept.
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }

    /**
     * Sends the Google Play purchases whose upload failed (kept in IAB_Pref) again; each one the
     * server accepts leaves the list and its new balance is stored.
     */
    public void checkIapDataUploaded() {
        final IAB_Pref iabPref = new IAB_Pref(this);
        ArrayList<IabRetryData> retryList = iabPref.getIabRetryList();
        if (retryList == null || retryList.isEmpty()) {
            return;
        }
        final ServerData_Pref serverDataPref = getmServerData_Pref();
        // One upload per stored purchase, all sent at once. Entries that fail stay in the list for
        // the next call.
        for (final IabRetryData data : retryList) {
            OkHttpApi.reUploadGooglePurchaseData(this, data.userId, data.extra, data.purchaseData, data.dataSignature, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        JSONObject reply = new JSONObject(response.body().string());
                        // A reply without isSuccessFlag true leaves the entry for the next retry.
                        if (!reply.optBoolean("isSuccessFlag")) {
                            return;
                        }
                        // Replies arrive on network threads, possibly together. The list is reread
                        // and saved under the IAB_Pref class lock so that one reply's removal does
                        // not undo another's.
                        synchronized (IAB_Pref.class) {
                            ArrayList<IabRetryData> list = iabPref.getIabRetryList();
                            if (list != null) {
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    // An entry matches on time and purchase data together. Every
                                    // match is removed, walking backwards so removals do not shift
                                    // indexes still to be visited.
                                    if (list.get(i).time == data.time && data.purchaseData.equals(list.get(i).purchaseData)) {
                                        list.remove(i);
                                    }
                                }
                                iabPref.saveIabRetryList(list);
                            }
                            AppData appData = serverDataPref.getAppData();
                            // The balance is stored only when the reply carries one and user data
                            // is loaded.
                            if (appData != null && appData.userInfo != null && reply.has("balance")) {
                                appData.userInfo.seteMoney(reply.optString("balance"));
                                serverDataPref.saveAppData(appData);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Asks the server for the reward of rating the app (rewardUserForGradeApp); on success the new
     * balance (balanceNow) is stored and sent to the handler as msg.what.
     */
    public void rewardUserForGradeApp(final AppData appData, String userId, final Handler handler) {
        ChinaHttpApi.rewardUserForGradeApp(userId, this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject reply = new JSONObject(responseInfo.result);
                    // Unless the flag is true and balanceNow is present, nothing is stored and the
                    // handler hears nothing.
                    if (!reply.optBoolean("isSuccessFlag") || !reply.has("balanceNow")) {
                        return;
                    }
                    String balance = reply.optString("balanceNow");
                    appData.userInfo.seteMoney(balance);
                    getmServerData_Pref().saveAppData(appData);
                    // The balance goes out as msg.what truncated to int, e.g. "125.7" gives 125. A
                    // non-number is caught after the balance has already been saved.
                    handler.sendEmptyMessage((int) Double.parseDouble(balance));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Logs in again with the stored id and password; success gets the new AppData.
     */
    public void userReLogin(final UserReloginCallback callback) {
        new ReLoginUtil().reLoginFlow(this, new ReLoginUtil.ReLoginCallBack() {
            @Override
            public void reLoginCallBack(AppData appData) {
                // A null AppData from the relogin flow counts as failure, and onFail always gets
                // null.
                if (appData != null) {
                    callback.onSucess(appData);
                } else {
                    callback.onFail(null);
                }
            }
        });
    }

    /**
     * Opens (logging in if needed) the Facebook session; the activity must hand its results to
     * the Facebook session (UiLifecycleHelper.onActivityResult).
     */
    public void setFaceBookLogin(Activity activity, final FbLoginCallback callback) {
        // true lets the login UI show when no session is cached.
        Session.openActiveSession(activity, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // Intermediate states, such as opening, call neither method.
                if (session.isOpened()) {
                    callback.onSucess();
                } else if (exception != null || state == SessionState.CLOSED_LOGIN_FAILED) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Shares a link on Facebook: the Facebook app's share dialog, or the web feed dialog of the
     * open session when the app cannot show it.
     */
    public void postToFbDialog(String name, String caption, String link, String picture) {
        if (FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            new FacebookDialog.ShareDialogBuilder(this).setName(name).setCaption(caption).setLink(link)
                    .setPicture(picture).build().present();
        } else {
            Bundle params = new Bundle();
            params.putString("name", name);
            params.putString("caption", caption);
            params.putString("link", link);
            params.putString("picture", picture);
            new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), params).build().show();
        }
    }

    /**
     * Logs in with Weibo: authorization, the Weibo profile, then the server's Weibo registration
     * (registerUserFromWeibo). A known user is logged in (his data and credentials stored); anything
     * else, including a first registration that needs a nickname, is an error.
     */
    public void setWeiboLogin(final Activity activity, final WeiboLoginCallback callback) {
        // Arrays let the anonymous delegate keep state: the token and id from authorization, and
        // the manager it calls back into, which is not yet assigned while the delegate is built.
        final String[] auth = new String[2];
        final ThirdPartyLoginManager[] manager = new ThirdPartyLoginManager[1];
        manager[0] = new ThirdPartyLoginManager(new ThirdPartyLoginManager.ThirdPartyOAuthVerifyDelegate() {
            @Override
            public void onOAuthStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onOAuthError(SocializeException e, SHARE_MEDIA platform) {
                callback.onError();
            }

            @Override
            public void onOAuthCancel(SHARE_MEDIA platform) {
                callback.onError();
            }

            @Override
            public void onOAuthComplete(String accessToken, String extId, SHARE_MEDIA platform) {
                auth[0] = accessToken;
                auth[1] = extId;
                // The profile lookup must follow authorization; its result arrives in
                // onGetInfoComplete.
                manager[0].getPlatformInfo(activity, platform);
            }

            @Override
            public void onGetInfoComplete(String aGender, String aUserAlias, String aUserPic) {
                // The password sent is the MD5 of the Weibo user id, so the same Weibo account
                // always sends the same password.
                manager[0].registerToServer(activity, device_token, ThirdPartyLoginManager.REGISTER_TYPE.SINA,
                        auth[0], auth[1], aGender, aUserAlias, getMD5(auth[1]), aUserPic, "1");
            }

            @Override
            public void onGetInfoFail(int errCode) {
                callback.onError();
            }

            @Override
            public void onAPISuccess(String strJson, String aUserPass) {
                RegisterLoginFlowUtil.saveForUpdateUserInfo(activity, strJson, aUserPass);
                // The app is marked as logged in to the server only after the login data has been
                // saved.
                MimiApplication.getInstance().isLoginServer = true;
                callback.onSucess();
            }

            @Override
            public void onAPIFirstTimeRegister(String strJson, String aFirstTimeRegister,
                                               ThirdPartyLoginManager.REGISTER_TYPE aResisterType, String aAccessToken, String aExtId,
                                               String aGender, String aUserAlias, String aUserPass, String aUserPic, String aUserSystemId) {
                callback.onError();
            }

            @Override
            public void onAPIError(int errCode) {
                callback.onError();
            }

            @Override
            public void onAPIHttpFail(HttpException error, String msg) {
                callback.onError();
            }
        });
        // Starts the chain: authorization, then profile, then server registration, each started
        // from the previous step's callback.
        manager[0].doOAuthVerify(activity, SHARE_MEDIA.SINA);
    }

    /**
     * Reads the push token and sends it to the server if it differs from the stored one; the work
     * runs on its own thread (DeviceTokenThread).
     */
    public void uploadDeviceToken(Activity activity, String userId) {
        new DeviceTokenThread(activity, userId).start();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, 32 characters; "" on error.
     */
    public String getMD5(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // UTF-8 is fixed so the hash does not depend on the device charset.
            byte[] digest = messageDigest.digest(text.getBytes("UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF makes the byte unsigned. Single-digit values get a leading
                // zero, e.g. 0x0A becomes "0a", so the result is always 32 characters.
                String tmp = Integer.toHexString(0xFF & digest[i]);
                if (tmp.length() == 1) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(tmp);
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only whether the package exists matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A rating dialog that has been answered with "go rate" counts as rated from now on.
     */
    public void checkGoogleDialogHasShow(Activity activity) {
        UserInfor_Pref userInfor_Pref = new UserInfor_Pref(activity);
        // A stored dialog time means "go rate" was tapped. The flag is then set, so later checks
        // need only the flag.
        if (!userInfor_Pref.getGooglePlayEvulated() && userInfor_Pref.getGooglePlayDialogShowTime() != 0) {
            userInfor_Pref.setGooglePlayEvulated(true);
        }
    }

    /**
     * For a user who has never been asked, shows the rating dialog once after
     * GOOGLE_PLAY_EVULATED_DELAY on this screen. "Go rate" records the time and opens the store
     * page of this app. The timer ends with the activity.
     */
    public void initGooglePlayEvulatedTimer(final Activity activity) {
        final UserInfor_Pref userInfor_Pref = new UserInfor_Pref(activity);
        // A user who has rated, or has tapped "go rate" before, is never asked again.
        if (userInfor_Pref.getGooglePlayEvulated() || userInfor_Pref.getGooglePlayDialogShowTime() != 0) {
            return;
        }
        if (mGooglePlayHandler == null) {
            mGooglePlayHandler = new Handler(getMainLooper());
        }
        // Calling again restarts the delay instead of queuing a second dialog.
        if (mGooglePlayRunnable != null) {
            mGooglePlayHandler.removeCallbacks(mGooglePlayRunnable);
        }
        mGooglePlayRunnable = new Runnable() {
            @Override
            public void run() {
                // The activity may be finishing when the delay ends; no dialog is shown then.
                if (activity.isFinishing()) {
                    return;
                }
                DialogHelper.ShowTwoButtonDialogCallBack(activity, "给我们评分", "喜欢爱闹直播吗？去应用市场给我们评个分吧！", "去评分", "以后再说", new DialogHelper.TwoDialog() {
                    @Override
                    public void PositiveButton() {
                        // The time is stored before the store opens, so the dialog is not offered
                        // again even if no store app answers.
                        userInfor_Pref.setGooglePlayDialogShowTime(System.currentTimeMillis());
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // "Later" stores nothing, so the dialog is offered again the next time a
                    // screen starts the timer.
                    @Override
                    public void NegativeButton() {
                    }
                });
            }
        };
        // The delay is 10 * 60 * 1000 = 600000 ms, counted from this call and only while this
        // activity lives.
        mGooglePlayHandler.postDelayed(mGooglePlayRunnable, GOOGLE_PLAY_EVULATED_DELAY);
    }
}
