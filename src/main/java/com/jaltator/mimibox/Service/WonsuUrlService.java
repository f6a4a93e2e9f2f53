/*
 * Keeps a fresh stream IP address in WonsuUrlPreference while the service lives. onCreate starts
 * one GetWonsuUrlTask, whose background step asks WonSuUtil.getBestIps for an address. Success
 * stores it with the current time and schedules the next lookup in five minutes. Failure stores a
 * retry time two minutes ahead and schedules the next lookup in two minutes. Each scheduled
 * Runnable, posted on handler, creates and runs a new task, so the loop continues until onDestroy
 * sets isDestroyed and clears the handler.
 */
package com.jaltator.mimibox.Service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.jaltator.mimibox.SharePrefence.WonsuUrlPreference;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.WonSuUtil;

public class WonsuUrlService extends Service {

    /**
     * Refresh interval after success: 5 × 60 × 1000 = 300000 ms; the failure retry interval below
     * is 2 × 60 × 1000 = 120000 ms.
     */
    private long GET_WONSU_IP_TIME_IN_MILLISEC = 5 * 60 * 1000;
    private long GET_WONSU_IP_FAIL_RETRY_TIME_IN_MILLISEC = 2 * 60 * 1000;

    private WonsuUrlPreference wonsuUrlPreference;
    /**
     * Bound to the looper of the thread that constructs the service, which for a service is the
     * main thread, so posted runnables start their tasks there.
     */
    private final Handler handler = new Handler();
    private Runnable getWonsuUrlRunnable;
    private GetWonsuUrlTask getWonsuUrlTask;
    boolean isAsyncTaskInExecute = false;
    /**
     * Volatile because the getBestIps callbacks may read it off the main thread; once true, no
     * further lookup is scheduled.
     */
    private volatile boolean isDestroyed = false;


    private WonsuUrlPreference getWonsuUrlPreference() {
        if (wonsuUrlPreference == null) {
            wonsuUrlPreference = new WonsuUrlPreference(this);
        }
        return wonsuUrlPreference;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogManagers.d("WonsuUrlService onCreate");
        getWonsuUrlTask = new GetWonsuUrlTask();
        executeTask(getWonsuUrlTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean stopService(Intent name) {
        LogManagers.d(String.format("WonsuUrlService stopService"));

        wonsuUrlPreference = getWonsuUrlPreference();
        wonsuUrlPreference.resetData();

        // Cancels the running task only while onPreExecute has marked it executing and no callback
        // has cleared the flag yet.
        if (isAsyncTaskInExecute && getWonsuUrlTask != null && !getWonsuUrlTask.isCancelled()) {
            getWonsuUrlTask.cancel(true);
            getWonsuUrlTask = null;
        }

        if (handler != null && getWonsuUrlRunnable != null) {
            handler.removeCallbacks(getWonsuUrlRunnable);
            getWonsuUrlRunnable = null;
        }
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        LogManagers.d("WonsuUrlService onDestroy");
        isDestroyed = true;
        if (getWonsuUrlTask != null && !getWonsuUrlTask.isCancelled()) {
            getWonsuUrlTask.cancel(true);
            getWonsuUrlTask = null;
        }
        // Removes every pending runnable and message on the handler, not just getWonsuUrlRunnable.
        handler.removeCallbacksAndMessages(null);
        getWonsuUrlRunnable = null;
        super.onDestroy();
    }

    private void executeTask(GetWonsuUrlTask aGetWonsuUrlTask) {
        // From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the thread pool
        // lets this lookup run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            aGetWonsuUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            aGetWonsuUrlTask.execute();
        }
    }

    private class GetWonsuUrlTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            LogManagers.d("GetWonsuUrlTask onPreExecute");
            isAsyncTaskInExecute = true;
        }

        @Override
        protected Void doInBackground(Void... params) {

            LogManagers.d("GetWonsuUrlTask doInBackground");

            WonSuUtil.getBestIps(false, "http://hlsstream.example/", 1, new WonSuUtil.GetBestIpCallback() {
                @Override
                public void onSucess(String aWonsuUrl) {
                    LogManagers.d("GetWonsuUrlTask getBestIps onSucess: %s", aWonsuUrl);
                    wonsuUrlPreference = getWonsuUrlPreference();
                    wonsuUrlPreference.setPlayLiveWonsuIP(aWonsuUrl);
                    wonsuUrlPreference.setGetWonsuIPTIme(System.currentTimeMillis());
                    registerNextTimeGetIp(GET_WONSU_IP_TIME_IN_MILLISEC);
                    isAsyncTaskInExecute = false;
                }

                @Override
                public void onFailed(int aErrorCode, String aErrorMessage) {
                    LogManagers.d("GetWonsuUrlTask getBestIps onSucess: ", aErrorMessage);
                    wonsuUrlPreference = getWonsuUrlPreference();
                    // On failure the stored time lies in the future, e.g. a failure at time t
                    // stores t + 120000.
                    wonsuUrlPreference.setGetWonsuIPTIme(System.currentTimeMillis() + GET_WONSU_IP_FAIL_RETRY_TIME_IN_MILLISEC);

                    registerNextTimeGetIp(GET_WONSU_IP_FAIL_RETRY_TIME_IN_MILLISEC);
                    isAsyncTaskInExecute = false;
                }
            });

            // Drops the cached preference object; getWonsuUrlPreference creates a new one on its
            // next use.
            if (wonsuUrlPreference != null) {
                wonsuUrlPreference = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        private void registerNextTimeGetIp(long aTimes) {
            LogManagers.d(String.format("GetWonsuUrlTask registerNextTimeGetIp: nextTime: %s", aTimes));
            // After onDestroy nothing is rescheduled, which ends the lookup loop.
            if (isDestroyed) {
                return;
            }
            getWonsuUrlRunnable = new Runnable() {
                public void run() {
                    GetWonsuUrlTask getWonsuUrlTask = new GetWonsuUrlTask();
                    executeTask(getWonsuUrlTask);
                }
            };
            handler.postDelayed(getWonsuUrlRunnable, aTimes);
        }
    }
}
