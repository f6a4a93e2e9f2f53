// Stands in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (push registration): Google's push service is not rebuilt; register hands back a fixed registration id for the sender, and nothing is ever pushed.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        // Unlike Play services, never contacts a server.
        return "standin-gcm-registration-" + senderIds[0];
    }
}
