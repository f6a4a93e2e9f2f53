package com.jaltator.mimibox.Constants;

import com.jaltator.mimibox.mimicamviewerjar.constants.JarModuleSetting;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

/**
 * Server URLs and fixed ids of the China build. The URLs stay empty until setChinaConstantUrl runs,
 * and classes that copy them into final fields (ChinaHttpApi) must be loaded after that call.
 */
public class ChinaVerConstant {

    /** Typed endpoint: POST body {"data":{...},"type":"CSQ_..."}. */
    public static String ServerJavaApiHost = "";
    /** Version check, sent as type CSQ_PlatAppRoute to the typed endpoint. */
    public static String CheckAppVersionApiUrl = "";
    /** GET, returns {"version","isSuccessFlag","black"} with the banned-word list. */
    public static String blackApiUrl = "";
    public static String PAY_BACK_WEIXIN = "";
    /**
     * The user id is appended to it. WebUrlActivity reads the id back as the second "&" field after
     * the "?".
     */
    public static String SHARED_URL = "";
    /**
     * On the test server this is a relative path; otherwise it is a full image URL. Readers must
     * handle both forms.
     */
    public static String ImageLoader_VipCar = "";

    public static final String QQ_APP_ID = "100000001";
    public static final String QQ_APP_SECRET = "QQ_APP_SECRET_PLACEHOLDER";
    public static final String QQservice = "mqqwpa://im/chat?chat_type=wpa&uin=100000002";

    public static final String Email_Subject = "爱闹直播 意见反馈";
    public static final String Pillar_Email = "service@contact.example";

    public static final String TalkingDatakey = "TALKINGDATA_GA_KEY_PLACEHOLDER";
    public static final String TalkingDataappkey = "TALKINGDATA_APP_KEY_PLACEHOLDER";

    /**
     * Opening font tags for HTML chat text; the matching closing tag must be added where they are
     * used.
     */
    public static final String VipUserColor = "<font color=#FFD700>";
    public static final String NormalUserColor = "<font color=#FFFFFF>";
    public static final String StarColor = "<font color=#FFC125>";
    public static final String systemWhite = "<font color=#FFFFFF>";
    public static final String systemRed = "<font color=#FF3B30>";
    public static final String systemBlue = "<font color=#5AC8FA>";
    public static final String systemOrange = "<font color=#E27B1F>";
    public static final String systempurple = "<font color=#B36CF2>";
    public static final String systemfenRed = "<font color=#FF6EB4>";

    /**
     * Builds every URL from the chosen type and JarModuleSetting.enableSSL, the same way
     * Street_Star_Constants.setConstantsURL does; call it after that method.
     */
    public static void setChinaConstantUrl(Street_Star_Constants.SERVER_TYPE serverType) {
        // JarModuleSetting.enableSSL must be set before this call. Changing it later does not
        // rebuild the URLs.
        String protocal = JarModuleSetting.enableSSL ? "https://" : "http://";
        String ApiDomainName = protocal + "api.host.example:1688";

        ServerJavaApiHost = ApiDomainName + "/api";
        // The version check shares the typed endpoint and differs only by its type field.
        CheckAppVersionApiUrl = ApiDomainName + "/api";
        blackApiUrl = ApiDomainName + "/black";
        PAY_BACK_WEIXIN = ApiDomainName + "/payBackWeixin";
        // Ends in "&" so the appended id becomes the second field: "…/share?live&42" gives "live"
        // and "42".
        SHARED_URL = ApiDomainName + "/share?live&";

        // The server type picks only this image path; every other URL is the same for all types.
        if (serverType == Street_Star_Constants.SERVER_TYPE.ALI_CN_TEST) {
            ImageLoader_VipCar = "/web/upload/item/";
        } else {
            ImageLoader_VipCar = "http://cdn.host.example/forever/715326646941969221.jpg";
        }
    }
}
