/*
 * Runs a broadcaster's live session: it binds to the XMPP connection service, logs in, creates or
 * joins a chat room named after the user's own id, and in parallel looks up a push address; once
 * both are ready it initialises the camera recorder, plays a three-step countdown and starts
 * recording after the start-live API call succeeds. Control moves as messages through
 * liveProcessHandler, whose INIT step re-posts itself every 3000 ms until joinRoomSuccess and
 * isGetUrlSucess are both true or its retry budget runs out. Chat and participant listeners are
 * attached to the room with a main-thread handler, and the public update methods refresh the
 * audience list, chat list, heart counts and star totals. Ending goes through closeLiveProcess,
 * which stops recording and then either releases and finishes or restarts through the same
 * handler.
 */
package com.jaltator.mimibox.Activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.googlecode.javacv.FrameRecorder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Adapter.AudienceListAdapter;
import com.jaltator.mimibox.Adapter.ChatListAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Data.ChatDataV1;
import com.jaltator.mimibox.Data.LivePageData;
import com.jaltator.mimibox.Data.RoomGiftData;
import com.jaltator.mimibox.Data.RoomUserData;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.Data.UserData;
import com.jaltator.mimibox.Data.UserSimpleData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Service.XmppConnectionManager;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Task.LiveRecordTimerTask;
import com.jaltator.mimibox.Util.AnimationUtil.PresentAnimationUtil;
import com.jaltator.mimibox.Util.ChatUtil;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.FakeUserUtil;
import com.jaltator.mimibox.Util.GetLivePageUtil;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.HomeKeyPressedReceiver;
import com.jaltator.mimibox.Util.LiveExceptionHandler;
import com.jaltator.mimibox.Util.LiveUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.NetworkChangeReceiver;
import com.jaltator.mimibox.Util.ObjectTransferTool.ObjectTool;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.WonSuUtil;
import com.jaltator.mimibox.View.CheckDialog;
import com.jaltator.mimibox.View.EndLiveDialog;
import com.jaltator.mimibox.View.VJStarRankDialogOf;
import com.jaltator.mimibox.XmppUtil.ChatListener;
import com.jaltator.mimibox.XmppUtil.CreateRoomUtil;
import com.jaltator.mimibox.XmppUtil.RoomUserStatusListener;
import com.jaltator.mimibox.mimicamviewerjar.livetool.CustomCameraView;
import com.jaltator.mimibox.mimicamviewerjar.livetool.RecorderUtil;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.xdata.Form;
import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * Also serves as the click listener for the camera-switch and exit buttons; onClick tells the two
 * apart by comparing the clicked view with each button.
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {
    private CustomCameraView customCameraView;
    private GiftDataPreference giftDataPreference;
    private TextView tvHeartCount, tvHeartBreakCount;
    private Button btnSwichCamera;
    private Button btnExit;
    private ImageView ivUserPhoto;
    /**
     * Maps a user id to a HashMap holding UserId, UserAlias, UserIsVip and UserPic; onCreate adds
     * the broadcaster first, and addRoomUserHashtable keeps the first entry for an id and skips
     * later ones.
     */
    private Hashtable<String, Object> roomUserInfo;
    private RelativeLayout rootLayout, start, expensiveGiftlayout, cheapGiftLayout;
    private RecyclerView rv_audience_list;
    private RecyclerView rv_chat_list;
    private TextView tv_room_star;
    private TextView tv_online_audience;
    // 直播用的框架
    private RecorderUtil recorderUtil;
    private PresentAnimationUtil presentAnimationUtil;
    private ChatListAdapter mChatListAdapter;
    private AudienceListAdapter mAudienceListAdapter;
    private ChatListener mChatListener;
    private RoomUserStatusListener mRoomUserStatusListener;
    private ServerData_Pref mServerData_Pref;
    private AppData mAppData;
    private UserSimpleData userSimpleData;
    private XmppConnectionManager mXmppConnectionManager;
    private MultiUserChat mMultiUserChat;
    private Handler mHandler;
    private TextView tvOpenLiveTime, tvStartLiveCountDown;
    private MyConnectionListener mMyConnectionListener;
    private LiveRecordTimerTask liveRecordTimerTask;
    private LivePageData livePageData;
    /**
     * Number currently on the countdown text; startLive resets it to COUNTDOWN_START_NUM and each
     * finished fade decrements it, so 3, 2 and 1 are shown before the finish callback runs at 0.
     */
    private int countDownNum = 3;
    public static final int COUNTDOWN_START_NUM = 3;
    /**
     * Length in milliseconds of one countdown fade, so a countdown from 3 takes about 3000 ms in
     * total.
     */
    public static final int COUNTDOWN_ANIMATION_DURATION = 1000;
    /**
     * Written on the room-creation worker thread and read by the INIT step on the main thread; the
     * recorder is initialised only when this and isGetUrlSucess are both true.
     */
    boolean joinRoomSuccess = false;
    /**
     * While true, the exit button and the back key do nothing, so a stream cannot be closed in the
     * middle of the countdown.
     */
    private boolean isInCountDownProcess = false;
    /**
     * Set in onCreate and again when the end dialog's relive option restarts; cleared when the
     * countdown finishes or recorder initialisation fails. It blocks exit and also gates the
     * relive option.
     */
    private boolean isInitLiveProcess = false;
    /**
     * Makes closeLiveProcess run once: repeated close requests send no second STOP message until
     * an end-dialog button clears the flag.
     */
    private boolean isStopLiveProcess = false;
    private String TAG = getClass().getCanonicalName();

    private XmppResultReceiver mXmppResultReceiver = new XmppResultReceiver();
    /**
     * Compared against 3 before each disconnect-after-error; a successful login resets it to 0.
     */
    private int loginErrorRetryTime = 0;
    private RoomSetting roomSetting;
    /**
     * Room options taken from the launching intent by getBundle and passed one by one to the
     * start-live API. The flag defaults of N apply only when no extras arrive; getBundle writes an
     * empty string for any missing key, and vjSubjectTypeId is not set there, so it stays empty.
     */
    class RoomSetting {
        String liveTitle = "";
        String vjSubjectTypeId = "";
        String isPasswordFlag = "N";
        String roomPassword = "";
        String isPaymentFlag = "N";
        String paymemtTypeId = "";
    }

    /**
     * When the service binds, logs in at once if the service has no ping manager yet; otherwise
     * pings the server on a worker thread, logs in if the ping succeeds, and disconnects while
     * loginErrorRetryTime is at most 3 if the ping fails or throws NotConnectedException.
     * XmppResultReceiver logs in again when a disconnect result reports success.
     */
    private ServiceConnection connection = new ServiceConnection() {

        // Preference object kept by this callback alone and created on the first connect.
        private UserInfor_Pref mUserInfor_Pref;

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i("Xmpp", "RecordActivity -> @Disconnected the LocalService");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i("Xmpp", "RecordActivity -> @Connected the Service");
            // Kept so that login, room creation and reconnection setup can reach the service's
            // connection and room manager.
            mXmppConnectionManager = ((XmppConnectionManager.ServiceBinder) service).getService();
            if (mUserInfor_Pref == null) {
                mUserInfor_Pref = new UserInfor_Pref(RecordActivity.this);
            }

            // 還尚未走過連線的流程
            if (mXmppConnectionManager.getPingtManager() == null) {
                LogUtil.i("Xmpp", "尚未建立連線");
                xmppLogin();
            }
            // 已有連線，先ping server確認狀態
            else {
                final PingManager pingManager = mXmppConnectionManager.getPingtManager();
                // The ping waits on the network, so it runs off the main thread; xmppLogin and
                // xmppLoginWithError are therefore called from this worker thread on this path.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (pingManager.pingMyServer()) {
                                LogUtil.i("Xmpp", "RecordActivity ping server ok");
                                xmppLogin();
                            }
                            else {
                                LogUtil.i("Xmpp", "RecordActivity ping server fail");
                                if (loginErrorRetryTime <= 3) xmppLoginWithError();
                            }
                        } catch (SmackException.NotConnectedException e) {
                            LogUtil.i("Xmpp", "RecordActivity ping server NotConnectedException : " + e.toString());
                            if (loginErrorRetryTime <= 3) xmppLoginWithError();
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

        }
    };

    private String wonsuURL = "";
    private boolean isGetUrlSucess;
    private IntentFilter homeIntentFilter;
    private HomeKeyPressedReceiver homeKeyPressedReceiver;
    /**
     * Creates the main-looper handler on first use. clearResource later sets mHandler to null, and
     * setChatListener and setRoomUserStatusListener rebuild it the same way when they find it
     * null.
     */
    private Handler getMainHandler() {
        if(mHandler == null) {
            mHandler = new Handler(getMainLooper());
        }
        return mHandler;
    }

    /**
     * Window flags are set before super.onCreate and setContentView. The init order matters: views
     * are found before the camera, chat and audience views are set up; binding the service starts
     * the login that leads to room creation; and initData must fill mAppData before the VIP check
     * reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_layout);
        // Blocks exit until the countdown finishes or recorder initialisation fails.
        isInitLiveProcess = true;
        mContext = RecordActivity.this;
        mHandler = getMainHandler();
        getBundle();
        findView();
        initCameraView();
        initChatView();
        initAudienceView();
        startClick();
        setButtonOnClick();
        bindXmppConnectService();
        initData();
        // The VIP flag is stored as the string 1 or 0, the same encoding createRoom puts into the
        // room nickname.
        boolean isVip = CheckDateUtil.checkIsVip(mAppData.userInfo.getVipExpiration());
        roomUserInfo = new Hashtable<String, Object>();
        addRoomUserHashtable(
                mAppData.getUserInfo().userId,
                mAppData.getUserInfo().userAlias,
                isVip ? "1" : "0",
                mAppData.getUserInfo().userPic);
        // Starts the asynchronous push-address lookup alongside the XMPP login; neither result is
        // awaited here, and the INIT step polls both flags instead.
        getLivePageData();
        // Posts the first INIT message; the state machine in liveProcessHandler takes over from
        // here.
        startLiveProcess();

        // Installs LiveExceptionHandler as the default handler for uncaught exceptions on every
        // thread of the process, not just for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new LiveExceptionHandler(RecordActivity.this));
    }

    /**
     * A tap on the ll_start_count area opens a VJStarRankDialogOf in a new fragment transaction
     * tagged UserInfoDialog.
     */
    private void startClick() {
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VJStarRankDialogOf mVJStarRankDialog = VJStarRankDialogOf.newInstance();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (mVJStarRankDialog != null) {
                    mVJStarRankDialog.show(ft, "UserInfoDialog");
                }
            }
        });
    }

    /**
     * The home-key receiver and its ACTION_CLOSE_SYSTEM_DIALOGS filter are built once and reused;
     * the receiver is registered on every start and unregistered in onStop, so the two calls stay
     * paired.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MimiApplication.isHomeKeyPressed = false;
        if(homeKeyPressedReceiver == null) {
            homeKeyPressedReceiver = new HomeKeyPressedReceiver(new HomeKeyPressedReceiver.HomeKeyPressedCallback() {
                @Override
                public void onHomeShortPress() {
                    LogManagers.d("onHomeShortPress: ");
                }

                @Override
                public void onHomeLongPress() {
                    LogManagers.d("onHomeLongPress: ");
                }
            });
        }
        if(homeIntentFilter == null) {
            homeIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }
        this.registerReceiver(homeKeyPressedReceiver, homeIntentFilter);
    }

    /**
     * initData runs again on each resume to refresh the star count and avatar from the cached
     * profile. The XMPP result and network receivers are registered only between onResume and
     * onPause, so results and network changes that arrive while paused are not handled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        TCAgent.onPageStart(RecordActivity.this, TAG);
        registXmppResultBoardcast();
        registNetworkDetectReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegistXmppResultBoardcast();
        unregistNetworkDetectReceiver();
        TCAgent.onPageEnd(RecordActivity.this, TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(homeKeyPressedReceiver != null) {
            this.unregisterReceiver(homeKeyPressedReceiver);
        }
    }

    /**
     * Cancels any pending network-break close first so it cannot fire after teardown. The two
     * listener removals need mMultiUserChat, so they run before clearMuc, whose worker thread sets
     * it to null. Services are unbound and views released last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        liveProcessHandler.removeCallbacks(mNetworkBreakRunnable);
        removeChatListener();
        removeRoomUserStatusListener();
        clearMuc();
        removeReConnectionManager();
        unBindXmppConnectService();
        clearResource();
    }

    /**
     * Creates roomSetting only when the intent carries extras; each missing key is read as an
     * empty string.
     */
    private void getBundle() {
        Intent intent = getIntent();
        if(intent == null) return;
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            if(roomSetting == null) roomSetting = new RoomSetting();
            roomSetting.liveTitle = bundle.getString("liveTitle", "");
            roomSetting.isPasswordFlag = bundle.getString("isPasswordFlag", "");
            roomSetting.roomPassword = bundle.getString("roomPassword", "");
            roomSetting.isPaymentFlag = bundle.getString("isPaymentFlag", "");
            roomSetting.paymemtTypeId = bundle.getString("paymemtTypeId", "");
        }
    }

    private void findView() {
        rootLayout = (RelativeLayout) findViewById(R.id.record_activity_root_view);
        tv_online_audience = (TextView) findViewById(R.id.tv_online_audience);
        rv_chat_list = (RecyclerView) findViewById(R.id.lv_chat_list);
        rv_audience_list = (RecyclerView) findViewById(R.id.rv_audience_list);
        customCameraView = (CustomCameraView) findViewById(R.id.custom_camera_view);
        btnSwichCamera = (Button) findViewById(R.id.switch_cammera);
        btnExit = (Button) findViewById(R.id.btn_exit);
        tvStartLiveCountDown = (TextView) findViewById(R.id.tv_count_down);
        tvOpenLiveTime = (TextView) findViewById(R.id.tv_open_live_time);
        start = (RelativeLayout) findViewById(R.id.ll_start_count);
        tv_room_star = (TextView) findViewById(R.id.tv_room_star);
        ivUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);

        tvHeartCount = (TextView) findViewById(R.id.tv_heart_number);
        tvHeartBreakCount = (TextView) findViewById(R.id.tv_heart_break_number);

        expensiveGiftlayout = (RelativeLayout) findViewById(R.id.expensive_gift_layout);
        cheapGiftLayout = (RelativeLayout) findViewById(R.id.cheap_gift_layout);
    }

    // 自訂Custom View 初始化
    private void initCameraView() {
        if(recorderUtil == null) {
            recorderUtil = new RecorderUtil(RecordActivity.this, customCameraView);
        }
        recorderUtil.initCameraView();
    }

    /**
     * setStackFromEnd keeps the newest chat lines at the bottom; updateChatData appends to the
     * adapter's list and scrolls to the last item.
     */
    private void initChatView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        rv_chat_list.setLayoutManager(linearLayoutManager);
        mChatListAdapter = new ChatListAdapter(RecordActivity.this, new ArrayList<ChatData>());
        rv_chat_list.setAdapter(mChatListAdapter);
    }

    /**
     * A one-row horizontal staggered grid lays out audience avatars side by side.
     */
    private void initAudienceView() {
        rv_audience_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mAudienceListAdapter = new AudienceListAdapter(new ArrayList<RoomUserData>(), this);
        rv_audience_list.setAdapter(mAudienceListAdapter);
    }

    private void setButtonOnClick() {
        btnSwichCamera.setOnClickListener(this);
        btnExit.setOnClickListener(this);

    }

    /**
     * Counts below 10000 are shown as whole people with the 人 suffix; larger counts are divided by
     * 10000.0 and shown with 万人. For example, 25000 becomes 2.5万人 and 12345 becomes 1.2345万人.
     */
    private void refreshUserCount(int fakerUserCount, TextView tvUserCount) {
        if(tvUserCount != null) {
            if (fakerUserCount < 10000) {
                tvUserCount.setText(String.valueOf(fakerUserCount) + "人");
            } else if (fakerUserCount >= 10000) {
                double overUser = fakerUserCount / 10000.0;
                tvUserCount.setText(String.valueOf(overUser) + "万人");

            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.equals(btnSwichCamera)) {
            recorderUtil.changeCamera();
        } else if (v.equals(btnExit)) {
            // Exit is ignored during the countdown and while the stream is still initialising.
            if(!isInCountDownProcess && !isInitLiveProcess) closeLiveProcess(false);
        }
    }

    /**
     * Each cached field is loaded only while it is null, so repeated calls from onResume reuse it.
     * If the cached profile lacks data or baseInfo, the profile is fetched from the server;
     * otherwise the star text, totalStarCount and avatar come from the cache. upDateStarCount
     * writes the new total back to that cache, so the number shown here stays current.
     */
    private void initData() {
        if (mUserInfor_Pref == null) {
            mUserInfor_Pref = new UserInfor_Pref(this);
        }
        if(mServerData_Pref == null) mServerData_Pref = new ServerData_Pref(this);
        if(mAppData == null) mAppData = mServerData_Pref.getAppData();

        if(userSimpleData == null) {
            userSimpleData = mServerData_Pref.getSimpleData();
        }
        if (userSimpleData == null || userSimpleData.data == null || userSimpleData.data.baseInfo == null) {
            getUserInfo();
        } else {
            tv_room_star.setText(""+ String.valueOf(userSimpleData.data.baseInfo.gotGiftNum));
            totalStarCount = Integer.valueOf(userSimpleData.data.baseInfo.gotGiftNum);
            GlideUtil.loadUrlRoundPic(RecordActivity.this, userSimpleData.data.baseInfo.userInfo.userPic, R.drawable.lobby_defult_profile, ivUserPhoto, false, false);
        }
    }

    /**
     * Requests the user's own page. When the JSON reply has no error object, the whole body is
     * parsed into UserSimpleData, cached, and used to set the star total and avatar. When the
     * reply has an error object, or parsing throws, the display is unchanged; an HTTP failure is
     * only logged.
     */
    public void getUserInfo() {

        if(mAppData == null) mAppData = mServerData_Pref.getAppData();
        String userId = mAppData.getUserInfo().getUserId();

        ChinaHttpApi.getMySelfPage(mContext, "4", "0", userId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                LogUtil.i("000000000", result);

                JSONObject objJson = null;
                try {
                    objJson = new JSONObject(result);
                    JSONObject jsErroe = objJson.optJSONObject("error");
                    if (jsErroe != null) {
                        jsErroe.optString("message", "");
                    } else {
                        Gson gson = new Gson();
                        userSimpleData = gson.fromJson(result, UserSimpleData.class);
                        mServerData_Pref.saveSimpleData(userSimpleData);
                        tv_room_star.setText(""+ String.valueOf(userSimpleData.data.baseInfo.gotGiftNum));
                        totalStarCount = Integer.valueOf(userSimpleData.data.baseInfo.gotGiftNum);
                        GlideUtil.loadUrlRoundPic(RecordActivity.this, userSimpleData.data.baseInfo.userInfo.userPic, R.drawable.lobby_defult_profile, ivUserPhoto, false, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogManagers.d("网络请求失败");
                e.printStackTrace();
            }
        });

    }

    /**
     * Looks up the push address in two steps: the live page supplies liveToken, then
     * WonSuUtil.getBestIps turns that token into wonsuURL. Only the second step's success sets
     * isGetUrlSucess to true; every failure path sets it false, and INIT then keeps waiting until
     * its retries run out.
     */
    private void getLivePageData() {
        GetLivePageUtil.getLivePage(this, new GetLivePageUtil.GetLivePageCallback() {
            @Override
            public void onSucess(LivePageData aLivePageData, boolean aIsSucess) {
                livePageData = aLivePageData;
                LogManagers.d(String.format("LiveUrl: %s", livePageData.liveToken));
                if(aIsSucess) {
                    WonSuUtil.getBestIps(true, livePageData.liveToken, 1, new WonSuUtil.GetBestIpCallback() {
                        @Override
                        public void onSucess(String aUrl) {
                            isGetUrlSucess = true;
                            wonsuURL = aUrl;
                            LogManagers.d(String.format("wonsuURL: %s", wonsuURL));
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            isGetUrlSucess = false;
                            LogManagers.d(String.format("getBestIps fail: code %d, message: %s", code, message));
                        }
                    });
                } else {
                    isGetUrlSucess = false;
                }
            }

            @Override
            public void onError(String aMessage) {
                isGetUrlSucess = false;
            }

        });
    }

    /**
     * Starts the state machine by posting INIT. RESTART_JAVACV_RECORDER also comes back through
     * here.
     */
    private void startLiveProcess() {
        Message message = Message.obtain();
        message.obj = RecorderUtil.RecorderUtilEnum.INIT;
        liveProcessHandler.sendMessage(message);
    }

    /**
     * Runs last in onDestroy. Afterwards mHandler, mAppData and mServerData_Pref are null;
     * setChatListener, setRoomUserStatusListener and upDateStarCount rebuild the handler or
     * preference when they find null, while other methods read these fields directly.
     */
    private void clearResource() {
        if (presentAnimationUtil != null) {
            presentAnimationUtil.clearResource();
            presentAnimationUtil = null;
        }
        if (mServerData_Pref != null) {
            mServerData_Pref = null;
        }
        if (mAppData != null) {
            mAppData = null;
        }
        if (mHandler != null) {
            mHandler = null;
        }
        if (mAudienceListAdapter != null) {
            mAudienceListAdapter.clearResource();
        }
        ReleaseViewHelper.releaseViewResource(customCameraView);
        ReleaseViewHelper.releaseViewResource(tv_online_audience);
        ReleaseViewHelper.releaseViewResource(rv_audience_list);
        ReleaseViewHelper.releaseViewResource(rv_chat_list);
        ReleaseViewHelper.releaseViewResource(btnSwichCamera);
        ReleaseViewHelper.releaseViewResource(btnExit);
        ReleaseViewHelper.releaseViewResource(ivUserPhoto);
    }

    /**
     * Uses the stored login id and password when the application has logged into the server, and
     * null credentials otherwise. Room creation follows only from a successful RESULT_LOGIN in
     * XmppResultReceiver.
     */
    private void xmppLogin() {
        if (MimiApplication.getInstance().isLoginServer) {
            mXmppConnectionManager.xmppLoginProcess(mUserInfor_Pref.getUserLoginId(), mUserInfor_Pref.getUserLoginPw());
        }
        else {
            mXmppConnectionManager.xmppLoginProcess(null, null);
        }
    }

    /**
     * Recovers from a failed ping or login by disconnecting; a later RESULT_DISCONNECT with a
     * success result makes XmppResultReceiver log in again.
     */
    private void xmppLoginWithError() {
        if (mXmppConnectionManager != null) {
            mXmppConnectionManager.disconnect();
        }
    }

    /**
     * Runs the blocking create-or-join on a worker thread. The room address is the user's id at
     * the conference subdomain of the connected service, and the nickname joins id, alias, VIP
     * flag and encoded picture with colons, for example 42:alias:1:encoded-picture. A new room is
     * configured first; in both cases joinRoomSuccess is set, listeners are attached and the
     * audience list is rebuilt on the main thread.
     */
    private void createRoom() {
        if (mXmppConnectionManager != null) {
            final String userId = mAppData.userInfo.userId;
            final String userName = mAppData.userInfo.getUserAlias();
            CheckDateUtil CheckDateUtil = new CheckDateUtil();
            boolean isVip = CheckDateUtil.checkIsVip(mAppData.userInfo.getVipExpiration());
            final String userIsVip = isVip ? "1" : "0";

            new Thread(new Runnable() {

                @Override
                public void run() {
                    String UserPic = "";
                    try {
                        // The picture URL is encoded because the nickname uses colons as
                        // separators; if encoding fails, the picture part stays empty.
                        UserPic = URLEncoder.encode(mAppData.userInfo.userPic, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    mMultiUserChat = mXmppConnectionManager.getMultiUserChatManager().getMultiUserChat(userId + "@conference." + XmppConnectionManager.mConnection.getServiceName());

                    try {
                        boolean isCreate = mMultiUserChat.createOrJoin(userId + ":" + userName + ":" + userIsVip + ":" + UserPic);
                        LogUtil.i("Xmpp", "RecordActivity isCreate : " + isCreate);
                        // Smack's createOrJoin returns true only when this call created the room,
                        // so the configuration form is sent only on first creation and not when
                        // rejoining an existing room.
                        if (isCreate == true) {
                            Form form = CreateRoomUtil.getRoomForm(mMultiUserChat.getConfigurationForm());
                            if (form != null) {
                                form.setAnswer("muc#roomconfig_persistentroom", true);
                                form.setAnswer("muc#roomconfig_membersonly", false);
                                form.setAnswer("muc#roomconfig_allowinvites", false);
                                form.setAnswer("muc#roomconfig_enablelogging", false);
                                form.setAnswer("x-muc#roomconfig_reservednick", true);
                                form.setAnswer("x-muc#roomconfig_canchangenick", false);
                                form.setAnswer("x-muc#roomconfig_registration", false);
                                List<String> maxusers = new ArrayList<>();
                                maxusers.add("0");
                                form.setAnswer("muc#roomconfig_maxusers", maxusers);
                                mMultiUserChat.sendConfigurationForm(form);
                            }
                        }

                        // Reached both when the room was created and when an existing room was
                        // joined.
                        joinRoomSuccess = true;

                    } catch (XMPPException.XMPPErrorException e) {
                        e.printStackTrace();
                        joinRoomSuccess = false;
                        LogUtil.i("Xmpp", "create Room XMPPErrorException : " + e.toString());
                    } catch (SmackException e) {
                        e.printStackTrace();
                        joinRoomSuccess = false;
                        LogUtil.i("Xmpp", "create Room SmackException : " + e.toString());
                    }

                    // Stops if the screen is finishing, so no listeners are attached to the room
                    // during teardown.
                    if (isFinishing()) return;
                    if (joinRoomSuccess) {
                        setChatListener();
                        setRoomUserStatusListener();
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                if (mAudienceListAdapter != null) {
                                    mAudienceListAdapter.roomUserList = CreateRoomUtil.getRoomUsers(mMultiUserChat, userId, userName, userIsVip, mAppData.userInfo.userPic);
                                    mAudienceListAdapter.notifyDataSetChanged();
                                    int currentUser = mAudienceListAdapter.roomUserList.size();
                                    // The displayed audience is the real list size times the
                                    // FakeUserUtil multiplier; the cast binds to the multiplier
                                    // before the multiplication. For example, 2.7 with 4 users
                                    // gives (int)2.7 * 4 = 8.
                                    int fakeUser = Integer.valueOf((int)FakeUserUtil.getFakeUserMultiplied(currentUser) * currentUser);
                                    refreshUserCount(fakeUser, tv_online_audience);
                                }

                            }
                        });
                    }
                    else {
                        LogUtil.i("Xmpp", "RecordActivity join room fail");
                    }

                }
            }).start();

        } else {
            joinRoomSuccess = false;
        }

    }

    /**
     * Does not leave the room. It sends a leave-room chat message built by ChatUtil to the
     * broadcaster's own room on a worker thread, looking the room up again from the user id rather
     * than relying on the current mMultiUserChat. If the connection is down, the message is
     * dropped.
     */
    public void xmppLeaveRoom() {
        new Thread("leaveRoom") {
            @Override
            public void run() {
                UserData userData = mAppData.getUserInfo();
                String userName = userData.userAlias;
                String userId = userData.userId;
                String anchorLevel = userData.starLevel;
                String userPic = userData.userPic;
                String msg = ChatUtil.getLeaveRoomString(userName, userId, userId, anchorLevel, userPic);
                mMultiUserChat = mXmppConnectionManager.getMultiUserChatManager().getMultiUserChat(userId + "@conference." + XmppConnectionManager.mConnection.getServiceName());
                try {
                    mMultiUserChat.sendMessage(msg);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Keyed by userId, so a second add for the same id changes nothing; the size is logged in
     * either case.
     */
    public void addRoomUserHashtable(String userId, String userAlas, String isVip, String userPic) {
        LogManagers.d("setRoomUserHashtable: %s, %s, %s, %s", userId, userAlas, isVip, userPic);
        if(roomUserInfo != null && !roomUserInfo.containsKey(userId)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("UserId", userId);
            hashMap.put("UserAlias", userAlas);
            hashMap.put("UserIsVip", isVip);
            hashMap.put("UserPic", userPic);
            roomUserInfo.put(userId, hashMap);
        }
        LogManagers.d("Hashtable: add %d", roomUserInfo.size());
    }

    /**
     * Removing an id that is not present does nothing.
     */
    public void removeUserFromHashtable(String userId, String userAlas, String isVip, String userPic) {
        LogManagers.d("removeUserFromHashtable: %s, %s, %s, %s", userId, userAlas, isVip, userPic);
        if(roomUserInfo != null && roomUserInfo.containsKey(userId)) {
            roomUserInfo.remove(userId);
        }
        LogManagers.d("Hashtable: remove %d", roomUserInfo.size());
    }

    public void clearHashtable() {
        if(roomUserInfo != null) {
            roomUserInfo.clear();
        }
    }


    /**
     * Appends one message and scrolls to it. Messages that arrive after the screen starts
     * finishing are dropped.
     */
    public void updateChatData(ChatData newData) {
        if (mChatListAdapter != null && mChatListAdapter.mChatList != null) {
            if (isFinishing()) return;

            mChatListAdapter.mChatList.add(newData);
            mChatListAdapter.notifyDataSetChanged();
            if(mChatListAdapter.mChatList.size() != 0) {
                rv_chat_list.scrollToPosition(mChatListAdapter.mChatList.size() - 1);
            }
        }
    }

    /**
     * Adds one to the heart or heart-break count shown on screen, reading the current text through
     * ObjectTool.toInt with 0 as the fallback; for example, text 12 becomes 13.
     */
    public void updateRankAnchorData(boolean isRankLove) {
        LogManagers.d(String.format("XMPP RankType updateRankAnchorData: %b", isRankLove));
        if(tvHeartCount != null) {
            if (isRankLove) {
                int loveCount = ObjectTool.toInt(tvHeartCount.getText().toString(), 0);
                loveCount += 1;
                tvHeartCount.setText(ObjectTool.toString(loveCount, "0"));
            } else {
                int heartBreakCount = ObjectTool.toInt(tvHeartBreakCount.getText().toString(), 0);
                heartBreakCount += 1;
                tvHeartBreakCount.setText(ObjectTool.toString(heartBreakCount, "0"));
            }
        }
    }
    /** 直播獲得的星星數量 */
    private int getStatCount = 0;
    /**
     * Lifetime star total, seeded from the profile's gotGiftNum and raised by each gift.
     * getStatCount holds only this session's gain, and closeLiveProcess shows that figure in the
     * end dialog.
     */
    private int totalStarCount = 0;
    /**
     * Ignores zero and negative amounts. Both counters are raised before the finishing check, and
     * the new total is saved into the cached profile so initData shows it after a resume. For
     * example, a total of 100 plus a gift worth 30 shows and stores 130.
     */
    public void upDateStarCount(int aCount) {
        if (aCount > 0) {
            getStatCount += aCount;
            totalStarCount += aCount;
            if (isFinishing()) return;

            tv_room_star.setText(String.valueOf(totalStarCount));

            if (mServerData_Pref == null) mServerData_Pref = new ServerData_Pref(RecordActivity.this);
            if (userSimpleData == null) {
                userSimpleData = mServerData_Pref.getSimpleData();
            }
            if (userSimpleData != null && userSimpleData.data != null && userSimpleData.data.baseInfo != null) {
                userSimpleData.data.baseInfo.setGotGiftNum(totalStarCount);
                mServerData_Pref.saveSimpleData(userSimpleData);
            }
        }
    }

    /**
     * Posts to the UI thread so callers on other threads can use it. Unlike updateRankAnchorData,
     * which adds one, it sets an absolute value.
     */
    public void updateHeartCount(final int aHeartCount) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    tvHeartCount.setText(String.valueOf(aHeartCount));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void updateHeartBreakCount(final int aHeartBreakCount) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    tvHeartBreakCount.setText(String.valueOf(aHeartBreakCount));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Turns a gift message into stars. The gift type string is parsed as an id and looked up in
     * the cached gift list for its price, and the count times the price is added; for example, 3
     * of a gift priced 50 add 150. An unparsable type, or an id not in the list, adds nothing.
     */
    public void updateIdow(ChatDataV1 chatDataV1) {
        if(chatDataV1 != null) {
            int giftId =  -1;
            try {
                giftId = Integer.parseInt(chatDataV1.getNewVerGiftType());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if(giftId != -1) {
                if(isFinishing()) return;
                // A new preference object is built here instead of using the giftDataPreference
                // field.
                GiftDataPreference mGiftDataPreference =  new GiftDataPreference(RecordActivity.this);
                SignBoardData signBoardData = mGiftDataPreference.getGiftData();
                int price = -1;
                if(signBoardData != null && signBoardData.data != null && signBoardData.data.giftItems != null) {
                    ArrayList<RoomGiftData> roomGiftList = signBoardData.data.giftItems;
                    for(RoomGiftData roomGiftData : roomGiftList) {
                        if(giftId == roomGiftData.giftId) {
                            price = roomGiftData.giftPrice;
                            break;
                        }
                    }
                }
                if(price != -1) {
                    upDateStarCount(chatDataV1.getNewVerGiftNumber() * price);
                }
            }
        }
    }

    public void startStarAnimation(String UserAlias) {

    }

    /**
     * Finds the gift by id in the cached gift list and queues its animation. Gifts priced 20000 or
     * more play in the expensive-gift layout, cheaper ones in the cheap-gift layout. With a stored
     * emoticon version of null or -1, the list's imageName is passed; otherwise the gift id plus
     * .bin is passed with the local-path flag, for example 7.bin. An unknown id shows nothing.
     */
    public void startNewVerSendGiftAnimation(int giftId, String userAlias) {
        if (presentAnimationUtil == null) presentAnimationUtil = new PresentAnimationUtil();
        if(giftDataPreference == null) giftDataPreference = new GiftDataPreference(RecordActivity.this);
        SignBoardData signBoardData = giftDataPreference.getGiftData();
        if(signBoardData != null && signBoardData.data != null && signBoardData.data.giftItems != null)  {
            ArrayList<RoomGiftData> giftDataList = signBoardData.data.giftItems;
            RoomGiftData roomGiftData = null;
            for(RoomGiftData tmpData : giftDataList) {
                if(tmpData.giftId == giftId) {
                    roomGiftData = tmpData;
                    break;
                }
            }

            if (roomGiftData != null) {
                String version = giftDataPreference.getEmoticonVersion();
                String fName = null;
                boolean isUseLocalPath = false;

                if(version == null || version.equals("-1")) {
                    fName = roomGiftData.imageName;
                    isUseLocalPath = false;
                } else { //背景串接邏輯
                    isUseLocalPath = true;
                    fName = String.format("%s%s", String.valueOf(roomGiftData.giftId), ".bin");
                }
                String filePath = null;
                //背景串接邏輯
                if(!isUseLocalPath) {
                    filePath = fName;
                } else {
                    filePath = fName;
                }
                if (presentAnimationUtil == null) presentAnimationUtil = new PresentAnimationUtil();

                LogManagers.d(String.format("RecordGift giftPrice: %s", roomGiftData.giftName));
                LogManagers.d(String.format("RecordGift giftPrice: %d", roomGiftData.giftPrice));
                if(roomGiftData.giftPrice >= 20000) {
                    presentAnimationUtil.addRecordActivityAnimation(RecordActivity.this, userAlias, roomGiftData, isUseLocalPath, filePath, expensiveGiftlayout, (ImageView) expensiveGiftlayout.findViewById(R.id.iv_expensive_gift));
                } else {
                    presentAnimationUtil.addRecordActivityAnimation(RecordActivity.this, userAlias, roomGiftData, isUseLocalPath, filePath, cheapGiftLayout, (ImageView) cheapGiftLayout.findViewById(R.id.iv_cheap_gift));
                }

                presentAnimationUtil.startRecordActivityAnimation();
            }
        }
    }

    /**
     * Removal deletes the first entry whose id matches, ignoring case. Adding compares only with
     * the first entry and inserts at the front when that id differs; an empty list is left as it
     * is. The shown count is then recomputed with the same multiplier as createRoom.
     */
    public void updataAudiencList(RoomUserData data, boolean isRemove) {
        if (mAudienceListAdapter != null && mAudienceListAdapter.roomUserList != null) {
            if (isFinishing()) return;
            if (isRemove) { // 聊天室觀眾的人數做同步的更新
                for (int i = 0; i < mAudienceListAdapter.roomUserList.size(); i++) {
                    if (mAudienceListAdapter.roomUserList.get(i).userId.equalsIgnoreCase(data.userId)) {
                        mAudienceListAdapter.roomUserList.remove(i);
                        break;
                    }
                }
            } else {
                // 只與第一位比對
                if (!mAudienceListAdapter.roomUserList.isEmpty()
                        && !mAudienceListAdapter.roomUserList.get(0).userId.equalsIgnoreCase(data.userId)) {
                    mAudienceListAdapter.roomUserList.add(0, data);
                }
            }
            mAudienceListAdapter.notifyDataSetChanged();
            int currentUser = mAudienceListAdapter.roomUserList.size();
            int fakeUser = Integer.valueOf((int)FakeUserUtil.getFakeUserMultiplied(currentUser) * currentUser);
            refreshUserCount(fakeUser, tv_online_audience);
        }
    }

    /**
     * Paired with unRegistXmppResultBoardcast through onResume and onPause. Android's
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    private void registXmppResultBoardcast() {
        IntentFilter intentFilter = new IntentFilter("xmppBoardCast");
        registerReceiver(mXmppResultReceiver, intentFilter);
    }

    private void unRegistXmppResultBoardcast() {
        unregisterReceiver(mXmppResultReceiver);
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; the connection callback then drives the
     * login.
     */
    private void bindXmppConnectService() {
        Intent mintent = new Intent(RecordActivity.this, XmppConnectionManager.class);
        bindService(mintent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sets connection to null after unbinding, so this must run once and only after
     * bindXmppConnectService.
     */
    private void unBindXmppConnectService() {
        unbindService(connection);
        mXmppConnectionManager = null;
        connection = null;
    }

    /**
     * Called from createRoom's worker thread after a successful join. The listener is built with
     * the main-thread handler and the user's id, and is reused until removeChatListener clears it.
     */
    private void setChatListener() {
        LogUtil.i("Xmpp", "setChatListener");
        if (mHandler == null) {
            mHandler = new Handler(getMainLooper());
        }

        if (mChatListener == null) {
            mChatListener = new ChatListener(mContext, mHandler, mAppData.userInfo.userId);
        }

        if (mMultiUserChat != null)
            mMultiUserChat.addMessageListener(mChatListener);

    }

    /**
     * Acts only while both the room and the listener exist; clearChatListener runs before the
     * reference is dropped.
     */
    private void removeChatListener() {
        if (mMultiUserChat != null && mChatListener != null) {
            mMultiUserChat.removeMessageListener(mChatListener);
            mChatListener.clearChatListener();
            mChatListener = null;
            LogUtil.i("Xmpp", "removeChatListener");
        }
    }

    /**
     * Runs leave() on a worker thread because it sends to the server; mMultiUserChat is set to
     * null on that thread whether or not the send succeeds.
     */
    private void clearMuc () {
        if (mMultiUserChat != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mMultiUserChat.leave();
                        mMultiUserChat = null;
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                        mMultiUserChat = null;
                    }
                }
            }).start();
        }
    }

    /**
     * Runs on each successful login: turns on Smack's automatic reconnection for the shared
     * connection and adds a newly created MyConnectionListener, storing it in
     * mMyConnectionListener.
     */
    private void setReConnectionManager() {
        if (mXmppConnectionManager != null) {
            ReconnectionManager manager = ReconnectionManager.getInstanceFor(XmppConnectionManager.mConnection);
            manager.enableAutomaticReconnection();
            mMyConnectionListener = new MyConnectionListener();
            //notify the ConnectionListener in time From the server.
            XmppConnectionManager.mConnection.addConnectionListener(mMyConnectionListener);
        }
    }

    /**
     * Removes only the listener currently stored in mMyConnectionListener.
     */
    private void removeReConnectionManager() {
        if (mXmppConnectionManager != null && mMyConnectionListener != null) {
            XmppConnectionManager.mConnection.removeConnectionListener(mMyConnectionListener);
        }
    }

    /**
     * Like setChatListener, builds the participant listener once with the main-thread handler and
     * attaches it only when a room exists.
     */
    private void setRoomUserStatusListener() {

        if (mHandler == null) {
            mHandler = new Handler(getMainLooper());
        }

        if (mRoomUserStatusListener == null) {
            mRoomUserStatusListener = new RoomUserStatusListener(mContext, mHandler);
        }

        if (mMultiUserChat != null)
            mMultiUserChat.addParticipantStatusListener(mRoomUserStatusListener);
    }

    private void removeRoomUserStatusListener() {
        if (mMultiUserChat != null && mRoomUserStatusListener != null) {
            mMultiUserChat.removeParticipantStatusListener(mRoomUserStatusListener);
            mRoomUserStatusListener.clearChatListener();
            mRoomUserStatusListener = null;
            LogUtil.i("Xmpp", "removeRoomUserStatusListener");
        }
    }

    /**
     * Handles xmppBoardCast intents by their type and result extras. A successful disconnect
     * triggers a new login. A successful login enables reconnection, creates the room and resets
     * the retry counter. A failed login disconnects while the counter is at most 3. Other types
     * are ignored.
     */
    private class XmppResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null || intent.getAction().equals("xmppBoardCast")) {
                int resultType = intent.getIntExtra("type", -1);
                boolean isSuccess = intent.getBooleanExtra("result", false);
                switch(resultType) {
                    case XmppConnectionManager.RESULT_DISCONNECT:
                        if (isSuccess) {
                            xmppLogin();
                        }

                        break;

                    case XmppConnectionManager.RESULT_LOGIN:

                        if (isSuccess) {
                            LogUtil.i("Xmpp", "Login success");
                            setReConnectionManager();
                            createRoom();
                            loginErrorRetryTime = 0;

                        }
                        else {
                            // 登入失敗
                            LogUtil.i("Xmpp", "Login fail");
                            if (loginErrorRetryTime <= 3) xmppLoginWithError();
                        }
                        break;
                    default:
                        break;

                }
            }

        }

    }

    /**
     * Only two events act here. A close on error leaves the room, and detaches both room listeners
     * only if that leave throws NotConnectedException. A successful reconnection runs createRoom
     * again, which reattaches the listeners. The other callbacks only log or are empty.
     */
    class MyConnectionListener implements ConnectionListener {

        @Override
        public void connected(XMPPConnection connection) {

        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {

        }

        @Override
        public void connectionClosed() {
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            try {
                if (mMultiUserChat != null) mMultiUserChat.leave();
            } catch (SmackException.NotConnectedException e1) {
                e1.printStackTrace();
                LogUtil.i("Xmpp", "connectionClosedOnError");
                removeChatListener();
                removeRoomUserStatusListener();
            }
        }

        @Override
        public void reconnectionSuccessful() {

            createRoom();
            LogUtil.i("Xmpp", "reconnectionSuccessful join room again");

        }

        @Override
        public void reconnectingIn(int seconds) {
            LogUtil.i("Xmpp", "reconnecting ...." + seconds);

        }

        @Override
        public void reconnectionFailed(Exception e) {
            LogUtil.i("Xmpp", "reconnectionFailed ...." + e.toString());

        }

    }

    /**
     * State machine for the stream, keyed by the RecorderUtilEnum in each message's obj. INIT
     * waits for the room and the push address; START counts down and goes live; STOP ends
     * recording and the session; RESTART posts INIT again; RELEASE frees the recorder and
     * finishes. It is built with the no-argument Handler constructor as the activity is
     * constructed, so it runs on the main looper.
     */
    private final Handler liveProcessHandler = new Handler() {
        private static final int MAX_RETRY_COUNT = 5;
        // Counts INIT runs for the life of the screen. It is only ever incremented, so a restart
        // from the end dialog draws on the same budget.
        private int retryCount = 0;
        @Override
        public void handleMessage(Message msg) {
            RecorderUtil.RecorderUtilEnum statusEnum = (RecorderUtil.RecorderUtilEnum)msg.obj;
            switch (statusEnum) {
                case INIT:
                    if (joinRoomSuccess && isGetUrlSucess) {
                        initJavaCVRecorder();
                    } else {
                        isInitLiveProcess = true;
                        LogManagers.d(String.format("retryCount: %d", retryCount));
                        // Retries are allowed at counts 0 through 5, so up to six delayed
                        // re-posts, about 18 seconds after the first attempt, run before the
                        // failure dialog appears.
                        if(retryCount <= MAX_RETRY_COUNT) {
                            Message message = Message.obtain();
                            message.obj = RecorderUtil.RecorderUtilEnum.INIT;
                            RecordActivity.this.liveProcessHandler.sendMessageDelayed(message, 3000);
                        } else {
                            // The dialog text names the first unmet condition, checking the room
                            // before the push address; its button sends the leave message only if
                            // the room was joined, then finishes.
                            CheckDialog checkDialog = CheckDialog.getCheckDialog(RecordActivity.this, CheckDialog.ButtonStyle.OneButton);
                            if(!joinRoomSuccess) {
                                checkDialog.changeDialogText("加入聊天室失败");
                            } else if(!isGetUrlSucess){
                                checkDialog.changeDialogText("取得直播网址失败");
                            }
                            checkDialog.setDialogRightButtonOnclickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(joinRoomSuccess) xmppLeaveRoom();
                                    finish();
                                }
                            });
                            checkDialog.changeOkBtnText("确定");
                            checkDialog.show();
                        }

                    }
                    // Incremented on every INIT, including the one that succeeds.
                    retryCount++;

                    break;
                case START_JAVACV_RECORDER:
                    startLive();
                    break;
                case STOP_JAVACV_RECORDER:
                    stopLive();
                    break;
                case RESTART_JAVACV_RECORDER:
                    startLiveProcess();
                    break;
                case RELEASE_JAVACV_RECORDER:
                    releaseRecorder();
                    // Both end paths, the end dialog and the network-break dialog, leave the
                    // screen through this case.
                    finish();
                    break;
                default:
                    break;
            }
        }

        // Initialises the recorder with wonsuURL. On success it posts START_JAVACV_RECORDER; on
        // FrameRecorder.Exception it clears isInitLiveProcess so exit works again, and posts
        // nothing else.
        private void initJavaCVRecorder() {
            LogManagers.d(String.format("initJavaCVRecorder token: %s", wonsuURL));
            boolean isJavaCvRecorderInitialed = false;
            try {
                recorderUtil.initRecorder(wonsuURL);
                isJavaCvRecorderInitialed = true;
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
                isInitLiveProcess = false;
            }
            if(isJavaCvRecorderInitialed) {
                Message message = Message.obtain();
                message.obj = RecorderUtil.RecorderUtilEnum.START_JAVACV_RECORDER;
                liveProcessHandler.sendMessage(message);
            }
        }



        // After the countdown, calls the start-live API with the room settings. A failed API call,
        // or a reply that does not lead to recording, ends the session through closeLiveProcess.
        public void startLive() {
            LogManagers.d("startLive ");
            // Reset here because an earlier run left it at 0; without this a restart would skip
            // straight to the finish callback.
            countDownNum = COUNTDOWN_START_NUM;

            startCountDownAmination(new CoundownFinishCallback() {
                @Override
                public void onFinish() {
                    LogManagers.d("startLive ");
                    isInCountDownProcess = false;
                    isInitLiveProcess = false;
                    LiveUtil liveUtil = LiveUtil.getInstance();
                    liveUtil.startLive(RecordActivity.this,
                                       roomSetting.liveTitle,
                                       roomSetting.vjSubjectTypeId,
                                       roomSetting.isPasswordFlag,
                                       roomSetting.isPaymentFlag,
                                       roomSetting.roomPassword,
                                       roomSetting.paymemtTypeId,
                                       new LiveUtil.StartLiveApiCallback() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The elapsed-time timer starts only when startRecording succeeds;
                            // otherwise the live session is closed.
                            boolean isRecording = false;
                            try {
                                // A reply without the success flag starts no recording.
                                if (new JSONObject(responseInfo.result).optBoolean("isSuccessFlag")) {
                                    recorderUtil.startRecording();
                                    // startRecording catches its own failures and leaves
                                    // getRecording() false.
                                    isRecording = recorderUtil.getRecording();
                                }
                            } catch (FrameRecorder.Exception e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (!isRecording) {
                                closeLiveProcess(false);
                            } else {
                                liveRecordTimerTask = new LiveRecordTimerTask(RecordActivity.this.tvOpenLiveTime);
                                // From API 11 on, the timer runs on the thread-pool executor so it
                                // can run alongside other AsyncTasks; older versions use execute.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    liveRecordTimerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                else {
                                    liveRecordTimerTask.execute();
                                }
                            }

                        }

                        @Override
                        public void onFail(HttpException e, String s) {
                            closeLiveProcess(false);
                        }
                    });
                }
            });

        }

        // Works in a fixed order: cancel the timer, stop recording, send the leave message, reset
        // the time display, clear the chat list and call the end-live API. Timer and recorder
        // failures are caught so the later steps still run, for example when the timer was never
        // started.
        public void stopLive() {
            LogManagers.d("stopLive: ");
            try {
                liveRecordTimerTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                recorderUtil.stopRecording();
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
            }
            xmppLeaveRoom();
            LiveUtil liveUtil = LiveUtil.getInstance();
            tvOpenLiveTime.setText("00:00:00");
            mChatListAdapter.resetChatList(RecordActivity.this);
            liveUtil.endLive(RecordActivity.this, mAppData.getUserInfo().userId, null);

        }

        // Used only by RELEASE_JAVACV_RECORDER, right before finish().
        private void releaseRecorder() {
            LogManagers.d("releaseRecorder: ");
            try {
                recorderUtil.releaseRecorder();
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts STOP, then sleeps 500 ms on the calling thread; on the main thread STOP runs only
     * after this method returns. A normal close shows the end dialog; End releases and finishes,
     * while Relive re-runs INIT through RESTART. A network-break close skips the dialog and leaves
     * isStopLiveProcess set.
     */
    public void closeLiveProcess(boolean aIsNetworkBreak) {
        if(!isStopLiveProcess) {
            isStopLiveProcess = true;
            Message msg = Message.obtain();
            msg.obj = RecorderUtil.RecorderUtilEnum.STOP_JAVACV_RECORDER;
            liveProcessHandler.sendMessage(msg);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!aIsNetworkBreak) {
                String userCount = "0";
                String starCount = "0";
                if(mAudienceListAdapter != null) {
                    // This is the real list size, not the multiplied figure shown on screen.
                    userCount = String.valueOf(mAudienceListAdapter.roomUserList.size());
                }
                try {
                    starCount = String.valueOf(getStatCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // End liveprocess dialog
                EndLiveDialog.Builder builder = new EndLiveDialog.Builder(RecordActivity.this);
                builder.setMessage(userCount, starCount);
                builder.setEndLiveClick(new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        // Cleared so a later close can run again.
                        isStopLiveProcess = false;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (dialog != null) dialog.dismiss();
                            }
                        });
                        Message msg = Message.obtain();
                        msg.obj = RecorderUtil.RecorderUtilEnum.RELEASE_JAVACV_RECORDER;
                        liveProcessHandler.sendMessage(msg);
                    }
                });
                builder.setReLiveClick(new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        isStopLiveProcess = false;
                        // isInitLiveProcess is false here only after the countdown finished or
                        // recorder initialisation failed, so a second tap during an ongoing
                        // restart is ignored.
                        if(!isInitLiveProcess) {
                            isInitLiveProcess = true;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (dialog != null) dialog.dismiss();
                                }
                            });
                            Message msg = Message.obtain();
                            msg.obj = RecorderUtil.RecorderUtilEnum.RESTART_JAVACV_RECORDER;
                            liveProcessHandler.sendMessage(msg);
                        }
                    }
                });
                builder.create().show();
            }
        }

    }

    // 按下手機的物理按鈕
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, with repeat count 0, is always consumed by returning true, so the
        // system never closes the screen on back; during the countdown or initialisation it does
        // nothing at all. Other keys go to the default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if(!isInCountDownProcess && !isInitLiveProcess) closeLiveProcess(false);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Replays one fade on the countdown text per number: onAnimationStart shows countDownNum, and
     * onAnimationEnd decrements it and restarts the same set while it is above 0. From 3 this
     * shows 3, 2, 1 over about 3000 ms, then hides the text and runs the callback.
     */
    private void startCountDownAmination(final CoundownFinishCallback callback) {
        isInCountDownProcess = true;
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alPhaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alPhaAnimation.setDuration(COUNTDOWN_ANIMATION_DURATION);
        alPhaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogManagers.d(String.format("onAnimationStart num :%d", countDownNum));
                tvStartLiveCountDown.setText(String.valueOf(countDownNum));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                countDownNum--;
                if (countDownNum > 0) {
                    LogManagers.d(String.format("onAnimationEnd num:%d", countDownNum));
                    tvStartLiveCountDown.startAnimation(animationSet);
                } else {
                    tvStartLiveCountDown.setVisibility(View.GONE);
                    LogManagers.d("onAnimationEnd 結束動畫");
                    callback.onFinish();
                    isInCountDownProcess = false;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.addAnimation(alPhaAnimation);
        tvStartLiveCountDown.setVisibility(View.VISIBLE);
        tvStartLiveCountDown.startAnimation(animationSet);

    }

    /**
     * Paired with unregistNetworkDetectReceiver through onResume and onPause.
     */
    private void registNetworkDetectReceiver() {
        registerInternetReceiver(this, mNetworkStatusListener);
    }

    private void unregistNetworkDetectReceiver() {
        unregisterInternetReceiver();
    }

    /**
     * Holds the last scheduled network-break close so that a returning network, a new disconnect
     * or onDestroy can cancel it.
     */
    private Runnable mNetworkBreakRunnable;

    private NetworkChangeReceiver.NetworkStatusListener mNetworkStatusListener = new NetworkChangeReceiver.NetworkStatusListener() {
        @Override
        public void Network_ACCESS() {
            // Cancels a pending close if the network comes back within the 5000 ms window.
            liveProcessHandler.removeCallbacks(mNetworkBreakRunnable);

        }

        @Override
        public void Network_NOT_CONNECTED() {
            // Waits 5000 ms and then ends the stream with aIsNetworkBreak = true. The callback is
            // cancelled if the network comes back within that time or the screen is destroyed.
            liveProcessHandler.removeCallbacks(mNetworkBreakRunnable);
            // if network timeout then disconnection
            liveProcessHandler.postDelayed(mNetworkBreakRunnable = new Runnable() {
                @Override
                public void run() {
                    // Closes with aIsNetworkBreak true, which skips the end dialog; this dialog
                    // takes its place, and its button releases the recorder and finishes.
                    RecordActivity.this.closeLiveProcess(true);
                    final CheckDialog checkDialog = CheckDialog.getCheckDialog(RecordActivity.this, CheckDialog.ButtonStyle.OneButton);
                    checkDialog.changeDialogText("目前网路不可用，请确认网路状态");
                    checkDialog.changeOkBtnText("確定");
                    checkDialog.setDialogRightButtonOnclickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogManagers.d("NetworkDetection: 結束直播");
                            checkDialog.dismiss();
                            Message msg = Message.obtain();
                            msg.obj = RecorderUtil.RecorderUtilEnum.RELEASE_JAVACV_RECORDER;
                            liveProcessHandler.sendMessage(msg);
                        }
                    });
                    checkDialog.show();

                }
            }, 5000);
        }
    };

    /**
     * Invoked once by startCountDownAmination when the count reaches 0.
     */
    private interface CoundownFinishCallback {
        void onFinish();
    }

}
