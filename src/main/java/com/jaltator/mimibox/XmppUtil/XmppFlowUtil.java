/*
 * Wraps the XmppUtils singleton into three flows and reports each outcome to an XmppFlowListener:
 * reconnecting with stored credentials and retries, disconnecting, and reconnecting then joining a
 * multi-user chat room. Each outcome is packed into an XmppFlowMsg, turned into an API_OK or
 * API_ERROR message by handleResponse and posted to callbackHandler. The handler calls the
 * listener on the thread that built this object. The listener to call sits in the shared
 * mXmppFlowListener field, set just before each post, and the login retry count sits in the shared
 * retryTime, so flows running at once on one instance overlap in both.
 */
package com.jaltator.mimibox.XmppUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class XmppFlowUtil {

    private MimiApplication mApp;
    private Context mContext;
    /**
     * Counts login retries across callbacks; every xmppConnect call on this object shares it, and
     * it is reset to 0 only when retries run out, not on success.
     */
    private int retryTime = 0;
    private XmppUtils xmppUtils;
    private UserInfor_Pref mUserInfor_Pref;
    private ServerData_Pref mServerData_Pref;
    private AppData appData;
    /**
     * Holds the room joined by the most recent successful resetMUC.
     */
    private MultiUserChat mMuc;
    /**
     * Read by callbackHandler when a message is handled, not when it is sent, so the listener
     * stored last at that moment is the one called.
     */
    private XmppFlowListener mXmppFlowListener;
    /**
     * Message what codes that callbackHandler uses to choose between OnSuccess and OnError.
     */
    public static final int API_OK = 4103;
    public static final int API_ERROR = 4104;

    public XmppFlowUtil(Context context) {
        mContext = context;
        xmppUtils = XmppUtils.getInstance(mContext);
        mApp = (MimiApplication) mContext.getApplicationContext();
        mUserInfor_Pref = new UserInfor_Pref(mContext);
        mServerData_Pref = new ServerData_Pref(mContext);
        // App data is read from preferences once here; every later login and room join uses this
        // object's userInfo.
        appData = mServerData_Pref.getAppData();
    }

    public void isAnoumousLogin(){

    }

    /**
     * Always disconnects first and then logs in, whatever the disconnect result. The listener
     * hears only the final outcome; with a null listener, results are only logged.
     */
    public void xmppConnect(final XmppFlowListener listener) {

    	LogUtil.i("Xmpp", "Xmpp URL" + Street_Star_Constants.XmppURL);
            // Retries login up to 5 times before giving up
            XmppUtils.OnXmppCallListener mLoginListener = new XmppUtils.OnXmppCallListener() {

                @Override
                public void OnSuccess(Object object) {
                    if (listener != null) {
                        mXmppFlowListener = listener;
                        XmppFlowMsg msg = new XmppFlowMsg();
                        msg.response = true;
                        handleResponse(msg);
                    }
                    Log.i("Xmpp", "Xmpp Login Success & ConnectionStatus " + xmppUtils.getConnectionStatus());
                }

                // Each failure logs in again with the same listener. This allows up to 5 retries,
                // and the counter resets to 0 after the last failure. The error is then passed on to
                // the flow listener.
                @Override
                public void OnError(String error) {
                    if (retryTime < 5) {
                        retryTime++;
                        xmppUtils.login(
                                mApp.isLoginServer,
                                appData.userInfo,
                                mUserInfor_Pref.getUserLoginId(),
                                mUserInfor_Pref.getUserLoginPw(), this);
                        Log.i("Xmpp", "Retry Time : " +  retryTime);
                    } else {
                        Log.i("Xmpp", "Retry Time : " + retryTime);
                        retryTime = 0;
                        if (listener != null) {
                            mXmppFlowListener = listener;
                            XmppFlowMsg msg = new XmppFlowMsg();
                            msg.response = false;
                            handleResponse(msg);
                        }
                    }
                    Log.i("Xmpp", "Xmpp Login Error");
                }
            };

            xmppUtils.xmppDisconnect(new XmppUtils.OnXmppCallListener() {

                @Override
                public void OnSuccess(Object object) {
                    LogUtil.i("Xmpp", "login after xmppDisconnect: " + Street_Star_Constants.XmppURL);
                    xmppUtils.login(
                            mApp.isLoginServer,
                            appData.userInfo,
                            mUserInfor_Pref.getUserLoginId(),
                            mUserInfor_Pref.getUserLoginPw(), mLoginListener);
                 }

                @Override
                public void OnError(String error) {
                    // A failed disconnect still goes on to the same login and retry path as a
                    // successful one.
                    xmppUtils.login(
                            mApp.isLoginServer,
                            appData.userInfo,
                            mUserInfor_Pref.getUserLoginId(),
                            mUserInfor_Pref.getUserLoginPw(), mLoginListener);

                    Log.i("XmppFlowUtil", "Xmpp Disconnect Error");
                }
            });

    }

    /**
     * With a listener, each disconnect error starts another disconnect with the same callback and
     * no counter, so the listener is only told of success. Without one, null is passed on and
     * nothing is reported.
     */
    public void xmppDisconnect(final XmppFlowListener listener) {
        XmppUtils.OnXmppCallListener mLogoutListener = new XmppUtils.OnXmppCallListener() {

            @Override
            public void OnSuccess(Object object) {
                if (listener != null) {
                    mXmppFlowListener = listener;
                    XmppFlowMsg msg = new XmppFlowMsg();
                    msg.response = true;
                    handleResponse(msg);
                }
            }

            @Override
            public void OnError(String error) {
                xmppUtils.xmppDisconnect(this);
            }
        };

        if (listener != null) {
            xmppUtils.xmppDisconnect(mLogoutListener);
        } else {
            xmppUtils.xmppDisconnect(null);
        }

    }

    /**
     * Reconnects through xmppConnect with an inner listener. When callbackHandler runs that
     * listener's OnSuccess, it joins roomId on the handler thread and posts a second message,
     * carrying the MultiUserChat in tempMuc, to the caller's listener.
     */
    public void resetMUC(final boolean serverLoginStatus, final String roomId, final XmppFlowListener listener) {
        xmppConnect(new XmppFlowListener() {
            @Override
            public void OnSuccess(Object object) {
                if (listener != null) {
                    mXmppFlowListener = listener;
                    mMuc = xmppUtils.joinMultiUserChat(serverLoginStatus, appData.userInfo, roomId);
                    XmppFlowMsg msg = new XmppFlowMsg();
                    msg.response = true;
                    msg.tempMuc = mMuc;
                    handleResponse(msg);
                }
                Log.i("XmppFlowUtil", "resetMUC OnSuccess");
            }

            @Override
            public void OnError(String error) {
                // A failed reconnect is only logged here, so the caller's listener is never called
                // on error.
                Log.i("XmppFlowUtil", "resetMUC OnError");
            }
        });
    }



    /**
     * Both branches attach the same XmppFlowMsg, but only the success path hands it on; errors
     * reach the listener as the fixed string "Error".
     */
    private void handleResponse(XmppFlowMsg result) {
        Message msg = new Message();
        if (result.response) {
            msg.what = API_OK;
            msg.obj = result;
        } else {
            msg.what = API_ERROR;
            msg.obj = result;
        }

        callbackHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing this object, so that
     * thread needs a Looper and receives every listener callback.
     */
    private Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            if(msg.what == API_OK){
                mXmppFlowListener.OnSuccess(msg.obj);
            }else if(msg.what == API_ERROR){
                mXmppFlowListener.OnError("Error");
            }
        }
    };

    /**
     * Xmpp Connect Listener
     */
    public interface XmppFlowListener {

        public void OnSuccess(Object object);

        public void OnError(String error);
    }

    /**
     * Xmpp Connect Message
     */
    public class XmppFlowMsg {
        /**
         * Chooses API_OK when true and API_ERROR when false in handleResponse.
         */
        public boolean response;
        /**
         * Set only by resetMUC; null for connect and disconnect results.
         */
        public MultiUserChat tempMuc;

    }
}
