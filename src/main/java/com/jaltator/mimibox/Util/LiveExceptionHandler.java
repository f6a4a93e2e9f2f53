package com.jaltator.mimibox.Util;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.jaltator.mimibox.Activity.RecordActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.SharePrefence.RecordPreference;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;

/**
 * On an uncaught crash while live, leaves the chat room and ends the session on the server before
 * killing the process.
 */
public class LiveExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Context mContext;
    private ServerData_Pref mServerData_Pref;
    private AppData mAppData;
    private String TAG = LiveExceptionHandler.class.getSimpleName();
    private RecordPreference recordPreference;
    // How long a crash on the main thread leaves the end-live request to go out.
    private static final long END_LIVE_WAIT_MILLIS = 3000;

    public LiveExceptionHandler(Context mContext) {

        this.mContext = mContext;

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogManagers.d("uncaughtException");
        // Preferences are read lazily here, at crash time, rather than in the constructor.
        mServerData_Pref = new ServerData_Pref(MimiApplication.getInstance().mAppContext);
        mAppData = mServerData_Pref.getAppData();
        recordPreference = new RecordPreference(mContext);
        if (ex != null) {
            ex.printStackTrace();
        }


        // When not live, the process is killed straight away.
        if (recordPreference.getLive()) {

            LogManagers.d("uncaughtException: getLive: true");
            if (mContext != null) {
                if (mContext instanceof RecordActivity) {
                    ((RecordActivity) mContext).xmppLeaveRoom();

                }

            }
            // End the live session on the server, then kill the process either way
            final LiveUtil liveUtil = LiveUtil.getInstance();
            // Off the main thread the process stays alive until the end-live request returns,
            // success or failure; mAppData must hold user info or this throws inside the handler.
            liveUtil.endLive(mContext, mAppData.getUserInfo().userId, new LiveUtil.EndLiveApiCallbck() {
                @Override
                public void onSucess(ResponseInfo<String> responseInfo) {

                    android.os.Process.killProcess(android.os.Process.myPid());

                }

                @Override
                public void onFail(HttpException e, String s) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            // The replies above are posted to the main looper, which a crash on the main thread
            // has ended, so that thread waits for the request and then ends the process itself.
            if (thread == Looper.getMainLooper().getThread()) {
                SystemClock.sleep(END_LIVE_WAIT_MILLIS);
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }


    }
}
