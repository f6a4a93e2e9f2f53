// Stands in for Baidu's autoupdate SDK com.baidu.autoupdatesdk.BDAutoUpdateSDK: every check answers "no update".
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

    private BDAutoUpdateSDK() {
    }

    /**
     * Calls back on the main thread with null info, which is the SDK's answer when no newer
     * version is published.
     */
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(null, null);
            }
        });
    }
}
