// Stands in for Umeng push's com.umeng.message.UmengRegistrar: a fixed device token derived from the package name once push is enabled.
package com.umeng.message;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UmengRegistrar {

    private UmengRegistrar() {
    }

    /**
     * Empty until PushAgent.enable() has been called, as before a registration; then 32 hex
     * digits that stay the same for the package.
     */
    public static String getRegistrationId(Context context) {
        if (!PushAgent.getInstance(context).isEnabled()) {
            return "";
        }
        byte[] name = context.getPackageName().getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(name).toString().replace("-", "");
    }
}
