/*
 * Sets up process-wide state when the app starts and exposes it through static fields and lazily
 * built shared objects. onCreate fixes production server constants, starts downloading the
 * word-filter list (falling back to a bundled asset), installs a cookie handler, and loads
 * preferences, emoticon bitmaps and screen size. It then registers a push handler that posts
 * notifications only while no task of this package is running, and starts analytics. The Volley
 * getters read mAppContext through getInstance, so they need onCreate to have set instance and
 * mAppContext first. The session-cookie helpers store the sessionid from response headers in
 * private preferences and add it back to outgoing request headers.
 */
package com.jaltator.mimibox.Application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.HurlStackSSL;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jaltator.mimibox.Activity.WelecomeActivity;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.CashData;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Data.LivePaymentData;
import com.jaltator.mimibox.SharePrefence.LiveUserPrefrence;
import com.jaltator.mimibox.SharePrefence.LiveVariablePreference;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.XmppUtil.XmppUtils;
import com.jaltator.mimibox.mimicamviewerjar.constants.JarModuleSetting;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.jaltator.mimibox.mimicamviewerjar.livetool.LiveRecordParams;
import com.jaltator.mimibox.mimicamviewerjar.utils.TrustCertainHostNameFactory;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

import tyrantgit.widget.R;

public class MimiApplication extends Application
{
	/**
	 * Built once by getHttpUtilsInstance and reused by every caller after that.
	 */
	private static HttpUtils httpUtils;
	public static int orientation = 0;
	/**
	 * Shared by getVolleyInstance and getSSLVolleyInstance: whichever runs first creates the
	 * queue, and the other then returns that same queue with its network stack.
	 */
	public static RequestQueue mRequestQueue;
	/**
	 * Assigned in onCreate to the system-created application object; getContext and getInstance
	 * return it.
	 */
	private static MimiApplication instance;
	/** Volley请求处理线程池容量 */
	private static final int volleyThreadPoolSize = 10;
	public LiveUserPrefrence mUserPrefence;

	public LiveVariablePreference mVariablePrefence;

	/**
	 * Holds 21 bitmaps filled by loadEmocition, where index i holds the asset numbered i+1.
	 */
	public Bitmap[] emoticons;// 表情

	public static int liveGiftPoint = 0;
	public static int redCount = 0;
	public static int peopleCount = 0;
	public static boolean isHomeKeyPressed = false;

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static boolean isNeedRelogin = false;
	public static boolean isDebug = false;
	public static boolean debugMode = true;
	public Context mAppContext;

	public String roomRate;
	public String roomPass;
	public String morderId;

	private Typeface customFont;

	public ArrayList<LivePaymentData> paymentList;// 本地内购列表

	public static String[] emocitonSymbolList;
	public static String[] emocitonFileNameList;
	public static String[] emocitonTEXTList;

	public CashData cashData;

	public static int notificationBar = 0;
	/**
	 * read2Assets appends each trimmed asset line to this string without clearing it first.
	 */
	public static String black = "";
	// umeng push
	private PushAgent mPushAgent;
	// umeng notification
	private NotificationManager mNotificationManager;
	/**
	 * Each posted notification moves this counter forward, so ids start at 1000 and grow by one
	 * per post.
	 */
	public static int CHATMSG_NOTIFICATION_ID = 1000;

	private SharedPreferences _preferences;

	private static final String COOKIE_KEY = "Cookie";
	private static final String SET_COOKIE_KEY = "Set-Cookie";
	private static final String SESSION_COOKIE = "sessionid";
	/**
	 * Built in onCreate and installed as the process default CookieHandler.
	 */
	public static CookieManager cookieManager;
	
	public static String currentRoomId;
	
	private final String TalkingDatakey = ChinaVerConstant.TalkingDatakey;
	private final String TalkingDataAppkey = ChinaVerConstant.TalkingDataappkey;

    public boolean isLoginServer = false;//是否已经登录服务器
    public int totalUserCount = 0; //服务器传回总数
    public static List<ChatData> vipChatList;//添加第一条vip信息到公聊
    public boolean IsNeedToRegisterGCM = true;
    public XmppUtils mXmppUtils = XmppUtils.getInstance(this);
    public static boolean isXiaomi = false;
    public static boolean isXiaomiRed = false;
    public static boolean isRecordCenterArea = false;

	public String devToken = "";

	public static final int fakeUserMultiple = 7;//根据服务器人数显示虚假人数
    public static int PromoteGiftPrice = 0;

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getContext() {
		return instance;
	}

    public String out_trade_no = "";
    public boolean isTestPay = false;
    String HttpUtilsTAG = "BLACKUTIL";
	
	/**
	 * Sets the default notification ringtone as the sound and ORs DEFAULT_VIBRATE into defaults,
	 * so a notification built with setDefaults(0) still vibrates with the system pattern.
	 */
	public static Notification notificationAddEffect(Notification notification)
	{
		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.sound = alarmSound;
		long[] vibratePattern = { 0, 100, 200, 300 };
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		return notification;
	}

	/**
	 * Once onCreate has run this returns the system-created object; before that it constructs a
	 * plain MimiApplication, which onCreate later replaces.
	 */
	public static MimiApplication getInstance()
	{
		if (instance == null)
			instance = new MimiApplication();
		return instance;
	}

	public static void setDebugMode(boolean isDebug)
	{
		MimiApplication.debugMode = isDebug;
	}

	/**
	 * Synchronized so that concurrent first calls build only one client: 30000 ms connect and
	 * socket timeouts, 2 retries, UTF-8 for request and response text, and a pool of
	 * volleyThreadPoolSize threads.
	 */
	public static synchronized HttpUtils getHttpUtilsInstance()
	{
		if (null == httpUtils)
		{
			httpUtils = new HttpUtils(30000);
			httpUtils.configSoTimeout(30000);
			httpUtils.configRequestRetryCount(2);
			HttpParams pp = httpUtils.getHttpClient().getParams();
			pp.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "utf-8");
			httpUtils.configResponseTextCharset("UTF-8");
			httpUtils.configRequestThreadPoolSize(volleyThreadPoolSize);
		}
		return httpUtils;
	}

	public static RequestQueue getVolleyInstance()
	{
		if (null == mRequestQueue)
		{
			// 1048576 bytes gives a 1 MiB disk cache in the app cache directory; the queue is
			// started at once so requests run as soon as they are added.
			Cache cache = new DiskBasedCache(getInstance().mAppContext.getCacheDir(), 1048576);
			Network network = new BasicNetwork(new HurlStack());
			mRequestQueue = new RequestQueue(cache, network,
					volleyThreadPoolSize);
			mRequestQueue.start();
		}
		return mRequestQueue;

	}

	public static RequestQueue getSSLVolleyInstance()
	{
		if (null == mRequestQueue)
		{
			Cache cache = new DiskBasedCache(getInstance().mAppContext.getCacheDir(), 1048576);
			// Same cache and pool as getVolleyInstance, but HTTPS goes through a stack built from
			// the certificate factory for the app context.
			Network network = new BasicNetwork(new HurlStackSSL(null ,TrustCertainHostNameFactory
					.getVolleyCertCertificateFactory(getInstance().mAppContext)));
			mRequestQueue = new RequestQueue(cache, network,
					volleyThreadPoolSize);
			mRequestQueue.start();
		}
		return mRequestQueue;

	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// These flags and server constants are set before any network work, because
		// initBlackListData reads ChinaVerConstant.blackApiUrl right after.
		setIsDebug(false);
		setEnableSSL(true);
		setDebugMode(false);
		setIsTestPay(false);
        JarModuleSetting.setEncodeToJson(true);
		LogManagers.IS_DEBUG = false;
		Street_Star_Constants.setConstantsURL(Street_Star_Constants.SERVER_TYPE.CN_PRODUCTION);
        ChinaVerConstant.setChinaConstantUrl(Street_Star_Constants.SERVER_TYPE.CN_PRODUCTION);

        LiveRecordParams.getCellPhoneInfo();



        LogManagers.d("Application onCreate");

		// The request is asynchronous; its callbacks later write preferences through this object.
		initBlackListData();//前端词过滤 数据下载,与 umeng推送无关
		// Assigned before the getInstance call below, so that call returns this object and does
		// not construct a new one.
		instance = this;

		getInstance().mAppContext = getApplicationContext();

		// Cookies are kept in a MyCookieStore bound to this application and accepted from any
		// host.
		cookieManager = new CookieManager(new MyCookieStore(instance),
				CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookieManager);

		// Creates the preference wrappers before anything reads them.
		initVariable();
		
		initEmocitionIcon();//Emoji

		getKeyHash();

		// Get screen width & height
		this.screenWidth = getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = getResources().getDisplayMetrics().heightPixels;


//<!-- ********************************************** umeng 推送 - start ******************************************************* -->
		mPushAgent = PushAgent.getInstance(this);
		// Turns on push delivery; the handler set below receives custom messages.
		mPushAgent.enable();
		UmengRegistrar.getRegistrationId(this);
		mNotificationManager = (NotificationManager)this.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		mPushAgent.setMessageHandler(new UHandler() {
			@Override
			public void handleMessage(Context context, UMessage uMessage) {
				LogUtil.i("handleMessage","uMessage text : " +uMessage.text);
				LogUtil.i("handleMessage","uMessage title : " + uMessage.title);
				LogUtil.i("handleMessage","uMessage ticker : " + uMessage.ticker);
				// A message with messageType "live" posts a chat-room notification that shows the
				// push text; any other type calls sendNotification with the userId, which becomes
				// the notification text; a message without messageType is only logged.
				if(uMessage.extra.containsKey("messageType"))
				{
					LogUtil.i("handleMessage","uMessage contain Key messageType");
					String msgType = uMessage.extra.get("messageType");
					String userId = uMessage.extra.get("userId");
					LogUtil.i("handleMessage","messageType : " + msgType + " , userId : " + userId);
					if(msgType.equalsIgnoreCase("live"))
					{
						sendGoToChatRoomNotification(userId,uMessage.text);
					}
					else
					{
						sendNotification(userId);
					}
				}
				else
				{
					LogUtil.i("handleMessage","uMessage not contain Key messageType");
				}
			}
			});
//<!-- ******************************************** umeng 推送 - end ******************************************* -->


		TCAgent.init(this, TalkingDataAppkey, "Yingyongbao_inow_2"); //使用TalkingData统计功能
		TCAgent.setReportUncaughtExceptions(true);  //上报未捕获的异常
		TalkingDataGA.init(this, TalkingDatakey, "Yingyongbao_inow_2"); //使用TalkingDataGA统计功能
	}

	/**
	 * Posts a notification that opens WelecomeActivity, but only when isRunning finds no task of
	 * this package; API levels below 16 use the older Notification constructor, and later ones use
	 * Notification.Builder.
	 */
	private void sendGoToChatRoomNotification(String vjUserId, String msg)
	{
		long when = System.currentTimeMillis();
		boolean isAppOpen = isRunning(instance);
		if(!isAppOpen)
		{
			LogUtil.i("handleMessage", "send GoToChatRoom Notification is Open false");
			Intent intent = new Intent(instance, WelecomeActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			int icon = R.drawable.ic_launcher;
			String message = msg;// 内容
	        String title = instance.getResources().getString(R.string.app_name);
	        
			if (Build.VERSION.SDK_INT < 16) {
	            Notification notification = new Notification(icon, message, when);
	            notification.setLatestEventInfo(instance, title, message, contentIntent);
	            notification.defaults = 0;
	            notification.flags = Notification.FLAG_AUTO_CANCEL;
	        	notification.when = when;
				notification = notificationAddEffect(notification);

				// cancel(id++) removes the notification at the current id and then advances the
				// counter, and notify posts at the new id. Example: counter 1000 cancels 1000 and
				// posts 1001; the next call cancels 1001 and posts 1002, which replaces the
				// previous post when nothing else moved the counter in between.
				mNotificationManager.cancel(CHATMSG_NOTIFICATION_ID++);

				mNotificationManager.notify(CHATMSG_NOTIFICATION_ID, notification);
	            notification.number = CHATMSG_NOTIFICATION_ID;
	            LogUtil.i("handleMessage", "notification");
	        } else {
	        	Notification notification = new Notification.Builder(instance).
		        setContentTitle(title).setContentText(message).
		        setSmallIcon(icon).setWhen(when).
				setDefaults(0).
		        setContentIntent(contentIntent).setAutoCancel(true).build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.when = when;
				notification = notificationAddEffect(notification);
	            mNotificationManager.cancel(CHATMSG_NOTIFICATION_ID++);
	            mNotificationManager.notify(CHATMSG_NOTIFICATION_ID, notification);
	            notification.number = CHATMSG_NOTIFICATION_ID;
	            LogUtil.i("handleMessage", "notification");
	        }
		}
		else
		{
			LogUtil.i("handleMessage", "send GoToChatRoom Notification is Open true");
		}
	}

	/**
	 * Like sendGoToChatRoomNotification, this posts only when no task of this package is running,
	 * but it cancels nothing, so each call adds another notification with its own id.
	 */
	private void sendNotification(String msg)
	{
		long when = System.currentTimeMillis();
		boolean isAppOpen = isRunning(instance);
		if(!isAppOpen)
		{
	        // 在这里生成notification
			Intent notIntent = new Intent(instance, WelecomeActivity.class);
	        // setFlags replaces rather than adds, so after the next line the intent carries only
	        // FLAG_ACTIVITY_NEW_TASK.
	        notIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
	                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        Bundle b = new Bundle();
	        notIntent.putExtras(b);
	        PendingIntent contentIntent = PendingIntent.getActivity(instance, 0,
	                notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        int icon = R.drawable.ic_launcher;
	        String message = msg;// 内容
	        String title = instance.getResources().getString(R.string.app_name);

	        if (Build.VERSION.SDK_INT < 16) {
	            Notification notification = new Notification(icon, message, when);
	            notification.setLatestEventInfo(instance, title, message, contentIntent);
	            notification.defaults = 0;
	            notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        	notification.when = when;
	        	// Posts at the current id and then advances it: counter 1000 posts 1000 and leaves
	        	// 1001.
	        	mNotificationManager.notify(CHATMSG_NOTIFICATION_ID++, notification);
	        } else {
	        	Notification notification = null;
	           notification = new Notification.Builder(instance).
	           setContentTitle(title).setContentText(message).
	           setSmallIcon(icon).setWhen(when).
			   setDefaults(0).
	           setContentIntent(contentIntent).setAutoCancel(true).build();
	        	notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        	notification.when = when;
	        	mNotificationManager.notify(CHATMSG_NOTIFICATION_ID++, notification);
	        }
		}		
	}

	/**
	 * Returns true if the base activity of any task reported by getRunningTasks belongs to this
	 * package, whether that task is in the foreground or the background; since API 21 the platform
	 * limits this list for ordinary apps.
	 */
	public boolean isRunning(Context ctx) {
        ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
            return true;
        }
        return false;
    }

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext so that classes in secondary dex files can load
		// before onCreate.
		MultiDex.install(this);
	}

	private void setIsDebug(boolean isDebug)
	{
		// Writes the static flag shared by the app and passes the same value to the jar module.
		this.isDebug = isDebug;
		JarModuleSetting.setIsDebug(isDebug);
	}

	private void setEnableSSL(boolean enableSSL) {
		JarModuleSetting.setEnableSSL(enableSSL);
	}

	/**
	 * Each object is created only when it is still null, so repeated calls keep the existing
	 * instances.
	 */
	private void initVariable()
	{
		if (paymentList == null)
			paymentList = new ArrayList<LivePaymentData>();
		if (mUserPrefence == null)
			mUserPrefence = new LiveUserPrefrence(MimiApplication.this
					.getBaseContext());
		if (mVariablePrefence == null)
			this.mVariablePrefence = new LiveVariablePreference(
					MimiApplication.this.getBaseContext());
	}

	public Typeface getCustomFont()
	{
		// Loaded once and cached; later calls reuse the same Typeface.
		if (customFont == null)
		{
			customFont = Typeface.createFromAsset(getResources().getAssets(),
					"fonts/mimicam.ttf");
		}
		return customFont;
	}

	public Typeface getCorsivaFont()
	{
		// Unlike getCustomFont, this is not cached, so each call loads the font from assets again.
		Typeface t = Typeface.createFromAsset(getResources().getAssets(),
				"fonts/corsiva.ttf");
		return t;
	}

	public LiveUserPrefrence getUserPreferenceInstance()
	{
		if (mUserPrefence == null)
			mUserPrefence = new LiveUserPrefrence(this.getBaseContext());
		return mUserPrefence;
	}

	private void initEmocitionIcon()
	{
		// The three arrays come from the R class of the tv.fenlera.giraffe package and are kept in
		// static fields for use across the app.
		emocitonSymbolList = getResources().getStringArray(
				tv.fenlera.giraffe.R.array.emoticons_static_symbol_arrays);
		emocitonFileNameList = getResources().getStringArray(
				tv.fenlera.giraffe.R.array.emoticons_static_filename_arrays);

		emocitonTEXTList = getResources().getStringArray(
				tv.fenlera.giraffe.R.array.emoticons_text_static_symbol_arrays);

		loadEmocition();
	}

	public void loadEmocition()
	{
		// File names are the 1-based index padded to two digits: i=0 gives "01.png", i=8 gives
		// "09.png", and i=9 gives "10.png", up to "21.png".
		emoticons = new Bitmap[21];

		for (short i = 0; i < 21; i++)
		{
			
			if(i < 9) {
				
				emoticons[i] = getImage("0"+String.valueOf(i+1) + ".png");
			LogManagers.d(String.format("emoticon: %d.png", i+1));
				
			}else {
				
			emoticons[i] = getImage(String.valueOf(i+1) + ".png");
			LogManagers.d(String.format("emoticon: %d.png", i+1));
			
			}
		}
	}

	private Bitmap getImage(String path)
	{
		AssetManager mngr = getAssets();
		InputStream in = null;

		// If the asset cannot be opened, the stack trace is printed and the stream stays null when
		// it is passed to the decoder.
		try
		{
			in = mngr.open("emoticons/" + path);
		} catch (Exception e1)
		{

			e1.printStackTrace();
		}
		final Bitmap tmp = BitmapFactory.decodeStream(in, null, null);
		return tmp;
	}

	/**
	 * Takes a SHA digest of each signing certificate of this package, Base64-encodes it with
	 * default flags, and only logs the result; failures are logged and ignored.
	 */
	private void getKeyHash() {

		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());

				String KeyResult = new String(Base64.encode(md.digest(), 0));

				Log.e("hash key", "KeyHash: " + KeyResult);//获得hash的key

			}
		} catch (PackageManager.NameNotFoundException e) {

			Log.e("name not found", e.toString());

		} catch (NoSuchAlgorithmException e) {

			Log.e("no such an algorithm", e.toString());

		} catch (Exception e) {

			Log.e("exception", e.toString());

		}

	}

	/**
	 * Joins the trimmed lines of word/wrods.txt into black and parses it as JSON before saving. A
	 * parse error, a missing "version", "isSuccessFlag" or "black" field, or a "black" array with
	 * fewer than 11 entries (getString(10)) throws, and then nothing is saved.
	 */
	private void read2Assets() {
		String str = "";

		try {
			InputStream is = getAssets().open("word/wrods.txt");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);

			while ((str = br.readLine()) != null) {
				black += str.trim();
			}

			JSONObject obj = new JSONObject(black);
			String version = obj.getString("version");
			String isSuccessFlag = obj.getString("isSuccessFlag");
			JSONArray array = new JSONArray(obj.getString("black"));
			int arrayLength = array.length();
			String str10 = array.getString(10);
			LogManagers.d(String.format("read2Assets ======black[]=======:%s",black));
			saveBlack(black);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Uses its own HttpUtils rather than the shared one. A response with isSuccessFlag 1 is saved
	 * as-is, any other flag or a network failure falls back to the bundled asset, and a response
	 * that cannot be parsed is only printed.
	 */
	private void initBlackListData() {

		LogUtil.i("initBlackListData","initBlackListData");

		LogManagers.d(String.format("black URL: %s", ChinaVerConstant.blackApiUrl));
			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.GET, ChinaVerConstant.blackApiUrl, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {

						String result = responseInfo.result;
						LogManagers.d(String.format("Black list: %s", result));
						JSONObject object = new JSONObject(result);
						int isSuccessFlag = object.getInt("isSuccessFlag");
						if (isSuccessFlag == 1) {
							saveBlack(result);
						} else {
							LogManagers.d("网络成功 没有数据======从本地assets目录中获取");
							read2Assets();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					LogManagers.d("网络失败,从本地assets目录中获取================");
					read2Assets();
				}
			});
	}

	private void saveBlack(String black) {
		// Stores the whole JSON text under key "black" in the "Black" file; commit writes it
		// synchronously.
		SharedPreferences sp = getSharedPreferences("Black", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("black", black);
		edit.commit();
	}

	/**
	 * 檢查是否有新的cookie
	 */
	public final void checkSessionCookie(Map<String, String> headers)
	{
		// The preferences are opened on first use, which needs mAppContext to have been set in
		// onCreate.
		if (_preferences == null)
			_preferences = mAppContext.getSharedPreferences("session-tracker", Context.MODE_PRIVATE);

		// Only a Set-Cookie value that begins with "sessionid" is handled. Example:
		// "sessionid=abc; Path=/" splits on ";" into "sessionid=abc", and the split on "=" with
		// limit 2 gives "abc", which is stored; the limit keeps any further '=' inside the value.
		if (headers.containsKey(SET_COOKIE_KEY)
				&& headers.get(SET_COOKIE_KEY).startsWith(SESSION_COOKIE))
		{
			String cookie = headers.get(SET_COOKIE_KEY);
			if (cookie.length() > 0)
			{
				String[] splitCookie = cookie.split(";");
				String[] splitSessionId = splitCookie[0].split("=", 2);
				cookie = splitSessionId[1];


				SharedPreferences.Editor prefEditor = _preferences.edit();
				prefEditor.putString(SESSION_COOKIE, cookie);
				prefEditor.commit();
			}
		}
	}

	/**
	 * 重新打包cookie，增加cookie到header
	 */
	public final void addSessionCookie(Map<String, String> headers)
	{
		if (_preferences == null)
			_preferences = mAppContext.getSharedPreferences("session-tracker", Context.MODE_PRIVATE);

		// No stored id leaves the headers unchanged. With id "abc" and an existing Cookie
		// "lang=en", the header becomes "sessionid=abc; lang=en", with the session pair always
		// placed first.
		String sessionId = _preferences.getString(SESSION_COOKIE, "");
		if (sessionId.length() > 0)
		{
			StringBuilder builder = new StringBuilder();
			builder.append(SESSION_COOKIE);
			builder.append("=");
			builder.append(sessionId);
			if (headers.containsKey(COOKIE_KEY))
			{
				builder.append("; ");
				builder.append(headers.get(COOKIE_KEY));
			}
			headers.put(COOKIE_KEY, builder.toString());
		}
	}

	/**
	 * A screen view, reported to the app's analytics as a "screen_view" event.
	 */
	public static void sendScreenView(String screenName, Activity activity)
	{
		// The activity is the context for the event, and screenName is the value passed with the
		// event.
		MobclickAgent.onEvent(activity, "screen_view", screenName);
	}

	/**
	 * An analytics event: the category is the event id, action, label and user id are its
	 * attributes.
	 */
	public static void sendGAEvent(Context context, AppData appData, String category, String action, String label, Long value)
	{
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("action", action);
		attributes.put("label", label);
		// userId is added only when appData and its userInfo are both non-null; the value argument
		// is not sent.
		if (appData != null && appData.userInfo != null)
			attributes.put("userId", appData.userInfo.getUserId());
		MobclickAgent.onEvent(context, category, attributes);
	}

	public void setIsTestPay(boolean _isTestPay)
	{
		// onCreate sets this to false on every start.
		isTestPay = _isTestPay;
	}

}
