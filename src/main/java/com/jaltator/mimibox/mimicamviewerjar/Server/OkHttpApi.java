/*
 * Sends the app's server requests as asynchronous POSTs through one shared OkHttp client. Each
 * public API method builds a HashMap of string fields and hands it to postAsync; every map except
 * the one in reUploadGooglePurchaseData carries a _cmd field. postAsync encodes the map as JSON or
 * form data, following JarModuleSetting.encodeToJson, optionally installs the SSL socket factory,
 * and enqueues the call. The lazily built client and its accept-all cookie store are static, so
 * cookies received on one call travel with later calls, and an SSL factory once set stays on the
 * client. Results arrive only through the caller's OkHttp Callback.
 */
package com.jaltator.mimibox.mimicamviewerjar.Server;

import android.content.Context;

import com.jaltator.mimibox.mimicamviewerjar.constants.JarModuleSetting;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.jaltator.mimibox.mimicamviewerjar.utils.LogUtil_Jar;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import internet.TrustCertainHostNameFactory;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpApi {

    private static String TAG = "OkHttpApi";

    /**
     * Static cookie store attached to the shared client; it is created together with the client
     * and is never replaced.
     */
    private static CookieManager cookieManager;

    /**
     * Sent as userSystemId by uploadDeviceToken, userLogin and visitorLogin.
     */
    private static final String userSystemId = "1";

    /**
     * Used only for JSON bodies; form bodies take their content type from FormEncodingBuilder.
     */
    private static final MediaType contentTypeJson = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient okHttpClient;

    /**
     * Endpoint for every method here except reUploadGooglePurchaseData.
     */
    private static final String URL = Street_Star_Constants.ApiURL;

    public static OkHttpClient getOkHttpClient(final Context context) {
        // The client is built on first use only. Every later call returns the same instance, with
        // the same timeout, the same cookies and any SSL factory that postAsync has set.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
            cookieManager = new CookieManager();

            // Limits only connection setup to 15 seconds; read and write timeouts keep OkHttp's
            // defaults.
            okHttpClient.setConnectTimeout(15L, TimeUnit.SECONDS);
            // ACCEPT_ALL keeps every cookie a response sets, skipping the domain check of
            // CookieManager's default ACCEPT_ORIGINAL_SERVER policy.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            okHttpClient.setCookieHandler(cookieManager);
        }
        return okHttpClient;
    }

    public static void postAsync(final Context context, String connectUrl, final HashMap<String, String> paramMap, final Callback responseCallback) {

        SSLSocketFactory sslSocketFactory = TrustCertainHostNameFactory.getOkHttpCertCertificateFactory(context);

        // Every API method goes through this one client, so its connection pool and cookies are
        // shared across all of them.
        OkHttpClient okHttpClient = getOkHttpClient(context);

        // setSslSocketFactory changes the shared client, so the factory stays set for later
        // requests from any method.
        if (JarModuleSetting.enableSSL) {
            okHttpClient.setSslSocketFactory(sslSocketFactory);
        }

        Set<String> keySet = paramMap.keySet();

        if (keySet == null) {
            LogUtil_Jar.d("OkHttpApi", "keySet = null");
        } else {
            RequestBody body = null;

            FormEncodingBuilder formBuilder = new FormEncodingBuilder();

            // In JSON mode all fields go into one JSON object, for example {"_cmd":"getLive"} for
            // getLiveListData. Because the map is a HashMap, field order in the body may differ
            // from the order of the put calls.
            if (JarModuleSetting.encodeToJson) {
                LogUtil_Jar.i(TAG, "encodeToJson : " + JarModuleSetting.encodeToJson);
                try {
                    JSONObject jsonObject = new JSONObject();
                    for (String key : keySet) {
                        // With the platform's org.json, putting a null value removes the key, so a
                        // null argument drops that field from the body instead of sending it.
                        jsonObject.put(key, paramMap.get(key));
                    }
                    LogUtil_Jar.i(TAG, "body keys -> " + keySet);
                    body = RequestBody.create(contentTypeJson, jsonObject.toString());

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else {
                LogUtil_Jar.i(TAG, "@ encode To Json " + JarModuleSetting.encodeToJson);

                // In form mode each entry becomes an url-encoded key=value pair, such as
                // _cmd=getLive for getLiveListData, again in HashMap order.
                for (String key : keySet) {
                    formBuilder.add(key, paramMap.get(key));
                    LogUtil_Jar.i(TAG, "@ body ->  key: " + key);
                }
                body = formBuilder.build();
            }

            // The caller supplies the URL: URL for most methods, and
            // Street_Star_Constants.GOOGLE_URL for reUploadGooglePurchaseData.
            Request request = new Request.Builder()
                    .url(connectUrl)
                    .post(body)
                    .build();

            // enqueue returns at once. OkHttp runs the request on its own dispatcher threads and
            // calls onResponse or onFailure there, so any UI work in the callback must be moved to
            // the main thread.
            okHttpClient.newCall(request).enqueue(responseCallback);
        }
    }


    //-------APIs List---------------//

    public static void uploadDeviceToken(final Context context, String userId, String token, Callback responseCallback) {

        // Sends the same fields as HandlerServer.uploadDeviceToken, but the result goes to the
        // caller's Callback instead of a Handler.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "updateUserDeviceToken");
        paramMap.put("userId", userId);
        paramMap.put("devToken", token);
        paramMap.put("userSystemId", userSystemId);

        postAsync(context, URL, paramMap, responseCallback);
    }

    /**
     * Sends the same command and fields as setGiftNew; here the roomId argument fills the toUserId
     * field.
     */
    public static void sendOneGiftForLandscape(final Context context, String userId, String roomId, String sendingGiftCount, Callback responseCallback) {

        LogUtil_Jar.i("okhttp", "sendOneGiftForLandscape: url: " + URL);

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "newSendGift");
        paramMap.put("userId", userId);
        paramMap.put("toUserId", roomId);
        paramMap.put("giftNum", sendingGiftCount);

        postAsync(context, URL, paramMap, responseCallback);
    }

    /**
     * Context is the third parameter here, while most methods in this class take it first.
     */
    public static void userLeaveHostRoom(String userId, String hostRoomId, final Context context, Callback responseCallback) {

        LogUtil_Jar.i("okhttp", "userLeaveHostRoom: url: " + URL);

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "userLeaveRoom");
        paramMap.put("fromUserId", userId);
        paramMap.put("roomUserId", hostRoomId);

        postAsync(context, URL, paramMap, responseCallback);
    }

    public static void rewardUserForGradeApp(String userId, final Context context, Callback responseCallback) {
        LogUtil_Jar.i("okhttp", "rewardUserForGradeApp: url: " + URL);

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "rewardUserForGradeApp");
        paramMap.put("userId", userId);

        postAsync(context, URL, paramMap, responseCallback);
    }

    /**
     * Sends only the command field, so in form mode the whole body is _cmd=getLive.
     */
    public static void getLiveListData(final Context context, final Callback responseCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "getLive");
        postAsync(context, URL, paramMap, responseCallback);
    }

    public static void getLiveByAnchorTypeId(final Context context, final String anchorTypeId, final Callback responseCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "getLiveByAnchorTypeId");
        paramMap.put("anchorTypeId", anchorTypeId);
        postAsync(context, URL, paramMap, responseCallback);
    }

    public static void searchLive(Context context, String keyWord, Callback responseCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "searchLive");
        paramMap.put("keyWord", keyWord);

        postAsync(context, URL, paramMap, responseCallback);
    }


    /**
     * Sends the only request without a _cmd field. It goes to GOOGLE_URL instead of URL, with the
     * purchase data and signature strings put into the map as given.
     */
    public static void reUploadGooglePurchaseData(Context context, String userId, String extra, String purchaseData, String dataSignature, Callback responseCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("extras", extra);
        paramMap.put("purchaseData", purchaseData);
        paramMap.put("dataSignature", dataSignature);

        postAsync(context, Street_Star_Constants.GOOGLE_URL, paramMap, responseCallback);
    }

    /**
     * The password goes into the body as given, in JSON or form encoding like every other field.
     */
    public static void userLogin(Context context, String userId, String userPass, Callback responseCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "login");
        paramMap.put("userId", userId);
        paramMap.put("userPass", userPass);
        paramMap.put("devToken", "");
        paramMap.put("userSystemId", userSystemId);

        postAsync(context, URL, paramMap, responseCallback);
    }

    public static void userLogout(Context context, String userId, Callback responseCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "logout");
        paramMap.put("userId", userId);

        postAsync(context, URL, paramMap, responseCallback);
    }

    /**
     * Despite the method name, the command sent is getAppData with only userSystemId, so no user
     * credentials go with it.
     */
    public static void visitorLogin(Context context, Callback responseCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "getAppData");
        paramMap.put("userSystemId", userSystemId);

        postAsync(context, URL, paramMap, responseCallback);
    }

    public static void updateUserAlias(Context context, String userId, String newUserName, Callback responseCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "updateUserAlias");
        paramMap.put("userId", userId);
        paramMap.put("userAlias", newUserName);

        postAsync(context, URL, paramMap, responseCallback);
    }

    /**
     * userId fills fromUserId and streamerId fills roomUserId, the same two keys that
     * userLeaveHostRoom fills.
     */
    public static void getLiveRoomInf(Context context, String userId, String streamerId, Callback responseCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "getRoomInfo");
        paramMap.put("fromUserId", userId);
        paramMap.put("roomUserId", streamerId);

        postAsync(context, URL, paramMap, responseCallback);
    }

    public static void toggleLikeUser(Context context,String userId,String toUserId, Callback responseCallback )
    {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "toggleLikeUser");
        paramMap.put("userId", userId);
        paramMap.put("toUserId", toUserId);

        postAsync(context, URL, paramMap, responseCallback);
    }

    public static void sendRedEnvelope(Context context, String userId, String toUserId, Callback responseCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "sendRed");
        paramMap.put("userId", userId);
        paramMap.put("toUserId", toUserId);

        postAsync(context, URL, paramMap, responseCallback);
    }


    public static void setGiftNew(Context context, String userId, String hostId, String giftCount, Callback responseCallback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "newSendGift");
        paramMap.put("userId", userId);
        paramMap.put("toUserId", hostId);
        paramMap.put("giftNum", giftCount);

        postAsync(context, URL, paramMap, responseCallback);
    }

    /**
     * userList is sent as one string under userIdList, so the caller decides how several ids are
     * joined.
     */
    public static void getRoomUserList (Context context, String userList, Callback responseCallback)
    {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("_cmd","getRoomUserList");
        paramMap.put("userIdList",userList);
        postAsync(context, URL, paramMap, responseCallback);
    }

    public static void getLikedUser(Context context, String userId, Callback responseCallback) {
        HashMap<String,String> paramMap = new HashMap<String, String>();
        paramMap.put("_cmd","getLikedUser");
        paramMap.put("userId", userId);
        postAsync(context, URL, paramMap, responseCallback);
    }

    public static void buyVIP(Context context, String userId, String vipId, Callback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "buyVIP");
        paramMap.put("userId", userId);
        paramMap.put("vipId", vipId);

        postAsync(context, URL, paramMap, callback);
    }

    /**
     * The command sent is getVipTodayGift, which differs from the method name.
     */
    public static void getVipDailyGift(Context context, String userId, Callback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "getVipTodayGift");
        paramMap.put("userId", userId);

        postAsync(context, URL, paramMap, callback);
    }

    /**
     * Uses a roomId key where getLiveRoomInf uses roomUserId; the caller's id still goes in
     * fromUserId.
     */
    public static void getRoomInfoByRoomId(Context context, String userId, String roomId, Callback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "getRoomInfoByRoomId");
        paramMap.put("fromUserId", userId);
        paramMap.put("roomId", roomId);

        postAsync(context, URL, paramMap, callback);
    }


    public static void reportUser(Context context, CookieManager cookieManager, String userId, String reportUserID, String reportTypeId, Callback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "reportUser");
        paramMap.put("fromUserId", userId);
        paramMap.put("reportUserId", reportUserID);
        paramMap.put("reportId", reportTypeId);

        postAsync(context, URL, paramMap, callback);
    }

    public static void payRoomFee(Context context, String userId, String hostId, String paymentTypeId, Callback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "payRoomFees");
        paramMap.put("userId", userId);
        paramMap.put("roomUserId", hostId);
        paramMap.put("paymemtTypeId", paymentTypeId);

        postAsync(context, URL, paramMap, callback);
    }

    public static void getPromoteRankList(Context context, Callback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "getPromoteRankList");

        postAsync(context, URL, paramMap, callback);
    }

    public static void sendPromoteGift(Context context, String fromUserId, String toUserId, int giftNum, Callback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "sendPromoteGift");
        paramMap.put("userId", fromUserId);
        paramMap.put("toUserId", toUserId);
        // giftNum is the only int argument in this class, and String.valueOf turns it into a
        // string, for example 3 into "3", because every map value must be a String.
        paramMap.put("giftNum", String.valueOf(giftNum));

        postAsync(context, URL, paramMap, callback);
    }

    public static void getPromoteGiftBySerialNum(Context context, String userId, String serialNumber, Callback callback) {
        HashMap<String, String> paramMap = new HashMap<>();

        paramMap.put("_cmd", "getPromoteGiftBySerialNumber");
        paramMap.put("userId", userId);
        paramMap.put("serialNumber", serialNumber);

        postAsync(context, URL, paramMap, callback);
    }


    //------------------Start a Live-------------//

    public static void getSetRoomData(Context context, Callback callback) {
        // Despite the method name, this sends the getLivePage command with no other fields.
        HashMap<String, String> params = new HashMap<>();
        params.put("_cmd", "getLivePage");

        postAsync(context, URL, params, callback);
    }

    public static void getUserVOD(Context context, String userId, Callback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "getUserVOD");
        paramMap.put("userId", userId);

        postAsync(context, URL, paramMap, callback);
    }

    /**
     * No user id is sent with startLive, while endLive identifies the room through roomUserId.
     */
    public static void startLive(Context context, String password, String title, String typeId, String roomPayId, String roomTypeId, Callback callback) {

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "startLive");
        paramMap.put("roomPassword", password);
        paramMap.put("roomTitle", title);
        paramMap.put("vjSubtypeId", typeId);
        paramMap.put("roomPaymemtId", roomPayId);
        paramMap.put("roomTypeId", roomTypeId);

        postAsync(context, URL, paramMap, callback);
    }

    public static void endLive(Context context, String userId, Callback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("_cmd", "endLive");
        // The userId argument is sent under the roomUserId key.
        paramMap.put("roomUserId", userId);

        postAsync(context, URL, paramMap, callback);
    }


}
