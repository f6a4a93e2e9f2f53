// Stands in for ExoPlayer 1.x com.google.android.exoplayer.util.Util: the user agent the player sends.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

public final class Util {

    private static final String LIBRARY_VERSION = "1.5.16";

    private Util() {
    }

    /**
     * Returns "applicationName/versionName (Linux;Android release) ExoPlayerLib/version", with "?"
     * for the version name when the package is not found.
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") ExoPlayerLib/" + LIBRARY_VERSION;
    }
}
