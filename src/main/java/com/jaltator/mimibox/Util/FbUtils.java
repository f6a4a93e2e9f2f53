package com.jaltator.mimibox.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Facebook login helpers of the older login screen.
 */
public class FbUtils {

    /**
     * Switches the app's resources (and so the Facebook login texts) to the given language code,
     * for example "zh".
     */
    public static void updateLanguage(Context context, String language) {
        // The Configuration object the resources already hold is changed in place, then passed
        // back through updateConfiguration; setting the locale alone does not change the texts
        // already loaded.
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // A Locale built from a language alone has no country, so a regional variant of the
        // current locale is dropped.
        configuration.locale = new Locale(language);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Logs the key hash (Base64 SHA-1 of each signing certificate) that Facebook needs for this app.
     */
    public static void printHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // An app with no signatures logs nothing.
            if (info.signatures == null) {
                return;
            }
            for (Signature signature : info.signatures) {
                // A new digest for each certificate, so each hash covers one certificate. In Java,
                // "SHA" names SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the text with a newline.
                LogUtil.i("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Both failures are only logged, and the caller gets no sign of them.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
