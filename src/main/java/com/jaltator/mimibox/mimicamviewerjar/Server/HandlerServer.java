/*
 * Wraps CallJarApi for two server commands and turns its worker-thread results into Handler
 * messages, so the listener is called on the thread that built this object.
 * getLiveListAtBackground stores the listener and sends getLive; uploadDeviceToken sends the
 * device token without setting a listener. CallApi snapshots the command, and only getLive
 * responses are parsed; handleResponse maps isSuccessFlag to API_OK or API_FAIL. Transport errors
 * always become API_FAIL. All calls share one listener field, which keeps the last listener set.
 */
package com.jaltator.mimibox.mimicamviewerjar.Server;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.jaltator.mimibox.mimicamviewerjar.utils.LogUtil_Jar;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HandlerServer {
    private static final String TAG = "handlerServer";
    public HandlerServer mServer;
    public static final int API_OK = 0x1001;
    public static final int API_ERROR = 0x1002;
    public static final int API_FAIL = 0x1003;
    private OnApiCallListener mOnApiCallListener;
    private int UserSystemId =1 ;
    private String URL = Street_Star_Constants.ApiURL ;
    /**
     * The command of the call being made; CallApi takes it for that call's response, so a second
     * call before the first response does not change how that response is handled.
     */
    private String cmd ="";
    private Activity mActivity;


    /**
     * Construct this on a thread with a Looper, such as the main thread, because callbackHandler
     * is built with the no-argument Handler constructor while the object is being constructed.
     */
    public HandlerServer(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Successful responses to this command are dropped, because CallApi parses only getLive. A
     * failure still reaches whatever listener an earlier getLiveListAtBackground left in place.
     */
    public void uploadDeviceToken(String userId ,String deviceToken)
    {
        cmd = "updateUserDeviceToken";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("_cmd", "updateUserDeviceToken"));
        params.add(new BasicNameValuePair("userId",userId));
        params.add(new BasicNameValuePair("devToken",deviceToken));
        params.add(new BasicNameValuePair("userSystemId",String.valueOf(UserSystemId)));
        CallApi(URL, params);
    }

    public void getLiveListAtBackground(int offSet ,OnApiCallListener onApiCallListener)
    {
        cmd ="getLive";
        // This replaces the shared listener, so results of any call still pending go to the new
        // listener.
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("_cmd", "getLive"));
        CallApi(URL, params);
    }

    private void CallApi(final String url, final ArrayList<NameValuePair> params) {
        final String callCmd = cmd;
        // Cleared once captured so a later response is not mistaken for getLive.
        cmd = "";

        CallJarApi.callApi(mActivity, url, params, new CallJarApi.ResponseCallback() {
            @Override
            public void onSucess(String response) {
                if (response != null) {
                    if (callCmd.equals("getLive")) {
                        handleResponse(response);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtil_Jar.d(TAG, "ApiFail: " + e.getMessage());
                Message msg = new Message();
                msg.what = API_FAIL;
                // OnFail receives the exception's string form, its class name followed by its
                // message.
                msg.obj = e.toString();
                callbackHandler.sendMessage(msg);
            }
        });
    }

    private void handleResponse(String response) {
        Message msg = new Message();
        //check status
        try {
            JSONObject json = new JSONObject(response);

            // getBoolean throws JSONException when the key is missing or is not a boolean, and the
            // catch turns that into API_FAIL.
            boolean flag = json.getBoolean("isSuccessFlag");
            if (flag) {
                msg.what = API_OK;
                msg.obj = json.toString();
            } else if (!flag) {
                msg.what = API_FAIL;
                msg.obj = json.toString();
            }
        } catch (JSONException e) {
            msg.what = API_FAIL;
            // Here obj is the exception itself; handleMessage calls toString on it, so OnFail
            // still receives a string.
            msg.obj = e;
            e.printStackTrace();
        }
        callbackHandler.sendMessage(msg);
    }

    /**
     * With no Looper argument, this Handler binds to the constructing thread's Looper, so
     * sendMessage from the worker thread queues handleMessage on that thread.
     */
    private Handler callbackHandler = new Handler() {

        public void handleMessage(Message msg) {
            // calls without a listener (e.g. uploadDeviceToken) have no one to notify
            if (mOnApiCallListener == null) {
                return;
            }
            if (msg.what == API_OK) {
                //success
                mOnApiCallListener.OnSuccess(msg.obj);

            } else if (msg.what == API_ERROR) {
                //error
                mOnApiCallListener.OnError(msg.obj.toString());
            } else {
                mOnApiCallListener.OnFail(msg.obj.toString());
            }
        }
    };

    public interface OnApiCallListener {
        void OnSuccess(Object responseData);

        void OnError(String error);

        void OnFail(String message);
    }

}
