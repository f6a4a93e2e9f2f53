// Stands in for Umeng push's com.umeng.message.PushAgent: no network, it only keeps the enabled state and the message handler.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private boolean enabled;
    private UHandler messageHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    boolean isEnabled() {
        return enabled;
    }

    public void setMessageHandler(UHandler handler) {
        messageHandler = handler;
    }

    /**
     * The handler a delivered push message goes to; nothing here delivers one, a test may hand a
     * UMessage to it.
     */
    public UHandler getMessageHandler() {
        return messageHandler;
    }
}
