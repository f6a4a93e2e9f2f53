// Stands in for Umeng push's com.umeng.message.PushAgent: no network, nothing is pushed.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent();
    }

    public void enable() {
    }

    public void setMessageHandler(UHandler handler) {
    }
}
