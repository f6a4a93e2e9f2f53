/*
 * Drives third-party login through the Umeng service in three steps, each reporting through one
 * delegate. doOAuthVerify gets an access token and external user id from WeChat, QQ or Sina.
 * getPlatformInfo fetches the profile and normalizes it to gender M or F, an alias and a picture
 * URL. registerToServer sends these values to the backend endpoint for the platform and sorts the
 * JSON reply into existing user, first-time registration or error. The token and id from
 * onOAuthComplete, and the gender, alias and picture from onGetInfoComplete, match the arguments
 * registerToServer takes. Every delegate call is guarded, so a null delegate silently drops all
 * results.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginManager {
    /**
     * PHONE has no case in any of the three platform mappings, so registerToServer sends nothing
     * for it.
     */
    public enum REGISTER_TYPE {WEIXIN, QQ, SINA, PHONE}
    public static interface ThirdPartyOAuthVerifyDelegate {
        public abstract void onOAuthStart(SHARE_MEDIA platform);
        public abstract void onOAuthError(SocializeException e, SHARE_MEDIA platform);
        public abstract void onOAuthCancel(SHARE_MEDIA platform);
        public abstract void onOAuthComplete(String accessToken, String extId, SHARE_MEDIA platform);
        public abstract void onGetInfoComplete(String aGender, String aUserAlias, String aUserPic);
        public abstract void onGetInfoFail(int errCode);
        public abstract void onAPISuccess(String strJson, String aUserPass);
        /**
         * aFirstTimeRegister is "Y" with the server JSON when the reply marks a new user. It is
         * "N" with empty JSON when one of the listed error codes routes here. The other arguments
         * echo registerToServer's inputs unchanged.
         */
        public abstract void onAPIFirstTimeRegister(String strJson,
                                                    String aFirstTimeRegister,
                                                    REGISTER_TYPE aResisterType,
                                                    String aAccessToken,
                                                    String aExtId,
                                                    String aGender,
                                                    String aUserAlias,
                                                    String aUserPass,
                                                    String aUserPic,
                                                    String aUserSystemId
        );

        public abstract void onAPIError(int errCode);
        public abstract void onAPIHttpFail(HttpException error, String msg);
    }

    /**
     * Code given to onGetInfoFail when a 200 profile lacks an alias or picture. Non-200 statuses
     * travel through the same callback, so callers cannot tell this from a raw status of 1.
     */
    private final int INFO_MISSING = 1;
    private UMSocialService mController;
    private ThirdPartyOAuthVerifyDelegate thirdPartyOAuthVerifyDelegate;

    public ThirdPartyLoginManager(ThirdPartyOAuthVerifyDelegate aThirdPartyOAuthVerifyDelegate) {
        // Umeng service under the key "com.umeng.login", kept apart from the share service's key.
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        thirdPartyOAuthVerifyDelegate = aThirdPartyOAuthVerifyDelegate;
    }

    /**
     * Start, error and cancel go straight to the delegate. Only a completed bundle is processed,
     * turning it into a token and an external id.
     */
    public void doOAuthVerify(Context aContext, SHARE_MEDIA aShareMediaType) {
        mController.doOauthVerify(aContext, aShareMediaType,
                new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        // 调用授权回调前，可以先弹出dialog
                        if (thirdPartyOAuthVerifyDelegate != null) {
                            thirdPartyOAuthVerifyDelegate.onOAuthStart(platform);
                        }
                    }

                    @Override
                    public void onError(
                            SocializeException e,
                            SHARE_MEDIA platform) {
                        if (thirdPartyOAuthVerifyDelegate != null) {
                            thirdPartyOAuthVerifyDelegate.onOAuthError(e, platform);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        if (thirdPartyOAuthVerifyDelegate != null) {
                            thirdPartyOAuthVerifyDelegate.onOAuthCancel(platform);
                        }
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        if (thirdPartyOAuthVerifyDelegate != null) {
                            // A null bundle is reported as a cancellation, not as an error.
                            if (value == null) {
                                thirdPartyOAuthVerifyDelegate.onOAuthCancel(platform);
                                return;
                            }
                            // accessToken：微信和QQ返回的是access_token，新浪返回的是access_secret
                            // uid：微信和新浪是uid，QQ是openid
                            String uid = "";
                            String accessToken = "";
                            REGISTER_TYPE type = null;
                            // Maps the Umeng platform to REGISTER_TYPE; only WeChat, QQ and Sina
                            // have mappings.
                            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                                type = REGISTER_TYPE.WEIXIN;
                            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                                type = REGISTER_TYPE.QQ;
                            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                                type = REGISTER_TYPE.SINA;
                            }
                            switch (type) {
                                case WEIXIN:
                                    uid = value.get("uid").toString();
                                    accessToken = value.get("access_token")
                                            .toString();
                                    break;
                                case QQ:
                                    uid = value.getString("openid");
                                    accessToken = value.get("access_token")
                                            .toString();
                                    break;
                                case SINA:
                                    uid = value.get("uid").toString();
                                    accessToken = value.get("access_secret")
                                            .toString();
                                    break;
                                default:
                                    break;
                            }
                            // If either value is empty, nothing further is reported, so the caller
                            // receives neither completion nor error.
                            if (!TextUtils.isEmpty(uid)
                                    && !TextUtils.isEmpty(accessToken)) {
                                thirdPartyOAuthVerifyDelegate.onOAuthComplete(accessToken, uid, platform);
                            }
                        }
                    }
                });
    }

    /**
     * Asks the platform for the signed-in user's profile. The platform argument is final because
     * the listener reads it to choose field names.
     */
    public void getPlatformInfo(Context aContext,
                                final SHARE_MEDIA aShareMediaType) {
        mController.getPlatformInfo(aContext, aShareMediaType,
                new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        // Any status other than 200, or a null map, goes to onGetInfoFail with the
                        // raw status.
                        if (status == 200 && info != null) {
                            REGISTER_TYPE type = null;
                            String aUserAlias = "";
                            String aUserPic = "";
                            // The default M stays for WeChat, whose branch never reads a gender.
                            String aGender = "M";

                            if (aShareMediaType.equals(SHARE_MEDIA.WEIXIN)) {
                                type = REGISTER_TYPE.WEIXIN;
                            } else if (aShareMediaType.equals(SHARE_MEDIA.QQ)) {
                                type = REGISTER_TYPE.QQ;
                            } else if (aShareMediaType.equals(SHARE_MEDIA.SINA)) {
                                type = REGISTER_TYPE.SINA;
                            }
                            StringBuilder sb = new StringBuilder();
                            Set<String> keys = info.keySet();
                            switch (type) {
                                case WEIXIN:
                                    for (String key : keys) {
                                        sb.append(key + "=" + info.get(key).toString()
                                                + "\r\n");
                                    }

                                    // WeChat uses the fields nickname and headimgurl, while QQ and
                                    // Sina use screen_name and profile_image_url. Absent fields
                                    // leave the empty defaults.
                                    if (info.get("nickname") != null) {
                                        aUserAlias = info.get("nickname").toString();
                                    }
                                    if (info.get("headimgurl") != null) {
                                        aUserPic = info.get("headimgurl").toString();
                                    }
                                    break;
                                case QQ:


                                    if (info.get("screen_name") != null) {
                                        aUserAlias = info.get("screen_name").toString();
                                    }
                                    if (info.get("profile_image_url") != null) {
                                        aUserPic = info.get("profile_image_url").toString();
                                    }

                                    if (info.get("gender") != null) {
                                        aGender = info.get("gender").toString();
                                    }

                                    // QQ gives gender as text: "男" becomes M, and anything else
                                    // becomes F. A missing gender leaves the default "M", which is
                                    // not "男", so it also becomes F.
                                    if (aGender.equals("男")) {
                                        aGender = "M";
                                    } else {
                                        aGender = "F";
                                    }

                                    break;
                                case SINA:
                                    for (String key : keys) {
                                        sb.append(key + "=" + info.get(key).toString()
                                                + "\r\n");
                                    }

                                    if (info.get("screen_name") != null) {
                                        aUserAlias = info.get("screen_name").toString();
                                    }
                                    if (info.get("profile_image_url") != null) {
                                        aUserPic = info.get("profile_image_url").toString();
                                    }

                                    if (info.get("gender") != null) {
                                        aGender = info.get("gender").toString();
                                    }

                                    // Sina gives a code: "1" becomes M, and any other value
                                    // becomes F. This includes a missing gender, whose default "M"
                                    // is not "1".
                                    if (aGender.equals("1")) {
                                        aGender = "M";
                                    } else {
                                        aGender = "F";
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // Both alias and picture must be non-empty. Otherwise INFO_MISSING is
                            // reported even though the status was 200. The gender alone never
                            // causes failure.
                            if (TextUtils.isEmpty(aUserAlias)
                                    || TextUtils.isEmpty(aUserPic)) {
                                if (thirdPartyOAuthVerifyDelegate != null) {
                                    thirdPartyOAuthVerifyDelegate.onGetInfoFail(INFO_MISSING);
                                }
                            } else {
                                if (thirdPartyOAuthVerifyDelegate != null) {
                                    thirdPartyOAuthVerifyDelegate.onGetInfoComplete(aGender, aUserAlias, aUserPic);
                                }
                            }
                        } else {
                            if (thirdPartyOAuthVerifyDelegate != null) {
                                thirdPartyOAuthVerifyDelegate.onGetInfoFail(status);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the collected identity to the backend and routes the reply to the delegate. The
     * callback is built first, because each platform call takes it as its last argument.
     */
    public void registerToServer(
            Context aContext,
            String aDevToken,
            final REGISTER_TYPE aResisterType,
            final String aAccessToken, final String aExtId,
            final String aGender, final String aUserAlias,
            final String aUserPass, final String aUserPic,
            final String aUserSystemId) {

        RequestCallBack<String> aRequestCallBack = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                System.out.println("第三方登录数据" + result);
                Log.d("第三方登录数据", result);

                // These defaults hold if parsing fails. A malformed body, or one with no
                // isSuccessFlag, throws before errCode is read, so the flag stays false, errCode
                // stays 0, and the delegate gets onAPIError(0).
                boolean isSuccessFlag = false;
                int errCode = 0;
                String isNewUser = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    isSuccessFlag = jsonObject.getBoolean("isSuccessFlag");
                    errCode = jsonObject.optInt("errCode", 0);
                    // A reply without isNewUser counts as an existing user.
                    isNewUser = jsonObject.optString("isNewUser", "N");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogManagers.d(String.format("registerToServer  Success %s : ", result));
                if (isSuccessFlag) {
                    // The match ignores case, so "y" also marks a new account. The raw JSON and
                    // every input are passed back so the caller can finish sign-up.
                    if (isNewUser.equalsIgnoreCase("Y")) {
                        if (thirdPartyOAuthVerifyDelegate != null) {
                            thirdPartyOAuthVerifyDelegate.onAPIFirstTimeRegister(result, "Y",
                                    aResisterType, aAccessToken, aExtId,
                                    aGender,
                                    aUserAlias,
                                    aUserPass,
                                    aUserPic,
                                    aUserSystemId);
                        }
                    } else {
                        if (thirdPartyOAuthVerifyDelegate != null) {
                            thirdPartyOAuthVerifyDelegate.onAPISuccess(result, aUserPass);
                        }
                    }
                } else if (errCode == 2402 || errCode == 2410 || errCode == 45000) {
                    if (thirdPartyOAuthVerifyDelegate != null) {
                        thirdPartyOAuthVerifyDelegate.onAPIFirstTimeRegister("", "N",
                                aResisterType, aAccessToken, aExtId,
                                aGender,
                                aUserAlias,
                                aUserPass,
                                aUserPic,
                                aUserSystemId);
                    }
                } else {
                    if (thirdPartyOAuthVerifyDelegate != null) {
                        thirdPartyOAuthVerifyDelegate.onAPIError(errCode);
                    }
                }
            }

            // Transport failures skip JSON handling entirely and pass the library's exception and
            // message through.
            @Override
            public void onFailure(HttpException error, String msg) {
                if (thirdPartyOAuthVerifyDelegate != null) {
                    thirdPartyOAuthVerifyDelegate.onAPIHttpFail(error, msg);
                }
            }
        };

        // All three endpoints take the same argument order: a fixed "5", the device serial from
        // Build.SERIAL, then the inputs and the callback. PHONE falls to default, so no request is
        // made and no delegate callback ever fires.
        switch (aResisterType) {
            case WEIXIN:
                ChinaHttpApi.registerUserFromWeChat(aContext, "5", Build.SERIAL, aAccessToken, aDevToken, aExtId, aGender, aUserAlias, aUserPass, aUserPic, aUserSystemId, aRequestCallBack);
                break;
            case QQ:
                ChinaHttpApi.registerUserFromQQ(aContext, "5", Build.SERIAL, aAccessToken, aDevToken, aExtId, aGender, aUserAlias, aUserPass, aUserPic, aUserSystemId, aRequestCallBack);
                break;
            case SINA:
                ChinaHttpApi.registerUserFromWeibo(aContext, "5", Build.SERIAL, aAccessToken, aDevToken, aExtId, aGender, aUserAlias, aUserPass, aUserPic, aUserSystemId, aRequestCallBack);
                break;
            default:
                break;
        }
    }

}
