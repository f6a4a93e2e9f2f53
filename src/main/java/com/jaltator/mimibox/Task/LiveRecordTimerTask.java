/*
 * Counts elapsed live time on a background thread and shows it as HH:mm:ss in a TextView.
 * doInBackground sleeps one second per pass and publishes the running total in milliseconds.
 * onProgressUpdate formats that total on the UI thread, and both onPostExecute and onCancelled
 * reset the text to 00:00:00. executeFlag is shared by the worker loop and the UI callbacks, and
 * either cancellation or an interrupt ends the loop.
 */
package com.jaltator.mimibox.Task;

import android.os.AsyncTask;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 每秒更新直播计时显示
 */
public class LiveRecordTimerTask extends AsyncTask<Void, Long, Void> {

    private  String TAG = getClass().getSimpleName();

    private TextView tvLiveTime;
    boolean  executeFlag = true;
    /**
     * Set to UTC so the formatter prints a millisecond count as a plain duration, with no device
     * offset added; 3,725,000 ms shows as 01:02:05.
     */
    private final SimpleDateFormat simpleDateFormat ;
    /**
     * One Date is reused on every tick, and its time is overwritten before each format.
     */
    private final Date date ;
    public LiveRecordTimerTask(TextView aTextView) {
        super();
        tvLiveTime = aTextView;
        date = new Date();
        simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    protected Void doInBackground(Void... params) {
        long aOpenLiveTime = 0;
        while (executeFlag && !isCancelled()){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                // An interrupt, such as cancel(true), clears the flag so the loop exits without
                // publishing a partial tick.
                executeFlag = false;
                ex.printStackTrace();
            }
            if (executeFlag) {
                aOpenLiveTime += 1000;
                publishProgress(aOpenLiveTime);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (executeFlag) {
            long aOpenLiveTime = values[0];
            date.setTime(aOpenLiveTime);
            try {
                tvLiveTime.setText(simpleDateFormat.format(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        tvLiveTime.setText("00:00:00");
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Runs once the loop has ended; a cancel without interrupting the thread ends it at the
        // next tick, through isCancelled.
        executeFlag = false;
        tvLiveTime.setText("00:00:00");
    }
}
