/*
 * Stand-in for the vendor jar's internet.TrustCertainHostNameFactory: hands on to the app's own
 * mimicamviewerjar.utils.TrustCertainHostNameFactory, which builds the socket factory from the
 * app's trust store.
 */
package internet;

import android.content.Context;

import javax.net.ssl.SSLSocketFactory;

public class TrustCertainHostNameFactory {

    public static SSLSocketFactory getOkHttpCertCertificateFactory(Context context) {
        return com.jaltator.mimibox.mimicamviewerjar.utils.TrustCertainHostNameFactory
                .getVolleyCertCertificateFactory(context);
    }
}
