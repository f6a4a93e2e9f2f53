/*
 * Runs a live-room screen that plays a video stream in an ExoPlayerView while a chat overlay
 * (ChatFragmentDialog) and an XMPP multi-user chat room run beside it. onCreate reads the anchor
 * id and stream URL from the launching Intent, rewrites the URL through a stored relay address,
 * requests anchor details over HTTP, and binds the XMPP connection service and the star-sending
 * service. From there control moves through callbacks: binding the XMPP service starts a login, a
 * login-success broadcast turns on reconnection handling and joins the room on a worker thread,
 * and public methods such as updateChatData, startStarAnimation and updataAudiencList pass room
 * events to the overlay. The chat-room fields are shared between the join thread and onDestroy,
 * which both hold the activity monitor and check isRoomReleased so that a join finishing after
 * teardown leaves the room itself.
 */
package com.jaltator.mimibox.Activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.ApiPaser.ParseLiveListData;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Data.ChatDataV1;
import com.jaltator.mimibox.Data.RoomGiftData;
import com.jaltator.mimibox.Data.RoomUserData;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.Data.VodData;
import com.jaltator.mimibox.Listener.PlayVideoCallBackListener;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Service.SendStarService;
import com.jaltator.mimibox.Service.XmppConnectionManager;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.SharePrefence.WonsuUrlPreference;
import com.jaltator.mimibox.Util.AlertRunableUtil;
import com.jaltator.mimibox.Util.ChatUtil;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.NetworkChangeReceiver;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.ToastUtil;
import com.jaltator.mimibox.Util.WonSuUtil;
import com.jaltator.mimibox.View.ChatFragmentDialog;
import com.jaltator.mimibox.View.EndwatchDialog;
import com.jaltator.mimibox.View.ExoPlayerView;
import com.jaltator.mimibox.View.ExoSeekBar;
import com.jaltator.mimibox.View.GiftFragmentDialog;
import com.jaltator.mimibox.View.StarView;
import com.jaltator.mimibox.XmppUtil.ChatListener;
import com.jaltator.mimibox.XmppUtil.RoomUserStatusListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

import tyrantgit.widget.HeartLayout;

/**
 * Implements PlayVideoCallBackListener so that a chosen VodData item can be switched into the same
 * player view through playVideo, reusing the overlay and player that the live stream uses.
 */
public class LiveRoomActivity extends BaseActivity implements PlayVideoCallBackListener {

        /**
         * Intent extra keys read in onCreate; each missing key falls back to an empty string
         * rather than null.
         */
        public static final String Bundle_VJ_Pic = "vjPic";
        public static final String Bundle_VJ_RoomTitle = "roomTitle";
        public static final String Bundle_VJ_Id = "vjId";
        public static final String Bundle_VIDEO_Url = "url";

        /**
         * Set when playback fails with an unrecognized input format. While it is true, the
         * STATE_IDLE branch does not reload replacedUrl, leaving the reload to the relay lookup
         * started in onExoPlayerViewError. STATE_PREPARING clears it again.
         */
        private boolean isPlayerNotReadStream = false;

        /**
         * Anchor picture, room title and anchor id from the launching Intent; vjUserId is also the
         * XMPP room name. clearResource sets all three to null.
         */
        public String vjUserPic = "";
        public String vjRoomTitle = "";
        public String vjUserId = "";

        /**
         * Recomputed from the VIP expiration on every initData call, so it is refreshed on each
         * onResume; joinRoom uses it to pick the VIP or normal enter-room message.
         */
        private boolean isVipFlag = false;
        private long runTime = 0L;

        /**
         * videoUrl is the URL as received, or the last VOD URL passed to playVideo; replacedUrl is
         * what is actually handed to the player after the relay rewrite or the fixed fallback.
         */
        private String videoUrl = "";
        private String replacedUrl = "";

        /**
         * Created on first use in showGiftDialog and dismissed and released in clearResource.
         */
        private GiftFragmentDialog mGiftFragmentDialog;
        /**
         * Receives "xmppBoardCast" broadcasts; registered in onStart and unregistered in onStop.
         */
        private XmppResultReceiver mXmppResultReceiver = new XmppResultReceiver();
        /**
         * Set when the XMPP service connects and cleared in unBindXmppConnectService; most XMPP
         * helpers do nothing while it is null.
         */
        private XmppConnectionManager mXmppConnectionManager;
        /**
         * Main-looper handler; worker threads and relay callbacks post player work through it, and
         * clearResource nulls it, which makes the relay callbacks and xmppLoginWithError skip
         * their work.
         */
        private Handler mainHandler;

        /**
         * Written by the join thread while holding the activity monitor, and left and cleared in
         * onDestroy under the same monitor.
         */
        private MultiUserChat mMultiUserChat;
        private ChatListener mChatListener;
        private RoomUserStatusListener mRoomUserStatusListener;
        /**
         * Room users keyed by user id; each value is a map with UserId, UserAlias, UserIsVip ("1"
         * or "0") and UserPic entries.
         */
        private Hashtable<String, Object> roomUserInfo;
        /**
         * Written from the join thread; the network listener rebinds the XMPP service only while
         * this is false.
         */
        private boolean joinRoomSuccess = false;
        /**
         * Set once in onDestroy under the activity monitor; the join thread reads it both before
         * creating the room and after joining it.
         */
        private boolean isRoomReleased = false;

        private ServerData_Pref mServerData_Pref;
        private AnchorRoomData mAnchorRoomData;
        private AppData mAppData;

        /**
         * Counts forced disconnects after failed pings, failed logins or send errors, and is reset
         * to 0 on a successful ping or login. A retry happens only while the count is at most 3:
         * starting from 0, failures at counts 0, 1, 2 and 3 each retry and raise it, and the fifth
         * consecutive failure, at count 4, stops retrying.
         */
        private int loginErrorRetryTime = 0;
        private MyConnectionListener mMyConnectionListener;
        /**
         * False while a getAnchorInfo request is pending or after it failed; true only after a
         * response without an "error" object was parsed and stored.
         */
        private boolean isApiSuccess = false;
        /**
         * Prevents a second bindService call; nothing in this class sets it back to false, so
         * after the first bind the network listener's calls to bindXmppConnectService return at
         * once.
         */
        private boolean isBindXmppConnectService = false;
        /**
         * True once the seek bar maximum has been set from the player duration; STATE_PREPARING
         * clears it so the next source sizes the seek bar again.
         */
        private boolean setDurationFinish = false;

        public ExoPlayerView exoPlayerView;
        private ExoSeekBar exoSeekBar;
        private WonsuUrlPreference wonsuUrlPreference;

        /**
         * Every touch that reaches the activity is forwarded to each listener here before normal
         * dispatch.
         */
        private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();

        private SendStarService mSendStarService;
        private StarView mStarView;
        private HeartLayout mHeartLayout;

        /**
         * Time of the last back press that showed the exit prompt; starts at 0, so the first press
         * always shows the prompt.
         */
        private long exitTime = 0;

        /**
         * Set when the end-of-watch dialog is shown; only checked before posting the delayed
         * dialog, not inside the posted runnable.
         */
        private boolean isEndDialogShow = false;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Enables hardware acceleration for the window and keeps the screen on for as long
                // as this activity is in front.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                setContentView(R.layout.layout_live_room_activity);
                mContext = this;
                mainHandler = new Handler(getMainLooper());
                // initData must run before addRoomUserHashtable below, because it loads mAppData,
                // which that call dereferences.
                initData();
                // The overlay is added under the tag that getChatFragmentDialog looks up; every
                // later UI update in this class goes through that lookup.
                showChatFragmentDialog();
                initView();
                // The local user is the first entry of the room-user table, with the VIP flag
                // written as "1" or "0".
                roomUserInfo = new Hashtable<String, Object>();
                addRoomUserHashtable(mAppData.getUserInfo().userId, mAppData.getUserInfo().userAlias, isVipFlag == true ? "1" : "0", mAppData.getUserInfo().userPic);

                Intent mIntent = getIntent();

                if (mIntent != null) {
                        Bundle mBundle = mIntent.getExtras();

                        if (mBundle != null) {
                                videoUrl = mBundle.getString(Bundle_VIDEO_Url, "");
                                vjUserId = mBundle.getString(Bundle_VJ_Id, "");
                                vjUserPic = mBundle.getString(Bundle_VJ_Pic, "");
                                vjRoomTitle = mBundle.getString(Bundle_VJ_RoomTitle, "");

                                // Anchor info is requested only with a working network; otherwise
                                // Network_ACCESS requests it after connectivity returns.
                                if (checkNetWorkStatus()) {
                                        getAnchorInfo(vjUserId);
                                }
                        }
                }

                // replacedUrl is computed here because onExoPlayerViewInitialized reads it as soon
                // as the player view is ready; with no stored relay address it equals videoUrl.
                replacedUrl = replacePlayLiveIp_FLV(vjUserId, videoUrl);
                LogUtil.i("ExoPlayerView", "replacedUrl : " + replacedUrl);

                // Without a network the XMPP service stays unbound until Network_ACCESS binds it
                // while the room has not been joined.
                if (checkNetWorkStatus()) {
                        bindXmppConnectService();
                }
                // The star service is bound whether or not the network is up; showGiftDialog needs
                // it to be connected.
                bindSendStarService();
                initGooglePlayEvulatedTimer(this);

        }

        @Override
        protected void onStart() {
                super.onStart();
                // Both receivers are registered here and removed in onStop, so XMPP results and
                // network changes are handled only while the activity is started.
                registXmppResultBoardcast();
                registerInternetReceiver(this, mNetworkStatusListener);
        }

        @Override
        protected void onResume() {
                super.onResume();
                // initData runs again to refresh the VIP flag; animations restart, and the player
                // leaves background mode and gets its surface reset through playerResetSurface.
                initData();


                if (mStarView != null) {
                        mStarView.startAnimation();
                }

                ChatFragmentDialog mChatFragmentDialog = getChatFragmentDialog();
                if (mChatFragmentDialog != null) {
                        mChatFragmentDialog.startHeartAnimation();
                }

                if (exoPlayerView != null) {
                        exoPlayerView.playInBackground(false);
                        exoPlayerView.playerResetSurface();
                }

        }

        @Override
        protected void onPause() {
                super.onPause();
                // Mirrors onResume: star animation paused, overlay timer cancelled, and the player
                // switched to background mode instead of being stopped.
                if (mStarView != null) {
                        mStarView.pause();
                }

                ChatFragmentDialog mChatFragmentDialog = getChatFragmentDialog();
                if (mChatFragmentDialog != null) {
                        mChatFragmentDialog.cancelTimer();
                }

                if (exoPlayerView != null) {
                        exoPlayerView.playInBackground(true);
                }
        }

        @Override
        protected void onStop() {
                super.onStop();

                // Unregisters what onStart registered; unregistering the XMPP receiver is wrapped
                // in a catch in case it is not registered.
                unregisterInternetReceiver();
                unRegistXmppResultBoardcast();

        }

        @Override
        protected void onDestroy() {
                super.onDestroy();

                // Playback stops first so the player no longer calls back while the rest is torn
                // down.
                stopVideoPlayer();
                // Holding the monitor the join thread also holds, this marks the room released and
                // detaches listeners before leaving the room. A join still blocking on the network
                // sees isRoomReleased afterwards and leaves on its own. removeChatListener and
                // removeRoomUserStatusListener need mMultiUserChat, so they must run before
                // clearMuc nulls it.
                synchronized (this) {
                        isRoomReleased = true;
                        removeChatListener();
                        removeRoomUserStatusListener();
                        clearMuc();
                }
                // These steps read mMyConnectionListener, mXmppConnectionManager and the service
                // connections, so they must run before clearResource nulls those fields.
                removeReConnectionManager();
                unBindXmppConnectService();
                unBindSendStarService();

                disMissChatFragmentDialog();
                // After clearResource most fields are null; late callbacks rely on isFinishing or
                // null checks to skip their work.
                clearResource();
                System.gc();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Back needs two presses within 2000 ms: the first shows a toast and records
                // exitTime, a second within the window finishes. Presses at 0 ms and 1500 ms exit;
                // at 0 ms and 2500 ms the second press just shows the toast again. Auto-repeated
                // back events and other keys go to the superclass.
                boolean mock = false;
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                        if ((System.currentTimeMillis() - exitTime) > 2000L) {
                                ToastUtil.showToast("再按一次退出直播大厅");
                                exitTime = System.currentTimeMillis();
                        } else {
                                finish();
                        }
                        mock = true;
                } else {
                        mock = super.onKeyDown(keyCode, event);
                }
                return mock;
        }

        /**
         * Adds a user only when the id is not present yet, so a duplicate id keeps the first
         * entry's alias, VIP flag and picture. Hashtable rejects null keys, so a null id throws
         * NullPointerException.
         */
        public void addRoomUserHashtable(String roomUserId, String userAlias, String userIsVip, String userPic) {

                LogManagers.d("setRoomUserHashtable: %s, %s, %s, %s", roomUserId, userAlias, userIsVip, userPic);

                if (roomUserInfo != null && !roomUserInfo.containsKey(roomUserId)) {
                        Map<String, Object> userInfo = new HashMap<String, Object>();
                        userInfo.put("UserId", roomUserId);
                        userInfo.put("UserAlias", userAlias);
                        userInfo.put("UserIsVip", userIsVip);
                        userInfo.put("UserPic", userPic);
                        roomUserInfo.put(roomUserId, userInfo);
                }
                LogManagers.d("Hashtable: add %d", roomUserInfo.size());

        }

        /**
         * Removes by id only; the alias, VIP flag and picture are only logged.
         */
        public void removeUserFromHashtable(String roomUserId, String userAlias, String userIsVip, String userPic) {
                LogManagers.d("removeUserFromHashtable: %s, %s, %s, %s", roomUserId, userAlias, userIsVip, userPic);

                if (roomUserInfo != null && roomUserInfo.containsKey(roomUserId)) {
                        roomUserInfo.remove(roomUserId);
                }
                LogManagers.d("Hashtable: remove %d", roomUserInfo.size());
        }

        /**
         * Empties the table but keeps the instance, unlike clearResource, which also nulls it.
         */
        public void clearHashtable() {
                if (roomUserInfo != null) {
                        roomUserInfo.clear();
                }
        }

        /**
         * Creates the preference wrappers and reads AppData only once; only the VIP flag is
         * recomputed on every call, so a changed expiration takes effect on the next onResume.
         */
        private void initData() {
                if (mUserInfor_Pref == null) {
                        mUserInfor_Pref = new UserInfor_Pref(this);
                }

                if (mServerData_Pref == null) {
                        mServerData_Pref = new ServerData_Pref(this);
                }

                if (mAppData == null) {
                        mAppData = mServerData_Pref.getAppData();
                }

                isVipFlag = CheckDateUtil.checkIsVip(mAppData.getUserInfo().getVipExpiration());
        }

        /**
         * Binds the player, star and heart views and installs the player delegate that drives
         * loading, seek-bar setup and recovery from format errors.
         */
        private void initView() {
                mStarView = (StarView) findViewById(R.id.starview);
                exoPlayerView = (ExoPlayerView) findViewById(R.id.textureview);
                mHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
                // The delegate runs the load cycle: the player loads replacedUrl when the view
                // reports it is initialized, an idle player reloads it, the first size report
                // sizes the seek bar, and an unrecognized-format error starts a relay lookup.
                exoPlayerView.setDelegate(new ExoPlayerView.ExoPlayerViewDelegate() {
                        @Override
                        public void onExoPlayerViewInitialized(ExoPlayerView aPlayerView) {
                                // Loads only with a non-empty URL and a working network;
                                // exceptions from setUrl are printed and playback stays idle.
                                if (replacedUrl.length() > 0) {
                                        try {

                                                if (checkNetWorkStatus()) {
                                                        LogManagers.d(String.format("ExoPlayer %s", replacedUrl));
                                                        exoPlayerView.setUrl(replacedUrl);
                                                }
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }
                                }
                        }

                        @Override
                        public void onExoPlayerViewVideoSizeChanged(ExoPlayerView aPlayerView, int aWidth, int aHeight, int aUnappliedRotationDegrees, float aPixelWidthHeightRatio) {
                                // Size reports can arrive repeatedly; the seek bar is set up only
                                // until the handler sets setDurationFinish. Sending a message
                                // defers the work to initUIHandler on the main looper.
                                if (!setDurationFinish) {
                                        Message message = new Message();
                                        message.obj = ViewEVENT.INIT_VIDEO_SEEK_BAR;
                                        initUIHandler.sendMessage(message);
                                        LogUtil.i("ExoPlayerView", "INIT_VIDEO_SEEK_BAR");
                                }
                                
                        }

                        @Override
                        public void onExoPlayerViewStatusChanged(int aStatus) {
                                switch (aStatus) {
                                        // Reaching idle reloads the same URL as an automatic
                                        // restart, except after a format error, where the relay
                                        // callback loads a new URL instead.
                                        case ExoPlayer.STATE_IDLE:
                                                if (!isPlayerNotReadStream) {
                                                        try {
                                                                exoPlayerView.setUrl(replacedUrl);
                                                        } catch (Exception e) {
                                                                e.printStackTrace();
                                                        }
                                                }
                                                LogUtil.i("ExoPlayerView", String.format("STATE_IDLE and Is Player Not Read Stream %b", isPlayerNotReadStream));
                                                break;
                                        case ExoPlayer.STATE_PREPARING:
                                                // A fresh preparation resets both flags, so the next
                                                // size report configures the seek bar again and a
                                                // later idle restarts playback.
                                                setDurationFinish = false;
                                                isPlayerNotReadStream = false;
                                                LogUtil.i("ExoPlayerView", "STATE_PREPARING");
                                                break;
                                        case ExoPlayer.STATE_BUFFERING:
                                                LogUtil.i("ExoPlayerView", "STATE_BUFFERING");
                                                break;
                                        case ExoPlayer.STATE_READY:
                                                LogUtil.i("ExoPlayerView", "STATE_READY");
                                                break;
                                        case ExoPlayer.STATE_ENDED:
                                                LogUtil.i("ExoPlayerView", "STATE_ENDED");
                                                break;
                                        default:
                                                break;
                                }
                        }

                        @Override
                        public void onExoPlayerViewError(Exception aError) {
                                LogUtil.i("ExoPlayerView", String.format("ExoPlayer Error : %s", aError.toString()));
                                // Only an ExoPlaybackException whose cause is an unrecognized
                                // input format leads to recovery; any other error is only logged.
                                if (aError instanceof ExoPlaybackException) {
                                        if (aError.getCause() instanceof ExtractorSampleSource.UnrecognizedInputFormatException) {
                                                LogUtil.i("ExoPlayerView", "player could read the stream");
                                                isPlayerNotReadStream = true;

                                                // Asks WonSuUtil for the best relay address; player
                                                // calls in both callbacks are posted to mainHandler
                                                // so that setUrl runs on the main thread.
                                                WonSuUtil.getBestIps(false, "http://stream.example/", 1, new WonSuUtil.GetBestIpCallback() {
                                                        @Override
                                                        public void onSucess(String aWonsuUrl) {
                                                                // The guard drops the result when the activity is
                                                                // finishing or when clearResource has already nulled
                                                                // the anchor id, URL, handler or player view.
                                                                if (!isFinishing() && vjUserId != null && vjUserId.length() != 0 &&
                                                                        videoUrl != null && videoUrl.length() != 0 && mainHandler != null
                                                                        && exoPlayerView != null) {
                                                                        LogUtil.i("ExoPlayerView", "ExoPlayerView get Best Ips Success " + aWonsuUrl);
                                                                        wonsuUrlPreference = getWonsuUrlPreference();
                                                                        // Storing the address makes this rewrite and later
                                                                        // ones through replacePlayLiveIp_FLV use it,
                                                                        // including onCreate of the next room.
                                                                        wonsuUrlPreference.setPlayLiveWonsuIP(aWonsuUrl);

                                                                        replacedUrl = replacePlayLiveIp_FLV(vjUserId, videoUrl);

                                                                        mainHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                        try {
                                                                                                LogUtil.i("ExoPlayerView", "replacedUrl : " + replacedUrl);
                                                                                                exoPlayerView.setUrl(replacedUrl);
                                                                                        } catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                                LogUtil.i("ExoPlayerView", "exception : " + e);
                                                                                        }
                                                                                }
                                                                        });

                                                                }
                                                        }

                                                        @Override
                                                        public void onFailed(int aErrorCode, String aErrorMessage) {
                                                                // Applies the same guard as onSucess, since both
                                                                // callbacks can arrive after the activity has
                                                                // started to finish.
                                                                if (!isFinishing() && vjUserId != null && vjUserId.length() != 0 &&
                                                                        videoUrl != null && videoUrl.length() != 0 && mainHandler != null
                                                                        && exoPlayerView != null) {
                                                                        LogUtil.i("ExoPlayerView", "ExoPlayerView get Best Ips Failed" + aErrorMessage + " , Error Code : " + aErrorCode);

                                                                        mainHandler.post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                        try {
                                                                                                // On failure the stored relay address is bypassed
                                                                                                // and a fixed FLV path built from the trimmed anchor
                                                                                                // id is loaded.
                                                                                                replacedUrl = String.format("http://stream.example/live/%s.flv", vjUserId.toString().trim());
                                                                                                LogUtil.i("ExoPlayerView", "replacedUrl : " + replacedUrl);
                                                                                                exoPlayerView.setUrl(replacedUrl);
                                                                                        } catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                                LogUtil.i("ExoPlayerView", "exception : " + e);
                                                                                        }
                                                                                }
                                                                        });
                                                                }
                                                        }

                                                });
                                        }
                                }
                        }
                });
        }

        /**
         * Creates the preference wrapper on first use; clearResource nulls it, so a later call
         * creates a new one.
         */
        private WonsuUrlPreference getWonsuUrlPreference() {
                if (wonsuUrlPreference == null) wonsuUrlPreference = new WonsuUrlPreference(this);
                return wonsuUrlPreference;
        }

        /**
         * HLS form of the rewrite: with a stored, non-empty relay address WonSuUtil builds the new
         * URL; otherwise the input is returned unchanged.
         */
        private String replacePlayLiveIp(String aOriginalIp) {
                wonsuUrlPreference = getWonsuUrlPreference();
                String aWonsuIp = wonsuUrlPreference.getPlayLiveWonsuIP();
                String ans = aOriginalIp;

                if (aWonsuIp != null && !aWonsuIp.equals("")) {
                        ans = WonSuUtil.getHLSLivePlayWonsuUrl(aOriginalIp, aWonsuIp);
                        LogManagers.d("replacePlayLiveIp: %s", aOriginalIp);
                        return ans;
                }

                return ans;
        }

        /**
         * FLV form of the rewrite, which also passes the anchor id to WonSuUtil; with no stored
         * address, or an empty one, the original URL comes back as given.
         */
        private String replacePlayLiveIp_FLV(String aVjUseId, String aOriginalIp) {
                wonsuUrlPreference = getWonsuUrlPreference();
                String aWonsuIp = wonsuUrlPreference.getPlayLiveWonsuIP();
                String ans = aOriginalIp;

                if (aWonsuIp != null && !aWonsuIp.equals("")) {
                        ans = WonSuUtil.getFLVLivePlayWonsuUrl(aVjUseId, aOriginalIp, aWonsuIp);
                        LogManagers.d("replacePlayLiveIp: %s", aOriginalIp);
                        return ans;
                }

                return ans;
        }

        /**
         * Creates and shows a new overlay under the tag "ChatFragmentDialog"; nothing is shown
         * while finishing, and exceptions from show are caught and printed.
         */
        private void showChatFragmentDialog() {
                FragmentManager mFragmentManager = getSupportFragmentManager();
                ChatFragmentDialog mChatFragmentDialog = new ChatFragmentDialog();
                if (mFragmentManager != null) {
                        try {
                                if (!isFinishing()) {
                                        mChatFragmentDialog.show(mFragmentManager, "ChatFragmentDialog");
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        }

        /**
         * Uses dismissAllowingStateLoss because this runs from onDestroy, when the activity state
         * may already have been saved; only a visible overlay is dismissed.
         */
        private void disMissChatFragmentDialog() {
                FragmentManager mFragmentManager = getSupportFragmentManager();
                if (mFragmentManager != null) {
                        ChatFragmentDialog fragment = (ChatFragmentDialog) mFragmentManager.findFragmentByTag("ChatFragmentDialog");
                        if (fragment != null) {
                                try {
                                        if (fragment.isVisible()) {
                                                fragment.dismissAllowingStateLoss();
                                        }
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                }
        }

        /**
         * Checks in order: no network shows the lost-network dialog, no server login shows the
         * not-logged-in dialog, and empty text or no room returns silently. A
         * NotConnectedException leaves the room and forces a disconnect through
         * xmppLoginWithError, which counts toward the retry limit.
         */
        public void sendXmppMessage(String aSendMsg) {
                if (!checkNetWorkStatus()) {
                        AlertRunableUtil.showDialog(this, AlertRunableUtil.AlertType.LOSS_NETWORK);
                        return;
                }

                if (!MimiApplication.getInstance().isLoginServer) {
                        AlertRunableUtil.showDialog(this, AlertRunableUtil.AlertType.NonLogin);
                        return;
                }

                if (aSendMsg == null || aSendMsg.length() == 0 ||
                        mMultiUserChat == null) {
                        return;
                }

                try {
                        mMultiUserChat.sendMessage(aSendMsg);
                } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                        LogUtil.i("Xmpp", "send msg NotConnectedException : " + e.toString());
                        clearMuc();
                        xmppLoginWithError();
                }
        }

        /**
         * Logs in with the stored login id and password when the app reports a server login, and
         * otherwise passes nulls to xmppLoginProcess; does nothing before the XMPP service is
         * connected.
         */
        private void xmppLogin() {
                if (mXmppConnectionManager != null) {

                        if (mUserInfor_Pref == null) {
                                mUserInfor_Pref = new UserInfor_Pref(this);
                        }

                        if (MimiApplication.getInstance().isLoginServer) {
                                mXmppConnectionManager.xmppLoginProcess(
                                        mUserInfor_Pref.getUserLoginId(),
                                        mUserInfor_Pref.getUserLoginPw());
                        } else {
                                mXmppConnectionManager.xmppLoginProcess(null, null);
                        }


                }
        }

        private void joinRoom() {
                if (mXmppConnectionManager != null) {
                        final String roomName = vjUserId;
                        final String roomId = mAppData.getUserInfo().userId;
                        new CheckDateUtil();
                        final String isVip = CheckDateUtil.checkIsVip(mAppData.getUserInfo().getVipExpiration()) ? "1" : "0";

                        new Thread(new Runnable() {
                                @Override
                                public void run() {
                                        // The thread re-checks the service, connection and user
                                        // data, since onDestroy may have cleared them before the
                                        // thread started.
                                        if (mXmppConnectionManager != null
                                                && mXmppConnectionManager.mConnection != null
                                                && mAppData != null
                                                && mAppData.getUserInfo() != null) {

                                                String userAlias = "";
                                                MultiUserChat muc;

                                                // First locked section: stop if onDestroy already
                                                // released the room; otherwise create the room
                                                // object and attach both listeners under the lock,
                                                // so onDestroy cannot run between the assignment and
                                                // the listener setup.
                                                synchronized (LiveRoomActivity.this) {
                                                        if (isRoomReleased) {
                                                                return;
                                                        }
                                                        mMultiUserChat = mXmppConnectionManager.getMultiUserChatManager().getMultiUserChat(roomName + "@conference." + mXmppConnectionManager.mConnection.getServiceName());
                                                        // muc keeps the instance this thread created,
                                                        // because clearMuc or another join can null or
                                                        // replace mMultiUserChat while join blocks.
                                                        muc = mMultiUserChat;
                                                        setChatListener();
                                                        setRoomUserStatusListener();
                                                }

                                                try {
                                                        // A logged-in user's nickname is
                                                        // id:alias:vip:picture, with alias and picture
                                                        // URL-encoded in UTF-8 so a ':' inside them becomes
                                                        // %3A and cannot break the layout. Id 42, alias "a
                                                        // b", VIP and an empty picture give "42:a+b:1:". A
                                                        // guest joins with the connection's user name
                                                        // instead.
                                                        userAlias = URLEncoder.encode(mAppData.getUserInfo().getUserAlias(), "UTF-8");
                                                        if (MimiApplication.getInstance().isLoginServer) {

                                                                String userPic = "";
                                                                try {
                                                                        userPic = URLEncoder.encode(mAppData.getUserInfo().userPic, "UTF-8");
                                                                } catch (UnsupportedEncodingException e) {
                                                                        e.printStackTrace();
                                                                }

                                                                muc.join(roomId + ":" + userAlias
                                                                        + ":" + isVip + ":" + userPic, null);
                                                        } else {
                                                                muc.join(mXmppConnectionManager.mConnection.getUser(), null);

                                                        }

                                                        // Set only after join returns without an exception;
                                                        // both Smack exception types set it back to false.
                                                        joinRoomSuccess = true;
                                                        LogUtil.i("Xmpp", "joinRoom  : " + joinRoomSuccess);
                                                } catch (XMPPException.XMPPErrorException e) {
                                                        e.printStackTrace();
                                                        joinRoomSuccess = false;
                                                        LogUtil.i("Xmpp", "joinRoom XMPPException : " + e.toString());
                                                } catch (SmackException e) {
                                                        e.printStackTrace();
                                                        joinRoomSuccess = false;
                                                        LogUtil.i("Xmpp", "joinRoom SmackException : " + e.toString());
                                                } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                }

                                                // Second locked section: if onDestroy ran while join
                                                // was blocking, the room that was just joined is
                                                // left here and nothing is sent to the UI.
                                                synchronized (LiveRoomActivity.this) {
                                                        if (isRoomReleased) {
                                                                if (joinRoomSuccess) {
                                                                        try {
                                                                                muc.leave();
                                                                        } catch (SmackException.NotConnectedException e) {
                                                                                e.printStackTrace();
                                                                        }
                                                                }
                                                                return;
                                                        }
                                                }

                                                // After a successful join a logged-in user announces
                                                // entry with a VIP or normal enter-room message from
                                                // ChatUtil, passing the user id twice and "9";
                                                // guests send nothing. The message goes through
                                                // sendXmppMessage, so its network and login checks
                                                // apply.
                                                ChatFragmentDialog mChatFragmentDialog = getChatFragmentDialog();
                                                if (!isFinishing() && mChatFragmentDialog != null) {

                                                        if (joinRoomSuccess) {
                                                                String userId = "";
                                                                userAlias = "";
                                                                if (MimiApplication.getInstance().isLoginServer) {
                                                                        userId = mAppData.getUserInfo().userId;
                                                                        userAlias = mAppData.getUserInfo().getUserAlias();
                                                                        new CheckDateUtil();
                                                                        String vipExpiration = mAppData.getUserInfo().getVipExpiration();
                                                                        boolean isVip = CheckDateUtil.checkIsVip(vipExpiration);

                                                                }


                                                                String userPic = "";

                                                                if (MimiApplication.getInstance().isLoginServer) {
                                                                        try {
                                                                                userPic = URLEncoder.encode(mAppData.getUserInfo().userPic, "UTF-8");
                                                                        } catch (UnsupportedEncodingException e) {
                                                                                e.printStackTrace();
                                                                        }

                                                                        String sendMsg = "";
                                                                        if (isVipFlag) {
                                                                                sendMsg = ChatUtil.getVipEnterRoomString(userAlias, userId, userId, "9", userPic);
                                                                        } else {
                                                                                sendMsg = ChatUtil.getEnterRoomString(userAlias, userId, userId, "9", userPic);
                                                                        }
                                                                        sendXmppMessage(sendMsg);
                                                                }
                                                        } else {
                                                                LogUtil.i("Xmpp", "join room fail");
                                                        }
                                                }
                                        }
                                }
                        }).start();

                } else {
                        // Without a connected service no thread starts and the room counts as not
                        // joined.
                        joinRoomSuccess = false;
                }
        }

        /**
         * Shows the end-of-watch dialog 8000 ms after the call; its button finishes the activity,
         * and showing it stops the player. The flag is set only when the runnable runs, so calls
         * made within those 8000 ms each post another runnable.
         */
        public void endLiveDialogShow() {
                if (mainHandler != null && !isEndDialogShow) {
                        mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        if (!isFinishing()) {
                                                isEndDialogShow = true;
                                                EndwatchDialog.Builder builder = new EndwatchDialog.Builder(LiveRoomActivity.this);
                                                builder.setPositiveButton(new android.content.DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                                finish();
                                                        }
                                                });

                                                builder.create().show();

                                                if (exoPlayerView != null) {
                                                        exoPlayerView.stopDemoPlayer();
                                                }
                                        }
                                }
                        }, 8000);
                }
        }

        /**
         * Listens for the "xmppBoardCast" action; results are handled by XmppResultReceiver.
         */
        private void registXmppResultBoardcast() {
                IntentFilter filter = new IntentFilter("xmppBoardCast");
                registerReceiver(mXmppResultReceiver, filter);
        }

        /**
         * unregisterReceiver throws IllegalArgumentException for a receiver that is not
         * registered; the catch absorbs it.
         */
        private void unRegistXmppResultBoardcast() {
                try {
                        unregisterReceiver(mXmppResultReceiver);
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
        /**
         * Binds with BIND_AUTO_CREATE, so the service is created if needed; the flag stops
         * repeated binds from the network listener.
         */
        private void bindXmppConnectService() {
                if (!isBindXmppConnectService) {
                        Intent intent = new Intent(this, XmppConnectionManager.class);
                        bindService(intent, connection, BIND_AUTO_CREATE);
                        isBindXmppConnectService = true;
                }
        }

        /**
         * Clears the service reference and the connection; exceptions from unbinding, such as a
         * connection that was never bound, are caught and printed.
         */
        private void unBindXmppConnectService() {
                try {
                        unbindService(connection);
                        mXmppConnectionManager = null;
                        connection = null;
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * Stores the star service on connect; a disconnect is only logged, so mSendStarService
         * keeps the old reference until unBindSendStarService clears it.
         */
        private ServiceConnection sendStarConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                        LogUtil.i("sendStarService" , "LiveRoomActivity -> @Connected the sendStar Service");
                        mSendStarService = ((SendStarService.SendStarServiceBinder) service).getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                        LogUtil.i("sendStarService" , "LiveRoomActivity -> @Disconnected the sendStar Service");
                }
        };

        /**
         * Binds the star service; showGiftDialog shows nothing until onServiceConnected has stored
         * the service.
         */
        private void bindSendStarService() {
                if (sendStarConnection != null) {
                        Intent intent = new Intent(this, SendStarService.class);
                        bindService(intent, sendStarConnection, BIND_AUTO_CREATE);
                }
        }

        /**
         * Nulls the connection after unbinding, so a later bindSendStarService does nothing.
         */
        private void unBindSendStarService() {

                try {
                        if (sendStarConnection != null) {
                                unbindService(sendStarConnection);
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }

                mSendStarService = null;
                sendStarConnection = null;
        }

        /**
         * On connect the service is stored and a login follows. Without a PingManager the login
         * starts at once; otherwise the server is pinged on a worker thread, because pingMyServer
         * blocks on the network. A good ping logs in and resets the failure count; a failed ping
         * or a NotConnectedException forces a disconnect while the count is at most 3.
         */
        private ServiceConnection connection = new ServiceConnection() {
                private UserInfor_Pref mUserInfor_Pref;

                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                        LogUtil.i("Xmpp", "LiveRoomActivity -> @Connected the Service");
                        mXmppConnectionManager = ((XmppConnectionManager.ServiceBinder) service).getService();
                        //服务一连接上就开在登入 Server
                        if (mUserInfor_Pref == null) {
                                mUserInfor_Pref = new UserInfor_Pref(LiveRoomActivity.this);
                        }

                        final PingManager mPingManager = mXmppConnectionManager.getPingtManager();
                        if (mPingManager == null) {
                                LogUtil.i("Xmpp", "尚未建立連線");
                                xmppLogin();

                        } else {
                                new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                                try {
                                                        if (mPingManager.pingMyServer()) {
                                                                LogUtil.i("Xmpp", "ping server ok");
                                                                xmppLogin();
                                                                loginErrorRetryTime = 0;
                                                        } else {
                                                                LogUtil.i("Xmpp", "ping server fail");
                                                                if (loginErrorRetryTime <= 3) {
                                                                        xmppLoginWithError();
                                                                }
                                                        }
                                                } catch (SmackException.NotConnectedException e) {
                                                        e.printStackTrace();
                                                        LogUtil.i("Xmpp", "ping server NotConnectedException : " + e.toString());
                                                        if (loginErrorRetryTime <= 3) {
                                                                xmppLoginWithError();
                                                        }
                                                }
                                        }
                                }).start();

                        }

                }

                @Override
                public void onServiceDisconnected(ComponentName className) {
                        LogUtil.i("Xmpp", "LiveRoomActivity -> @Disconnected the LocalService");
                }
        };

        /**
         * Counts a failure and disconnects the service connection instead of logging in directly;
         * XmppResultReceiver calls xmppLogin when it gets RESULT_DISCONNECT with a true result.
         * Does nothing once clearResource has nulled mainHandler.
         */
        private void xmppLoginWithError() {
                if (mXmppConnectionManager != null && mainHandler != null) {
                        loginErrorRetryTime++;
                        mXmppConnectionManager.disconnect();
                }
        }

        /**
         * Called under the activity monitor from joinRoom; reuses an existing ChatListener and
         * recreates mainHandler if clearResource nulled it.
         */
        private void setChatListener() {
                if (mMultiUserChat != null) {
                        if (mainHandler == null) {
                                mainHandler = new Handler(getMainLooper());
                        }

                        if (mChatListener == null) {
                                mChatListener = new ChatListener(mContext, mainHandler, vjUserId);
                        }

                        mMultiUserChat.addMessageListener(mChatListener);

                }
        }

        /**
         * Needs both the room and the listener; once clearMuc has nulled mMultiUserChat this does
         * nothing, which is why onDestroy calls it before clearMuc.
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
         * Leaves the room and nulls the field whether leave succeeds or throws
         * NotConnectedException.
         */
        private void clearMuc() {
                if (mMultiUserChat != null) {
                        try {
                                mMultiUserChat.leave();
                                mMultiUserChat = null;
                        } catch (SmackException.NotConnectedException e) {
                                e.printStackTrace();
                                mMultiUserChat = null;
                        }
                }
        }

        /**
         * Same pattern as setChatListener, for join and leave notices; the listener gets the
         * activity and main handler.
         */
        private void setRoomUserStatusListener() {
                if (mMultiUserChat != null) {
                        if (mainHandler == null) {
                                mainHandler = new Handler(getMainLooper());
                        }

                        if (mRoomUserStatusListener == null) {
                                mRoomUserStatusListener = new RoomUserStatusListener(this, mainHandler);
                        }

                        mMultiUserChat.addParticipantStatusListener(mRoomUserStatusListener);

                }

        }

        /**
         * Like removeChatListener it needs mMultiUserChat, so it must run before clearMuc.
         */
        private void removeRoomUserStatusListener() {
                if (mMultiUserChat != null && mRoomUserStatusListener != null) {
                        mMultiUserChat.removeParticipantStatusListener(mRoomUserStatusListener);
                        mRoomUserStatusListener.clearChatListener();
                        mRoomUserStatusListener = null;
                        LogUtil.i("Xmpp", "removeRoomUserStatusListener");
                }
        }

        /**
         * Turns on Smack's automatic reconnection for the service connection and attaches a new
         * MyConnectionListener, which rejoins the room after a reconnect. Each call replaces
         * mMyConnectionListener, and removeReConnectionManager removes only the listener held
         * there. Any exception here forces a disconnect.
         */
        private void setReConnectionManager() {
                try {
                        if (mXmppConnectionManager != null) {
                                ReconnectionManager mReconnectionManager =
                                        ReconnectionManager.getInstanceFor(mXmppConnectionManager.mConnection);
                                mReconnectionManager.enableAutomaticReconnection();
                                mMyConnectionListener = new MyConnectionListener();
                                mXmppConnectionManager.mConnection.addConnectionListener(mMyConnectionListener);
                        }

                } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.i("Xmpp", "send msg NotConnectedException : " + e.toString());
                        mXmppConnectionManager.disconnect();

                }
        }

        /**
         * Detaches the listener held in mMyConnectionListener; exceptions are caught so teardown
         * continues.
         */
        private void removeReConnectionManager() {
                if (mXmppConnectionManager != null && mXmppConnectionManager.mConnection != null
                        && mMyConnectionListener != null) {
                        try {
                                mXmppConnectionManager.mConnection.removeConnectionListener(mMyConnectionListener);
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        }

        /**
         * Only error closure and successful reconnection act; the other callbacks do nothing or
         * just log.
         */
        class MyConnectionListener implements ConnectionListener {
                @Override
                public void connected(XMPPConnection xmppConnection) {
                }

                @Override
                public void authenticated(XMPPConnection xmppConnection, boolean b) {
                }

                @Override
                public void connectionClosed() {
                }

                /**
                 * On an error close it tries to leave the room; if leaving fails because the
                 * connection is gone, both listeners are detached and nulled, so the rejoin after
                 * reconnection attaches fresh ones.
                 */
                @Override
                public void connectionClosedOnError(Exception e) {
                        try {
                                if (mMultiUserChat != null) {
                                        mMultiUserChat.leave();
                                }
                        } catch (SmackException.NotConnectedException e1) {
                                e1.printStackTrace();
                                LogUtil.i("Xmpp", "connectionClosedOnError");
                                removeChatListener();
                                removeRoomUserStatusListener();
                        }
                }

                /**
                 * A successful reconnect rejoins on a new thread through joinRoom, which creates a
                 * new room object and sends the enter-room message again.
                 */
                @Override
                public void reconnectionSuccessful() {
                        joinRoom();
                        LogUtil.i("Xmpp", "reconnectionSuccessful join room again");
                }

                @Override
                public void reconnectingIn(int i) {
                        LogUtil.i("Xmpp", "reconnecting ...." + i);
                }

                @Override
                public void reconnectionFailed(Exception e) {
                        LogUtil.i("Xmpp", "reconnectionFailed ...." + e.toString());
                }

        }

        /**
         * needToReconnect is set when connectivity drops. When it returns, the listener binds the
         * XMPP service if the room was never joined, requests anchor info again if a drop happened
         * and it never succeeded, and after a drop reloads the player.
         */
        private NetworkChangeReceiver.NetworkStatusListener mNetworkStatusListener = new NetworkChangeReceiver.NetworkStatusListener() {
                boolean needToReconnect = false;

                @Override
                public void Network_ACCESS() {
                        if (!joinRoomSuccess) {
                                bindXmppConnectService();
                        }

                        if (!isApiSuccess) {
                                if (needToReconnect) {
                                        getAnchorInfo(vjUserId);
                                }
                        }

                        String liveUrl;
                        // After a drop during live play with anchor data fetched, the anchor's
                        // liveUrl from that data is loaded, not replacedUrl; VOD playback or
                        // missing data reloads videoUrl.
                        if (mAnchorRoomData != null && needToReconnect) {

                                if (exoPlayerView != null && !exoPlayerView.isPlayVOD()) {
                                        liveUrl = mAnchorRoomData.anchorInfo.userInfo.liveUrl;
                                } else {
                                        liveUrl = videoUrl;
                                }
                        } else {
                                liveUrl = videoUrl;
                        }

                        try {
                                // The flag is cleared only after setUrl returns, so if setUrl
                                // throws, the next Network_ACCESS tries the reload again.
                                if (needToReconnect) {
                                        exoPlayerView.setUrl(liveUrl);
                                        needToReconnect = false;
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }

                @Override
                public void Network_NOT_CONNECTED() {
                        needToReconnect = true;
                }
        };


     
        /**
         * Message kinds carried in Message.obj to initUIHandler.
         */
        private enum ViewEVENT {
                API_GetAnchorInfo_RETRY,
                INIT_VIDEO_SEEK_BAR,

        }

        /**
         * Created without a looper argument in a field initializer, so it is bound to the looper
         * of the thread that builds the activity, the main thread. Messages without obj are
         * ignored.
         */
        private Handler initUIHandler = new Handler() {
                // Shared by both events: the seek-bar event resets it, and the retry event uses it
                // to limit how many times it reposts itself.
                private int retryCount = 0;
                private static final int MAX_RETRY_COUNT = 5;

                @Override
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        if (msg.obj != null) {
                                ViewEVENT viewEVENT = (ViewEVENT) msg.obj;
                                switch (viewEVENT) {
                                        // On first use the overlay's mVideoSeekBar is taken and
                                        // wired: a dragged position seeks the player, and a
                                        // once-per-second tick copies the player position into the
                                        // bar. Each run sets the bar maximum from the player
                                        // duration with the same int cast as the progress, so both
                                        // share the player's units.
                                        case INIT_VIDEO_SEEK_BAR:
                                                ChatFragmentDialog mChatFragmentDialog = getChatFragmentDialog();

                                                // If the overlay is missing, setDurationFinish stays
                                                // false and the next size report tries again.
                                                if (mChatFragmentDialog != null && !isFinishing()) {
                                                        if (exoSeekBar == null) {
                                                                exoSeekBar = mChatFragmentDialog.mVideoSeekBar;
                                                                exoSeekBar.setExoSeekBarDelegate(new ExoSeekBar.ExoSeekBarDelegate() {
                                                                        @Override
                                                                        public void onExoSeekBarProgressChanged(ExoSeekBar aExoSeekBar, int aProgress) {
                                                                                if (exoPlayerView != null) {
                                                                                        exoPlayerView.seekTo(aProgress);
                                                                                }
                                                                        }

                                                                        @Override
                                                                        public void onExoSeekBarEverySecond(ExoSeekBar aExoSeekBar) {

                                                                                if (exoPlayerView != null && aExoSeekBar != null) {
                                                                                        aExoSeekBar.setProgress((int) exoPlayerView.getDemoPlayerCurrentPosition());
                                                                                }
                                                                        }

                                                                });
                                                        }

                                                        exoSeekBar.setMax((int)exoPlayerView.getDuration());
                                                        setDurationFinish = true;
                                                        retryCount = 0;
                                                }

                                                LogUtil.i("initUIHandler", String.format("EVENT INIT_VIDEO_SEEK_BAR  --> chatFragmentDialog is null :%b",
                                                        mChatFragmentDialog == null));
                                                break;
                                        case API_GetAnchorInfo_RETRY:
                                                // While the API has not succeeded, this requests
                                                // anchor info once and resets the count. Otherwise
                                                // it reposts itself every 2000 ms while retryCount
                                                // is at most 5: counts 0 to 5 each repost, so six
                                                // reposts follow, and at count 6 the chain stops.
                                                if (isApiSuccess == false && !isFinishing()) {
                                                        getAnchorInfo(vjUserId);
                                                        retryCount = 0;
                                                } else {
                                                        if (retryCount <= MAX_RETRY_COUNT) {
                                                                Message message = Message.obtain();
                                                                message.obj = ViewEVENT.API_GetAnchorInfo_RETRY;
                                                                initUIHandler.sendMessageDelayed(message, 2000);
                                                        }
                                                        LogUtil.i("API_GetAnchorInfo_RETRY", String.format("API_GetAnchorInfo_RETRY  --> retryCount :%d  , retryCount <= MAX_RETRY_COUNT :%b",
                                                                retryCount, retryCount <= MAX_RETRY_COUNT));
                                                        retryCount++;
                                                }

                                                break;
                                        default:
                                                LogUtil.i("initUIHandler", String.format("EVENT default  -->"));
                                                break;
                                }
                        }
                }
        };

        /**
         * Loads the chosen item's vdoName and records it in videoUrl, so network recovery during
         * VOD reloads this item. isVOD decides the overlay mode, and gethist gets the item's key
         * and id. Nothing happens without a player view or overlay, or while finishing.
         */
        @Override
        public void playVideo(VodData mVodData) {
                ChatFragmentDialog mChatFragmentDialog = getChatFragmentDialog();

                if (exoPlayerView != null && mChatFragmentDialog != null && !isFinishing()) {
                        try {
                                exoPlayerView.setUrl(mVodData.getVdoName());
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        videoUrl = mVodData.getVdoName();
                        boolean isReplyVideo = exoPlayerView.isVOD(mVodData.getVdoName());
                        mChatFragmentDialog.setPlayVodUI(isReplyVideo);
                        mChatFragmentDialog.gethist(mVodData.getKey(), mVodData.getVdoId());
                }
        }

        /**
         * Passes a room user joining or leaving to the overlay's audience list; isDelete selects
         * removal.
         */
        public void updataAudiencList(RoomUserData data, boolean isDelete) {
                ChatFragmentDialog mChatFragmentDialog = getChatFragmentDialog();
                if (mChatFragmentDialog != null) {
                        mChatFragmentDialog.updataAudiencList(data, isDelete);
                }
        }

        /**
         * Same network and login checks as sendXmppMessage. The dialog is created once and shown
         * only when the star service is connected and the dialog is not already showing; otherwise
         * nothing visible happens.
         */
        public void showGiftDialog() {
                if (!checkNetWorkStatus()) {
                        AlertRunableUtil.showDialog(this, AlertRunableUtil.AlertType.LOSS_NETWORK);
                        return;
                }

                if (!MimiApplication.getInstance().isLoginServer) {
                        AlertRunableUtil.showDialog(this, AlertRunableUtil.AlertType.NonLogin);
                        return;
                }

                if (mGiftFragmentDialog == null) {
                        mGiftFragmentDialog = new GiftFragmentDialog(this, mainHandler);
                }

                if (mSendStarService != null) {
                        if (!mGiftFragmentDialog.isShowing()) {
                                mGiftFragmentDialog.showGiftFragmentDialog(this, mSendStarService);
                        }
                }
        }

        /**
         * Treats the gift type as a gift id, looks up its price in the stored gift list, and adds
         * number times price to the overlay's star count. Type "3" with number 2 and gift 3 priced
         * 50 adds 100. A non-numeric type, a type of "-1" or an unknown id leaves -1 and changes
         * nothing.
         */
        public void updateIdow(ChatDataV1 mChatDataV1) {
                int iDowCount = -1;

                if (mChatDataV1 != null) {
                        try {
                                iDowCount = Integer.parseInt(mChatDataV1.getNewVerGiftType());
                        } catch (NumberFormatException e) {
                                e.printStackTrace();
                        }

                        if (iDowCount != -1 && !isFinishing()) {
                                GiftDataPreference mGiftDataPreference = new GiftDataPreference(this);
                                SignBoardData mSignBoardData = mGiftDataPreference.getGiftData();
                                int giftPrice = -1;

                                if (mSignBoardData != null && mSignBoardData.data != null
                                        && mSignBoardData.data.giftItems != null) {
                                        ArrayList<RoomGiftData> giftItems = mSignBoardData.data.giftItems;

                                        for (RoomGiftData data : giftItems) {
                                                if (iDowCount == data.giftId) {
                                                        giftPrice = data.giftPrice;
                                                        break;
                                                }
                                        }
                                }

                                if (giftPrice != -1) {
                                        ChatFragmentDialog mChatFragmentDialog = getChatFragmentDialog();
                                        if (mChatFragmentDialog != null && !isFinishing()) {
                                                mChatFragmentDialog.updateStarCount(mChatDataV1.getNewVerGiftNumber() * giftPrice);
                                        }
                                }
                        }
                }
        }


        public void startNewVerSendGiftAnimation(int aGiftId, String aUserName) {
                ChatFragmentDialog mChatFragmentDialog = getChatFragmentDialog();

                if (mChatFragmentDialog != null) {
                        mChatFragmentDialog.startSendGiftAnimation(aGiftId, aUserName);
                }
        }

        /**
         * Sender id "9999" opens the envelope dialog, "10000" is dropped, and any other sender
         * goes to the chat list. A null sender id throws NullPointerException at equals.
         */
        public void updateChatData(ChatData newData) {
                ChatFragmentDialog mChatFragmentDialog = getChatFragmentDialog();

                if (mChatFragmentDialog != null) {
                        if (newData.getMsgFromId().equals("9999")) {
                                mChatFragmentDialog.showEnvelopeDialog();
                        } else if (newData.getMsgFromId().equals("10000")) {

                        } else {
                                mChatFragmentDialog.updateChatData(newData);
                        }
                }

        }

        /**
         * Adds the parsed count to the overlay's star count and shows one star per 50. "120" adds
         * 120 and shows 2 stars; a non-numeric or null count is caught, adds nothing and queues 0
         * stars, though the animation is still started.
         */
        public void startStarAnimation(String iDowCount) {
                ChatFragmentDialog mChatFragmentDialog = getChatFragmentDialog();
                if (mStarView == null || isFinishing() || mChatFragmentDialog == null) {
                        return;
                }

                int idowCount = 0;

                try {
                        idowCount = Integer.valueOf(iDowCount);
                        mChatFragmentDialog.updateStarCount(idowCount);
                } catch (Exception e) {
                        idowCount = 0;
                }

                int starCount = idowCount / 50;
                mStarView.addStarGiftData(starCount);
                mStarView.startStarAnimation();

        }

        /**
         * Returns null while finishing so callers skip UI work during teardown; otherwise the tag
         * lookup can still return null before the overlay is attached or after it is dismissed.
         */
        private ChatFragmentDialog getChatFragmentDialog() {
                if (isFinishing()) {
                        return null;
                }

                return (ChatFragmentDialog) getSupportFragmentManager().findFragmentByTag("ChatFragmentDialog");
        }

        /**
         * Stops the player through stopDemoPlayer; used first in onDestroy.
         */
        private void stopVideoPlayer() {
                if (exoPlayerView != null) {
                        exoPlayerView.stopDemoPlayer();
                }
        }

        /**
         * Listeners must be removed before the activity is destroyed, because clearResource nulls
         * the list.
         */
        public void registerMyTouchListener(MyTouchListener listener) {
                myTouchListeners.add(listener);
        }

        public void unRegisterMyTouchListener(MyTouchListener listener) {
                myTouchListeners.remove(listener);
        }

        /**
         * Listeners see every event before normal dispatch, and they cannot consume it. Adding or
         * removing a listener inside onTouchEvent makes the ArrayList iterator throw
         * ConcurrentModificationException.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
                Iterator<MyTouchListener> iterator = myTouchListeners.iterator();
                while (iterator.hasNext()) {
                        MyTouchListener listener = iterator.next();
                        listener.onTouchEvent(event);
                }

                return super.dispatchTouchEvent(event);
        }

        /**
         * Touch hook for code that needs every touch on this screen, such as overlays that must
         * see touches outside their own views.
         */
        public interface MyTouchListener {
                void onTouchEvent(MotionEvent event);
        }


        /**
         * Clears isApiSuccess, then requests anchor info with the viewer's id, empty when there is
         * no user info. A response without an "error" object is parsed, cached through
         * saveAnchorRoomData, stored in mAnchorRoomData, and the overlay is refreshed. Error
         * objects, JSON errors and HTTP failures leave isApiSuccess false, which Network_ACCESS
         * checks.
         */
        private void getAnchorInfo(String anchorId) {
                isApiSuccess = false;
                String userId = "";
                if (mAppData.getUserInfo() != null) {
                        userId = mAppData.getUserInfo().getUserId();
                } else {
                        LogUtil.i("getAnchorInfo", "appData.getUserId = null");
                }
                LogUtil.i("getAnchorInfo", "userId : " + userId + " , hostId : " + anchorId);

                ChinaHttpApi.getAnchorInfo(this, "0", anchorId, userId, "0", new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                if (!isFinishing()) {
                                        String ResultJSON = responseInfo.result;
                                        LogUtil.i("getAnchorInfo", String.format("API AnchorInfo Result : %s", ResultJSON));
                                        try {
                                                JSONObject mJsonObject = new JSONObject(ResultJSON);
                                                JSONObject errorObject = mJsonObject.optJSONObject("error");
                                                if (errorObject == null) {
                                                        ParseLiveListData mParseLiveListData = new ParseLiveListData(mContext);
                                                        AnchorRoomData mAnchorRoomData = mParseLiveListData.parseGetAnchorRoomData(ResultJSON);

                                                        // The first show entry is inserted at index 0 of
                                                        // videoList, so it is listed ahead of the regular
                                                        // videos.
                                                        if (mAnchorRoomData.videoShowList != null && mAnchorRoomData.videoShowList.size() > 0) {
                                                                mAnchorRoomData.videoList.add(0, mAnchorRoomData.videoShowList.get(0));
                                                        }

                                                        if (mServerData_Pref == null) {
                                                                mServerData_Pref = new ServerData_Pref(LiveRoomActivity.this);
                                                        }
                                                        mServerData_Pref.saveAnchorRoomData(mAnchorRoomData);
                                                        // The local variable shadows the field, so the field
                                                        // is assigned through the qualified name.
                                                        LiveRoomActivity.this.mAnchorRoomData = mAnchorRoomData;
                                                        isApiSuccess = true;
                                                        ChatFragmentDialog mChatFragmentDialog = getChatFragmentDialog();

                                                        if (mChatFragmentDialog != null) {
                                                                mChatFragmentDialog.updateView();
                                                        }
                                                }

                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }
                                }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                                e.printStackTrace();
                                LogUtil.i("getAnchorInfo", "error : " + s);
                        }
                });


        }

        /**
         * Dismisses and releases the gift dialog and the views, then nulls nearly every field. It
         * runs last in onDestroy because the service and listener teardown before it reads fields
         * cleared here.
         */
        private void clearResource() {
                if (mGiftFragmentDialog != null) {
                        if (mGiftFragmentDialog.isShowing()) {
                                mGiftFragmentDialog.dismiss();
                        }
                        mGiftFragmentDialog.clearResource();
                        mGiftFragmentDialog = null;
                }

                if (exoPlayerView != null) {
                        exoPlayerView.clearResource();
                        ReleaseViewHelper.releaseViewResource(exoPlayerView);
                }

                if (mStarView != null) {
                        mStarView.pause();
                        mStarView.clearResource();

                        ReleaseViewHelper.releaseViewResource(mStarView);
                }

                if (mHeartLayout != null) {
                        mHeartLayout.clearAnimation();
                        ReleaseViewHelper.releaseViewResource(mHeartLayout);
                }

                ReleaseViewHelper.releaseViewResource(exoSeekBar);

                if (roomUserInfo != null) {
                        roomUserInfo.clear();
                        roomUserInfo = null;
                }

                vjUserPic = null;
                vjRoomTitle = null;
                vjUserId = null;
                videoUrl = null;
                replacedUrl = null;
                wonsuUrlPreference = null;
                mXmppResultReceiver = null;
                myTouchListeners = null;
                mUserInfor_Pref = null;
                mServerData_Pref = null;
                mAnchorRoomData = null;
                mAppData = null;
                mainHandler = null;
                mSendStarService = null;
                mMyConnectionListener = null;
        }

        /**
         * Reads the "type" and "result" extras, which default to -1 and false. RESULT_DISCONNECT
         * with true logs in again; RESULT_LOGIN with true turns on reconnection, joins the room
         * and resets the failure count; RESULT_LOGIN with false forces a disconnect while the
         * count is at most 3. Other types are ignored.
         */
        private class XmppResultReceiver extends BroadcastReceiver {
                @Override
                public void onReceive(Context context, Intent intent) {

                        if (intent != null) {
                                int type = intent.getIntExtra("type", -1);
                                boolean result = intent.getBooleanExtra("result", false);

                                switch (type) {

                                        case XmppConnectionManager.RESULT_DISCONNECT:
                                                if (result) {
                                                        xmppLogin();

                                                }
                                                break;
                                        case XmppConnectionManager.RESULT_LOGIN:
                                                if (result) {
                                                        LogUtil.i("Xmpp", "Login success");
                                                        // Reconnection is set up before joining, so a
                                                        // connection drop during the join already rejoins
                                                        // through MyConnectionListener.
                                                        setReConnectionManager();
                                                        joinRoom();
                                                        loginErrorRetryTime = 0;
                                                } else {
                                                        LogUtil.i("Xmpp", "Login fail");
                                                        if (loginErrorRetryTime <= 3) {
                                                                xmppLoginWithError();

                                                        }
                                                }
                                                break;
                                }
                        }
                }
        }


}
