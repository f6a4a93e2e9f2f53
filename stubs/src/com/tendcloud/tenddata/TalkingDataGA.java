// Stands in for TalkingData's game analytics com.tendcloud.tenddata.TalkingDataGA: session calls accepted and dropped, nothing is sent.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TalkingDataGA {

    private TalkingDataGA() {
    }

    public static void init(Context context, String appId, String channelId) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
