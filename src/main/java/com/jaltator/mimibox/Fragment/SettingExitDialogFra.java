/*
 * Settings dialog whose whole content is a MySettingLayout built in onCreateView. Logging out
 * takes two taps: the exit button opens a confirmation, whose button calls userLogout. That method
 * posts the logout request and, only when the server answers with isSuccessFlag true, clears the
 * stored data, resets the app-wide login flag and closes the dialog. Every close, whether by
 * cancel, outside tap or successful logout, passes through onDismiss and so reaches the callback.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Activity.SelectLoginActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Layout.MySettingLayout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.AlertRunableUtil;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of the Me page: shows the app version and, while logged in, logs out. Logging out
 * ends the session on the server, forgets the stored login and page data, so the Me page shows
 * the logged-out page and the next start does not log in, then opens the login choice. The
 * callback hears when the dialog closes.
 */
public class SettingExitDialogFra extends DialogFragment {

    public interface SettingDialogCallBack {
        void settingDialogDisMiss();
    }

    /**
     * Optional listener from setSettingDialogCallBack. It is a plain field, so a fragment the
     * system recreates starts with it null until it is set again.
     */
    private SettingDialogCallBack mSettingDialogCallBack;
    private MySettingLayout mMySettingLayout;

    public static SettingExitDialogFra newInstance() {
        return new SettingExitDialogFra();
    }

    public void setSettingDialogCallBack(SettingDialogCallBack callBack) {
        mSettingDialogCallBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created, which is why it sits in onCreate; the translucent
        // no-title theme lets the layout fill the window without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMySettingLayout = new MySettingLayout(getActivity());
        // Stays empty if the package lookup fails, so the label then shows only its prefix.
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mMySettingLayout.versionText.setText("版本号 " + version);
        // Logout is offered only while the app-wide flag says the user is logged in on the server.
        mMySettingLayout.exitBtn.setVisibility(MimiApplication.getInstance().isLoginServer ? View.VISIBLE : View.GONE);

        // A tap on the dimmed area outside the panel closes the dialog.
        mMySettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Being clickable, the panel consumes its own taps, so they do not fall through to the
        // root listener above and close the dialog.
        mMySettingLayout.baseLayout.setClickable(true);
        mMySettingLayout.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mMySettingLayout.exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout waits for the confirmation's button, and the alert is closed before the
                // request starts.
                AlertRunableUtil.showDialog(getActivity(), AlertRunableUtil.AlertType.Logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        userLogout();
                    }
                });
            }
        });
        return mMySettingLayout;
    }

    private void userLogout() {
        // Captured now because the callbacks run later, when getActivity may return null once the
        // fragment is detached; all later steps use this reference.
        final Activity activity = getActivity();
        final ServerData_Pref mServerData_Pref = new ServerData_Pref(activity);
        AppData appData = mServerData_Pref.getAppData();
        // The progress dialog is closed in both callbacks through dismissDialog.
        final ProgressDialog mProgressDialog = new CustomProgressDialogUtil(activity).getCustomProgressDialog("处理中...");
        ChinaHttpApi.userLogout(activity, appData.userInfo.getUserId(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissDialog(mProgressDialog);
                // A body that is not JSON, or that lacks the flag, leaves isSuccess false and is
                // treated as a failed logout: nothing is cleared and the dialog stays open.
                boolean isSuccess = false;
                try {
                    isSuccess = new JSONObject(responseInfo.result).optBoolean("isSuccessFlag");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!isSuccess) {
                    ToastUtil.showToast("登出失败,请稍后重试");
                    return;
                }
                // Resetting the flag below also hides the exit button the next time this dialog
                // builds its view.
                new UserInfor_Pref(activity).clearUserLoginData();
                mServerData_Pref.clearAppData();
                mServerData_Pref.clearSimpleData();
                MimiApplication.getInstance().isLoginServer = false;
                // Uses dismissAllowingStateLoss because the response can arrive after the activity
                // has saved its state, and a plain dismiss would then throw IllegalStateException.
                dismissAllowingStateLoss();
                // Started from the captured activity, since this fragment is already being
                // removed.
                activity.startActivity(new Intent(activity, SelectLoginActivity.class));
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                dismissDialog(mProgressDialog);
                ToastUtil.showToast("您的网络有问题,请检查网络!");
            }
        });
    }

    /**
     * Null-safe, and it skips a dialog that is no longer showing.
     */
    private static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every close of the dialog; the callback is skipped when none was set.
        super.onDismiss(dialog);
        if (mSettingDialogCallBack != null) {
            mSettingDialogCallBack.settingDialogDisMiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMySettingLayout.clearResource();
    }
}
