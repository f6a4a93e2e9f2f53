/*
 * Builds request bodies for the app's server and sends them on one of three paths: xUtils POSTs to
 * the command endpoint, where a "_cmd" key in a flat JSON body picks the operation; xUtils POSTs
 * to the newer endpoints, where the parameters are wrapped as {"data": ..., "type": ...}; and
 * Volley requests, used by the gift-sending and avatar-upload calls. Each public method fills a
 * fresh HashMap and hands it to one of the three private senders. Those senders add the stored
 * login token from a lazily created ServerData_Pref, turn the map into JSON through
 * getJsonDataFromHashMap and, when the app points at the login server, append the user id to the
 * URL. Every public method returns void, and results reach the caller through the supplied xUtils
 * callback or Volley listeners. Static state is shared across calls: the preference cache, and the
 * avatar file that volleyUpdatePhotoFile stores before callVolleyApi reads it.
 */
package com.jaltator.mimibox.Server;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.mimicamviewerjar.constants.JarModuleSetting;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.jaltator.mimibox.mimicamviewerjar.utils.LogUtil_Jar;
import com.jaltator.mimibox.mimicamviewerjar.utils.TrustCertainHostNameFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller shares the same preference cache and avatar file; no
 * instance is ever created.
 */
public class ChinaHttpApi {
    private static final String TAG = "ChinaHttpApi";
    private static final String XUTILS_TAG = "XUTILS_TAG";
    private static CookieManager cookieManager;

    private static String imgPath = "";
    /**
     * Endpoint of the command-style API: one URL serves many operations, and the "_cmd" value in
     * the body selects which one.
     */
    private static final String URL = Street_Star_Constants.ApiURL;
    /**
     * Endpoint of the typed API: the "type" string sent next to the wrapped data selects the
     * operation.
     */
    private static final String NewURL = ChinaVerConstant.ServerJavaApiHost;
    private static final String CheckAppVersionApiUrl = ChinaVerConstant.CheckAppVersionApiUrl;

    /**
     * Created on first use from whatever Context the first caller passes, then reused by every
     * later call; it is the source of the login token, the session id and the user id.
     */
    private static ServerData_Pref mServerData_Pref;
    /**
     * Written by volleyUpdatePhotoFile and read by callVolleyApi's multipart branch, so it must be
     * set before a request whose _cmd is "updatePhotoFile" is built.
     */
    private static File headPicTmpFile;


    /**
     * Sends a command-style request: it adds the login token when the command needs one,
     * serializes the map as flat JSON and POSTs it asynchronously through the shared HttpUtils.
     * The caller's map is changed in place, because loginToken is put into it. On a JSON or
     * encoding failure the stack trace is printed and the callback is never invoked.
     */
    private static void callXUtilsApi(final Context context, String url, final HashMap<String, String> map, final RequestCallBack<String> requestCallBack) {
        LogManagers.d(String.format("Xutils: url: %s", url));
        // An empty string stands for "no command", so the exclusion checks below still run when
        // the map carries no "_cmd" key.
        String _cmd = "";
        if (map.containsKey("_cmd"))
            _cmd = map.get("_cmd");

        // Lazy creation; the same check appears in every method that reads stored app data, so any
        // of them can be the first call.
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }

        // 已登录用户访问接口时 添加 loginToken 键值对
        if (!_cmd.equals("loginRegisteredUser")
                && !_cmd.equals("login")
                && !_cmd.equals("getAppData")
                && !_cmd.equals("registerUserFromWeibo")
                && !_cmd.equals("registerUserFromQQ")
                && !_cmd.equals("registerUserFromWeChat")
                && !_cmd.equals("verifyTelephone")
                && !_cmd.equals("verifyOldTelephone")
                && !_cmd.equals("verifySMSCode")
                && !_cmd.equals("forgotUserPass")
                && !_cmd.equals("registerTelephoneUser")) {
            // Reached only for commands outside the login/registration/verification list. For
            // example, "logout" gets the stored token added, while "login" and "getAppData" do
            // not. A map with no "_cmd" also gets the token, because "" matches none of the listed
            // names.
            if (mServerData_Pref.getAppData() != null) {
                if (mServerData_Pref.getAppData().loginToken != null) {
                    map.put("loginToken", mServerData_Pref.getAppData().getLoginToken());
                }
            }
        }

        // Case-insensitive, so "UpdatePhotoFile" takes the multipart branch too.
        boolean isUpdatePhotoFile = false;
        if (map.containsKey("_cmd")) {
            if (map.get("_cmd").equalsIgnoreCase("updatePhotoFile"))
                isUpdatePhotoFile = true;
        }

        // One HttpUtils instance is shared app-wide, so the scheme registered below affects every
        // later request made through it.
        HttpUtils mHttpUtils = MimiApplication.getHttpUtilsInstance();
        // The SSL scheme is built and registered on each call while the flag is set, not once at
        // startup.
        if (JarModuleSetting.enableSSL) {
            Scheme sslScheme = TrustCertainHostNameFactory.getSSLScheme(context);
            mHttpUtils.getHttpClient().getConnectionManager().getSchemeRegistry().register(sslScheme);
        }

        LogUtil_Jar.i("volley", "encodeToJson : " + JarModuleSetting.encodeToJson);

        try {
            // Carries every key, including the loginToken added above, into the body.
            JSONObject jsonObject = getJsonDataFromHashMap(map);
            if (jsonObject != null) {
                if (isUpdatePhotoFile) {
                    LogUtil_Jar.i(XUTILS_TAG, "Start MultiPart Request");
                } else {
                    LogManagers.d("Start JSON Request");
                    RequestParams mRequestParams = null;
                    try {
                        LogManagers.d(String.format("body ->%s", jsonObject.toString()));
                        mRequestParams = new RequestParams();
                        StringEntity bodyEntity = null;
                        // The body is the JSON text encoded as UTF-8; the encoding name is what
                        // can throw UnsupportedEncodingException.
                        bodyEntity = new StringEntity(jsonObject.toString(), "UTF-8");
                        mRequestParams.setBodyEntity(bodyEntity);
                        // When isLoginServer is true the URL gains "?userid=..." (see
                        // urlAddUserId), so stored app data with user info must exist at that
                        // point.
                        String xUtilsURL = MimiApplication.getInstance().isLoginServer
                                ? urlAddUserId(context, url) : url;

                        // Returns at once; the response or failure is delivered later through
                        // requestCallBack.
                        mHttpUtils.send(HttpRequest.HttpMethod.POST, xUtilsURL, mRequestParams, requestCallBack);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a typed request: it puts the stored token into the map as "sessionId", wraps the
     * serialized map under "data" together with the type string, and POSTs it through the shared
     * HttpUtils. Unlike callXUtilsApi, no command is excluded from getting the token.
     */
    private static void callXUtilsNewApi(Context context, String url, String type, HashMap<String, String> map, final RequestCallBack<String> requestCallBack) {
        LogManagers.d(String.format("Xutils: url:%s", url));
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }
        // Overwrites any "sessionId" the caller already put. Callers that pass "" as a placeholder
        // get the real token whenever one is stored, and keep "" when none is.
        if (mServerData_Pref.getAppData() != null) {
            if (mServerData_Pref.getAppData().loginToken != null) {
                map.put("sessionId", mServerData_Pref.getAppData().getLoginToken());
            }
        }
        // Most typed calls carry no "_cmd", so this stays false for them and the JSON branch runs.
        boolean isUpdatePhotoFile = false;
        if (map.containsKey("_cmd")) {
            if (map.get("_cmd").equalsIgnoreCase("updatePhotoFile"))
                isUpdatePhotoFile = true;
        }

        HttpUtils mHttpUtils = MimiApplication.getHttpUtilsInstance();
        if (JarModuleSetting.enableSSL) {
            Scheme sslScheme = TrustCertainHostNameFactory.getSSLScheme(context);
            mHttpUtils.getHttpClient().getConnectionManager().getSchemeRegistry().register(sslScheme);
        }

        LogUtil_Jar.i(XUTILS_TAG, "encodeToJson : " + JarModuleSetting.encodeToJson);

        try {
            JSONObject jsonObject = getJsonDataFromHashMap(map);
            if (jsonObject != null) {
                if (isUpdatePhotoFile) {
                    LogUtil_Jar.i(XUTILS_TAG, "Start MultiPart Request");
                } else {
                    LogManagers.d("Start JSON Request");
                    RequestParams mRequestParams = null;
                    try {
                        // 新接口的请求体: {"data": 参数, "type": 接口类型}
                        JSONObject newJsonObject = new JSONObject();
                        // Example: map {userId: "7"} with type "CSQ_DeleteVideo" becomes
                        // {"data":{"userId":"7"},"type":"CSQ_DeleteVideo"}. The data value is a
                        // nested object, not a string.
                        newJsonObject.put("data", jsonObject);
                        newJsonObject.put("type", type);
                        LogManagers.d(String.format("body ->%s", newJsonObject.toString()));
                        mRequestParams = new RequestParams();
                        StringEntity bodyEntity = null;
                        // The encoding name is given as "utf-8" here and "UTF-8" in callXUtilsApi;
                        // both name the same charset.
                        bodyEntity = new StringEntity(newJsonObject.toString(), "utf-8");
                        mRequestParams.setBodyEntity(bodyEntity);
                        // Same user-id suffix rule as the command path.
                        String xUtilsURL = MimiApplication.getInstance().isLoginServer
                                ? urlAddUserId(context, url) : url;

                        mHttpUtils.send(HttpRequest.HttpMethod.POST, xUtilsURL, mRequestParams, requestCallBack);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends through Volley instead of xUtils. A "_cmd" of "updatePhotoFile" makes it a multipart
     * upload of headPicTmpFile; anything else becomes a JSON request. isNewApi picks the typed-API
     * request builder, which also receives newApiType. The "_cmd" value, or "" when there is none,
     * is passed along when the request is queued.
     */
    private static void callVolleyApi(Context context, boolean isNewApi, String newApiType, String url, HashMap<String, String> map, Response.Listener listener, Response.ErrorListener errorListener) {
        String _cmd = "";
        if (map.containsKey("_cmd"))
            _cmd = map.get("_cmd");

        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }

        // 已登录用户访问接口时 添加 loginToken 键值对
        if (mServerData_Pref.getAppData() != null) {
            // Here the token is added whatever the command is; there is no exclusion list as in
            // callXUtilsApi.
            if (mServerData_Pref.getAppData().loginToken != null) {
                map.put("loginToken", mServerData_Pref.getAppData().getLoginToken());
            }
        }

        boolean isUpdatePhotoFile = false;
        if (map.containsKey("_cmd")) {
            if (map.get("_cmd").equalsIgnoreCase("updatePhotoFile"))
                isUpdatePhotoFile = true;
        }

        LogUtil_Jar.i("volley", "encodeToJson : " + JarModuleSetting.encodeToJson);

        try {
            // The JSONObject is built even for the multipart case, but that branch passes the map
            // itself to VolleyMultipartRequest.
            JSONObject jsonObject = getJsonDataFromHashMap(map);
            LogUtil_Jar.i("volley", "jsonObject : " + jsonObject.toString());
            if (jsonObject != null) {
                if (isUpdatePhotoFile) {
                    LogUtil_Jar.i("volley", "isUpdatePhotoFile : true");
                    // Built before branching, so both the upload and the JSON request get the same
                    // "?userid=" suffix rule.
                    String volleyURL = MimiApplication.getInstance().isLoginServer
                            ? urlAddUserId(context, url) : url;

                    // The multipart request gets the whole map, including _cmd and loginToken,
                    // plus the file stored by volleyUpdatePhotoFile.
                    VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(volleyURL, map, headPicTmpFile, listener, errorListener);

                    // Which queue is used follows the global SSL flag.
                    if (JarModuleSetting.enableSSL) {
                        VolleyMultipartRequest.addToVolleyRequestQueue_SSL(_cmd, multipartRequest);
                    } else {
                        VolleyMultipartRequest.addToVolleyRequestQueue_NoSSL(_cmd, multipartRequest);
                    }
                } else {
                    LogUtil_Jar.i("volley", "isUpdatePhotoFile : false");
                    String volleyURL = MimiApplication.getInstance().isLoginServer
                            ? urlAddUserId(context, url) : url;

                    JsonObjectRequest jsonRequest;
                    // The typed builder receives the flat JSON and newApiType separately; the
                    // command builder receives only the JSON, whose "_cmd" key selects the
                    // operation.
                    if (isNewApi) {
                        jsonRequest = VolleyJsonRequest.getVolleyJApiJsonRequest(volleyURL, newApiType, jsonObject, listener, errorListener);
                    } else {
                        jsonRequest = VolleyJsonRequest.getVolleyJsonRequest(volleyURL, jsonObject, listener, errorListener);
                    }
                    // With SSL enabled, only command-style requests go to the SSL queue; typed
                    // requests use the non-SSL queue whether or not SSL is enabled.
                    if (JarModuleSetting.enableSSL) {
                        if (!isNewApi) {
                            VolleyJsonRequest.addToVolleyRequestQueue_SSL(_cmd, jsonRequest);
                        } else {
                            VolleyJsonRequest.addToVolleyRequestQueue_NoSSL(_cmd, jsonRequest);
                        }
                    } else {
                        VolleyJsonRequest.addToVolleyRequestQueue_NoSSL(_cmd, jsonRequest);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String urlAddUserId(Context context, String url) {
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }

        String xUtilsUserId = mServerData_Pref.getAppData().userInfo.getUserId();
        // String concatenation: a null user id would produce "?userid=null".
        url += "?userid=" + xUtilsUserId;

        LogManagers.d(String.format("xUtilsUserId: %s", url));

        return url;
    }

    /**
     * Copies every entry of the map into a new JSONObject, keeping each value's own type. For
     * example, Integer 1001 stays a number, not "1001". An empty map gives "{}".
     */
    private static JSONObject getJsonDataFromHashMap(HashMap paramMap) throws JSONException {
        // Left null only on the keySet-null path; callers check for null before sending.
        JSONObject jsonObject = null;
        Set keySet = paramMap.keySet();
        if (keySet != null) {
            jsonObject = new JSONObject();
        } else {
            LogUtil_Jar.d("volley", "keySet = null");
            return jsonObject;
        }
        // HashMap iteration order is unspecified, so the JSON key order can differ between runs;
        // the values do not.
        Iterator it = keySet.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            // Keys are cast to String, so a map with non-String keys would throw
            // ClassCastException here.
            jsonObject.put(key, paramMap.get(key));
        }
        return jsonObject;
    }

    /**
     * 更新用户头像
     *
     * @param context
     * @param imgPath
     * @param headPicTmpFile
     * @param listener
     * @param errorListener
     */
    public static void volleyUpdatePhotoFile(Context context, final String imgPath, final File headPicTmpFile,
                                             Response.Listener listener, Response.ErrorListener errorListener) {
        // The map holds only "_cmd"; callVolleyApi adds the token, and the file travels through
        // the static field instead.
        HashMap<String, String> map = new HashMap<>();
        LogUtil_Jar.d("Volley===", "volleyUpdatePhotoFile: " + URL);

        map.put("_cmd", "updatePhotoFile");
        // Reset then set; the second assignment alone decides the stored value.
        ChinaHttpApi.imgPath = "";
        ChinaHttpApi.imgPath = imgPath;
        // Must happen before callVolleyApi, which reads this field when it builds the multipart
        // request.
        ChinaHttpApi.headPicTmpFile = headPicTmpFile;
        // Goes to the command URL with isNewApi false, so the multipart branch is chosen by the
        // "_cmd" value set above.
        callVolleyApi(context, false, "", URL, map, listener, errorListener);
    }

    /**
     * 检查App版本是否需要更新
     *
     * @param onlne_version: 当前版本号
     * @param idfa
     */
    public static void checkAppVersion(Context context, String onlne_version, String idfa, RequestCallBack<String> requestCallBack) {
        // A raw HashMap is used so that Integer values can be put in and still passed to the
        // String-typed parameter of callXUtilsNewApi. As a result, app_id and client_id reach the
        // server as JSON numbers, while version and idfa stay strings.
        HashMap map = new HashMap<>();
        map.put("app_id", 1001);
        map.put("client_id", 2);
        map.put("version", onlne_version);
        map.put("idfa", idfa);
        // Uses its own version-check URL rather than NewURL, but the same {"data", "type"}
        // wrapping and session-id rule.
        callXUtilsNewApi(context, CheckAppVersionApiUrl, "CSQ_PlatAppRoute", map, requestCallBack);
    }

    // ********************* User Account Module Start ********************* //

    /**
     * 1.检查手机号码是否已注册
     *
     * @param userTelephone: 用户手机号码
     * @param requestCallBack: 回调函数
     */
    public static final void verifyTelephone(Context context, String userTelephone, RequestCallBack<String> requestCallBack) {
        // Each command-style method below follows one pattern: a fresh map, a "_cmd" naming the
        // operation, the operation's fields, then callXUtilsApi against the command URL.
        LogUtil_Jar.d("OkHttp", "verifyTelephone: url: " + URL);

        HashMap<String, String> map = new HashMap<>();
        // "verifyTelephone" is on callXUtilsApi's exclusion list, so no loginToken is attached
        // even if one is stored.
        map.put("_cmd", "verifyTelephone");
        map.put("userTelephone", userTelephone);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 2.验证手机号码的短信验证码
     *
     * @param userTelephone: 用户手机号码
     * @param smsCode:       短信验证码
     * @param requestCallBack: 回调函数
     */
    public static final void verifySMSCode(Context context, String userTelephone, String smsCode, RequestCallBack<String> requestCallBack) {
        LogUtil_Jar.d("OkHttp", "verifySMSCode: url: " + URL);

        HashMap<String, String> map = new HashMap<>();
        // Also on the exclusion list; this check runs before any login exists.
        map.put("_cmd", "verifySMSCode");
        map.put("userTelephone", userTelephone);
        map.put("smsCode", smsCode);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 3.注册手机号码用户
     *
     * @param userPass:      用户设置密码
     * @param userAlias:     用户昵称
     * @param deviceuid:     IDFA
     * @param requestCallBack: 回调函数
     */
    public static final void registerTelephoneUser(Context context, String appStoreId, String devToken, String userAlias, String userPass, String deviceuid, String userSystemId, RequestCallBack<String> requestCallBack) {
        LogUtil_Jar.d("OkHttp", "registerTelephoneUser: url: " + URL);

        HashMap<String, String> map = new HashMap<>();
        // Excluded from token attachment, like the other registration commands.
        map.put("_cmd", "registerTelephoneUser");
        map.put("appStoreId", appStoreId);
        map.put("devToken", devToken);
        map.put("deviceUid", deviceuid);
        map.put("userAlias", userAlias);
        map.put("userPass", userPass);
        // The caller supplies userSystemId here, whereas several later methods send a fixed "1".
        map.put("userSystemId", userSystemId);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 4.登录手机号码 or MimiBox 用户
     *
     * @param deviceuid:      IDFA
     * @param appStoreId:
     * @param account:        用户账号
     * @param password:       用户密码
     * @param userSystemId:
     * @param requestCallBack : 回调函数
     */
    public static final void loginRegisteredUser(Context context, String appStoreId, String deviceuid, String devToken, String account, String password, String userSystemId, RequestCallBack<String> requestCallBack) {
        LogManagers.d(String.format("loginRegisteredUser: %s", account));
        LogUtil_Jar.d("OkHttp", "loginRegisteredUser: url: " + URL);

        HashMap<String, String> map = new HashMap<>();
        // Excluded from token attachment, since this call is the one that obtains a token.
        map.put("_cmd", "loginRegisteredUser");
        map.put("appStoreId", appStoreId);
        map.put("deviceUid", deviceuid);
        map.put("devToken", devToken);
        // The account goes under "userAccount", not "userTelephone", so one call serves both phone
        // and MimiBox accounts.
        map.put("userAccount", account);
        map.put("userPass", password);
        map.put("userSystemId", userSystemId);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 5.微博用户注册
     *
     * @param password:      用户设置密码
     * @param userAlias:     用户昵称
     * @param deviceuid:     IDFA
     * @param requestCallBack: 回调函数
     */
    public static final void registerUserFromWeibo(Context context, String appStoreId, String deviceuid, String accessToken, String devToken, String extId, String gender, String userAlias, String password, String userPic, String userSystemId, RequestCallBack<String> requestCallBack) {
        LogUtil_Jar.d("OkHttp", "registerUserFromWeibo: url: " + URL);

        HashMap<String, String> map = new HashMap<>();
        // Excluded from token attachment; the third-party access token and external id travel as
        // ordinary fields.
        map.put("_cmd", "registerUserFromWeibo");
        map.put("appStoreId", appStoreId);
        map.put("accessToken", accessToken);
        map.put("deviceUid", deviceuid);
        map.put("devToken", devToken);
        map.put("extId", extId);
        map.put("gender", gender);
        map.put("userAlias", userAlias);
        map.put("userPass", password);
        map.put("userPic", userPic);
        map.put("userSystemId", userSystemId);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 6.QQ用户注册
     *
     * @param userPass:      用户设置密码
     * @param userAlias:     用户昵称
     * @param deviceuid:     IDFA
     * @param requestCallBack: 回调函数
     */
    public static final void registerUserFromQQ(Context context, String appStoreId, String deviceuid, String accessToken, String devToken, String extId, String gender, String userAlias, String userPass, String userPic, String userSystemId, RequestCallBack<String> requestCallBack) {
        LogUtil_Jar.d("OkHttp", "registerUserFromQQ: url: " + URL);

        HashMap<String, String> map = new HashMap<>();
        // Putting appStoreId before _cmd makes no difference: the key order of a HashMap does not
        // decide the JSON output.
        map.put("appStoreId", appStoreId);
        map.put("_cmd", "registerUserFromQQ");
        map.put("deviceUid", deviceuid);
        map.put("accessToken", accessToken);
        map.put("devToken", devToken);
        map.put("extId", extId);
        map.put("gender", gender);
        map.put("userAlias", userAlias);
        map.put("userPass", userPass);
        map.put("userPic", userPic);
        map.put("userSystemId", userSystemId);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 7.WeChat用户注册
     */
    public static final void registerUserFromWeChat(Context context, String appStoreId, String deviceuid, String accessToken, String devToken, String extId, String gender, String userAlias, String userPass, String userPic, String userSystemId, RequestCallBack<String> requestCallBack) {
        LogUtil_Jar.d("OkHttp", "registerUserFromWeChat: url: " + URL);

        HashMap<String, String> map = new HashMap<>();
        // Same field set as the Weibo and QQ registrations, differing only in the _cmd value.
        map.put("_cmd", "registerUserFromWeChat");
        map.put("appStoreId", appStoreId);
        map.put("deviceUid", deviceuid);
        map.put("accessToken", accessToken);
        map.put("devToken", devToken);
        map.put("extId", extId);
        map.put("gender", gender);
        map.put("userAlias", userAlias);
        map.put("userPass", userPass);
        map.put("userPic", userPic);
        map.put("userSystemId", userSystemId);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 8.注册手机号码用户（无 password）
     *
     * @param userAccount:   用户手机号码
     * @param requestCallBack: 回调函数
     */
    public static void registerTelephone(Context context, String userAccount, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // "registerTelephone" is not on the exclusion list, so a stored login token is attached to
        // this request.
        map.put("_cmd", "registerTelephone");
        map.put("userAccount", userAccount);
        // userSystemId is fixed to "1" here, unlike the registration calls that take it as a
        // parameter.
        map.put("userSystemId", "1");

        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 9.忘记用户密码
     *
     * @param userTelephone: 用户手机号码
     * @param userPass:      新密码
     * @param requestCallBack: 回调函数
     */
    public static void forgotUserPass(Context context, String userTelephone, String userPass, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // On the exclusion list, so a password reset is sent without a login token.
        map.put("_cmd", "forgotUserPass");
        map.put("userTelephone", userTelephone);
        map.put("userPass", userPass);
        map.put("userSystemId", "1");
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 10.验证用户手机号（修改 PassWord）
     *
     * @param userTelephone: 用户手机号码
     * @param requestCallBack: 回调函数
     */
    public static void verifyOldTelephone(Context context, String userTelephone, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // Excluded from token attachment, like verifyTelephone.
        map.put("_cmd", "verifyOldTelephone");
        map.put("userTelephone", userTelephone);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 11.上传用户设备token并保存
     *
     * @param userId:
     * @param deviceToken:
     */
    public static void uploadDeviceToken(Context context, String userId, String deviceToken, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The command name differs from the method name: the server operation is
        // "updateUserDeviceToken".
        map.put("_cmd", "updateUserDeviceToken");
        map.put("userId", userId);
        map.put("devToken", deviceToken);
        map.put("userSystemId", "1");
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 12.用户赠送饼干
     *
     * @param userId:    赠送用户
     * @param hostId:    主播 id
     * @param giftCount
     */
    public static void sendOneGiftForLandscape(Context context, String userId, String hostId, String giftCount, RequestCallBack<String> requestCallBack) {
        LogUtil_Jar.i("okhttp", "sendOneGiftForLandscape: url: " + URL);

        HashMap<String, String> map = new HashMap<>();
        // Same command and fields as setGiftNew; both send giftNum as the string the caller
        // passed.
        map.put("_cmd", "newSendGift");
        map.put("userId", userId);
        map.put("toUserId", hostId);
        map.put("giftNum", giftCount);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 13.用户给应用评分获取奖励
     */
    public static void rewardUserForGradeApp(String userId, Context context, RequestCallBack<String> requestCallBack) {
        LogUtil_Jar.i("xutils", "rewardUserForGradeApp: url: " + URL);

        HashMap<String, String> map = new HashMap<>();
        // A logged-in user gets loginToken attached, because this command is not excluded.
        map.put("_cmd", "rewardUserForGradeApp");
        map.put("userId", userId);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    // ********************* User Account Module End ********************* //


    //    ----------------------------------------直播列表---------------------

    public static void searchLive(Context context, String keyWord, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // No user field is sent; a stored login token is still attached, because the command is
        // not excluded.
        map.put("_cmd", "searchLive");
        map.put("keyWord", keyWord);

        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 登录
     *
     * @param deviceuid
     * @param userId
     * @param userPass
     * @param requestCallBack：网络回调
     */
    public static void userLogin(Context context, String deviceuid, String userId, String userPass, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        LogManagers.d(String.format("userLogin: userId: %s", userId));
        // "login" is on the exclusion list; any token left from an earlier session is not sent.
        map.put("_cmd", "login");
        map.put("deviceUid", deviceuid);
        map.put("userId", userId);
        map.put("userPass", userPass);
        // The device token is always sent as an empty string from this path.
        map.put("devToken", "");
        map.put("userSystemId", "1");
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 退出登录
     *
     * @param userId:         用户
     * @param requestCallBack : 网络回调
     */
    public static void userLogout(Context context, String userId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // A stored token is attached, so the server receives the session being ended.
        map.put("_cmd", "logout");
        map.put("userId", userId);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 游客登录
     *
     * @param requestCallBack 网络回调
     */
    public static void visitorLogin(Context context, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // "getAppData" is excluded, so a visitor request carries no login token.
        map.put("_cmd", "getAppData");
        map.put("userSystemId", "1");
        callXUtilsApi(context, URL, map, requestCallBack);
    }


    /**
     * 6.1用户修改昵称,去重复
     *
     * @param checkUserAlias
     */
    public static void checkUserAlias(Context context, String checkUserAlias, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // Typed API: there is no "_cmd", and the type "CSQ_UpdateUserInfo" selects the operation.
        map.put("checkUserAlias", checkUserAlias);
        // Placeholder; callXUtilsNewApi replaces it with the stored token when one exists.
        map.put("sessionId", "");
        callXUtilsNewApi(context, NewURL, "CSQ_UpdateUserInfo", map, requestCallBack);
    }

    /**
     * Shares the "CSQ_UpdateUserInfo" type with checkUserAlias, verifyUserAlias and
     * updateUserPicture; the fields present tell the operations apart.
     */
    public static void updateUserInfo(Context context, String userAlias, String userId, String userProfile, String userPic, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userAlias", userAlias);
        map.put("userId", userId);
        map.put("userProfile", userProfile);
        map.put("userPic", userPic);
        callXUtilsNewApi(context, NewURL, "CSQ_UpdateUserInfo", map, requestCallBack);
    }

    /**
     * 喜欢/取消喜欢主播
     *
     * @param userId：
     * @param hostId :            主播id
     * @param requestCallBack : 网络回调
     */
    public static void toggleLikeUser(Context context, String userId, String hostId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The command name suggests one call both likes and unlikes; the request carries no flag
        // for the direction.
        map.put("_cmd", "toggleLikeUser");
        map.put("userId", userId);
        map.put("toUserId", hostId);

        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 发送红包     --直播间
     *
     * @param userId：
     * @param hostId :            被打赏的主播id
     * @param requestCallBack : 网络回调
     */
    public static void sendRedEnvelope(Context context, String userId, String hostId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The server command is "sendRed", which differs from the method name.
        map.put("_cmd", "sendRed");
        map.put("userId", userId);
        map.put("toUserId", hostId);

        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * 发送礼物     --直播间
     *
     * @param userId:    发送用户Id
     * @param hostId:    接收用户Id（主播id）
     * @param giftCount: 饼干数量
     * @param requestCallBack: 网络回调
     */
    public static void setGiftNew(Context context, String userId, String hostId, String giftCount, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The xUtils twin of sendStarVolley, which sends the same body through Volley.
        map.put("_cmd", "newSendGift");
        map.put("userId", userId);
        map.put("toUserId", hostId);
        map.put("giftNum", giftCount);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    /**
     * Sends the same "newSendGift" body as setGiftNew, but through Volley's command-style JSON
     * request, with results delivered to the Volley listeners.
     */
    public static void sendStarVolley(Context context, String userId, String hostId, String giftCount, Response.Listener listener, Response.ErrorListener errorListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("_cmd", "newSendGift");
        map.put("userId", userId);
        map.put("toUserId", hostId);
        map.put("giftNum", giftCount);
        callVolleyApi(context, false, "", URL, map, listener, errorListener);
    }

    /**
     * 送礼
     *
     * @param toUserId: 接收用户Id  // 主播id，不能为空
     * @param giftId:      送礼物id
     * @param giftNum:     礼物count
     */
    public static void sendGiftVolley(Context context, String toUserId, int giftId, int giftNum, Response.Listener listener, Response.ErrorListener errorListener) {
        // Numeric arguments become strings, for example giftId 5 becomes "5", so they reach the
        // server as JSON strings, not numbers.
        HashMap<String, String> map = new HashMap<>();
        map.put("toUserId", toUserId);
        map.put("giftId", String.valueOf(giftId));
        map.put("giftNum", String.valueOf(giftNum));

        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }
        // The token goes in as "sessionId" here; callVolleyApi later adds the same token again
        // under "loginToken".
        if (mServerData_Pref.getAppData() != null && mServerData_Pref.getAppData().loginToken != null){
            map.put("sessionId", mServerData_Pref.getAppData().getLoginToken());
        }

        // The typed Volley path: isNewApi true makes callVolleyApi use the typed request builder
        // with "CSQ_SendGift" against NewURL.
        callVolleyApi(context, true, "CSQ_SendGift", NewURL, map, listener, errorListener);
    }

    public static void buyVIP(Context context, String userId, String vipId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // Command-style purchase; the stored login token is attached because "buyVIP" is not
        // excluded.
        map.put("_cmd", "buyVIP");
        map.put("userId", userId);
        map.put("vipId", vipId);

        callXUtilsApi(context, URL, map, requestCallBack);
    }

    public static void getVipDailyGift(Context context, String userId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The server command is "getVipTodayGift", which differs from the method name.
        map.put("_cmd", "getVipTodayGift");
        map.put("userId", userId);

        callXUtilsApi(context, URL, map, requestCallBack);
    }

    // 8.1举报主播
    public static void reportUser(Context context, String userId, String hostId, String reportTypeId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The field names differ from the parameter names: userId goes out as "fromUserId" and
        // hostId as "reportUserId".
        map.put("_cmd", "reportUser");
        map.put("fromUserId", userId);
        map.put("reportUserId", hostId);
        map.put("reportId", reportTypeId);

        callXUtilsApi(context, URL, map, requestCallBack);
    }

    // 12.2支付直播间门票费用
    public static void payRoomFee(Context context, String userId, String hostId, String paymentTypeId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The command is "payRoomFees", and the host id goes out as "roomUserId".
        map.put("_cmd", "payRoomFees");
        map.put("userId", userId);
        map.put("roomUserId", hostId);
        map.put("roomPaymentTypeId", paymentTypeId);

        callXUtilsApi(context, URL, map, requestCallBack);
    }

    // 13.1用户获取他的私密精彩回看视频列表
    public static void getUserVOD(Context context, String userId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // Only the user id is sent; a stored token is added by callXUtilsApi.
        map.put("_cmd", "getUserVOD");
        map.put("userId", userId);

        callXUtilsApi(context, URL, map, requestCallBack);
    }


    // 获取用户信息接口
    public static void getUserInfo(Context context, String anchorUserId, String clientUserId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // cmdType "4" selects this variant of "CSQ_GetAnchorInfo"; getRemunerationRank uses "6" on
        // the same type.
        map.put("cmdType", String.valueOf(4));
        map.put("anchorUserId", anchorUserId);
        map.put("clientUserId", clientUserId);
        map.put("sessionId", "");
        callXUtilsNewApi(context, NewURL, "CSQ_GetAnchorInfo", map, requestCallBack);
    }


    // 直播列表，开始直播
    // 获取直播列表'getLivePage'
    public static void getLivePage(Context context, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The body holds only "_cmd" plus the token that callXUtilsApi adds for a logged-in user.
        map.put("_cmd", "getLivePage");
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    // 开始直播（主播）
    public static void startLive(Context context, String password, String liveTitle, String vjSubtypeId, String roomPaymentTypeId, String roomTypeId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("_cmd", "startLive");
        // Field names follow the server's naming ("roomPassword", "roomTitle"), not the parameter
        // names.
        map.put("roomPassword", password);
        map.put("roomTitle", liveTitle);
        map.put("vjSubtypeId", vjSubtypeId);
        map.put("roomPaymentTypeId", roomPaymentTypeId);
        map.put("roomTypeId", roomTypeId);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    // 结束直播（主播）
    public static void endLive(Context context, String xmppUserId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("_cmd", "endLive");
        // The id goes out as "roomUserId", the same key that payRoomFee uses for the host.
        map.put("roomUserId", xmppUserId);
        callXUtilsApi(context, URL, map, requestCallBack);
    }

    // 分享主播链接
    public static void shareLiveName(Context context, String vjId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The command is "shareVj", with the id sent as "vjId".
        map.put("_cmd", "shareVj");
        map.put("vjId", vjId);
        callXUtilsApi(context, URL, map, requestCallBack);
    }


    // 获取推荐页主要数据
    public static void getRecommend(Context context, RequestCallBack<String> requestCallBack) {
        // An empty map; the body becomes {"data":{},"type":"CSQ_MainView"}, plus a sessionId
        // inside data when a token is stored.
        HashMap<String, String> map = new HashMap<>();
        LogManagers.d(String.format("getRecommand: %s", NewURL));
        callXUtilsNewApi(context, NewURL, "CSQ_MainView", map, requestCallBack);
    }


    // 获取开场预直播视频/获取预开播视频
    public static void getPreLiveData(Context context, String userId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // Empty placeholder, overwritten in callXUtilsNewApi when a token is stored.
        map.put("sessionId", "");
        map.put("userId", userId);
        callXUtilsNewApi(context, NewURL, "CSQ_AdvanceVideo", map, requestCallBack);
    }

    // 发现首页
    public static void Disvover(Context context, String sessionId, String userId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The sessionId argument is not what gets sent: the body starts with "", which
        // callXUtilsNewApi replaces with the stored token when one exists.
        map.put("sessionId", "");
        map.put("userId", userId);
        callXUtilsNewApi(context, NewURL, "CSQ_DiscoverView", map, requestCallBack);
    }

    // 发现页请求更多
    public static void getDiscovermore(Context context, int page, String sessionId, String userId, int vjTypeId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // page and vjTypeId are converted to strings, for example page 2 becomes "2".
        map.put("page", String.valueOf(page));
        // The caller's sessionId survives only when no token is stored, because callXUtilsNewApi
        // overwrites the key otherwise.
        map.put("sessionId", sessionId);
        map.put("userId", userId);
        map.put("vjTypeId", String.valueOf(vjTypeId));
        callXUtilsNewApi(context, NewURL, "CSQ_DiscoverView", map, requestCallBack);
    }

    // 我的页面
    public static void getMySelfPage(Context context, String cmdType, String page, String userId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // cmdType and page are passed through as strings; "CSQ_UserInfoV2" interprets them.
        map.put("cmdType", cmdType);
        map.put("page", page);
        map.put("userId", userId);
        map.put("sessionId", "");
        callXUtilsNewApi(context, NewURL, "CSQ_UserInfoV2", map, requestCallBack);
    }

    // 进入直播间一系列请求 1.获取直播间 信息等
    public static void getOpenNotice(Context context, String cmdType, String sessionId, String userId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmdType", cmdType);
        // As in getDiscovermore, a stored token replaces this caller-supplied value.
        map.put("sessionId", sessionId);
        map.put("userId", userId);
        callXUtilsNewApi(context, NewURL, "CSQ_OpenNotice", map, requestCallBack);
    }

    // 进入直播间一系列请求 1.获取主播等 信息
    public static void getAnchorInfo(Context context, String cmdType, String anchorUserId, String clientUserId, String page, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // Uses the V2 type "CSQ_GetAnchorInfoV2", unlike getUserInfo and getRemunerationRank,
        // which use "CSQ_GetAnchorInfo".
        map.put("cmdType", cmdType);
        map.put("anchorUserId", anchorUserId);
        map.put("clientUserId", clientUserId);
        map.put("page", page);
        map.put("sessionId", "");
        callXUtilsNewApi(context, NewURL, "CSQ_GetAnchorInfoV2", map, requestCallBack);
    }

    public static void deletMyVideoList(Context mContext, String userId, String videoId, RequestCallBack<String> requestCallBack) {
        // No sessionId placeholder is put here; callXUtilsNewApi still adds one when a token is
        // stored.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("videoId", videoId);
        callXUtilsNewApi(mContext, NewURL, "CSQ_DeleteVideo", map, requestCallBack);
    }

    // 主播薪酬排行榜
    public static void getRemunerationRank(Context context, String anchorUserId, String userId, String page, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("anchorUserId", anchorUserId);
        map.put("clientUserId", userId);
        // cmdType "6" on "CSQ_GetAnchorInfo" distinguishes this from getUserInfo's "4".
        map.put("cmdType", String.valueOf(6));
        map.put("page", page);
        map.put("sessionId", "");
        callXUtilsNewApi(context, NewURL, "CSQ_GetAnchorInfo", map, requestCallBack);
    }

    // 通过直播类型ID，获取直播间数据
    public static void getCSQ_GetLiveByVjTypeId(Context context, String vjTypeId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The parameter is named vjTypeId but goes out under the key "anchorTypeId".
        map.put("anchorTypeId", vjTypeId);
        map.put("sessionId", "");
        callXUtilsNewApi(context, NewURL, "CSQ_GetLiveByVjTypeId", map, requestCallBack);
    }

    /**
     * 3.1用户修改用户昵称
     *
     * @param checkUserAlias: 昵称名字
     */
    public static void verifyUserAlias(Context context, String checkUserAlias, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The same body as checkUserAlias without the empty sessionId placeholder; after
        // callXUtilsNewApi both carry the stored token when one exists.
        map.put("checkUserAlias", checkUserAlias);
        callXUtilsNewApi(context, NewURL, "CSQ_UpdateUserInfo", map, requestCallBack);
    }

    // 8.2用户投诉主播
    public static void impeach(Context context, String userId, String hostId, String reportTypeId, String sessionId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // Each argument is placed under the key written here, and sessionId is replaced by the
        // stored token when one exists.
        map.put("fromUserId", userId);
        map.put("reportType", hostId);
        map.put("reportUserId", reportTypeId);
        map.put("sessionId", sessionId);
        callXUtilsNewApi(context, NewURL, "CSQ_ReportUser", map, requestCallBack);
    }

    /**
     * 3.1用户修改个人头像
     *
     * @param userPic:
     */
    public static void updateUserPicture(Context context, String userId, String userPic, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // Sent with the same type as the nickname updates; only userId and userPic are present.
        map.put("userId", userId);
        map.put("userPic", userPic);
        callXUtilsNewApi(context, NewURL, "CSQ_UpdateUserInfo", map, requestCallBack);
    }

    /**
     * 14.2查看邀请码并获得并兑换奖励
     *
     * @param code: 邀请码
     */
    public static void getReferralCode(Context context, String code, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }
        // sessionId is put whenever app data exists, even when loginToken is null;
        // callXUtilsNewApi then rewrites it with the same token when the token is non-null.
        if (mServerData_Pref.getAppData() != null) {
            if (mServerData_Pref.getAppData().loginToken != null) {
            }
            map.put("sessionId", mServerData_Pref.getAppData().getLoginToken());
        }
        // Put after the session step, so an "invitationCode" key is always present, even when no
        // app data is stored.
        map.put("invitationCode", code);
        callXUtilsNewApi(context, NewURL, "CSQ_InvitationCode", map, requestCallBack);
    }

    /**
     * 11.4查看提现信息
     *
     * @param type:    cmdType
     * @param account: aliAct
     */
    public static void getCashWithdrawal(Context context, int type, String account, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }
        // 已登录用户访问接口时 添加 sessionId 键值对
        if (mServerData_Pref.getAppData() != null) {
            if (mServerData_Pref.getAppData().loginToken != null) {
                map.put("sessionId", mServerData_Pref.getAppData().getLoginToken());
            }
        }
        // The int type becomes a string, for example 1 becomes "1", and the account is sent as
        // "aliAct".
        map.put("cmdType", String.valueOf(type));
        map.put("aliAct", account);
        callXUtilsNewApi(context, NewURL, "CSQ_GotRed", map, requestCallBack);
    }

    /**
     * Shares the "CSQ_GotRed" type with getCashWithdrawal; only cmdType is sent, so the type value
     * selects the action.
     */
    public static void addGold(Context context, int type, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }
        // 已登录用户访问接口时 添加 sessionId 键值对
        if (mServerData_Pref.getAppData() != null) {
            if (mServerData_Pref.getAppData().loginToken != null) {
                map.put("sessionId", mServerData_Pref.getAppData().getLoginToken());
            }
        }
        map.put("cmdType", String.valueOf(type));
        callXUtilsNewApi(context, NewURL, "CSQ_GotRed", map, requestCallBack);
    }

    /**
     * 19.2.1签到信息
     *
     * @param type
     * @param channelId
     */

    public static void getSignBoardInfo(Context context, String type, String channelId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }
        // 已登录用户访问接口时 添加 sessionId 键值对
        if (mServerData_Pref.getAppData() != null) {
            if (mServerData_Pref.getAppData().loginToken != null) {
                map.put("sessionId", mServerData_Pref.getAppData().getLoginToken());
            }
        }
        // cmdType and channelId are passed through as given; the typed operation is
        // "CSQ_UserLogin".
        map.put("cmdType", type);
        map.put("channelId", channelId);
        callXUtilsNewApi(context, NewURL, "CSQ_UserLogin", map, requestCallBack);
    }


    /**
     * 17.1获取用户排行榜TopInfo
     * <p/>
     * cmdType: 排行榜类型
     * userId: 自己id
     * vjId: 主播id
     */
    public static void getStarRankData(final Context context, final String cmdType, final String userId, final String vjId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The caller's vjId goes out as "toUserId"; no sessionId is pre-filled, but
        // callXUtilsNewApi adds it when a token is stored.
        map.put("cmdType", cmdType);
        map.put("userId", userId);
        map.put("toUserId", vjId);
        callXUtilsNewApi(context, NewURL, "CSQ_TopInfo", map, requestCallBack);
    }


    /**
     * 2.3手播列表/首页左侧列表
     *
     * @param vjTypeId:
     */
    public static void getLiveAll(Context context, String vjTypeId, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // Uses the V2 type "CSQ_GetLiveByVjTypeIdV2" and sends the id under "vjTypeId", unlike
        // getCSQ_GetLiveByVjTypeId.
        map.put("vjTypeId", vjTypeId);
        callXUtilsNewApi(context, NewURL, "CSQ_GetLiveByVjTypeIdV2", map, requestCallBack);
    }

    /**
     * 进入直播间，获取主播信息
     *
     * @param context
     * @param userId  我的id
     * @param VJid    主播的id
     */
    public static void getVJLovePeopleNumber(final Context context, final String userId, final String VJid, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        // The body holds both ids; the typed operation is "CSQ_EntryRoomV2".
        map.put("userId", userId);
        map.put("toUserId", VJid);
        callXUtilsNewApi(context, NewURL, "CSQ_EntryRoomV2", map, requestCallBack);
    }

    public static void ToLoveVJ(final Context context, final int ok, final String VJid, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }
        // 已登录用户访问接口时 添加 sessionId 键值对
        if (mServerData_Pref.getAppData() != null) {
            if (mServerData_Pref.getAppData().loginToken != null) {
                map.put("sessionId", mServerData_Pref.getAppData().getLoginToken());
            }
        }
        // The int flag travels as a string, for example 1 becomes "1", under "evalType".
        map.put("evalType", String.valueOf(ok));
        map.put("toUserId", VJid);
        callXUtilsNewApi(context, NewURL, "CSQ_SendVjEvalV2", map, requestCallBack);
    }

    /**
     * 提现
     *
     * @param type
     * @param entity
     */
    public static void weiXinWithdrawals(final Context context, final int type, final int entity, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }
        // 已登录用户访问接口时 添加 sessionId 键值对
        if (mServerData_Pref.getAppData() != null) {
            if (mServerData_Pref.getAppData().loginToken != null) {
                map.put("sessionId", mServerData_Pref.getAppData().getLoginToken());
            }
        }
        // Both ints become strings: type goes out as "cmdType" and entity as "getVal".
        map.put("cmdType", String.valueOf(type));
        map.put("getVal", String.valueOf(entity));

        callXUtilsNewApi(context, NewURL, "CSQ_UserWithdraw", map, requestCallBack);
    }

    /**
     * 绑定微信
     */
    public static void bindWeiXin(final Context context, String code, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }
        // 已登录用户访问接口时 添加 sessionId 键值对
        if (mServerData_Pref.getAppData() != null) {
            if (mServerData_Pref.getAppData().loginToken != null) {
                map.put("sessionId", mServerData_Pref.getAppData().getLoginToken());
            }
        }
        map.put("code", code);
        // The "type" key sits inside data and is separate from the outer "type"
        // ("CSQ_BindWxAccount") added by callXUtilsNewApi; here it is always "1".
        map.put("type", "1");

        callXUtilsNewApi(context, NewURL, "CSQ_BindWxAccount", map, requestCallBack);
    }

    /**
     * 获取QB礼物
     */
    public static void qbGift(final Context context, RequestCallBack<String> requestCallBack) {
        HashMap<String, String> map = new HashMap<>();
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }
        // 已登录用户访问接口时 添加 sessionId 键值对
        if (mServerData_Pref.getAppData() != null) {
            if (mServerData_Pref.getAppData().loginToken != null) {
                map.put("sessionId", mServerData_Pref.getAppData().getLoginToken());
            }
        }

        // The body carries only the sessionId, and only when a token is stored; otherwise data is
        // the empty object.
        callXUtilsNewApi(context, NewURL, "CSQ_GetQB", map, requestCallBack);
    }

}
