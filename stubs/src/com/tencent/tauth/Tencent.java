// Stands in for QQ's com.tencent.tauth.Tencent: the QQ API with no QQ client behind it, so a share ends in an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always errors; the real shareToQQ hands off to QQ.
                listener.onError(new UiError());
            }
        });
    }
}
