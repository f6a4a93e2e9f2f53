package com.android.volley.toolbox;

import javax.net.ssl.SSLSocketFactory;

/**
 * HurlStack whose https connections use the given socket factory (the app's own trust store from
 * TrustCertainHostNameFactory). Volley itself has no such class; it sits in Volley's package
 * because MimiApplication imports it from there.
 */
public class HurlStackSSL extends HurlStack {

    public HurlStackSSL(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        // Passing the factory to HurlStack makes every https connection this stack opens use it.
        super(urlRewriter, sslSocketFactory);
    }
}
