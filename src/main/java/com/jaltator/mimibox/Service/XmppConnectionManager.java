/*
 * Keeps one XMPP connection over TCP to a fixed host on port 5222, logs in on a background thread,
 * and reports each login or disconnect outcome as a broadcast with a result type and a boolean.
 * Bound clients get the service instance through ServiceBinder and call xmppLoginProcess. The
 * chat-room and ping managers are created lazily from the shared static connection and are reset
 * whenever that connection is replaced or cleared. Disconnecting runs on an AsyncTask. The flags
 * isConnecting and isDisconnecting are checked so that a request arriving while one is marked in
 * progress returns early.
 */
package com.jaltator.mimibox.Service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingManager;

public class XmppConnectionManager extends Service {
    private final String TAG = "XmppConnectionManager";
    /**
     * Action of every broadcast that sendResult sends; receivers read RESULT_TYPE (RESULT_LOGIN or
     * RESULT_DISCONNECT) and XMPP_RESULT from its extras.
     */
    public static final String XMPP_BOARDCAST = "xmppBoardCast";
    public static final int RESULT_LOGIN = 9999;
    public static final int RESULT_DISCONNECT = 8888;
    public static final String RESULT_TYPE = "type";
    public static final String XMPP_RESULT = "result";
    private final String SERVICE_NAME = Street_Star_Constants.XmppDomain;
    private final String HOST_NAME = Street_Star_Constants.XmppURL;
    private final int SERVER_PORT = 5222;

    private MultiUserChatManager mMultiUserChatManager;
    private PingManager mPingManager;

    /**
     * Static, so the connection is shared beyond this service object and can outlive it; the
     * cached managers below are built from it and must be reset whenever it changes.
     */
    public static AbstractXMPPConnection mConnection;
    private XMPPTCPConnectionConfiguration mConnectionConfiguration;

    private final IBinder mBinder = new ServiceBinder();

    /**
     * Returned from onBind so that a bound client in the same process can call this service's
     * public methods directly.
     */
    public class ServiceBinder extends Binder {
        public XmppConnectionManager getService() {
            return XmppConnectionManager.this;
        }
    }

    /**
     * True from the moment a disconnect task is scheduled until that task finishes; a disconnect
     * call made in between gets a failed RESULT_DISCONNECT broadcast instead of starting a second
     * task.
     */
    private boolean isDisconnecting = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "XmppConnectionManager Service onStartCommand");
        onHandleIntent(intent);
        // START_STICKY has the system recreate the service after it is killed, and such a restart
        // can deliver a null intent, which onHandleIntent only logs.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because mConnection is static, closing it here keeps it from staying open after the
        // service is gone.
        disconnect();
        LogUtil.i(TAG, "XmppConnectionManager Service onDestroy");
    }

    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            LogUtil.i(TAG, "intent is null");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Returns null while there is no connection; otherwise the manager is cached for the current
     * connection until startLogin or clearXmppVariables resets the field.
     */
    public MultiUserChatManager getMultiUserChatManager() {
        if (mConnection == null) {
            return null;
        }

        if (mMultiUserChatManager == null) {
            mMultiUserChatManager = MultiUserChatManager.getInstanceFor(mConnection);
        }

        return mMultiUserChatManager;
    }

    public PingManager getPingtManager() {
        if (mConnection == null) {
            return null;
        }

        if (mPingManager == null) {
            mPingManager = PingManager.getInstanceFor(mConnection);
        }

        return mPingManager;
    }

    /**
     * With no connection, or one that is not authenticated, a new login starts on a background
     * thread and its outcome arrives later as a RESULT_LOGIN broadcast; an authenticated
     * connection gets a success broadcast at once.
     */
    public void xmppLoginProcess(final String username, final String password) {
        if (mConnection == null) {
            LogUtil.i(TAG, "mConnection is null start login");
            startLogin(username, password);
        } else if (mConnection != null && !mConnection.isAuthenticated()) {
            startLogin(username, password);
            LogUtil.i(TAG, "mConnection is not Authenticated start login");
        } else if (mConnection != null && mConnection.isAuthenticated()) {
            LogUtil.i(TAG, "already connect");
            sendResult(RESULT_LOGIN, true);
        }
    }

    /**
     * isConnecting is set on the worker thread while a login attempt runs; startConnected becomes
     * true once connect() returns without throwing.
     */
    private boolean isConnecting = false;
    private boolean startConnected = false;

    private void startLogin(final String username, final String password) {

        // Returns without any broadcast, so the caller receives the result of the attempt that is
        // already running.
        if(isConnecting)return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                isConnecting = true;
                
                // A null username or password builds the configuration without credentials;
                // otherwise they go into the configuration so that connectionLogin can call
                // login() with no arguments.
                if (username == null || password == null)
                    mConnectionConfiguration = XMPPTCPConnectionConfiguration.builder()
                            .setServiceName(SERVICE_NAME)
                            .setHost(HOST_NAME)
                            .setPort(SERVER_PORT)
                            .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                            .setCompressionEnabled(true)
                            .setConnectTimeout(XMPPTCPConnectionConfiguration.DEFAULT_CONNECT_TIMEOUT).build();
                else
                    mConnectionConfiguration = XMPPTCPConnectionConfiguration.builder()
                            .setUsernameAndPassword(username, password)
                            .setServiceName(SERVICE_NAME)
                            .setHost(HOST_NAME)
                            .setPort(SERVER_PORT)
                            .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                            .setCompressionEnabled(true)
                            .setConnectTimeout(XMPPTCPConnectionConfiguration.DEFAULT_CONNECT_TIMEOUT).build();

                // The new connection replaces the static one, and clearing the cached managers
                // makes the getters build them for this connection instead of the old one.
                mConnection = new XMPPTCPConnection(mConnectionConfiguration);
                mMultiUserChatManager = null;
                mPingManager = null;

                try {
                    // Replies to packets sent on this connection are waited for up to 30000 ms.
                    mConnection.setPacketReplyTimeout(30000);
                    mConnection.connect();
                    startConnected = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, "Connected Exception : " + e.toString());
                }

                if (startConnected) {
                    PingManager pingManager = getPingtManager();
                    if (pingManager != null) {
                        // Smack's PingManager takes this interval in seconds, so the server is
                        // pinged about every five minutes.
                        pingManager.setPingInterval(300);
                    }
                    connectionLogin();
                    LogUtil.i(TAG, "Connected");
                } else {
                    LogUtil.i(TAG, "Unable to connect");
                    sendResult(RESULT_LOGIN, false);
                }
                
                // connectionLogin runs synchronously on this thread, so the flag stays true
                // through the whole login and its result broadcast.
                isConnecting = false;
            }
        }).start();
    }

    /**
     * With a disconnect already in progress, a failed RESULT_DISCONNECT is sent; a connected
     * connection is closed on an AsyncTask that clears the fields and reports success; in every
     * other case the fields are cleared at once.
     */
    public void disconnect() {

        if (mConnection != null) {
            if (isDisconnecting) {
                sendResult(RESULT_DISCONNECT, false);
                return;
            }

            if (mConnection.isConnected()) {
                isDisconnecting = true;
                AsyncTask<Void, Void, Void> disconnectAsyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (mConnection != null) {
                            mConnection.disconnect();
                            clearXmppVariables();
                            isDisconnecting = false;
                            // clearXmppVariables has already broadcast success, so receivers see
                            // RESULT_DISCONNECT true twice for this path.
                            sendResult(RESULT_DISCONNECT, true);
                            LogUtil.i(TAG, "Connection disconnected");
                        }
                        return null;
                    }
                };
                disconnectAsyncTask.execute();
                return;
            }
        }

        // Reached when there is no connection or it is not connected; clearXmppVariables still
        // broadcasts a successful disconnect.
        clearXmppVariables();
        LogUtil.i(TAG, "Connection is null clearXmppVariables");
    }

    private void clearXmppVariables() {
        mConnection = null;
        mMultiUserChatManager = null;
        mPingManager = null;
        sendResult(RESULT_DISCONNECT, true);
    }

    /**
     * Runs on the login thread right after connect(). Any exception from login() counts as
     * failure, and the connection is then torn down through disconnect() before the failure is
     * reported.
     */
    private void connectionLogin() {
        boolean isSuccess = true;

        try {
            mConnection.login();
        } catch (Exception e) {
            isSuccess = false;
        }

        if (!isSuccess) {
            LogUtil.i(TAG, "Unable to login");
            disconnect();
            sendResult(RESULT_LOGIN, false);
        } else {
            LogUtil.i(TAG, "Logged in success");
            sendResult(RESULT_LOGIN, true);
        }
    }

    private void sendResult(int resultType, boolean result) {
        // Each outcome is an Intent with action XMPP_BOARDCAST carrying RESULT_TYPE as an int and
        // XMPP_RESULT as a boolean.
        Intent xmppIntent = new Intent(XMPP_BOARDCAST);
        Bundle xmppResult = new Bundle();
        xmppResult.putInt(RESULT_TYPE, resultType);
        xmppResult.putBoolean(XMPP_RESULT, result);
        xmppIntent.putExtras(xmppResult);
        sendBroadcast(xmppIntent);
    }
}
