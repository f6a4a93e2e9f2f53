/*
 * Broadcast receiver whose onReceive ignores every intent it gets and does nothing.
 */
package com.jaltator.mimibox.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeiboCustomReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
	
}
