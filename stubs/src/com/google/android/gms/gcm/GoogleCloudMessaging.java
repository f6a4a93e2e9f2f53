// Stands in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (push registration): Google's push service is not rebuilt; register hands back a fixed registration id for the sender, and nothing is ever pushed.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        return "standin-gcm-registration-" + senderIds[0];
    }
}
