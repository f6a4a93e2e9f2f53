/*
 * Runs the anchor's live broadcast screen. In onResume it fetches room data from the server,
 * connects to XMPP, and joins or creates a chat room named after the user id. When the user
 * confirms the start settings, it initialises the recorder, registers the broadcast through
 * startLive, and only then publishes the camera stream. Chat packets arrive on a Smack listener
 * and are handed to main-looper Handlers that add accepted ones to the list adapter. A one-second
 * TimerTask counts broadcast seconds while the recorder's start flag is set and posts UIMsg values
 * to uiHandler, which redraws the clock, counts and gift-time countdown.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.googlecode.javacv.FrameRecorder;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Adapter.LiveChatAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.LiveChatData;
import com.jaltator.mimibox.Data.LivePageData;
import com.jaltator.mimibox.Data.UserData;
import com.jaltator.mimibox.Layout.LiveLayout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.ChatUtil;
import com.jaltator.mimibox.Util.DialogHelper;
import com.jaltator.mimibox.Util.HomeKeyPressReceiver;
import com.jaltator.mimibox.Util.LiveParticipantStatus;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.NetworkChangeReceiver;
import com.jaltator.mimibox.Util.WeiboCustomReceiver;
import com.jaltator.mimibox.View.CenterTextProgressBar;
import com.jaltator.mimibox.View.CheckDialog;
import com.jaltator.mimibox.View.LiveRestartDialog;
import com.jaltator.mimibox.View.LiveSettingDialog;
import com.jaltator.mimibox.View.LiveShareDialog;
import com.jaltator.mimibox.XmppUtil.XmppFlowUtil;
import com.jaltator.mimibox.XmppUtil.XmppUtils;
import com.jaltator.mimibox.mimicamviewerjar.livetool.CustomCameraView;
import com.jaltator.mimibox.mimicamviewerjar.livetool.RecorderUtil;
import com.jaltator.mimibox.mimicamviewerjar.utils.LogUtil_Jar;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * Acts as the click listener for every tagged control, the accelerometer listener, the receiver of
 * Weibo share results, and the kick callback for LiveChatAdapter rows.
 */
public class LiveActivity extends BaseActivity implements OnClickListener, SensorEventListener,IWeiboHandler.Response, LiveChatAdapter.KickUserCallBack {
	/**
	 * Constants
	 */
	private String TAG = "LiveActivity";
	/**
	 * getRtmpUrl has a parameter with the same name, and inside that method the parameter shadows
	 * this constant.
	 */
	private static final boolean isNewFormatAddress = true;

	/*
	 * UI references
	 */
	private FreeLayout recordBtnLayout;
	private FreeTextButton cameraChangeBtn;
	private FreeTextButton flashLightBtn;
	private FreeTextButton kickUserModeBtn;
	/**
	 * Stop control. It is shown while recording or in OBS mode. stopRecording disables it, and it
	 * is enabled again by progressDialogRunnable or by onStop.
	 */
	private FreeTextButton recordBtn;
	/**
	 * Start control shown after room setup to users whose type id is missing or below 2. Tapping
	 * it hides and disables it, then reads the start settings from the launching Intent.
	 */
	private FreeTextButton userRecordBtn;
	private FreeLayout mCustomCameraLayout;
	private CustomCameraView mCustomCameraView;
	private Camera mCamera;
	private ListView chatListView;
	private FreeTextView audienceText;
	private FreeTextView redCountText;
	private FreeTextView recordTimeText;
	private CenterTextProgressBar mProgressBar;
	public ImageView ivStarLevel;
	public FreeTextView tvOnAir;	//OnAir字樣
	public FreeTextView tvCountDown; //倒數計時字樣
	/**
	 * Its text is set by StartRecordFlow from the password and payment flags. It has a click
	 * listener but no tag, so onClick returns at once for it.
	 */
	private FreeTextButton btnOpenRoomStatus;

	private ChangeBtnBackgroundColorListener mChangeBtnBackgroundColorListener;
	private CameraPreviewLayoutListener mCameraPreviewLayoutListener;

	/*
	 * Layouts
	 */
	private LiveLayout mLive_Layout;

	/*
	 * Data
	 */
	private LivePageData mLivePageData;
	private static final int recordPresentPointLimit = 1000;	// 每次延長直播所需的禮物點數
	private static final int recordTimeLimitMinInSec= 1800; // 單次直播時間1800秒(30分)
	private static final int recordStartCountDownSec = 300; // 直播剩餘5分鐘時開始倒數
	/**
	 * Set from the user id in onResume. It is used as the XMPP user when joining or listing the
	 * room and when telling the server the broadcast stopped.
	 */
	private String xmppUserId = "";

	/**
	 * "Y" or "N". startLive maps this flag and isPaymentFlag to roomTypeId 0 to 3, and
	 * StartRecordFlow picks the status label from them.
	 */
	private String isPasswordFlag = "N";
	private String isPaymentFlag = "N";
	private String roomPassword = "";
	/**
	 * Sent to startLive as a decimal string.
	 */
	private int paymemtTypeId = 0;
	private String liveTitle = "";
	private String typeId = "";
	/*
	 * Packet
	 */
	private String xmppRoomId = "";
	/**
	 * The latest packet, written by handlerMsg and read by ProcessMsgRunnable. Both run on the
	 * main looper, so they never overlap.
	 */
	private Packet mPack;
	/**
	 * Set to true when a packet is stored and cleared once ProcessMsgRunnable has handled it.
	 */
	private boolean processMsg = false;
	/*
	 * XMPP
	 */
	private MultiUserChat mMultiUserChat;
	private MultiUserChatListener mMultiUserChatListener;

	/*
	 * Utility
	 */
	private ChatUtil mChatUtil;
	private LiveParticipantStatus mParticipantStatus;
	private AppData appData;
	private CheckDialog mCheckDialog;

	/*
	 * Adapter and list
	 */
	private LiveChatAdapter mAdapter;
	/**
	 * Newest first: accepted chat messages are inserted at index 0.
	 */
	private ArrayList<LiveChatData> chatList = new ArrayList<LiveChatData>();

	/**
	 * Handlers
	 */
	private ProcessMsgRunnable mProcessMsgRunnable;
	/**
	 * Started by startProcessThread when a chat listener is attached, and quit by
	 * closeProcessThread when that listener is replaced.
	 */
	private HandlerThread processThread;
	/**
	 * Created lazily on the main looper by initMsgHandler for the first incoming packet.
	 * MultiUserChatListener.clearResource sets it back to null.
	 */
	private Handler handlerMsg;
	/**
	 * Brings OkHttp callback results back to the main thread before any view is touched.
	 */
	private Handler mainHandler;

	/**
	 * Output address handed to initRecorder. It is the page data's liveToken for the in-app start,
	 * or the liveUrl from the setting dialog when that dialog starts the broadcast.
	 */
	private String ffmpeg_link = "";
	private RecorderUtil recorderUtil;
	/**
	 * Values carried in Message.obj to uiHandler. uiHandler is also passed to ChatUtil and
	 * LiveParticipantStatus, so those classes can post these values too.
	 */
	public enum UIMsg {Time, Red, People, Gift, CameraSwitch, FlashLight, VideoRecord};
	private FreeLayout sendMessageLayout;
	private FreeLayout pointExchangeLayout;
	private FreeLayout settingBtnLayout;

	/*
	 * Weibo
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	private WeiboCustomReceiver mWeiboCustomReceiver;
	private LiveShareDialog mLiveShareDialog;
	private LiveRestartDialog mLiveRestartDialog;

	private LiveSettingDialog.LiveDialogStartRecordClick mLiveDialogStartRecordClick;
	private NetworkChangeReceiver mNetworkChangeReceiver;
	private HomeKeyPressReceiver mHomeKeyPressReceiver;
	private Timer timer;

	/**
	 * Seconds counted on the Timer thread while the recorder start flag is true. resetTimerUi sets
	 * it back to 0. csec, cmin and chour are derived from it in the Time case.
	 */
	private int tsec = 0;
	private int csec = 0;
	private int cmin = 0;
	private int chour = 0;
	public int OpenLiveTimes = 1; //第幾次開播
	/**
	 * With backToHomeTresholdTime, two Back presses less than 2500 ms apart leave the screen.
	 */
	private long previousBackTime = 0;
	private long backToHomeTresholdTime = 2500;
	private int mPreviewWidth = 0;
	private int mPreviewHeight = 0;
	/**
	 * Preview height is width times 0.75. For example, a width of 1080 px gives 810 px, unless
	 * that is at least the screen height.
	 */
	private float privewWidthHeightPercent = 0.75f;

	private SensorManager mSensorManager;
	private Sensor mAccel;

	/**
	 * Limits the network reminder toast to once per activity instance, even though onStart runs
	 * again after each stop.
	 */
	private boolean isNetworkRemindToastShowed = false;

	/**
	 * Each value is set as a view tag, and onClick switches on the tag. VideoRecordBackground has
	 * no case and does nothing on click.
	 */
	private enum EnumButton {
		CameraSwitch, FlashLight, KickMode, VideoRecord, VideoRecordBackground
	}

	/**
	 * Chooses the follow-up in showRecorderStopMessage. forceStop shows nothing, userStop shows a
	 * toast and the restart dialog, and autoStop shows only the dialog.
	 */
	private enum RecorderStopStatus {
		forceStop, autoStop, userStop
	}

	/*
	 * anchor level
	 */
	private MimiApplication mApp;
	private int starLevel = 0;

	private ProgressDialog mProgressDialog = null;
	/**
	 * True when the user's type id is "3". Such users skip the gift-point time limit, the
	 * countdown and the progress bar, and the timer keeps counting past each slot.
	 */
	private boolean IsVjFlag = false;

	private boolean isLocalRecordEnable = true; //mimi box 使用
	/**
	 * When true, startLive registers the broadcast without starting the video publisher, and the
	 * stop button is still shown.
	 */
	private boolean obsMode = false;  //obsMode 使用

	/**
	 * Created during field initialisation on the main thread, so its delayed runnable runs on the
	 * main looper.
	 */
	private final Handler progressDialogHandler = new Handler();

	/**
	 * Posted 2 s after stopRecording shows the stop dialog. It only acts if that dialog is still
	 * showing, and onStop removes it.
	 */
	private final Runnable progressDialogRunnable = new Runnable() {
		@Override
		public void run() {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				recordBtn.setEnabled(true);
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

		}
	};

	/**
	 * The order of steps matters here. The layout must exist before findView and the click wiring.
	 * recorderUtil and its camera view must exist before initialRecordPixelSize and addCameraView.
	 * The timer starts ticking at once, but each tick does nothing until the recorder's start flag
	 * is set. Room data is fetched later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//不讓手機休眠
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LogUtil.d("lifeCycle", "onCreate");
		mContext = this;
		// Bound explicitly to the main looper, because it is used from OkHttp callback threads.
		mainHandler = new Handler(mContext.getMainLooper());

		mApp = (MimiApplication)getApplicationContext();
		initAppData();

		onAttachedToWindow();
		initAppVariable();

		setLayut();
		findView();
		setOnClickListener();
		initUiView();

		/* 初始化RecordUtil 但尚不呼叫init、start */
		recorderUtil = new RecorderUtil(this, new CustomCameraView(this));
		// Creates the camera view that addCameraView later fetches through getCustomCameraView.
		recorderUtil.initCameraView();

		initialRecordPixelSize();
		/* 將CameraView addin layout 但先假設不啟動相機預覽 */
		addCameraView();
		initTimer();

		//注册传感器感应器
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		initializeWeibo();
		//weibo
		if (savedInstanceState != null)
		{
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

		// Builds the start callback here, so it exists before showLiveShareDialog hands it to
		// LiveShareDialog.
		liveSittingDialogStartRecordClick();
		userStartRecording();
	}
	/**
	 * appData is read once here. Later code that finds it null reads it again from the same
	 * preferences.
	 */
	private void initAppData()
	{
		if (mServerData_Pref == null)
		{
			mServerData_Pref = new ServerData_Pref(LiveActivity.this);
		}
		appData = mServerData_Pref.getAppData();
	}

	/**
	 * Sends OkHttpApi.getSetRoomData. If isSuccessFlag is true, the body is parsed into
	 * mLivePageData, XMPP is connected, and the room is set up in OnSuccess. The user type then
	 * chooses the start path: "1" or a missing type shows userRecordBtn, while "2" or higher opens
	 * the share dialog. A false flag toasts and finishes the activity. A network failure does
	 * nothing, so mLivePageData stays null and the next onResume requests it again.
	 */
	private void getLivePageData(Context context, String xmppUserId, String anchorTypeId) {
		Callback callback = new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable() {
					public void run() {
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read on the OkHttp thread. Only the parsing and UI work is posted to
				// the main thread.
				final String result = response.body().string().toString();
				LogUtil.i("getLivePageData", "getLivePageData : " + result.toString());
				mainHandler.post(new Runnable() {
					public void run() {
						//如果有該直播資料路由
						try {
							final JSONObject getLivePageJSONobj = new JSONObject(result);
							// optBoolean returns false when the key is absent, so a body without
							// isSuccessFlag is treated as a refusal.
							boolean successFlag = getLivePageJSONobj.optBoolean("isSuccessFlag");
							LogUtil.i("getLivePageData", "successFlag : " + successFlag);
							if (successFlag) {
								mLivePageData = parseSetRoomData(result.toString(), false, false);
								try {
									XmppFlowUtil xmppFlowUtil = new XmppFlowUtil(LiveActivity.this);
									//建立xmpp連線
									xmppFlowUtil.xmppConnect(new XmppFlowUtil.XmppFlowListener() {
										@Override
										public void OnSuccess(Object object) {
											initRoom();

											if (appData.userInfo.userTypeId!=null && appData.userInfo.getUserTypeId().equals("3")){
												IsVjFlag = true;
												mProgressBar.setText(mContext.getString(R.string.MIMICAM_STRING_238));

											}
											if (mLivePageData != null) {
												if (appData == null) {
													appData = mServerData_Pref.getAppData();
												}
												String userTypeId = appData.getUserInfo().getUserTypeId();
												// A type id that is not numeric makes
												// Integer.valueOf throw NumberFormatException. A
												// missing type id becomes null and takes the
												// start-button branch.
												Integer typeId = userTypeId != null ? Integer.valueOf(userTypeId) : null;
												if (typeId == null || typeId < 2) {
													if(userRecordBtn.getVisibility() == View.GONE) {
														userRecordBtn.setVisibility(View.VISIBLE);
													}
												} else {
													showLiveShareDialog(mLivePageData);
												}
											} else {
												Toast.makeText(LiveActivity.this, "無法開播", Toast.LENGTH_SHORT).show();
												finish();
											}
										}

										@Override
										public void OnError(String error) {
											mainHandler.post(new Runnable() {
												public void run() {
													Toast.makeText(LiveActivity.this, "無法開播", Toast.LENGTH_SHORT).show();
													finish();
												}
											});

										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								LogUtil.i("getLivePageData", "@ successFlag : " + successFlag);
								Toast.makeText(LiveActivity.this, "此帳號無法開播", Toast.LENGTH_SHORT).show();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LogUtil.i("getLivePageData", "JSONException");
						}
					}
				});
			}
		};

		OkHttpApi.getSetRoomData(this, callback);
	}

	/**
	 * Weibo returns share results through a new Intent, and handleWeiboResponse hands them to
	 * onResponse.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		LogUtil.d("lifeCycle", "onNewIntent");
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * Every registration made here is undone in onStop. The accelerometer events it subscribes to
	 * are ignored by the empty sensor callbacks.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		LogUtil.d("lifeCycle", "onStart");

		mSensorManager.registerListener(this, mAccel, SensorManager.SENSOR_DELAY_UI);

		if (mApp == null) {
			initAppVariable();
		}
		if (!isNetworkRemindToastShowed) {
			Toast.makeText(this, mContext.getResources().getString(R.string.MIMICAM_STRING_230), Toast.LENGTH_LONG).show();
			isNetworkRemindToastShowed = true;
		}
		registInternetReceiver();
		registerHomekeyReceiver();
	}

	/**
	 * Registers the Weibo receiver, which onPause unregisters. Page data is requested only while
	 * mLivePageData is null, so a failed request is retried on each resume until one succeeds.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		LogUtil.d("lifeCycle", "onResume");
		registerWeiboCustomReciever();

		if (mLivePageData == null) {
			if (mServerData_Pref == null) {
				mServerData_Pref = new ServerData_Pref(LiveActivity.this);
			}
			UserData userData = appData.getUserInfo();
			String userId = userData.getUserId();
			String anchorTypeId = userData.getVjTypeId();
			xmppUserId = userData.getUserId();	//XmppRoom UserId
			xmppRoomId = userData.userId;

			//如果有帳號資入 去叫連線 撥打
			if (userId != null && anchorTypeId != null) {
				getLivePageData(mContext, xmppUserId, anchorTypeId);
			}
		}
	}

	private void initAppVariable()
	{
		mApp = (MimiApplication)getApplicationContext();
	}

	/**
	 * 設置錄影解析度
	 */
	private void initialRecordPixelSize()
	{
		recorderUtil.initialRecordPixelSize();
	}

	/**
	 * Must run before handleWeiboResponse in onCreate and onNewIntent, and before the share dialog
	 * receives mWeiboShareAPI.
	 */
	private void initializeWeibo() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		Log.i("test", "init weibo : " + (mContext instanceof LiveActivity));
	}

	private void setLayut()
	{
		mLive_Layout = new LiveLayout(mContext);
		setContentView(mLive_Layout);
	}

	/**
	 * Also registers a one-shot global layout listener that sizes the camera preview after the
	 * first layout pass.
	 */
	private void findView()
	{
		recordBtnLayout = mLive_Layout.recordBtnLayout;
		cameraChangeBtn = mLive_Layout.cameraChangeBtn;
		flashLightBtn = mLive_Layout.flashLightBtn;
		kickUserModeBtn = mLive_Layout.kickModeBtn;
		recordBtn = mLive_Layout.recordBtn;
		userRecordBtn = mLive_Layout.userRecordBtn;
		mCustomCameraLayout = mLive_Layout.mCustomCameraLayout;
		chatListView = mLive_Layout.chatListView;
		audienceText = mLive_Layout.audienceText;
		redCountText = mLive_Layout.redCountText;
		recordTimeText = mLive_Layout.recordTimeText;
		mProgressBar = mLive_Layout.mProgressBar;
		ivStarLevel = mLive_Layout.ivStarLevel;
		btnOpenRoomStatus=mLive_Layout.btnOpenRoomStatus;

		mCameraPreviewLayoutListener = new CameraPreviewLayoutListener();
		mCustomCameraLayout.getViewTreeObserver().addOnGlobalLayoutListener(mCameraPreviewLayoutListener);
	}

	/**
	 * The touch listener only gives press feedback. It returns false, so the click still reaches
	 * onClick.
	 */
	private void setOnClickListener()
	{
		cameraChangeBtn.setOnClickListener(this);
		flashLightBtn.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		kickUserModeBtn.setOnClickListener(this);
		btnOpenRoomStatus.setOnClickListener(this);

		recordBtnLayout.setOnClickListener(this);

		cameraChangeBtn.setTag(EnumButton.CameraSwitch);
		flashLightBtn.setTag(EnumButton.FlashLight);
		kickUserModeBtn.setTag(EnumButton.KickMode);
		recordBtn.setTag(EnumButton.VideoRecord);
		recordBtnLayout.setTag(EnumButton.VideoRecordBackground);

		if (mChangeBtnBackgroundColorListener == null)
		{
			mChangeBtnBackgroundColorListener = new ChangeBtnBackgroundColorListener();
		}
		recordBtnLayout.setOnTouchListener(mChangeBtnBackgroundColorListener);
		recordBtn.setOnTouchListener(mChangeBtnBackgroundColorListener);
	}

	/**
	 * Takes the view that recorderUtil created, so initCameraView must run first. The on-air and
	 * countdown views come from the live layout.
	 */
	private void addCameraView()
	{
		mCustomCameraView = recorderUtil.getCustomCameraView();
		mCustomCameraLayout.addFreeView(mCustomCameraView, -1, -1);
		tvOnAir = mLive_Layout.addOnAirView(this);
		tvCountDown = mLive_Layout.addCountDownView(this);
	}

	/**
	 * The audience label starts from the app-wide peopleCount. reSetPeopleCount later zeroes and
	 * refreshes it.
	 */
	private void initUiView()
	{
		mAdapter = new LiveChatAdapter(mContext, chatList, mApp.emoticons, this);
		chatListView.setAdapter(mAdapter);
		chatListView.setDividerHeight(10);

		audienceText.setText(mApp.peopleCount + mContext.getResources().getString(R.string.currentAudience));
		redCountText.setText("0");
		recordTimeText.setText(mContext.getResources().getString(R.string.currentTime));
	}

	/**
	 * Runs once from onCreate with a 0 ms delay and a 1000 ms period. A TimerTask can only be
	 * scheduled once, so calling this again with the same timeTask would throw
	 * IllegalStateException.
	 */
	private void initTimer()
	{
		if (timer == null)
		{
			timer = new Timer();
		}
		if (timer != null && timeTask != null)
		{
			timer.schedule(timeTask, 0, 1000);
		}
	}

	/**
	 * Reads mLivePageData, so it needs page data first. Levels 1 to 6 each choose a drawable.
	 * Level 0 or any other value leaves the current background unchanged.
	 */
	private void showAnchorStarLevelImg()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				starLevel = mLivePageData.starLevel;
				switch (starLevel)
				{
					case 0:
						break;
					case 1:
						ivStarLevel.setBackgroundResource(R.drawable.lobby_0_5);
						break;
					case 2:
						ivStarLevel.setBackgroundResource(R.drawable.lobby_1);
						break;
					case 3:
						ivStarLevel.setBackgroundResource(R.drawable.lobby_1_5);
						break;
					case 4:
						ivStarLevel.setBackgroundResource(R.drawable.lobby_2);
						break;
					case 5:
						ivStarLevel.setBackgroundResource(R.drawable.lobby_2_5);
						break;
					case 6:
						ivStarLevel.setBackgroundResource(R.drawable.lobby_3);
						break;
				}
			}
		});
	}

	/**
	 * Accelerometer events arrive between onStart and onStop but are ignored.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 顯示確認對話框，確認後將該使用者加入房間黑名單並踢出房間
	 *
	 * @param kickUserId
	 * @param kickUserName
	 */
	@Override
	public void kickUser(final String kickUserId, final String kickUserName) {
		// Closes any earlier confirmation dialog, so only one is open at a time.
		if (mCheckDialog != null) {
			mCheckDialog.dismiss();
			mCheckDialog.clearResource();
		}
		if (kickUserId != null && kickUserId.length() > 0) {
			mCheckDialog = CheckDialog.getCheckDialog(mContext);
			mCheckDialog.changeDialogText(mContext.getResources().getString(R.string.block_user));
			mCheckDialog.setDialogLeftButtonOnclickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {//彈跳視窗的cancel
					mCheckDialog.dismiss();
					mCheckDialog.clearResource();
				}
			});

			mCheckDialog.setDialogRightButtonOnclickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {//彈跳視窗的ok
					XmppUtils mApp_mXmppUtils = new XmppUtils();
					String server_response_text = mContext.getResources().getString(R.string.kick_result_fail);
					//以下兩個都成功, 回報禁言成功
					boolean addUserinBlack_result = mApp_mXmppUtils.addUserInRoomBlackList(mMultiUserChat, kickUserId);
					boolean kickUser_result = mApp_mXmppUtils.kickRoomUser(mMultiUserChat, kickUserId);

					if (addUserinBlack_result && kickUser_result && mContext != null){
						server_response_text = mContext.getResources().getString(R.string.kick_result_all_success);
					} else if (addUserinBlack_result) {
						server_response_text = mContext.getResources().getString(R.string.block_result_success);
					} else if (kickUser_result) {
						server_response_text = mContext.getResources().getString(R.string.kick_result_success);
					}

					Toast.makeText(mContext, server_response_text , Toast.LENGTH_SHORT).show();
					mCheckDialog.dismiss();
					mCheckDialog.clearResource();

				}
			});

			mCheckDialog.show();
		}
	}

	/**
	 * A view without an EnumButton tag, such as btnOpenRoomStatus, returns here without any
	 * action.
	 */
	public void onClick(View v)
	{
		EnumButton btnClicked = (EnumButton) v.getTag();
		if (btnClicked == null)
		{
			return;
		}
		switch (btnClicked)
		{
			case CameraSwitch:
				mCustomCameraView.changeCamera();
				refreshUiAfterCameraControl(btnClicked);
				break;

			case FlashLight:
				if (mCustomCameraView.isFlashLightOpen())
				{
					mCustomCameraView.controlFlashLight(false);
				} else
				{
					mCustomCameraView.controlFlashLight(true);
				}
				refreshUiAfterCameraControl(btnClicked);
				break;

			case KickMode:
				if (mAdapter != null) {

					// The activated state doubles as the on/off record for kick mode. Selected,
					// activated and pressed are flipped together, and the adapter mode is toggled
					// to match.
					if(kickUserModeBtn.isActivated()){
						kickUserModeBtn.setSelected(false);
						kickUserModeBtn.setActivated(false);
						kickUserModeBtn.setPressed(false);
					}else{
						kickUserModeBtn.setSelected(true);
						kickUserModeBtn.setActivated(true);
						kickUserModeBtn.setPressed(true);
					}
					mAdapter.switchKickMide();
					mAdapter.notifyDataSetChanged();
				}
				break;

			case VideoRecord:
				// The stop happens before the UI refresh, so the VideoRecord message sees the
				// recorder state after stopping.
				stopRecording(RecorderStopStatus.userStop);
				refreshUiAfterCameraControl(btnClicked);
				break;
			default:
				break;
		}
	}

	/**
	 * Turns a control into a UIMsg for uiHandler. KickMode and VideoRecordBackground send nothing.
	 */
	private void refreshUiAfterCameraControl(final EnumButton btnClicked)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Message message = Message.obtain();
				switch (btnClicked)
				{
					case CameraSwitch:
						message.obj = UIMsg.CameraSwitch;
						uiHandler.sendMessage(message);
						break;

					case FlashLight:
						message.obj = UIMsg.FlashLight;
						uiHandler.sendMessage(message);
						break;

					case VideoRecord:
						message.obj = UIMsg.VideoRecord;
						uiHandler.sendMessage(message);
						break;
				}

			}
		});
	}

	/**
	 * Created during field initialisation on the main thread, so INIT is handled on the main
	 * looper. Any other status value is ignored.
	 */
	private Handler recorderUtilHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RecorderUtil.RecorderUtilEnum status = (RecorderUtil.RecorderUtilEnum) msg.obj;
			switch (status){
				case INIT:
					LogUtil_Jar.i(TAG, "recorderUtilHandler: " + "initRecorder: ");
					startRecording();
					break;
			}
		}
	};

	/**
	 * OBS mode only registers the broadcast with the server. The in-app mode also publishes camera
	 * video once registration succeeds.
	 */
	private void startRecording()
	{
		LogUtil_Jar.i(TAG, "startRecording: ");

		if (obsMode) {
			startLive(false); //obs mode
		}else{
			startLive(true); //mimi box mode
		}
	}
	/**
	 * Maps the two flags to roomTypeId, comparing case-insensitively: N/N gives 0, Y/N gives 1,
	 * N/Y gives 2 and Y/Y gives 3. Any other pair keeps 0. The request is sent after typeId is
	 * replaced with the user's VJ subtype. Publishing starts only after the server answers with
	 * isSuccessFlag true.
	 */
	private void startLive(final boolean isNeedToPublishVideo) {
		LogUtil.i(TAG, "start recording: " + "xmppUserId: " + xmppUserId);
		LogUtil.i(TAG, "start recording: " + "isPasswordFlag: " + isPasswordFlag);
		LogUtil.i(TAG, "start recording: " + "isPaymentFlag: " + isPaymentFlag);
		LogUtil.i(TAG, "start recording: " + "roomPassword: " + (roomPassword != null && roomPassword.length() > 0 ? "***" : ""));
		LogUtil.i(TAG, "start recording: " + "paymemtTypeId: " + paymemtTypeId);
		String roomTypeId = "0";
		if(isPasswordFlag.equalsIgnoreCase("N") && isPaymentFlag.equalsIgnoreCase("N")){//(「N」:無密碼，無付費看型態)
			roomTypeId = "0";
		}
		else if (isPasswordFlag.equalsIgnoreCase("Y") && isPaymentFlag.equalsIgnoreCase("N")){//(「Y」:有密碼，無付費看型態)
			roomTypeId = "1";
		}
		else if (isPasswordFlag.equalsIgnoreCase("N") && isPaymentFlag.equalsIgnoreCase("Y")){//(「N」:無密碼，有付費看型態)
			roomTypeId = "2";
		}
		else if (isPasswordFlag.equalsIgnoreCase("Y") && isPaymentFlag.equalsIgnoreCase("Y")){//(「Y」:有密碼，有付費看型態)
			roomTypeId = "3";
		}

		if(appData!=null){
			typeId = appData.userInfo.vjSubtypeId;
		}

		String dialogText = mContext.getResources().getString(R.string.server_loading);
		//progressDialog
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

		Callback callback = new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable(){
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							userRecordBtn.setVisibility(View.VISIBLE);
							userRecordBtn.setEnabled(true);
						}
					}
				});

			}
			@Override
			public void onResponse(final Response response) throws IOException {
				String result = response.body().string().toString();
				Log.i(TAG, "star live : " + result);
				boolean successFlag = false;
				try {
					successFlag = new JSONObject(result).optBoolean("isSuccessFlag");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A non-2xx status, a false flag or unparsable JSON all take the failure path.
				// onFailure does not read its exception, so passing null there is harmless.
				if (!response.isSuccessful() || !successFlag) {
					onFailure(response.request(), null);
					return;
				}
				mainHandler.post(new Runnable() {
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// Hides the start button once the server has accepted the broadcast.
						if(userRecordBtn.getVisibility() == View.VISIBLE) {
							userRecordBtn.setVisibility(View.GONE);
							userRecordBtn.setEnabled(true);
						}

						if (isNeedToPublishVideo) {
							try {
								recorderUtil.startRecording();
								refreshUiAfterCameraControl(EnumButton.VideoRecord);
							} catch (FrameRecorder.Exception e) {
								e.printStackTrace();
								LogUtil_Jar.e(TAG, "startRecording: " + "Exception: " + e.getMessage());
								Toast.makeText(LiveActivity.this, getResources().getString(R.string.MIMICAM_STRING_168), Toast.LENGTH_SHORT).show();
								Message message = Message.obtain();
								message.obj = UIMsg.VideoRecord;
								uiHandler.sendMessage(message);
								resetTimerUi();
							}
						}

					}
				});

			}
		};

		OkHttpApi.startLive(this, roomPassword, liveTitle, typeId, String.valueOf(paymemtTypeId), roomTypeId, callback);
	}



	/**
	 * Runs in this order: hide the countdown, disable the stop button, stop the recorder, show a
	 * progress dialog, schedule its 2 s dismissal, notify the server, reset the clock, then show
	 * the stop message. If recorderUtil.stopRecording throws, every later step is skipped, and
	 * recordBtn stays disabled until onStop enables it.
	 */
	private void stopRecording(RecorderStopStatus stopStatus)
	{
		//當主播停止與伺服器直播連線，一些直播相關UI停止顯示
		if (tvCountDown.getVisibility() == View.VISIBLE) {
			tvCountDown.setVisibility(View.GONE);
		}

		recordBtn.setEnabled(false);

		try
		{
			recorderUtil.stopRecording();
			//UI progress顯示由於與伺服器連線, 結束直播需要進度動畫
			mProgressDialog = DialogHelper.showProgressDialog(LiveActivity.this, "", mContext.getResources().getString(R.string.MIMICAM_STRING_132));

			//2秒後，若progressDialog還存在顯示中，即dismiss()。普適於所有異常情況
			if(progressDialogHandler != null && progressDialogRunnable != null){
				progressDialogHandler.postDelayed(progressDialogRunnable, 2000);
			}

			//call server to  let viewer know the live broadcast has stopped
			stopRecordingCallServer(xmppUserId);

			resetTimerUi();
			showRecorderStopMessage(stopStatus);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void showRecorderStopMessage(RecorderStopStatus stopStatus)
	{
		switch (stopStatus)
		{
			case forceStop:
				break;
			case userStop:
				Toast.makeText(this, mContext.getResources().getString(R.string.MIMICAM_STRING_121), Toast.LENGTH_SHORT).show();
				openReStarDialog();
				break;
			case autoStop:
				openReStarDialog();
				break;
		}
	}

	/**
	 * The dialog is built once with the page data passed on the first call. Later calls reopen
	 * that same instance.
	 */
	private void showLiveShareDialog(LivePageData mSetRoomData)
	{
		if(mLiveShareDialog == null){
			mLiveShareDialog = new LiveShareDialog(mContext, mLiveDialogStartRecordClick, mWeiboShareAPI, uiHelper, mSetRoomData);
		}
		mLiveShareDialog.show();
	}


	/**
	 * liveGiftPoint is a static field of MimiApplication, so zeroing it also resets the gift total
	 * that the timer's slot extension reads. The Time message then redraws the clock as 00:00:00.
	 */
	private void resetTimerUi()
	{
		tsec = 0;	//總秒數
		OpenLiveTimes = 1;
		MimiApplication.liveGiftPoint = 0;
		mProgressBar.setProgress(0);

		Message message = Message.obtain();
		message.obj = UIMsg.Time;
		uiHandler.sendMessage(message);
	}

	/**
	 * 依禮物點數計算可直播總時間，更新剩餘時間進度條
	 */
	private void refreshExperienceUi()
	{
		// The total allowed time is one 1800 s slot plus one more for each full 1000 gift points,
		// and the bar shows the fraction remaining. For example, 2500 points give 2 extra slots,
		// so 5400 s in total. At tsec 1350 the progress is 0.25, the string is "0.75", and the
		// weight is 75.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG, "recordPresentPointLimit: liveGiftPoint: " + String.valueOf(MimiApplication.liveGiftPoint));
				int totalRecordTimes = MimiApplication.liveGiftPoint / recordPresentPointLimit;
				LogUtil.d(TAG, "totalRecordTimes: " + String.valueOf(totalRecordTimes));
				int totalRecordTimeInSec = (totalRecordTimes + 1) * recordTimeLimitMinInSec;
				float recordProgress = (float) tsec / totalRecordTimeInSec;
				String s1 = String.format(Locale.US, "%.2f", 1.0f - recordProgress);
				int weight = (int) (Float.parseFloat(s1) * 100.0f);
				LogUtil.d(TAG, "recordPresentPointLimit: " + String.valueOf(weight));
				// While the recorder is stopped the bar stays at 0, whatever the gift total.
				if (recorderUtil.getStartFlag()) {
					mProgressBar.setProgress(weight);
				} else {
					mProgressBar.setProgress(0);
				}
			}
		});
	}

	/**
	 * Created on the main thread during field initialisation, so every UIMsg is handled on the
	 * main looper no matter which thread sent it.
	 */
	private final Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			UIMsg uiMsg = (UIMsg) msg.obj;
			switch (uiMsg)
			{
				case VideoRecord:
					// The stop button stays visible while publishing or in OBS mode. Otherwise a
					// toast is shown and the button is hidden.
					if (recorderUtil.getStartFlag())
					{
						recordBtn.setVisibility(View.VISIBLE);
						Toast.makeText(mContext, "Open", Toast.LENGTH_SHORT).show();
					}else if (obsMode) { // when obs easy mode
						recordBtn.setVisibility(View.VISIBLE);
					}
					else
					{
						Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_60), Toast.LENGTH_SHORT).show();
						recordBtn.setVisibility(View.GONE);
					}
					break;
				case People:
					audienceText.setText(mApp.peopleCount + getResources().getString(R.string.currentAudience));
					break;

				case Red:
					redCountText.setText(String.valueOf(mApp.redCount));

					if(!IsVjFlag) {
						refreshExperienceUi();
					}

					break;
				case CameraSwitch:
					// The flash control is only visible while the back camera is in use.
					if (mCustomCameraView.isBackCameraUsed())
					{
						cameraChangeBtn.setBackgroundResource(R.drawable.lobby_live_camera);
						flashLightBtn.setVisibility(View.VISIBLE);
					} else
					{
						cameraChangeBtn.setBackgroundResource(R.drawable.lobby_live_camera_1);
						flashLightBtn.setVisibility(View.INVISIBLE);
					}
					break;

				case FlashLight:
					if (mCustomCameraView.isFlashLightOpen())
					{
						flashLightBtn.setBackgroundResource(R.drawable.lobby_live_light_1);
					} else
					{
						flashLightBtn.setBackgroundResource(R.drawable.lobby_live_light);
					}
					break;

				case Gift:
					if(!IsVjFlag) {
						refreshExperienceUi();
					}
					break;

				case Time:
					// Example: tsec 3725 gives chour 1, tempMin 125, cmin 2 and csec 5, so the
					// clock shows "01:02:05".
					chour = tsec / 3600;
					int tempMin = tsec - chour * 60 * 60;
					cmin = tempMin / 60;
					csec = tempMin % 60;

					String s = "";
					if (chour < 10) s += "0" + chour;
					else s += "" + chour;
					if (cmin < 10) s += ":0" + cmin;
					else s += ":" + cmin;
					if (csec < 10) s += ":0" + csec;
					else s += ":" + csec;
					recordTimeText.setText(s);

					if(!IsVjFlag) {
						refreshExperienceUi();
						// This branch runs only when the gift points have not yet paid for the
						// next slot. The remaining time is OpenLiveTimes*1800 - tsec. For example,
						// with OpenLiveTimes 1 and tsec 1560, 240 s remain, which is under 300, so
						// the countdown shows "04 : 00". At exactly 300 s left (tsec 1500) the
						// warning dialog is shown once instead.
						if (MimiApplication.liveGiftPoint < OpenLiveTimes * recordPresentPointLimit) {
							if (OpenLiveTimes * recordTimeLimitMinInSec - tsec < recordStartCountDownSec) {
								int tempMins = (OpenLiveTimes * recordTimeLimitMinInSec - tsec) / 60;
								int tempsec = (OpenLiveTimes * recordTimeLimitMinInSec - tsec) % 60;
								String sStr = "";

								if (tempMins < 10) {
									sStr += "0" + tempMins;
								} else {
									sStr += tempMins;
								}
								sStr += " : ";
								if (tempsec < 10) {
									sStr += "0" + tempsec;
								} else {
									sStr += tempsec;
								}
								tvCountDown.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_65) + sStr);
							} else if (OpenLiveTimes * recordTimeLimitMinInSec - tsec == recordStartCountDownSec) {
								showSingleButtonDialog(LiveActivity.this, mContext.getResources().getString(R.string.MIMICAM_STRING_128), "直播時間即將結束，若收到更多禮 \n物就可以繼續延長時間\u779c!! \n\n " + mContext.getResources().getString(R.string.MIMICAM_STRING_6), mContext.getResources().getString(R.string.MIMICAM_STRING_52));
							}
						} else {
							// Only points strictly above 1000 clear the countdown. With exactly
							// 1000 points and OpenLiveTimes 1, this branch runs but the text
							// stays.
							if (MimiApplication.liveGiftPoint > recordPresentPointLimit) {
								tvCountDown.setText("");
							}
						}
					}
			}
		}
	};

	/**
	 * Runs on the Timer thread and counts only while the recorder start flag is set. Within the
	 * current limit it posts Time. Past the limit, a VJ keeps posting Time. Anyone else either
	 * gains a slot, if gift points reach OpenLiveTimes*1000, or is stopped on the UI thread with
	 * autoStop. Example: at tsec 1801 with OpenLiveTimes 1, 1200 points raise the limit to 3600 s,
	 * while 800 points end the broadcast.
	 */
	private TimerTask timeTask = new TimerTask()
	{
		@Override
		public void run()
		{
			if (recorderUtil.getStartFlag())
			{
				tsec++;

				LogUtil.d("time" , "第 " + String.valueOf(OpenLiveTimes) + "次,開播時間：" + String.valueOf(tsec) + ", 限制時間: " +OpenLiveTimes* recordTimeLimitMinInSec);
				if (tsec <= OpenLiveTimes * recordTimeLimitMinInSec)  {
					Message message = Message.obtain();
					message.obj = UIMsg.Time;
					uiHandler.sendMessage(message);

				} else {
					if(IsVjFlag){
						Message message = Message.obtain();
						message.obj = UIMsg.Time;
						uiHandler.sendMessage(message);
                    }else {
                        if(MimiApplication.liveGiftPoint >= OpenLiveTimes * recordPresentPointLimit){
                            // No Time message is sent on the tick that adds a slot, so the clock
                            // catches up on the next tick.
                            OpenLiveTimes++;
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    stopRecording(RecorderStopStatus.autoStop);
                                    recorderUtil.setStartflag(false);
                                    Message message = Message.obtain();
                                    message.obj = UIMsg.VideoRecord;
                                    uiHandler.sendMessage(message);

                                    resetTimerUi();
                                }
                            });
                        }

                    }
				}
			}
		}
	};

	/**
	 * Smack calls processMessage off the main thread. Each packet is sent to handlerMsg, and then
	 * the runnable is posted to the same main-looper queue. Because that queue is first in, first
	 * out, handleMessage stores the packet before ProcessMsgRunnable reads it.
	 */
	private class MultiUserChatListener implements MessageListener
	{
		@Override
		public void processMessage(org.jivesoftware.smack.packet.Message pack)
		{
			Message msg = Message.obtain();

			if(handlerMsg == null){
				initMsgHandler();
				LogUtil.i("ProcessMsg" , "handlerMsg == null");
			}

			msg.obj = pack;
			handlerMsg.sendMessage(msg);
			handlerMsg.post(mProcessMsgRunnable);
			LogUtil.i("ProcessMsg" , "processPacket");
		}

		/**
		 * Drops any queued runnable and both references. setChatListener calls it before attaching
		 * a new listener.
		 */
		public void clearResource(){
			if(handlerMsg != null && mProcessMsgRunnable != null){
				handlerMsg.removeCallbacks(mProcessMsgRunnable);
				handlerMsg = null;
				mProcessMsgRunnable = null;
			}
		}
	}

	/**
	 * 在主執行緒暫存收到的封包，並標記為待處理
	 */
	private void initMsgHandler(){
		if(handlerMsg == null){
			// Bound to the main looper, so mPack and processMsg are only touched on the main
			// thread.
			handlerMsg = new Handler(this.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					mPack = (Packet) msg.obj;
					processMsg = true;
					LogUtil.i("ProcessMsg" , "handleMessage");
				}
			};
		}
	}

	/**
	 * Handles the packet in mPack once per post. A body that starts with one of the six accepted
	 * prefixes is parsed by ChatUtil and placed at the top of the list. Any other body, or a
	 * missing body, is dropped and the pending flag is cleared.
	 */
	private class ProcessMsgRunnable implements Runnable{

		@Override
		public void run() {

			// Every path through the body clears processMsg, so the loop runs at most once for
			// each posted runnable.
			while(processMsg){
				org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) mPack;
				if(message != null && message.getBody()!= null){
					LogUtil.i("ProcessMsg" , "msg : " + message.getBody());
					if (message.getBody().startsWith("1%!%100%")
							|| message.getBody().startsWith("1%!%101%")
							|| message.getBody().startsWith("1%!%103%")
							|| message.getBody().startsWith("1%!%104%")
							|| message.getBody().startsWith("2%!%100%")
							|| message.getBody().startsWith("3%!%101%")
							)
					{
						chatList.add(0, mChatUtil.parserLiveChatData(message.getBody()));
						mAdapter.notifyDataSetChanged();
					}
					else {
						processMsg = false;
						return;
					}
				}
				processMsg = false;

			}
		}
	}


	/**
	 * Creates the runnable that MultiUserChatListener posts for each packet. setChatListener calls
	 * it after adding the message listener.
	 */
	private void startProcessThread(){
		mProcessMsgRunnable = new ProcessMsgRunnable();
		processThread = new HandlerThread("processMsg_thread");
		processThread.start();
		LogUtil.i("ProcessMsg" , "startProcessThread");
	}

	private void closeProcessThread(){
		if(processThread != null){
			processThread.quit();
			processThread = null;
			mProcessMsgRunnable = null;
		}
	}

	/**
	 * Joins the room when the server already knows xmppRoomId. Otherwise it creates the room with
	 * an empty password. In both cases a non-null chat gets a fresh people count and new
	 * listeners, while a null result leaves the room without listeners.
	 */
	@Override
	protected void initRoom()
	{
		super.initRoom();

		LogUtil.d("Xmpp" , "initRoom");
		if (mMultiUserChat != null)
		{
			mMultiUserChat = null;
		}
		if (mApp.mXmppUtils.getRoomInfor(xmppRoomId) != null)
		{
			LogUtil.d("Xmpp" , "getRoomInfor != null ");
			mMultiUserChat = mApp.mXmppUtils.joinLiveMultiUserChat(xmppUserId, xmppRoomId);
			if (mMultiUserChat != null)
			{
				LogUtil.i("Xmpp" , "join MultiUserChat not null");
				reSetPeopleCount();
				setChatListener();
			}
			else
			{
				LogUtil.i("Xmpp" , "join MultiUserChat is null");
			}
		}
		else
		{
			LogUtil.d("Xmpp" , "getRoomInfor == null ");
			mMultiUserChat = mApp.mXmppUtils.createRoom(xmppRoomId , ""); //roomId , password
			if (mMultiUserChat != null)
			{
				LogUtil.i("Xmpp" , "createRoom muc not null");
				reSetPeopleCount();
				setChatListener();


			}
			else
			{
				LogUtil.i("Xmpp" , "createRoom is null");
			}
		}

	}

	/**
	 * Removes the previous listener, its handler, runnable and thread, and the participant
	 * listener before attaching new ones. ChatUtil is created only once and reused.
	 */
	private void setChatListener(){
		if(mMultiUserChatListener != null){
			mMultiUserChatListener.clearResource();
			mMultiUserChatListener = null;
			closeProcessThread();
			LogUtil.i("ProcessMsg" , "mMultiUserChatListener != null");
		}
		if(mParticipantStatus != null){
			mParticipantStatus.clearResource();
			mParticipantStatus = null;
		}


		if(mChatUtil == null){
			mChatUtil = new ChatUtil(this, uiHandler);
		}
		if(mParticipantStatus == null){
			mParticipantStatus = new LiveParticipantStatus(mApp , uiHandler);
			mMultiUserChat.addParticipantStatusListener(mParticipantStatus);
		}
		mMultiUserChatListener = new MultiUserChatListener();
		mMultiUserChat.addMessageListener(mMultiUserChatListener);
		startProcessThread();
	}

	/**
	 * peopleCount is zeroed first, so if the user list cannot be fetched the label is redrawn
	 * showing 0.
	 */
	private void reSetPeopleCount()
	{
		mApp.peopleCount = 0;
		if (mMultiUserChat != null)
		{
			mApp.mXmppUtils.getLiveRoomUserList(mMultiUserChat, xmppUserId, new XmppUtils.OnXmppCallListener()
			{
				@Override
				public void OnSuccess(Object object)
				{
					XmppUtils.ResponseMsg data = (XmppUtils.ResponseMsg) object;
					mApp.peopleCount = data.userList.size();
					Message message = Message.obtain();
					message.obj = UIMsg.People;
					uiHandler.sendMessage(message);
				}
				@Override
				public void OnError(String errorMessage)
				{
					Message message = Message.obtain();
					message.obj = UIMsg.People;
					uiHandler.sendMessage(message);
				}
			});
		}
	}

	/**
	 * Register net receiver
	 */
	private void registInternetReceiver()
	{
		// Paired with unregistInternetReceiver in onStop. Its listener only logs changes in
		// connectivity.
		if (mNetworkChangeReceiver == null)
		{
			mNetworkChangeReceiver = new NetworkChangeReceiver(mNetworkStatusListener);
		}
		registerReceiver(mNetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void unregistInternetReceiver()
	{
		if (mNetworkChangeReceiver != null)
		{
			unregisterReceiver(mNetworkChangeReceiver);
			mNetworkChangeReceiver = null;
		}
	}

	private final NetworkChangeReceiver.NetworkStatusListener mNetworkStatusListener = new NetworkChangeReceiver.NetworkStatusListener()
	{
		@Override
		public void Network_ACCESS()
		{
			LogUtil.d(TAG, "networkStatusListener: access");
		}

		@Override
		public void Network_NOT_CONNECTED()
		{
			LogUtil.d(TAG, "networkStatusListener: NOT_CONNECTED");
		}
	};

	/**
	 * Paired with unregisterHomekeyReceiver in onStop. onStop checks
	 * MimiApplication.isHomeKeyPressed to decide whether to stop a running broadcast.
	 */
	protected void registerHomekeyReceiver()
	{
		if (mHomeKeyPressReceiver == null)
		{
			mHomeKeyPressReceiver = new HomeKeyPressReceiver();
		}
		registerReceiver(mHomeKeyPressReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	protected void unregisterHomekeyReceiver()
	{
		if (mHomeKeyPressReceiver != null)
		{
			unregisterReceiver(mHomeKeyPressReceiver);
		}
		mHomeKeyPressReceiver = null;
	}

	/**
	 * ChatMsg
	 */
	public String getRedToHostString(String userName, String userId)
	{
		// Fields are joined by "%!%" with an empty field between the name and the id. For example,
		// name "u" and id "7" give "1%!%104%!%u%!%%!%7^u".
		String result = "1%!%104%!%" + userName
				+ "%!%%!%" + userId
				+ "^" + userName;
		return result;
	}

	public String getToAllString(String fromUserAlias, String fromUserId, String msg)
	{
		// The string resource MIMICAM_STRING_22 is placed between the sender id and the message
		// text.
		String result = "1%!%100%!%" + fromUserAlias
				+ "%!%%!%" + fromUserId
				+ mContext.getResources().getString(R.string.MIMICAM_STRING_22)
				+ msg;
		return result;
	}

	public String getToSomeOneString(String fromUserAlias, String userId, String toUserName, String toUserId, String msg)
	{
		// After the "%!%" header, the sender id, target id, target name and message are joined by
		// "^".
		String result = "1%!%100%!%" + fromUserAlias
				+ "%!%%!%" + userId
				+ "^" + toUserId
				+ "^" + toUserName
				+ "^" + msg;
		return result;
	}

	/**
	 * Unregisters the Weibo receiver that onResume registered.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		LogUtil.d("lifeCycle", "onPause");

		unregisterWeiboCustomReciever();
	}

	/**
	 * If the Home key was pressed while publishing, it clears the start flag, refreshes the stop
	 * button and stops with userStop. It then cancels the pending dismissal, dismisses any stop
	 * dialog and re-enables the stop button. Finally it unregisters the sensor and turns off the
	 * flash, which is then shown as off.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		LogUtil.d("lifeCycle", "onStop");
		unregistInternetReceiver();
		unregisterHomekeyReceiver();

		if (MimiApplication.isHomeKeyPressed)
		{
			MimiApplication.isHomeKeyPressed = false;
			if (recorderUtil.getStartFlag())
			{
				recorderUtil.setStartflag(false);
				refreshUiAfterCameraControl(EnumButton.VideoRecord);
				stopRecording(RecorderStopStatus.userStop);
			}
		}
		if (progressDialogHandler != null && progressDialogRunnable != null) {
			progressDialogHandler.removeCallbacks(progressDialogRunnable);
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (recordBtn != null) {
			recordBtn.setEnabled(true);
		}
		if (mSensorManager != null)
		{
			mSensorManager.unregisterListener(this);
		}
		if (mCustomCameraView != null)
		{
			mCustomCameraView.controlFlashLight(false);
			refreshUiAfterCameraControl(EnumButton.FlashLight);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		LogUtil.d("onKeyDown", "onKeyDown");
		boolean result;
		// Auto-repeated Back events are ignored. Presses at 0 ms and 2000 ms leave the screen.
		// Presses at 0 ms and 3000 ms only show the toast again and restart the window.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			long nowTime = System.currentTimeMillis();
			if (nowTime - previousBackTime < backToHomeTresholdTime)
			{
				leaveWithDirectFinish();
			} else
			{
				previousBackTime = nowTime;
				Toast.makeText(this, mContext.getResources().getString(R.string.MIMICAM_STRING_156), Toast.LENGTH_SHORT).show();
			}
			result = true;
		} else
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Logs out of XMPP first. The recorder is released only if it was publishing, and the start
	 * flag is cleared beforehand.
	 */
	public void leaveWithDirectFinish()
	{
		LogUtil_Jar.d(TAG, "leaveWithDirectFinish: ");
		this.logoutXmpp(this, null);
		if (recorderUtil.getStartFlag()) {
			LogUtil_Jar.d(TAG, "leaveWithDirectFinish: getStartFlag: true");
			recorderUtil.setStartflag(false);
			releaseRecorder();
		}
		finish();
	}
	private void releaseRecorder(){
		LogUtil_Jar.d(TAG, "leaveWithDirectFinish: releaseRecorder");
		try {
			recorderUtil.releaseRecorder();
		} catch (FrameRecorder.Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A new dialog is built each time it opens. Reopen sends users with type below 2 to
	 * UnsignAnchorActivity, and everyone else back to the share dialog with the existing page
	 * data. This path needs a numeric type id.
	 */
	private void openReStarDialog() {
		mLiveRestartDialog = new LiveRestartDialog(mContext);

		mLiveRestartDialog.show();

		//關閉直播
		mLiveRestartDialog.setCloseBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLiveRestartDialog.closeLiveRestartDialog();
				finish();
			}
		});

		//重新申請開台
		mLiveRestartDialog.setReopenBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLiveRestartDialog.closeLiveRestartDialog();

				if (appData == null) {
					appData = mServerData_Pref.getAppData();
				}
				String userTypeId = appData.getUserInfo().getUserTypeId();
				Integer typeId = Integer.valueOf(userTypeId);
				if (typeId < 2) {
					changeActivity(mContext , UnsignAnchorActivity.class , null, null, true);
				} else {
					showLiveShareDialog(mLivePageData);
				}
			}
		});
	}

	/**
	 * The settings dialog supplies obsMode and an output address. The flow starts only when that
	 * address is non-null, and it then replaces the page data's liveToken as ffmpeg_link.
	 */
	private void liveSittingDialogStartRecordClick() {
		mLiveDialogStartRecordClick = new LiveSettingDialog.LiveDialogStartRecordClick() {
			@Override
			public void StartRecord(String isPasswordFlag,
									String isPaymentFlag,
									String roomPassword,
									int paymemtTypeId,
									String LiveTitle
									,String typeId
									,boolean obsModeTmp
									,String liveUrl
			) {
				obsMode = obsModeTmp;
				Log.i("obsMode", "obsMode : " + obsMode);
				Log.i("obsMode", "liveUrl : " + liveUrl);
				if (liveUrl != null) {
					StartRecordFlow(isPasswordFlag,
							isPaymentFlag,
							roomPassword,
							paymemtTypeId,
							LiveTitle,
							liveUrl);
				}
			}
		};
	}

	/**
	 * Hiding and disabling the button first prevents a second tap from starting the flow twice.
	 */
	private void userStartRecording() {
		userRecordBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				userRecordBtn.setVisibility(View.GONE);
				userRecordBtn.setEnabled(false);
				getSettingIntent();
			}
		});
	}

	/**
	 * The paymemtTypeId extra must hold a decimal integer string, because Integer.valueOf throws
	 * NumberFormatException otherwise. A null liveUrl makes StartRecordFlow use the page data's
	 * liveToken.
	 */
	private void getSettingIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String isPasswordFlag_value = intent.getStringExtra("isPasswordFlag");
			String roomPassword_value = intent.getStringExtra("roomPassword");
			String isPaymentFlag_value = intent.getStringExtra("isPaymentFlag");
			String paymemtTypeId_value = intent.getStringExtra("paymemtTypeId");
			String liveTitle_value = intent.getStringExtra("liveTitle");

			obsMode = false;
			StartRecordFlow(isPasswordFlag_value,
					isPaymentFlag_value,
					roomPassword_value,
					Integer.valueOf(paymemtTypeId_value),
					liveTitle_value
					,null
			);
		}
	}

	/**
	 * The flags must not be null and mLivePageData must be loaded, because both are dereferenced
	 * here. The flags are compared in upper case, so "y" counts as "Y". The recorder is
	 * initialised only when no audio thread or recording is running and the page data's live URL
	 * is not empty, so repeated calls during a broadcast do nothing.
	 */
	private void StartRecordFlow(String isPasswordFlag_value,
								 String isPaymentFlag_value,
								 String roomPassword_value,
								 int paymemtTypeId_value,
								 String liveTitle_value
			,String liveUrl
			) {
		isPasswordFlag= isPasswordFlag_value;
		isPaymentFlag= isPaymentFlag_value;
		roomPassword = roomPassword_value;
		paymemtTypeId= paymemtTypeId_value;
		liveTitle = liveTitle_value;

		if(isPasswordFlag.toUpperCase().equals("N") && isPaymentFlag.toUpperCase().equals("N")){//無密碼，無付費看型態)
			btnOpenRoomStatus.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_94));
		}
		else if (isPasswordFlag.toUpperCase().equals("Y") && isPaymentFlag.toUpperCase().equals("Y")){//有密碼，有付費看型態)
			btnOpenRoomStatus.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_100));
		}
		else if (isPasswordFlag.toUpperCase().equals("Y") && isPaymentFlag.toUpperCase().equals("N")){//有密碼，無付費看型態)
			btnOpenRoomStatus.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_101));
		}
		else if (isPasswordFlag.toUpperCase().equals("N") && isPaymentFlag.toUpperCase().equals("Y")){//無密碼，有付費看型態)
			btnOpenRoomStatus.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_86));
		}

		UserData userData = appData.getUserInfo();
		userData.getUserId();

		boolean runAduioThread = recorderUtil.getRunAduioThread();
		boolean recording = recorderUtil.getRecording();


		if (!runAduioThread && !recording && mLivePageData.getLiveUrl().length() > 0) {
			if (liveUrl == null) {
				ffmpeg_link = mLivePageData.liveToken;
				LogUtil_Jar.i(TAG, "liveUrl is null");
			}else{
				ffmpeg_link = liveUrl;
				LogUtil_Jar.i(TAG, "liveUrl not null Obs mode");
			}

			LogUtil_Jar.i(TAG, "RecordUtil: Token result : ***");

			// Once initRecorder returns, INIT goes to recorderUtilHandler. On INIT it calls
			// startRecording, which first tells the server through startLive and only then starts
			// publishing.
			try {
				recorderUtil.initRecorder(ffmpeg_link);
				recorderUtilHandler.sendMessage(recorderUtilHandler.obtainMessage(0, RecorderUtil.RecorderUtilEnum.INIT));
			} catch (FrameRecorder.Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * New format example: live URL L, token T, vdoId abcd1234 and user 7 give "L/?T&abcd1234&7/7".
	 * The old format is L?room&T/room, using xmppRoomId.
	 */
	private String getRtmpUrl(boolean isNewFormatAddress, String userId, String liveToken) {
		String rtmpUrl;
		if(isNewFormatAddress){
			String vdoId = getVdoId(userId);
			rtmpUrl = mLivePageData.getLiveUrl() + "/?" + liveToken + "&" + vdoId + "&" + userId + "/" + userId;
		}
		else{
			rtmpUrl = mLivePageData.getLiveUrl() + "?" + xmppRoomId + "&" + liveToken + "/" + xmppRoomId;
		}

		return rtmpUrl;
	}

	/**
	 * 以id加上目前時間做MD5後取前八碼
	 * @param userId id
	 * @return vdoId
	 */
	private String getVdoId(String userId) {
		// Uses second precision, so calls for the same id within the same second produce the same
		// vdoId.
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		String strDate = sdfDate.format(cal.getTime());

		String InputStr = userId + strDate;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytesOfMessage = InputStr.getBytes("UTF-8");
			byte[] thedigest = md.digest(bytesOfMessage);
			StringBuilder hexString = new StringBuilder("");

			for (int i=0;i<thedigest.length;i++) {
				// Pads single-digit bytes with a zero, so the 16 digest bytes always give 32 hex
				// characters before the first 8 are kept.
				String h = Integer.toHexString( 0xFF & thedigest[i]);
				if (h != null && h.length() == 1)
					hexString.append("0");
				hexString.append(h);
			}

			String exchangeAPI = hexString.toString();
			LogUtil_Jar.d(TAG,"md5: " + exchangeAPI);

			if(exchangeAPI != null && !(exchangeAPI.equals(""))) {
				exchangeAPI = exchangeAPI.substring(0,8);
			}
			else{
				exchangeAPI = "";
			}
			return exchangeAPI;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		// Reached only if MD5 or UTF-8 is unavailable, in which case the id is empty.
		return "";
	}

	private LivePageData parseSetRoomData(String jsonSting, boolean isGetPageData, boolean isProgramStart) {
		Gson gson = new Gson();
		Map<String, JsonObject> jsonMap = gson.fromJson(jsonSting.toString(), new TypeToken<HashMap<String, JsonObject>>() {
		}.getType());
		// Gson maps the top-level JSON fields of the success response onto LivePageData.
		LivePageData setRoomData_tmp = gson.fromJson(jsonSting, LivePageData.class);
		LogUtil.i("SetRoomData", "LiveUrl : " + setRoomData_tmp.getLiveUrl());
		return setRoomData_tmp;
	}

	//weibo
	@Override
	public void onResponse(BaseResponse baseResponse) {

		// Only logs the share result. Codes other than 0, 1 and 2 are ignored.
		switch (baseResponse.errCode) {
			case 0:
				Log.i("zzz", "ERR_OK");
				break;
			case 1:
				Log.i("zzz", "ERR_CANCEL");
				break;
			case 2:
				Log.i("zzz", "ERR_FAIL");
				break;
		}
	}

	private void registerWeiboCustomReciever()
	{
		if (mWeiboCustomReceiver == null)
		{
			mWeiboCustomReceiver = new WeiboCustomReceiver();
		}
		// The receiver object is kept between pauses, so each onResume registers the same instance
		// again.
		IntentFilter filter = new IntentFilter("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY");
		registerReceiver(mWeiboCustomReceiver, filter);
	}

	private void unregisterWeiboCustomReciever()
	{
		if (mWeiboCustomReceiver != null)
		{
			unregisterReceiver(mWeiboCustomReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d("lifeCycle", "onDestroy");
		// Cancelling the timer stops timeTask. Receivers are already handled in onPause and
		// onStop.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Listener
	 */
	private class CameraPreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
	{
		/**
		 * Runs after the first layout pass and then removes itself. Example: a 1080x1920 portrait
		 * screen gives a 1080x810 preview. On 1920x1080, 1440 is at least the screen height, so
		 * the height is clamped to 1080. The cast requires the camera view's parent to supply
		 * RelativeLayout.LayoutParams.
		 */
		@Override
		public void onGlobalLayout()
		{
			if (mContext == null)
			{
				mContext = LiveActivity.this;
			}
			/**
			 * 依照解析度的最大寬度 制訂CameraPreviewView寬度
			 */
			int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
			int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
			mPreviewWidth = screenWidth;

			mPreviewHeight = (int)(mPreviewWidth * privewWidthHeightPercent);
			if (mPreviewHeight >= screenHeight) {
				mPreviewHeight = screenHeight;
			}

			LogUtil.d("camera", "mPreviewWidth: " + mPreviewWidth + ", Height: " + mPreviewHeight);

			//RelativeLayout 需要這樣才能修改寬高
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mCustomCameraView.getLayoutParams();
			param.width = mPreviewWidth;
			param.height = mPreviewHeight;
			param.addRule(RelativeLayout.CENTER_IN_PARENT);

			mCustomCameraView.setLayoutParams(param);
			mLive_Layout.invalidate();

			if (mCameraPreviewLayoutListener != null)
			{
				mCustomCameraLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mCameraPreviewLayoutListener);
				mCameraPreviewLayoutListener = null;
			}
		}
	}

	private class ChangeBtnBackgroundColorListener implements OnTouchListener
	{
		/**
		 * Darkens the record area on press and clears it on release. Other actions, such as
		 * cancel, leave the pressed look in place.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (mContext == null)
			{
				mContext = LiveActivity.this;
			}
			if (v.equals(recordBtnLayout) || v.equals(recordBtn))
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						recordBtnLayout.setBackgroundColor(mContext.getResources().getColor(R.color.half_alpha_gray));
						recordBtnLayout.setAlpha(64F);
						break;
					case MotionEvent.ACTION_UP:
						recordBtnLayout.setBackgroundColor(Color.TRANSPARENT);
						recordBtnLayout.setAlpha(255F);
						break;
				}
			}
			// Returning false lets the click reach onClick.
			return false;
		}
	}
}
