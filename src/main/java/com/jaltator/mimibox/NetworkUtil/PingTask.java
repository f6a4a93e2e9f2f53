/*
 * Runs the system ping binary for one host on a background thread and turns its output into reply
 * times. doInBackground copies the process output into a pipe and calls publishProgress after each
 * chunk. On the UI thread, onProgressUpdate reads whole lines from the other end of the pipe. For
 * each line it appends either a time in ms or -1 to the static pingResultList, which every task
 * shares. onPostExecute closes the reader and, only for position 4, averages the list and reports
 * the result through FinishPingInterface.
 */
package com.jaltator.mimibox.NetworkUtil;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class PingTask extends AsyncTask<String, Void, String> {
    private String TAG = "PingTask";
    private String result = "";
    private Context context;
    private LineNumberReader mReader;
    private PipedInputStream mPIn;
    private PipedOutputStream mPOut;
    /**
     * Static, so every PingTask instance appends to the same list; it is created lazily and only
     * cleared after a position-4 task reports.
     */
    public static ArrayList<Float> pingResultList = null;
    private Process mProcess;
    private FinishPingInterface finishPingInterface;
    /**
     * Passed back to finishPing; 4 is the only value that triggers averaging.
     */
    private int position = 0;

    public PingTask(Context context, int position, FinishPingInterface finishPingInterface) {
        this.context = context;
        this.position = position;
        this.finishPingInterface = finishPingInterface;
    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "PingTask onPreExecute");
        if (null == pingResultList) {
            pingResultList = new ArrayList<>();
        }

        // The pipe links the background writer in doInBackground to the reader drained in
        // onProgressUpdate; if it cannot be connected, the task cancels itself.
        mPOut = new PipedOutputStream();
        try {
            mPIn = new PipedInputStream(mPOut);
            mReader = new LineNumberReader(new InputStreamReader(mPIn));
        } catch (final IOException e1) {
            e1.printStackTrace();
            cancel(true);
        }
    }


    /**
     * Destroying the process ends the read loop in doInBackground; after cancel, AsyncTask calls
     * onCancelled instead of onPostExecute, so a stopped task never calls finishPing.
     */
    public void stop() {
        Log.d(TAG, "PingTask stop");
        Process process = mProcess;
        if (process != null) {
            process.destroy();
        }
        this.cancel(true);
        return;
    }


    @Override
    protected String doInBackground(String... params) {
        Log.d(TAG, "PingTask doInBackground");
        try {
            // redirectErrorStream merges error output into stdout, so error lines reach
            // onProgressUpdate and are counted as -1 failures.
            mProcess = new ProcessBuilder().command("/system/bin/ping", "-w 5", "-i 1", params[0]).redirectErrorStream(true).start();
            try {
                InputStream stdout = mProcess.getInputStream();
                mProcess.getOutputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = stdout.read(buffer)) != -1) {
                    mPOut.write(buffer, 0, read);
                    // Each chunk schedules an onProgressUpdate on the UI thread, which reads the
                    // lines waiting in the pipe.
                    publishProgress();
                }
            } catch (final IOException e) {
                e.printStackTrace();

            } finally {
                // Runs even when reading fails; nulling mProcess makes a later stop() skip the
                // destroy call.
                mProcess.destroy();
                mProcess = null;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // Returns the field result unchanged; the local result in onProgressUpdate shadows it, so
        // this value never carries parsed times.
        return result;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        Log.d(TAG, "PingTask onProgressUpdate");

        try {
            if (pingResultList == null)
                pingResultList = new ArrayList<>();
            // ready() is checked before each readLine, so the loop ends once the pipe holds no
            // buffered data.
            while (mReader != null && mReader.ready()) {
                Log.d(TAG, "PingTask onProgressUpdate mReader.ready");
                final String str = mReader.readLine();
                if (null != str && !str.contains("PING") && !str.trim().isEmpty() && !str.contains("statistics")
                        && !str.contains("transmitted") && !str.contains("min/avg/max")) {
                    Log.d(TAG, "PingTask onProgressUpdate result: " + str);
                    String result = str;

                    if (str.contains("time") && str.contains("ms") && !str.contains("transmitted")) {
                        // Example: a reply ending "ttl=57 time=12.3 ms" has its last '=' before
                        // 12.3; the substring is "12.3 ms", and removing ms and trimming leaves
                        // "12.3", stored as 12.3f.
                        int index = result.lastIndexOf("=");
                        result = str.substring(index + 1, str.length()).replace("ms", "").trim();
                        Log.d(TAG, "PingTask contain time：" + result);
                        pingResultList.add(Float.parseFloat(result));
                    } else {
                        Log.d(TAG, "PingTask no time");
                        // Any other line that isn't the PING header, blank or a statistics line
                        // counts as a failure and adds -1.
                        result = context.getString(R.string.MIMICAM_PING_NO_NETWORK_MSG);
                        pingResultList.add(-1f);
                    }

                    if (null == result || !result.equals(context.getString(R.string.MIMICAM_PING_NO_NETWORK_MSG))) {
                        String str1 = context.getString(R.string.MIMICAM_PING_NETWORK_SPEED_MSG1) + " " + result + " " + context.getString(R.string.MIMICAM_PING_NETWORK_SPEED_MSG2);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d(TAG, "PingTask onPostExecute: " + s);
        // The reader is closed once ping has finished and every update has been parsed.
        try {
            if (mReader != null) {
                mReader.close();
                mReader = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        float summary = 0, average;
        int count = 0;
        boolean haveNoResponse = false;
        // Any other position reports -1 with haveNoResponse false and leaves the shared list
        // untouched, so its entries are still included when a position-4 task later averages.
        if (position == 4) {
            for (float ms : pingResultList) {
                Log.d(TAG, "PingTask onPostExecute: " + ms);
                if (ms == -1) {
                    haveNoResponse = true;
                } else {
                    summary += ms;
                    count++;
                }
            }
            // An empty list, or one holding only -1 entries, yields average -1 and haveNoResponse
            // true. Example: entries 10, -1 and 20 give summary 30, count 2, average 15 and
            // haveNoResponse true.
            if (count == 0)
                haveNoResponse = true;
            // Divides by the number of recorded reply times; -1 entries are left out of the sum.
            average = count > 0 ? summary / count : -1f;
            Log.d(TAG, "PingTask onPostExecute: summary: " + summary);
            Log.d(TAG, "PingTask onPostExecute: average: " + average);
            finishPingInterface.finishPing(position, average, haveNoResponse);
            // Cleared only after reporting, so the next round starts with an empty shared list.
            pingResultList.clear();
        } else {
            finishPingInterface.finishPing(position, -1f, haveNoResponse);
        }
    }

    /**
     * Implemented by the listener passed to the constructor; onPostExecute calls it once with the
     * task's position.
     */
    public interface FinishPingInterface {

        void finishPing(int position, float averageTime, boolean haveNoResponse);
    }
}
