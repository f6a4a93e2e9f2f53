/*
 * Handler that copies the red-envelope count string from a message's data into the chat activity's
 * send-bar counter view.
 */
package com.jaltator.mimibox.Service;

import android.os.Handler;
import android.os.Message;

import com.jaltator.mimibox.Activity.Chat_Activity;

public class RedHandler  extends Handler {
    private Chat_Activity mChat_Activity;
    public static final String MSG = "msg";

    public RedHandler(Chat_Activity Activity) {
        mChat_Activity = Activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // update UI
        final String RedEnvelope = msg.getData().getString(MSG);
        // A message that arrives when the activity, send bar or counter view is null is dropped.
        if (mChat_Activity != null && mChat_Activity.mSendBar != null && mChat_Activity.mSendBar.redCount!= null) {
            mChat_Activity.mSendBar.redCount.setText(RedEnvelope);
        }
    }
}
