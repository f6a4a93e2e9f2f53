// Stands in for Umeng push's com.umeng.message.UHandler: the callback a delivered push message is handed to.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {

    void handleMessage(Context context, UMessage message);
}
