/*
 * Runs the blocking GoogleCloudMessaging.register call for SENDER_ID on a new thread and hands the
 * outcome back through a Handler on the main looper, so the caller's thread is never held up by
 * the network.
 */
package com.jaltator.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jaltator.mimibox.Util.LogUtil;

import java.io.IOException;

/**
 * Registers the app with Google Cloud Messaging on a background thread and hands the registration
 * id to the listener on the main thread (null when registration fails).
 */
public class GCM_ConfigUtil {

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private final Context mContext;

    public interface OnGcmCallListener {
        void OnSuccess(String registrationId);
    }

    public GCM_ConfigUtil(Context context) {
        mContext = context;
    }

    /**
     * Each call starts its own thread and calls OnSuccess exactly once. An IOException is logged
     * and reported as a null id rather than through a separate failure method.
     */
    public void registerGCM(final OnGcmCallListener listener) {
        // Bound to the main looper rather than the caller's, so registerGCM may be called from any
        // thread and the listener still runs on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String registrationId = null;
                try {
                    registrationId = GoogleCloudMessaging.getInstance(mContext).register(SENDER_ID);
                } catch (IOException e) {
                    LogUtil.i("GCM_ConfigUtil", "register failed: " + e);
                }
                // Copied to a final local so the posted Runnable can read it.
                final String result = registrationId;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnSuccess(result);
                    }
                });
            }
        }).start();
    }
}
