/*
 * Builds SSL socket factories and contexts from BKS key stores read from the app's raw resources.
 * The results are an Apache HttpClient Scheme or SocketFactory, a javax.net.ssl SSLSocketFactory,
 * and an SSLContext for XMPP. Each public static method loads its key store anew and, on any
 * exception, prints the stack trace instead of throwing. The static methods build the base Apache
 * SSLSocketFactory rather than this subclass, whose two createSocket overrides only forward to the
 * parent.
 */
package com.jaltator.mimibox.mimicamviewerjar.utils;

import android.content.Context;
import android.os.Build;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class TrustCertainHostNameFactory extends SSLSocketFactory {

    /**
     * Shared by getSSLScheme and getSocketFactory and replaced on each call to either; if the key
     * store fails to load, getSocketFactory returns the previous factory, or null if none was
     * built.
     */
    private static SSLSocketFactory mInstance;

    /**
     * Creates a new SSL Socket Factory with the given KeyStore.
     *
     * @param truststore A KeyStore to create the SSL Socket Factory in context of
     * @throws NoSuchAlgorithmException  NoSuchAlgorithmException
     * @throws KeyManagementException    KeyManagementException
     * @throws KeyStoreException         KeyStoreException
     * @throws UnrecoverableKeyException UnrecoverableKeyException
     */

    public TrustCertainHostNameFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
    }

    public static Scheme getSSLScheme(Context ctx) {
        Scheme sch = null;
        try {
            KeyStore ssKeyStore = getHttpsSSLKeyStore(ctx);
            final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            mInstance = new SSLSocketFactory(ssKeyStore);
            mInstance.setHostnameVerifier(hostnameVerifier);
            // Registers the factory for the https scheme on port 443; sch stays null if any step
            // above throws.
            sch = new Scheme("https", mInstance, 443);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sch;
    }

    public static SocketFactory getSocketFactory(Context ctx) {

        try {
            KeyStore ssKeyStore = getHttpsSSLKeyStore(ctx);
            final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            mInstance = new SSLSocketFactory(ssKeyStore);

            mInstance.setHostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInstance;
    }

    public static javax.net.ssl.SSLSocketFactory getVolleyCertCertificateFactory(Context ctx) {
        javax.net.ssl.SSLSocketFactory sFactory = null;
        try {
            KeyStore trustStore = getHttpsSSLKeyStore(ctx);
            // The TLS context takes both its key managers and its trust managers from the one
            // loaded store, so it can present any private key in that store as well as check
            // server chains against it.
            SSLContext sContext = SSLContext.getInstance("TLS");
            //信任库
            TrustManagerFactory tFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            //初始化信任库
            tFactory.init(trustStore);
            //密钥库
            KeyManagerFactory kFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // Key managers need the key-entry password, and here the same one used to load the
            // store is passed.
            kFactory.init(trustStore, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
            sContext.init(kFactory.getKeyManagers(), tFactory.getTrustManagers(), new SecureRandom());
            sFactory = sContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sFactory;
    }

    public static SSLContext getXmppSSLContext(Context ctx) {
        SSLContext sContext = null;
        try {
            KeyStore trustStore = getXmppSSLKeyStore(ctx);
            // Uses the "SSL" protocol name and a separate key store from getXmppSSLKeyStore;
            // otherwise it is built like getVolleyCertCertificateFactory.
            sContext = SSLContext.getInstance("SSL");
            //信任库
            TrustManagerFactory tFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            //初始化信任库
            tFactory.init(trustStore);
            //密钥库
            KeyManagerFactory kFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kFactory.init(trustStore, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
            sContext.init(kFactory.getKeyManagers(), tFactory.getTrustManagers(), new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sContext;
    }

    private static KeyStore getHttpsSSLKeyStore(Context ctx) throws FileNotFoundException, Exception {
        KeyStore trustStore = KeyStore.getInstance("BKS");
        InputStream trustStream = null;
        // Devices above JELLY_BEAN (API 17 and up) read the ca resource, and API 16 and below read
        // ca_bksv1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            trustStream = ctx.getResources().openRawResource(
                    ResourcesUtil.getResourceIdByName(ctx.getPackageName(), "raw", "ca"));
        } else {
            trustStream = ctx.getResources().openRawResource(
                    ResourcesUtil.getResourceIdByName(ctx.getPackageName(), "raw", "ca_bksv1"));
        }
        // Loading checks the store with the given password; a wrong one or unreadable data throws,
        // and the calling method's catch block handles it.
        trustStore.load(trustStream, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
        return trustStore;
    }

    private static KeyStore getXmppSSLKeyStore(Context ctx) throws FileNotFoundException, Exception {
        KeyStore trustStore = KeyStore.getInstance("BKS");
        // This store comes from a single resource, chosen with no platform-version check.
        InputStream trustStream = ctx.getResources().openRawResource(
                ResourcesUtil.getResourceIdByName(ctx.getPackageName(), "raw", "xmpp_fenlera_cc_rsa"));
        trustStore.load(trustStream, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
        return trustStore;
    }

    /**
     * @see SSLSocketFactory#createSocket()
     */
    @Override
    public Socket createSocket() throws IOException {
        return super.createSocket();
    }

    /**
     * Layers SSL over an already connected socket; autoClose decides whether closing the SSL
     * socket also closes the one beneath it.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException {
        return super.createSocket(socket, host, port, autoClose);
    }
}
