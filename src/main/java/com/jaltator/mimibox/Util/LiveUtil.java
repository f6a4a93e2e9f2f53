/*
 * Wraps the start-live and end-live server calls. Each call builds a progress dialog and sends its
 * request through ChinaHttpApi. On reply it posts work to the main thread that closes the dialog,
 * records the live flag in RecordPreference and reports to the caller's callback. getRoomTypeId
 * turns the password and payment Y/N flags into the room type code sent on start. One shared
 * instance comes from getInstance, and its preference, dialog helper and handler fields are reused
 * across calls.
 */
package com.jaltator.mimibox.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.RecordPreference;

import tv.fenlera.giraffe.R;

public class LiveUtil {
    public static final String TAG = "LiveUtil";

    private CustomProgressDialogUtil customProgressDialogUtil;
    private Handler mainHandler;
    private RecordPreference recordPreference;
    private static LiveUtil liveUtil;

    /**
     * Creates the single instance on first use and returns that same one afterwards.
     */
    public static LiveUtil getInstance(){
        if(liveUtil == null)
            liveUtil = new LiveUtil();

        return  liveUtil;
    }

    /**
     * Results of startLive, delivered through the main-thread handler. Both methods are called
     * without a null check, so this callback must be non-null.
     */
    public interface StartLiveApiCallback{
        void onSuccess(ResponseInfo<String> responseInfo);
        void onFail(HttpException e, String s);
    }

    /**
     * The two flags are "Y" or "N", case ignored. They must be non-null, since getRoomTypeId calls
     * equalsIgnoreCase on them.
     */
    public void startLive(final Context context, String liveTitle, String vjSubjectTypeId,
                                 String isPasswordFlag, String isPaymentFlag, String roomPassword, String paymemtTypeId, final StartLiveApiCallback startLiveApiCallback){
        String roomTypeId = getRoomTypeId(isPasswordFlag,isPaymentFlag);
/*
        0: free and open live
        1: free and room password live
        2: paid live
        3: paid and room password
*/
        String loadingStr = context.getResources().getString(R.string.server_loading);
        // Built by a fresh helper from this call's context. The reply branches close it if it is
        // still showing.
        final ProgressDialog mProgressDialog = getCustomProgressDialogUtil(context).getCustomProgressDialog(loadingStr);

        ChinaHttpApi.startLive(context,roomPassword,liveTitle,vjSubjectTypeId,String.valueOf(paymemtTypeId),roomTypeId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                        Log.i(TAG, "star live : " + responseInfo.result);
                        String livePageJson = responseInfo.result;
                // Only a non-null body sets the live flag and reaches the callback.
                if (livePageJson != null) {
                    recordPreference = new RecordPreference(context);
                    // Written at once in the response handler, before the posted UI work runs.
                    recordPreference.setLive(true);

                    //此方法之外處理一些UI操作
                    getMainHandler(context).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();

                            startLiveApiCallback.onSuccess(responseInfo);
                        }
                    });

                    // Cleared right after posting, since the posted task does not read this field.
                    // endLive makes a new preference when it finds this null.
                    recordPreference = null;
                }
            }

            @Override
            public void onFailure(final HttpException e, final String s) {
                e.printStackTrace();
                getMainHandler(context).post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the live flag is reset to false and a network toast is shown
                        // before the caller is told.
                        recordPreference = new RecordPreference(context);
                        recordPreference.setLive(false);
                        ToastUtil.showToast("网路状况不佳，请确认网路环境是否正常");
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();

                        startLiveApiCallback.onFail(e,s);
                        recordPreference = null;
                    }
                });
            }
        });
    }

    public interface EndLiveApiCallbck{
        void onSucess(ResponseInfo<String> responseInfo);
        void onFail(HttpException e, String s);
    }

    /**
     * Unlike startLive, the callback may be null here. The live flag is cleared only after a
     * successful reply.
     */
    public void endLive(final Context context, String xmppUserId,final EndLiveApiCallbck callback){
        LogManagers.d(String.format("stopRecordingCallServer:%s ",xmppUserId));
        String loadingStr = context.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = getCustomProgressDialogUtil(context).getCustomProgressDialog(loadingStr);

        ChinaHttpApi.endLive(context,xmppUserId,new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                LogManagers.d(String.format("stopRecordingCallServer closeLive onSucess:%s ",responseInfo.result));

                getMainHandler(context).post(new Runnable() {
                    @Override
                    public void run() {
                        // Reuses any preference object left in the shared field, or makes one from
                        // this context.
                        if (recordPreference == null)
                            recordPreference = new RecordPreference(context);
                        recordPreference.setLive(false);
                        // dismiss can throw IllegalArgumentException once the dialog's window has
                        // gone with its screen. Catching it lets the callback still run.
                        try {
                            if (mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(callback!=null)
                            callback.onSucess(responseInfo);
                    }
                });
            }

            @Override
            public void onFailure(final HttpException e, final String s) {
                e.printStackTrace();

                getMainHandler(context).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();

                        if(callback!=null)
                            callback.onFail(e,s);
                    }
                });
            }
        });
    }


    /**
     * Maps the flags to codes: N,N gives "0"; Y,N gives "1"; N,Y gives "2"; Y,Y gives "3". Any
     * other value, such as "" or "x", keeps the default "0". Example: ("y", "N") matches the
     * second branch and gives "1".
     */
    public String getRoomTypeId(String isPasswordFlag,String isPaymentFlag){
        String roomTypeId  = "0";

        if(isPasswordFlag.equalsIgnoreCase("N") && isPaymentFlag.equalsIgnoreCase("N")){
            roomTypeId = "0";
        }else if(isPasswordFlag.equalsIgnoreCase("Y") && isPaymentFlag.equalsIgnoreCase("N")){
            roomTypeId = "1";
        }else if(isPasswordFlag.equalsIgnoreCase("N") && isPaymentFlag.equalsIgnoreCase("Y")){
            roomTypeId = "2";
        }else if(isPasswordFlag.equalsIgnoreCase("Y") && isPaymentFlag.equalsIgnoreCase("Y")){
            roomTypeId = "3";
        }

        return roomTypeId;
    }


    /**
     * Made again for each call, so the dialog shows on the screen that asked for it.
     */
    private CustomProgressDialogUtil getCustomProgressDialogUtil(Context context) {
        customProgressDialogUtil = new CustomProgressDialogUtil(context);
        return customProgressDialogUtil;
    }

    /**
     * Built once from the first context's main looper and then reused. The main looper is the same
     * for every context in the process.
     */
    private Handler getMainHandler(Context context){
        if (mainHandler == null)
            mainHandler = new Handler(context.getMainLooper());
        return mainHandler;
    }
}
