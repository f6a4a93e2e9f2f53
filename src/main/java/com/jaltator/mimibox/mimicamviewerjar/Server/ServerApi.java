/*
 * Wraps a set of server commands behind one shared instance: each public method records its
 * listener, builds a list of form name-value pairs (usually led by a "_cmd" command name),
 * optionally shows the shared progress dialog, and hands the pairs to CallApi with one of several
 * endpoint URLs. CallApi snapshots the listener and passes the request to CallJarApi.callApi,
 * whose callback either parses the reply in handleResponse or reports the error. Both paths post a
 * Message carrying the listener and payload to a static Handler, which dismisses the dialog and
 * then calls OnSuccess or OnFail. getInstance must be called first, since it supplies the activity
 * and dialog that the request and dialog methods use.
 */
package com.jaltator.mimibox.mimicamviewerjar.Server;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.jaltator.mimibox.mimicamviewerjar.utils.LogUtil_Jar;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {

    /**
     * Message.what codes posted by CallApi and handleResponse; callbackHandler acts only on these
     * two values and ignores any other.
     */
    public static final int API_OK = 0x1001;
    public static final int API_FAIL = 0x1003;

    private static final String TAG = "Server";

    /**
     * Sent as the "userSystemId" pair by liveUserLogin, registerAccount, registerAccountFromWeibo,
     * userLogin and visitorLogin; the String.valueOf wrappers around it return the same string.
     */
    private static final String UserSystemId = "1";

    /**
     * Endpoints besides the two main API URLs: uploadGooglePurchaseData posts to Google_Iap_Url,
     * and testMyCard, testMyCard_Member, MyCardInGameWebSide and MyCarInGameServerSide post to
     * MYCARD_URL, MYCARD_URL2, MYCARD_URL3 and MYCARD_SERVERSIDE_URL respectively; none of these
     * requests carry a "_cmd" pair.
     */
    private static final String Google_Iap_Url = Street_Star_Constants.GOOGLE_URL;
    private static final String MYCARD_URL = Street_Star_Constants.MYCARD_URL;
    private static final String MYCARD_URL2 = Street_Star_Constants.MYCARD_URL2;
    private static final String MYCARD_URL3 = Street_Star_Constants.MYCARD_URL3;
    private static final String MYCARD_SERVERSIDE_URL = Street_Star_Constants.MYCARD_SERVERSIDE_URL;

    /**
     * The single shared instance, created lazily by getInstance; being public it can also be read
     * or assigned directly, which skips getInstance's refresh of the activity and dialog.
     */
    public static ServerApi mApi = null;
    /**
     * Static rather than per-instance so the static callbackHandler and dismissProgressDialog can
     * reach it; getInstance overwrites it on every call, so the most recently passed dialog is the
     * one shown and dismissed.
     */
    private static ProgressDialog mProgressDialog = null;

    /**
     * URL serves the account, room, gift, VIP and promote commands from registerAccount onward;
     * liveApiURL serves the methods above the divider, from liveUserLogin through
     * getUserLiveToken.
     */
    private final String URL = Street_Star_Constants.ApiURL;
    private final String liveApiURL = Street_Star_Constants.liveApiUrl;

    /**
     * Hand-off slot between a public method and CallApi: each method writes its listener here
     * right before calling CallApi, which copies it into a local. Being static and overwritten per
     * call, it holds only the newest caller's listener, not the one for any given reply.
     */
    private static OnApiCallListener mOnApiCallListener;

    /**
     * Context passed to CallJarApi.callApi and checked by showProgressDialog; it must be non-null
     * before any method that shows the dialog, since showProgressDialog calls isFinishing on it.
     */
    private Activity mActivity;

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * initializes the class and runs handleMessage there; that thread must have a Looper, as the
     * main thread does. Whatever thread CallJarApi calls back on, listeners therefore run on that
     * looper thread.
     */
    private static Handler callbackHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is dismissed on every reply, success or failure, before the listener
            // runs, including replies to calls that never showed it.
            dismissProgressDialog();

            if (msg.what == API_OK) {
                // msg.obj pairs the listener of the call that made the request with its reply, so
                // overlapping requests each reach their own listener.
                Object[] reply = (Object[]) msg.obj;
                ((OnApiCallListener) reply[0]).OnSuccess(reply[1]);
            } else if (msg.what == API_FAIL) {
                // reply[1] holds either a JSON string or an exception object, depending on the
                // failure path. toString() turns both into text for OnFail.
                Object[] reply = (Object[]) msg.obj;
                ((OnApiCallListener) reply[0]).OnFail(reply[1].toString());
            }
        }
    };

    /**
     * Private so instances come only from getInstance; the dialog lands in the static field shared
     * by all callers.
     */
    private ServerApi(Activity activity, ProgressDialog progressDialog) {
        mActivity = activity;
        mProgressDialog = progressDialog;
    }

    /* Get Instance */
    public static ServerApi getInstance(Activity activity, ProgressDialog progressDialog) {
        // The first call creates the instance; later calls keep it but replace its activity and
        // the shared dialog with the new arguments, so the last caller's activity and dialog serve
        // all following requests.
        if (mApi == null) {
            mApi = new ServerApi(activity, progressDialog);
        } else {
            mApi.mActivity = activity;
            mProgressDialog = progressDialog;
        }

        return mApi;
    }

    /**
     * Logs in against liveApiURL with the "login" command plus the fixed userSystemId; no progress
     * dialog is shown for this request.
     */
    public void liveUserLogin(String userId, String userPass, OnApiCallListener onApiCallListener) {
        // Must be assigned before CallApi, which reads this field to choose the listener for the
        // reply; every public request method keeps this order.
        mOnApiCallListener = onApiCallListener;
        LogUtil_Jar.d(TAG, "liveUserLogin: " + liveApiURL);
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "login"));
        nvpairs.add(new BasicNameValuePair("userId", userId));
        nvpairs.add(new BasicNameValuePair("userPass", userPass));
        nvpairs.add(new BasicNameValuePair("userSystemId", UserSystemId));
        CallApi(liveApiURL, nvpairs);
    }

    /**
     * Sends "getLivePage" with the user and anchor type to liveApiURL, without showing the dialog.
     */
    public void getSetRoomData(String userId, String anchorTypeId,OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "getLivePage"));
        nvpairs.add(new BasicNameValuePair("userId", userId));
        nvpairs.add(new BasicNameValuePair("anchorTypeId", anchorTypeId));
        CallApi(liveApiURL, nvpairs);
    }

    /**
     * Sends the page id under the key "fbFansId" with the "setFbFans" command, showing the dialog
     * while the request runs.
     */
    public void uploadFansPageId(String userId, String fbFansPageId, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd",
                "setFbFans"));
        nvpairs.add(new BasicNameValuePair("userId",
                userId));
        nvpairs.add(new BasicNameValuePair("fbFansId",fbFansPageId));
        // showProgressDialog precedes CallApi so the dialog is already up before any reply can
        // arrive and dismiss it.
        showProgressDialog();
        CallApi(liveApiURL, nvpairs);
    }

    /**
     * Live-side "logout" to liveApiURL with the dialog shown; userLogout sends the same command
     * and key to URL instead and shows no dialog.
     */
    public void logOut(String userId,OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd",
                "logout"));
        nvpairs.add(new BasicNameValuePair("userId",
                userId));
        showProgressDialog();
        CallApi(liveApiURL, nvpairs);
    }

    /**
     * The room is keyed by xmppUserId under "roomUserId"; the flag strings are passed through
     * unchanged, and the int payment type becomes its decimal string, e.g. 2 is sent as "2". The
     * key spelling "paymemtTypeId" is sent as written, so it must match what the server reads.
     */
    public void openLive(String xmppUserId, String password, String isPasswordFlag, String isPaymentFlag,
                         int paymemtTypeId, String liveTitle, String typeId, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd",
                "startLive"));
        nvpairs.add(new BasicNameValuePair("roomUserId",
                xmppUserId));
        nvpairs.add(new BasicNameValuePair("isPasswordFlag", isPasswordFlag));
        nvpairs.add(new BasicNameValuePair("password", password));
        nvpairs.add(new BasicNameValuePair("isPaymentFlag", isPaymentFlag));
        nvpairs.add(new BasicNameValuePair("paymemtTypeId", String.valueOf(paymemtTypeId)));
        nvpairs.add(new BasicNameValuePair("liveTitle", liveTitle));
        nvpairs.add(new BasicNameValuePair("typeId", typeId));
        showProgressDialog();
        CallApi(liveApiURL, nvpairs);
    }

    /**
     * Ends the live room identified by "roomUserId" via "endLive"; no dialog is shown for this
     * request.
     */
    public void closeLive(String xmppUserId,OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd",
                "endLive"));
        nvpairs.add(new BasicNameValuePair("roomUserId",
                xmppUserId));
        CallApi(liveApiURL, nvpairs);
    }

    /**
     * Asks liveApiURL for "getUserGotMoney" for the user, with the dialog shown.
     */
    public void getUserPointData(String userId, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd",
                "getUserGotMoney"));
        nvpairs.add(new BasicNameValuePair("userId",
                userId));
        showProgressDialog();
        CallApi(liveApiURL, nvpairs);
    }

    /**
     * Sends the user's contact details and the amount string under "addEMoneyExchange"; every
     * value goes as given, with no local validation or formatting of the amount.
     */
    public void uploadEMoneyExchange(String userId, String userName, String userPhone,
                         String userEmail,String userAddress,String exchangeEMoney, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd",
                "addEMoneyExchange"));
        nvpairs.add(new BasicNameValuePair("userId",
                userId));
        nvpairs.add(new BasicNameValuePair("userName", userName));
        nvpairs.add(new BasicNameValuePair("userPhone", userPhone));
        nvpairs.add(new BasicNameValuePair("userEmail", userEmail));
        nvpairs.add(new BasicNameValuePair("userAddress", userAddress));
        nvpairs.add(new BasicNameValuePair("exchangeEMoney", exchangeEMoney));
        showProgressDialog();
        CallApi(liveApiURL, nvpairs);
    }

    /**
     * Requests "getUserLiveToken" for userId from liveApiURL with the dialog shown.
     */
    public void getUserLiveToken(String userId, String roomId,
                                 OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd",
                "getUserLiveToken"));
        nvpairs.add(new BasicNameValuePair("userId",
                userId));
        showProgressDialog();
        CallApi(liveApiURL, nvpairs);
    }
    //-------------------------------------------------------------------------------------------------------------------------------------------//
	/* Api function */

    public void registerAccount(String Fb_ID, String Fb_FirstName,
                                String Fb_Gender, String Fb_Mail, String boxFbId, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        // Maps the profile fields onto the server's keys (the first name becomes "userAlias"),
        // sends an empty "devToken", and adds boxFbId; this and the following methods post to URL
        // rather than liveApiURL.
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd",
                "registerUser"));
        nvpairs.add(new BasicNameValuePair("fbId",
                Fb_ID));
        nvpairs.add(new BasicNameValuePair("userAlias", Fb_FirstName));
        nvpairs.add(new BasicNameValuePair("gender", Fb_Gender));
        nvpairs.add(new BasicNameValuePair("email", Fb_Mail));
        nvpairs.add(new BasicNameValuePair("devToken", ""));
        nvpairs.add(new BasicNameValuePair("userSystemId", String
                .valueOf(UserSystemId)));
        nvpairs.add(new BasicNameValuePair("boxFbId", boxFbId));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Registration variant with the same "userAlias", "gender", empty "devToken" and
     * "userSystemId" pairs, but with "weiboId" and "userPic" in place of the fbId, email and
     * boxFbId pairs.
     */
    public void registerAccountFromWeibo(String weiboId, String names, String pic, String gender
            ,OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "registerUserFromWeibo"));
        nvpairs.add(new BasicNameValuePair("weiboId", weiboId));
        nvpairs.add(new BasicNameValuePair("userAlias", names));
        nvpairs.add(new BasicNameValuePair("userPic", pic));
        nvpairs.add(new BasicNameValuePair("gender", gender));
        nvpairs.add(new BasicNameValuePair("devToken", ""));
        nvpairs.add(new BasicNameValuePair("userSystemId", String
                .valueOf(UserSystemId)));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Main-API "login": unlike liveUserLogin it also sends GcmId as "devToken" and targets URL; no
     * dialog is shown.
     */
    public void userLogin(String UserId, String UserPass, String GcmId ,OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd",
                "login"));
        nvpairs.add(new BasicNameValuePair("userId",
                UserId));
        nvpairs.add(new BasicNameValuePair("userPass", UserPass));
        nvpairs.add(new BasicNameValuePair("devToken", GcmId));
        nvpairs.add(new BasicNameValuePair("userSystemId", String
                .valueOf(UserSystemId)));
        CallApi(URL, nvpairs);
    }

    /**
     * Sends "getAppData" with only the system id, so no user credentials are needed; shows no
     * dialog.
     */
    public void visitorLogin(OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "getAppData"));
        nvpairs.add(new BasicNameValuePair("userSystemId", String.valueOf(UserSystemId)));
        CallApi(URL, nvpairs);
    }

    public void userLogout(String UserId,OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd",
                "logout"));
        nvpairs.add(new BasicNameValuePair("userId",
                UserId));
        CallApi(URL, nvpairs);
    }

    /**
     * The command string "updatedUerAlias" is sent exactly as spelled, and the new name goes under
     * "userAlias".
     */
    public void userNameChange(String UserId, String NewUserName,OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd",
                "updatedUerAlias"));
        nvpairs.add(new BasicNameValuePair("userId",
                UserId));
        nvpairs.add(new BasicNameValuePair("userAlias", NewUserName));

        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Fetches "getLive" with no parameters other than the command, and no dialog.
     */
    public void getLive(OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "getLive"));
        CallApi(URL, nvpairs);
    }

    /**
     * The search text is sent as given under "keyWord"; an empty string still goes as an empty
     * value rather than being omitted.
     */
    public void searchLiveList(String search,
                               OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "searchLive"));
        nvpairs.add(new BasicNameValuePair("keyWord", search));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Maps userId to "fromUserId" and liveId to "roomUserId" for "getRoomInfo";
     * getRoomInfoByRoomId is the variant keyed by "roomId".
     */
    public void getLiveRoomInf(String userId, String liveId,
                               OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "getRoomInfo"));
        nvpairs.add(new BasicNameValuePair("fromUserId", userId));
        nvpairs.add(new BasicNameValuePair("roomUserId", liveId));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Sends "payAttention" with the room owner as "toUserId"; the reply reaches the listener as
     * JSON text.
     */
    public void changeAttention(String userId, String roomUserId,
                                OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "payAttention"));
        nvpairs.add(new BasicNameValuePair("userId", userId));
        nvpairs.add(new BasicNameValuePair("toUserId", roomUserId));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Same userId and toUserId shape as changeAttention, with the "sendRed" command.
     */
    public void sendRedEnvelope(String userId, String roomUserId,
            OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "sendRed"));
        nvpairs.add(new BasicNameValuePair("userId", userId));
        nvpairs.add(new BasicNameValuePair("toUserId", roomUserId));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Fetches "getGiftList" without showing the dialog.
     */
    public void getGiftList(OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "getGiftList"));
        CallApi(URL, nvpairs);
    }

    /**
     * The giftId argument is sent under the key "giftNum" with the "newSendGift" command.
     */
    public void setGiftNew(String userId, String roomUserId, String giftId,
                           OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "newSendGift"));
        nvpairs.add(new BasicNameValuePair("userId", userId));
        nvpairs.add(new BasicNameValuePair("toUserId", roomUserId));
        nvpairs.add(new BasicNameValuePair("giftNum", giftId));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Sends both "giftId" and the count as "giftNum"; the count is a string passed through as
     * given, e.g. "5".
     */
    public void sendGift(String userId, String roomUserId, String giftId,
                         String giftcount, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "sendGift"));
        nvpairs.add(new BasicNameValuePair("userId", userId));
        nvpairs.add(new BasicNameValuePair("toUserId", roomUserId));
        nvpairs.add(new BasicNameValuePair("giftId", giftId));
        nvpairs.add(new BasicNameValuePair("giftNum", giftcount));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Identical pairs to sendGift, differing only in the "sendVIPGift" command.
     */
    public void sendVipGift(String userId, String roomUserId, String giftId,
                         String giftcount, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "sendVIPGift"));
        nvpairs.add(new BasicNameValuePair("userId", userId));
        nvpairs.add(new BasicNameValuePair("toUserId", roomUserId));
        nvpairs.add(new BasicNameValuePair("giftId", giftId));
        nvpairs.add(new BasicNameValuePair("giftNum", giftcount));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * The single userId string is sent under the key "userIdList"; no dialog is shown.
     */
    public void getRoomUserList(String userId,
                                OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "getRoomUserList"));
        nvpairs.add(new BasicNameValuePair("userIdList", userId));
        CallApi(URL, nvpairs);
    }
    
    public void getUserAttention(String userId,
            OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "getUserAttention"));
        nvpairs.add(new BasicNameValuePair("userId", userId));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Sends "buyVIP" with the chosen vipId, showing the dialog.
     */
    public void buyVIP(String userId, String vipId, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "buyVIP"));
        nvpairs.add(new BasicNameValuePair("userId", userId));
        nvpairs.add(new BasicNameValuePair("vipId", vipId));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * The command sent is "getVipTodayGift".
     */
    public void getVipDailyGift(String userId, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "getVipTodayGift"));
        nvpairs.add(new BasicNameValuePair("userId", userId));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Posts to Google_Iap_Url without a "_cmd" pair; purchaseState travels as "extras" and
     * purchaseSignature as "dataSignature". isProgress decides whether the dialog is shown, but
     * the reply dismisses any visible dialog either way.
     */
    public void uploadGooglePurchaseData(String userId, String purchaseState, String purchaseData,
                                         String purchaseSignature, boolean isProgress, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("userId", userId));
        nvpairs.add(new BasicNameValuePair("extras", purchaseState));
        nvpairs.add(new BasicNameValuePair("purchaseData", purchaseData));
        nvpairs.add(new BasicNameValuePair("dataSignature", purchaseSignature));
        if (isProgress) {
            showProgressDialog();
        }
        CallApi(Google_Iap_Url, nvpairs);
    }

    /**
     * Like getLiveRoomInf but keyed by "roomId" with the "getRoomInfoByRoomId" command.
     */
    public void getRoomInfoByRoomId(String userId, String roomId,
            OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "getRoomInfoByRoomId"));
        nvpairs.add(new BasicNameValuePair("fromUserId", userId));
        nvpairs.add(new BasicNameValuePair("roomId", roomId));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }
    
    /**
     * reportId is sent alongside the reporter as "fromUserId" and the reported user as
     * "reportUserId".
     */
    public void reportUser(String userId, String reportUserId,
            String reportId, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "reportUser"));
        nvpairs.add(new BasicNameValuePair("fromUserId", userId));
        nvpairs.add(new BasicNameValuePair("reportUserId", reportUserId));
        nvpairs.add(new BasicNameValuePair("reportId", reportId));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * paymemtTypeId is already a string here, unlike openLive's int; the key keeps the same
     * spelling.
     */
    public void payRoomFee(String userId, String roomUserId,String paymemtTypeId,
            OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd",
                "payRoomFees"));
        nvpairs.add(new BasicNameValuePair("userId",
                userId));
        nvpairs.add(new BasicNameValuePair("roomUserId",
                roomUserId));
        nvpairs.add(new BasicNameValuePair("paymemtTypeId",paymemtTypeId));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Posts to MYCARD_URL with fixed values: "points" and "paymentAmount" are both "150" and
     * "paymentType" is "3" for every user.
     */
    public void testMyCard(String userId, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("userId",
                userId));
        nvpairs.add(new BasicNameValuePair("points","150"));
        nvpairs.add(new BasicNameValuePair("paymentAmount","150"));
        nvpairs.add(new BasicNameValuePair("paymentType","3"));
        showProgressDialog();
        CallApi(MYCARD_URL, nvpairs);
    }

    /**
     * Sends only the user and a fixed "points" of "150" to MYCARD_URL2.
     */
    public void testMyCard_Member(String userId, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("userId",
                userId));
        nvpairs.add(new BasicNameValuePair("points","150"));
        showProgressDialog();
        CallApi(MYCARD_URL2, nvpairs);
    }

    /**
     * Same two pairs as testMyCard_Member, but to MYCARD_URL3.
     */
    public void MyCardInGameWebSide(String userId, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("userId",
                userId));
        nvpairs.add(new BasicNameValuePair("points","150"));
        showProgressDialog();
        CallApi(MYCARD_URL3, nvpairs);
    }

    /**
     * Adds the card id, card password and txCashFlowId to the fixed "150" points and posts them to
     * MYCARD_SERVERSIDE_URL.
     */
    public void MyCarInGameServerSide(String userId, String myCardId, String myCardPwd,String txCashFlowId, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("userId",
                userId));
        nvpairs.add(new BasicNameValuePair("points","150"));
        nvpairs.add(new BasicNameValuePair("myCardId",myCardId));
        nvpairs.add(new BasicNameValuePair("myCardPwd",myCardPwd));
        nvpairs.add(new BasicNameValuePair("txCashFlowId",txCashFlowId));
        showProgressDialog();
        CallApi(MYCARD_SERVERSIDE_URL, nvpairs);
    }

    /**
     * Main-API balance query "getUserEMoney" with the dialog shown.
     */
    public void getUserEMoney(String userId, OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "getUserEMoney"));
        nvpairs.add(new BasicNameValuePair("userId", userId));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Fetches "getPromoteRankList"; only the command is sent.
     */
    public void getPromoteRankList(OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "getPromoteRankList"));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * The int count becomes its decimal string under "giftNum", e.g. 3 is sent as "3".
     */
    public void sendPromoteGift(String userId, String toUserId,int sendGiftCount,OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "sendPromoteGift"));
        nvpairs.add(new BasicNameValuePair("userId", userId));
        nvpairs.add(new BasicNameValuePair("toUserId", toUserId));
        nvpairs.add(new BasicNameValuePair("giftNum", String.valueOf(sendGiftCount)));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

    /**
     * Sends "getPromoteGiftBySerialNumber" with the serial number string as given.
     */
    public void getPromoteGiftBySerialNum(String userId, String serialNumber,
                                          OnApiCallListener onApiCallListener) {
        mOnApiCallListener = onApiCallListener;
        ArrayList<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
        nvpairs.add(new BasicNameValuePair("_cmd", "getPromoteGiftBySerialNumber"));
        nvpairs.add(new BasicNameValuePair("userId", userId));
        nvpairs.add(new BasicNameValuePair("serialNumber", serialNumber));
        showProgressDialog();
        CallApi(URL, nvpairs);
    }

	 /* Api connect function */

    private void CallApi(String url, ArrayList<NameValuePair> nvpairs) {
        // Copies the static listener into a final local before the asynchronous call, so a later
        // public call that overwrites mOnApiCallListener cannot redirect this request's reply.
        // CallJarApi.callApi performs the request and reports through the ResponseCallback below.
        final OnApiCallListener listener = mOnApiCallListener;
        CallJarApi.callApi(mActivity, url, nvpairs, new CallJarApi.ResponseCallback() {
            @Override
            public void onSucess(String result) {
                // A null result is dropped: no message is posted, so neither OnSuccess nor OnFail
                // runs for this request.
                if (result != null) {
                    handleResponse(result, listener);
                }
            }

            @Override
            public void onError(Exception e) {
                // Logs only the exception message; the listener receives e.toString(), which also
                // carries the exception class name.
                LogUtil_Jar.d(TAG, "ApiFail: " + e.getMessage());
                // A fresh Message per reply; its payload pairs the captured listener with the
                // error text, the same two-element shape handleResponse builds.
                Message msg = new Message();
                msg.what = API_FAIL;
                msg.obj = new Object[]{listener, e.toString()};
                callbackHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Parses the reply as a JSON object and reads the boolean "isSuccessFlag": true posts API_OK
     * with the re-serialized JSON, false posts API_FAIL with it. Text that is not a JSON object,
     * or lacks a boolean flag, throws JSONException and posts API_FAIL with the exception.
     * Example: {"isSuccessFlag":false,"msg":"x"} reaches OnFail as that JSON text.
     */
    private static void handleResponse(String result, OnApiCallListener listener) {
        // Logs the whole raw response at info level before parsing.
        Log.i(TAG, "RESPONSE : " + result);
        Message msg = new Message();
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.getBoolean("isSuccessFlag")) {
                msg.what = API_OK;
                msg.obj = obj.toString();
            } else if (!(obj.getBoolean("isSuccessFlag"))) {
                msg.what = API_FAIL;
                msg.obj = obj.toString();
            }
        } catch (JSONException e) {
            // The exception object itself becomes the payload; the handler turns it into text with
            // toString for OnFail.
            e.printStackTrace();
            msg.what = API_FAIL;
            msg.obj = e;
        }

        // Wraps the payload with the listener in the same two-element array that CallApi's error
        // path uses, so the handler unpacks both paths alike.
        msg.obj = new Object[]{listener, msg.obj};
        // sendMessage queues the message on the handler's looper thread, where
        // dismissProgressDialog and the listener run.
        callbackHandler.sendMessage(msg);
    }

    /**
     * Shows the shared dialog only while the current activity is not finishing and a dialog was
     * supplied to getInstance.
     */
    private void showProgressDialog() {
        if (!mActivity.isFinishing() && mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    /**
     * Static so callbackHandler can call it; a null or already hidden dialog is left alone, so
     * extra dismissals do nothing.
     */
    private static void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Callback contract for every request: OnSuccess receives the reply JSON as a String typed as
     * Object, and OnFail receives the failure JSON, an exception's toString text, or CallApi's
     * error text. Both run on callbackHandler's looper thread after the dialog is dismissed.
     */
    public interface OnApiCallListener {
        void OnSuccess(Object obj);

        void OnFail(String msg);
    }
}
