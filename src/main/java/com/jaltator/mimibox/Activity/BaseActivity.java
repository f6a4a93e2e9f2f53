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

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tv.fenlera.giraffe.R;

/**
 * Base of the app's activities: the shared preference objects, the progress dialog helper, the
 * network receiver, the background services started from a screen, and the error notices of the
 * login and register screens. A notice Runnable may run on any thread; its dialog is shown on the
 * main thread.
 */
public class BaseActivity extends FragmentActivity {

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
    protected String device_token = "";

    private NetworkChangeReceiver mNetworkChangeReceiver;
    private Context mReceiverContext;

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
        if (mGooglePlayHandler != null && mGooglePlayRunnable != null) {
            mGooglePlayHandler.removeCallbacks(mGooglePlayRunnable);
        }
        mGooglePlayRunnable = null;
        mGooglePlayHandler = null;
        if (mErrorHandler != null) {
            mErrorHandler.removeCallbacksAndMessages(null);
            mErrorHandler = null;
        }
    }

    private void sendErrorMessage(int what) {
        Handler handler = mErrorHandler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * One dialog per notice; nothing is shown once the activity is finishing.
     */
    private void showErrorDialog(int what) {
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
            byte[] digest = messageDigest.digest(text.getBytes("UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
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
        if (userInfor_Pref.getGooglePlayEvulated() || userInfor_Pref.getGooglePlayDialogShowTime() != 0) {
            return;
        }
        if (mGooglePlayHandler == null) {
            mGooglePlayHandler = new Handler(getMainLooper());
        }
        if (mGooglePlayRunnable != null) {
            mGooglePlayHandler.removeCallbacks(mGooglePlayRunnable);
        }
        mGooglePlayRunnable = new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                DialogHelper.ShowTwoButtonDialogCallBack(activity, "给我们评分", "喜欢爱闹直播吗？去应用市场给我们评个分吧！", "去评分", "以后再说", new DialogHelper.TwoDialog() {
                    @Override
                    public void PositiveButton() {
                        userInfor_Pref.setGooglePlayDialogShowTime(System.currentTimeMillis());
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void NegativeButton() {
                    }
                });
            }
        };
        mGooglePlayHandler.postDelayed(mGooglePlayRunnable, GOOGLE_PLAY_EVULATED_DELAY);
    }
}
