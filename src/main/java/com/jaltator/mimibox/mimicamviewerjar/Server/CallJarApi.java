/*
 * Runs each HTTP POST on a new background thread and reports the outcome through a two-method
 * callback. JarModuleSetting.encodeToJson picks the request body format. A non-null response goes
 * to onSucess, and an exception reported by EasyHttpRequest goes to onError through its listener.
 */
package com.jaltator.mimibox.mimicamviewerjar.Server;

import android.app.Activity;
import android.util.Log;

import com.jaltator.mimibox.mimicamviewerjar.constants.JarModuleSetting;

import internet.EasyHttpRequest;
import internet.OnEasyHttpExceptionListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class CallJarApi {
    private static final String TAG = "";


    public static void callApi(final Activity mActivity, final String url, final ArrayList<NameValuePair> params, final ResponseCallback responseCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = EasyHttpRequest.httpPost(mActivity, JarModuleSetting.encodeToJson,
                        url, params, new OnEasyHttpExceptionListener() {
                            @Override
                            public void onError(Exception e) {
                                Log.d(TAG, "CallApi onError: " + e.getMessage());
                                responseCallback.onError(e);
                            }
                        });
                // On a null response neither callback method is called; only the log line records
                // the outcome.
                if (response == null){
                    Log.d(TAG , "CallApi response null");
                    return;
                }
                Log.d(TAG , "CallApi onSucess");
                // onSucess runs on this worker thread, so callers that update UI must pass the
                // result to their own thread, as HandlerServer does with its Handler.
                responseCallback.onSucess(response);
            }
        }).start();


    }

    public interface ResponseCallback {
        void onSucess(final String response);
        void onError(final Exception e);
    }

}
