// Stands in for Umeng push's com.umeng.message.UmengRegistrar: a fixed device token derived from the package name.
package com.umeng.message;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UmengRegistrar {

    private UmengRegistrar() {
    }

    /**
     * 32 hex digits that stay the same for the package.
     */
    public static String getRegistrationId(Context context) {
        byte[] name = context.getPackageName().getBytes(StandardCharsets.UTF_8);
        // Identical on every device, unlike Umeng's.
        return UUID.nameUUIDFromBytes(name).toString().replace("-", "");
    }
}
