/*
 * Android service that sends stars and gifts to a live-room host over HTTP and, while started,
 * re-runs the login flow on a fixed period. Bound clients get the instance through
 * SendStarServiceBinder and call sendGiftApi or sendStarApi with the live room as context. Each
 * call reloads AppData from ServerData_Pref and issues the Volley request. On success it writes
 * the new balance back, pushes a chat message through the room activity and broadcasts a success
 * intent. A 403 answer runs ReLoginUtil and repeats the same call, and every call overwrites the
 * shared mContext and mAppData fields.
 */
package com.jaltator.mimibox.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltator.mimibox.Activity.LiveRoomActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.RoomGiftData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.ChatUtil;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReLoginUtil;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TDGAItem;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SendStarService extends Service {

    /**
     * Handed to each binding client so it can reach this instance and its public send methods.
     */
    private final IBinder mBinder = new SendStarServiceBinder();
    private String TAG = SendStarService.class.getSimpleName();
    /**
     * Context of the latest send call; sendStarMsg and sendGiftMsg cast it to LiveRoomActivity, so
     * callers are expected to pass that activity.
     */
    private Context mContext;
    private ServerData_Pref mServerData_Pref;
    /**
     * Reloaded from preferences at the start of each send call and updated with the new balance
     * after a successful response.
     */
    private AppData mAppData;
    private Timer timer;
    /**
     * Re-login period in milliseconds: 10 × 60 × 1000 = 600000, that is ten minutes.
     */
    private final int RELOGIN_TIMER = 10*60*1000;

    public SendStarService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "SendStar Service onStartCommand");
        // Cancels a timer left by an earlier start so repeated start commands do not stack several
        // periodic re-login tasks.
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        // The first run has zero delay, then it repeats every RELOGIN_TIMER on the Timer's own
        // background thread; the flow runs only while MimiApplication reports a login, and the
        // returned AppData is only logged.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(MimiApplication.getInstance().isLoginServer){
                    new ReLoginUtil().reLoginFlow(SendStarService.this, new ReLoginUtil.ReLoginCallBack() {
                        @Override
                        public void reLoginCallBack(AppData updateAppData) {
                            LogUtil.i("TIMER","updateAppData is null : "+String.valueOf(updateAppData == null));
                        }
                    });
                }else{
                    LogUtil.i("TIMER","Non Login");
                }
            }
        },0,RELOGIN_TIMER);
        // START_STICKY asks the system to recreate the service after it is killed, which starts
        // the timer again through onStartCommand.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic re-login; without it the Timer thread would keep running after the
        // service is gone.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        LogUtil.i(TAG,"SendStar Service onDestroy");
    }


    public void sendGiftApi(final Context context, final String toUserId
            , final String toUserName, final RoomGiftData selectData
            , final int giftId, final int giftCount) {
        this.mContext = context;

        if (mServerData_Pref == null){
            mServerData_Pref = new ServerData_Pref(context);
        }

        mAppData = mServerData_Pref.getAppData();

        final String vjId = toUserId;
        final String vjName = toUserName;
        // Computed before the request from the stored VIP expiration, so the stored AppData must
        // already hold userInfo.
        final boolean isVip = CheckDateUtil.checkIsVip(mAppData.userInfo.getVipExpiration());

        ChinaHttpApi.sendGiftVolley(
                context,
                toUserId
                , giftId
                , giftCount
                , new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        final String result = response.toString();
                        LogUtil.i("sendGiftApi","send GiftApi result : "+ result );
                        try {
                            JSONObject tempData = new JSONObject(result.toString());
                            JSONObject errorJsonObject = tempData.optJSONObject("error");
                            JSONObject data = tempData.optJSONObject("data");
                            int status;
                            // A response is acted on only when it has no error object and does
                            // have a data object; a response without data ends with no chat
                            // message and no broadcast.
                            if(errorJsonObject == null){ // no error
                                if(data != null){
                                    status = data.optInt("status", 0);

                                    // Statuses 0, 1 and 2 are all treated as success; any other
                                    // status is ignored without a log entry.
                                    switch (status){
                                        case 0:
                                        case 1:
                                        case 2:
                                            int curEMoney = data.optInt("curEMoney", 0);
                                            if (mAppData != null && mAppData.userInfo != null && mServerData_Pref != null) {
                                                try {
                                                    // Spend is the stored balance minus the server's new
                                                    // balance, e.g. stored eMoney "100" and curEMoney 70
                                                    // record a purchase of 30; a non-numeric stored
                                                    // balance only skips the analytics event, and the
                                                    // new balance is still saved below.
                                                    int spendMoney = Integer.valueOf(mAppData.userInfo.eMoney)
                                                            - curEMoney;
                                                    TDGAItem.onPurchase(String.valueOf(giftId), 1, spendMoney);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                mAppData.userInfo.seteMoney(String.valueOf(curEMoney));
                                                mServerData_Pref.saveAppData(mAppData);
                                            }

                                            // Every id other than 1 goes through sendGiftMsg,
                                            // which announces a single unit of selectData's gift
                                            // rather than giftCount.
                                            switch (giftId){
                                                case 1: //送星星
                                                    sendStarMsg(vjId, vjName, String.valueOf(giftCount), isVip);
                                                    break;
                                                default:
                                                    sendGiftMsg(selectData);
                                                    break;
                                            }

                                            // Success is broadcast after the chat message; no
                                            // failure path in this method sends a broadcast.
                                            sendGiftResult(true);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } else { // have error
                                // Only error code 403 is acted on; any other code ends the call
                                // after the result log line.
                                switch (errorJsonObject.optInt("code", 0)){
                                    case 403: // reLogin

                                        new ReLoginUtil().reLoginFlow(context, new ReLoginUtil.ReLoginCallBack() {

                                            @Override
                                            public void reLoginCallBack(AppData updateAppData) {

                                                LogManagers.d(String.format("sendGiftApi update AppData is null : %b", (updateAppData == null)));

                                                // Retries with the original arguments only when
                                                // re-login produced data; the retry reloads mAppData
                                                // from preferences as its first step.
                                                if (updateAppData != null && mAppData != null) {
                                                    mAppData = updateAppData;

                                                    sendGiftApi(
                                                            context,
                                                            toUserId,
                                                            toUserName,
                                                            selectData,
                                                            giftId,
                                                            giftCount
                                                    );
                                                }
                                            }
                                        });
                                        break;
                                    default:
                                        break;
                                }
                            }

                        } catch (Exception e) {
                            // Any exception from parsing, analytics or messaging is printed and
                            // swallowed, so the caller gets no result.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i("sendGiftApi","send GiftApi error : "+ error);
                    }
                });
    }

    /**
     * Sends stars to hostId on behalf of the stored user; giftCount is passed to the server as
     * given and reused as the star count in the chat message and for a retry.
     */
    public void sendStarApi(final Context context,final String hostId, final String hostName, final String giftCount) {
        this.mContext = context;

        if(mServerData_Pref == null)
            mServerData_Pref = new ServerData_Pref(context);
        mAppData = mServerData_Pref.getAppData();
        String userId = mAppData.userInfo.userId;

        final String vjId = hostId;
        final String vjName = hostName;
        final String reSendCount = giftCount;
        final boolean isVip = CheckDateUtil.checkIsVip(mAppData.userInfo.getVipExpiration());

        ChinaHttpApi.sendStarVolley(
                mContext,
                userId,
                vjId,
                giftCount,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        final String result = response.toString();
                        LogUtil.i("sendStarApi","sendStarApi result : "+ result );
                        try {
                            JSONObject tempData = new JSONObject(result.toString());
                            // optBoolean yields false when the flag is absent, so a response
                            // without it goes down the error-code branch.
                            boolean isSuccessFlag = tempData.optBoolean("isSuccessFlag");
                            if(isSuccessFlag) {
                                // getJSONObject throws a JSONException when "result" is missing,
                                // which the surrounding catch handles.
                                final String sMoney = tempData.getJSONObject("result").optString("balanceNow","0");
                                final String stock = tempData.getJSONObject("result").optString("giftStock","0");

                                // Double.valueOf throws NumberFormatException for a non-numeric
                                // balance, which stops the method before the balance is saved and
                                // the message is sent; the exception is caught below.
                                double checkEnoughMoney = Double.valueOf(sMoney);

                                // Gift stock and balance are saved together, each defaulting to
                                // "0" when the server leaves it out.
                                if(mAppData != null && mServerData_Pref != null){
                                    mAppData.setGiftStock(stock);
                                    mAppData.userInfo.seteMoney(sMoney);
                                    mServerData_Pref.saveAppData(mAppData);
                                }

                                sendStarMsg(vjId, vjName, giftCount, isVip);
                                sendGiftResult(true);
                            } else {
                                int errorCode = tempData.optInt("errCode", 0);

                                switch (errorCode) {
                                    case 403: // reLogin

                                        new ReLoginUtil().reLoginFlow(context, new ReLoginUtil.ReLoginCallBack() {
                                            @Override
                                            public void reLoginCallBack(AppData updateAppData) {
                                                LogUtil.i("sendStarApi","updateAppData is null : "+String.valueOf(updateAppData == null));
                                                if(updateAppData != null) {
                                                    mAppData = updateAppData;
                                                    // The retry passes the mContext field rather than
                                                    // the context argument, so it uses whichever context
                                                    // the latest send call stored.
                                                    sendStarApi(mContext, vjId, vjName, reSendCount);
                                                }else{
                                                    LogUtil.i("sendStarApi","403  call back app data null");
                                                    // When re-login yields no data the user only sees a
                                                    // toast and no retry happens.
                                                    ToastUtil.showToast("网络不稳定,请稍后重试");
                                                }
                                            }
                                        });
                                        break;
                                    default:
                                        break;
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.i("sendStarApi","JSONException : "+ e.toString() );
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            LogUtil.i("sendStarApi","NumberFormatException : "+ e.toString() );
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i("sendStarApi","error : "+ error );
                    }
                });

    }

    /**
     * Builds a "star" chat message from the stored user's alias and id and sends it through the
     * live-room activity. The cast is unguarded, so mContext must be a LiveRoomActivity, and a
     * finishing activity gets no message.
     */
    private void sendStarMsg(String vjId, String vjName , String starCount, boolean isVipFlag){
        if(mContext == null){
            LogUtil.i("sendStarApi","mContext == null" );
            return;
        }
        LiveRoomActivity liveRoomActivity = (LiveRoomActivity) mContext;
        if(!liveRoomActivity.isFinishing()){
            String starMsg = ChatUtil.getGiftToHostString(
                    mAppData.userInfo.getUserAlias(),
                    mAppData.userInfo.getUserId(),
                    vjName,
                    vjId,
                    "star",
                    starCount,
                    isVipFlag);
            liveRoomActivity.sendXmppMessage(starMsg);
        }
    }

    /**
     * Announces a gift by id with a fixed count of "1". A null gift, an empty message, or a
     * context that is not a LiveRoomActivity ends the method without sending.
     */
    private void sendGiftMsg(RoomGiftData giftData) {
        if(mContext == null || giftData == null){
            return;
        }

        String sendMsg = ChatUtil.getSendGiftString(String.valueOf(giftData.giftId), "1");
        LiveRoomActivity liveRoomActivity = null;
        // A failed cast is caught here and leaves liveRoomActivity null, which the check below
        // turns into a silent return.
        try {
            liveRoomActivity = (LiveRoomActivity) mContext;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(sendMsg==null || sendMsg.equals("")){
            return;
        }
        if(liveRoomActivity == null){
            return;
        }

        if (!liveRoomActivity.isFinishing()) {
            liveRoomActivity.sendXmppMessage(sendMsg);
        }
    }

    /**
     * Broadcasts action SendStarBOARDCAST with the boolean extra SendStarRESULT, so receivers
     * registered for that action learn the outcome.
     */
    private void sendGiftResult(boolean result){
        Intent intent = new Intent(SendStarBOARDCAST);

        Bundle xmppResult = new Bundle();
        xmppResult.putBoolean(SendStarRESULT,result);

        intent.putExtras(xmppResult);

        sendBroadcast(intent);
    }

    public static final String SendStarBOARDCAST = "sendStarBoardCast";
    public static final String SendStarRESULT = "sendStarResult";

    public class SendStarServiceBinder extends Binder {
        /**
         * Returns the running service so a bound client can call its send methods directly.
         */
        public SendStarService getService() {
            return SendStarService.this;
        }
    }

}
