/*
 * Central store of server endpoints, image paths, chat colour tags and key names, all kept as
 * statics. The URL fields start empty and are filled only by setConstantsURL. It picks the
 * protocol from JarModuleSetting.enableSSL, sets the API host for the chosen SERVER_TYPE, and then
 * builds the API, billing and image paths from that host. Callers must run setConstantsURL before
 * reading any URL field, and run it again after changing the SSL setting, because the derived
 * strings are built once, at call time.
 */
package com.jaltator.mimibox.mimicamviewerjar.constants;

public class Street_Star_Constants {

    public static String GOOGLE_URL = "";
    public static String MYCARD_URL = "";
    public static String MYCARD_URL2 = "";
    public static String MYCARD_URL3 = "";
    public static String MYCARD_SERVERSIDE_URL = "";
    public static String XmppURL = "";
    public static String XmppDomain = "";

    public static String MimiboxUrlVJ = "";
    public static String MimiboxUrlCAM = "";
    public static String ApiURL = "";
    public static String ApiDomainName = "";
    public static String PhotoDomainName = "";
    public static String ShareDomainName = "";
    public static String liveApiUrl = "";

    //ShareParameter
    public static String Fb_Share_Icon="";
    public static String AD_URL="";
    public static String Promote_Img_URL="";


    /**
     * Copy of JarModuleSetting.enableSSL taken at the end of setConstantsURL; it does not follow
     * later changes to that setting.
     */
    public static boolean enableSSL = false;
    public static String protocal = "http://";

    public enum SERVER_TYPE {
        CN_PRODUCTION,
        ALI_CN_TEST
    }

    /**
     * Fills the URL fields in a fixed order: the protocol first, then the host for the server
     * type, then paths built by appending to ApiDomainName and PhotoDomainName. A null serverType
     * matches neither branch, so ApiDomainName keeps its previous value; on a first call that
     * value is "", which gives ApiURL "/index.php".
     */
    public static void setConstantsURL(SERVER_TYPE serverType) {

        if (JarModuleSetting.enableSSL) protocal = "https://";
        else protocal = "http://";

        if (serverType == com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants.SERVER_TYPE.CN_PRODUCTION) {
            ApiDomainName = protocal + "api.host.example:1688";
            PhotoDomainName = "";
            XmppURL = "xmpp.host.example";
            XmppDomain = "xmpp.host.example";
            // CountDownTimer is assigned only here, as 1000*10 = 10000; until setConstantsURL runs
            // it holds the int default 0.
            CountDownTimer = 1000*10;

        } else if (serverType == com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants.SERVER_TYPE.ALI_CN_TEST) {
            ApiDomainName = protocal + "api.host.example:1688";
            PhotoDomainName = "";
            XmppURL = "xmpp.host.example";
            XmppDomain = "xmpp.host.example";
            CountDownTimer = 1000*10;
        }


        enableSSL = JarModuleSetting.enableSSL;
        liveApiUrl = ApiDomainName + "/index.php";
        ApiURL = ApiDomainName + "/index.php";

        // Only the test server gets photo paths. With PhotoDomainName set to "" above,
        // ImageLoader_VjPhoto_Big becomes "/web/photos/640/".
        if (serverType == com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants.SERVER_TYPE.ALI_CN_TEST) {
            ImageLoader_VjPhoto_Big = PhotoDomainName + "/web/photos/640/";
            ImageLoader_VjPhoto_Small = PhotoDomainName + "/web/photos/315/";
            ImageLoader_profileURL = PhotoDomainName + "/web/photos/profile/";
            ImageLoader_HostURL = PhotoDomainName + "/photos/";
            ImageLoader_GiftURL = PhotoDomainName + "/web/";
            ImageLoader_VipCar = PhotoDomainName + "/web/upload/item/";
            
            Fb_Share_Icon = PhotoDomainName + "/web/image/fb/fb_icon.png";
            AD_URL = PhotoDomainName + "/web/";
            Promote_Img_URL = PhotoDomainName + "/web/image/promote/";
        }
        else{
            // For production only the VIP car image gets a fixed absolute address; the other
            // ImageLoader fields keep whatever they held before.
            ImageLoader_VipCar = "http://cdn.host.example/forever/715326646941969221.jpg";
        }


        // Set for every server type, over plain http on port 80; the giraffe.googleUrl system
        // property points it at another server.
        GOOGLE_URL = System.getProperty("giraffe.googleUrl", "http://203.0.113.10:80");

        MYCARD_URL = ApiDomainName + "/myCard/billing";
        MYCARD_URL2 = ApiDomainName + "/myCard/member";
        MYCARD_URL3 = ApiDomainName + "/myCard/inGameWeb";
        MYCARD_SERVERSIDE_URL = ApiDomainName + "/myCard/inGameServer";

    }



    public static final String WellComePrivateRoomColor = "<font color=#B1175C>";

    //ImageLoader URL
    public static String ImageLoader_VjPhoto_Big = "";
    public static String ImageLoader_VjPhoto_Small = "";
    public static String ImageLoader_profileURL = "";
    public static String ImageLoader_HostURL = "";
    public static String ImageLoader_GiftURL = "";
    public static String ImageLoader_VipCar = "";


    /**
     * Both start at 0, and setConstantsURL does not assign them.
     */
    public static int RedEnvelope = 0;
    public static int MaxRedEnvelopeCount = 0;

    public static final int GiftPrice = 50;
    public static final int MaxGiftCount = 9999;

    /**
     * Per-tier limits: the normal tier gets a lower count (10 against 15) and a longer timer (300
     * against 30) than the VIP and supreme tiers.
     */
    public static int Normal_User_Count = 10;
    public static int Vip_User_Count = 15;
    public static int Supreme_User_Count = 15;
    public static int Normal_User_Timer = 300;
    public static int Vip_User_Timer = 30;
    public static int Supreme_User_Timer = 30;

    /**
     * HTML font-tag prefixes for chat text; each is an opening tag with a hex colour, and none of
     * these strings closes the tag.
     */
    public static String SystemColor = "<font color=#4C4C4C >";
    public static String TimeColor = "<font color=#FFFFFF >";
    public static String UserColor = "<font color=#4C4C4C>";
    public static String ToUserColor = "<font color=#4C4C4C>";
    public static String Msg = "<font color=#4C4C4C>";
    public static String sendGiftColor = "<font color=#E27B1F>";
    public static String VipNickColor = "<font color=#4C4C4C>";
    public static String chatUserColor1 = "<font color=#FFFFFF>";
    public static String chatUserNumColor = "<font color=#FF0000>";

    public static int CountDownTimer;

    public static final String RoomId = "roomId";
    public static final String HostId = "hostId";
    public static final String HostName = "hostName";
    public static final String ShowAD = "showAd";
    public static final String ProfileImg = "vjProfileImg";

    public static final int NO_OF_EMOTICONS = 21;

    //hashkey  fbId
    public static final String FbId = "fbId";

    //ADShowType
    public static final String ADShowType = "adShowType";

    //DataIndex
    public static final String DataIndex = "dataIndex";

    //GoogleCloudMessage
    public static final String GcmMsg = "gcmMsg";

    public static final String FbFansId = "fbFansId";
    public static final String BackToMainActivity = "backToMainActivity";
    public static final String BackToAttentionActivity = "backToAttentionActivity";

    //FB fans page
    public static final String AppFbFansPage = "fb://page/";
    public static final String MimiBoxFansPageId = "100000000000001";
    public static final String WebFbFansPage = "https://www.facebook.com/";

}
