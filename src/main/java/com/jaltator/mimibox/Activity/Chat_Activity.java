/*
 * Runs the live-room screen. It plays the host's stream through IjkMediaPlayerService on a
 * SurfaceView, joins the host's XMPP multi-user chat room, and runs the gift, like, share, report
 * and paid-ticket flows against OkHttpApi. onCreate wires everything in a fixed order: stored room
 * and app data first, then the layout, view lookup, room join, pager and listeners. finish() stops
 * the player, leaves the room and stops the timer service before onDestroy drops the view
 * references. Room packets go from the Smack listener to a main-thread Handler that stores the
 * packet in mPack and raises processMsg; ProcessMsgRunnable then parses the %!%-delimited body to
 * queue star animations or announce arrivals. Player callbacks restart the stream after errors or
 * completion and fetch room info again when buffering stalls, and the fetched room type can open
 * the ticket flow or close the screen.
 */
package com.jaltator.mimibox.Activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Adapter.ChatUser_Adapter;
import com.jaltator.mimibox.Adapter.EmoticonsGridAdapter;
import com.jaltator.mimibox.Adapter.EmoticonsPagerAdapter;
import com.jaltator.mimibox.Adapter.FragmentViewPagerAdapter;
import com.jaltator.mimibox.ApiPaser.ParseLiveListData;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Data.ChatRoomUserData;
import com.jaltator.mimibox.Data.RoomInfo;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Data.StarGiftData;
import com.jaltator.mimibox.Emotion.EmoticonHandler;
import com.jaltator.mimibox.Fragment.Private_Fragment;
import com.jaltator.mimibox.Fragment.Public_Fragment;
import com.jaltator.mimibox.Fragment.VideoArchivesFragment;
import com.jaltator.mimibox.Layout.Chat_Layout;
import com.jaltator.mimibox.Layout.SendBar_Layout;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.Service.IjkMediaPlayerService;
import com.jaltator.mimibox.Service.RedHandler;
import com.jaltator.mimibox.Service.RedTimerService;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.TicketPrefence;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.ChatUtil;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.CountDownTimerPausable;
import com.jaltator.mimibox.Util.DialogHelper;
import com.jaltator.mimibox.Util.EnterRoomUtil;
import com.jaltator.mimibox.Util.FakeUserUtil;
import com.jaltator.mimibox.Util.FilteringUtility;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.NetworkChangeReceiver;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.WeiboCustomReceiver;
import com.jaltator.mimibox.View.CheckDialog;
import com.jaltator.mimibox.View.CircleImageView;
import com.jaltator.mimibox.View.HintToast;
import com.jaltator.mimibox.View.ProperListView;
import com.jaltator.mimibox.View.StarView;
import com.jaltator.mimibox.View.TicketPwDialog;
import com.jaltator.mimibox.XmppUtil.XmppFlowUtil;
import com.jaltator.mimibox.XmppUtil.XmppUtils;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jxmpp.util.XmppStringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.fenlera.giraffe.R;

/**
 * Live-room screen for watching a host's stream and chatting with them, covering public and
 * private chat, gifts, emoticons, red envelopes, sharing, reporting and the like toggle. It owns
 * the player service, the XMPP room and the timer service, and releases them when the activity
 * finishes.
 *
 * Its layout: video surface, host header, share/report panels and a pager of public chat,
 * private chat and video archives. Sensor, network and Weibo receivers are registered in
 * onStart/onResume and released in the matching onStop/onPause.
 */
@SuppressWarnings("deprecation")
public class Chat_Activity extends BaseActivity implements
		View.OnClickListener, SurfaceHolder.Callback, SensorEventListener, IWeiboHandler.Response {
	/**
	 * The what value that tags delayed restart messages sent to mPlayerErrorHandler. finish()
	 * removes pending ones by the decimal value 39319, which equals 0x9997, so both refer to the
	 * same messages.
	 */
	private final static int IJKPLAYER_ERROR_MESSAGE_WHAT = 0x9997;
	/**
	 * Delay before a failed stream is reset and restarted: 5*1000 = 5000 ms after the error
	 * callback.
	 */
	private final static int IJKPLAYER_RESTART_TIME_INTERVAL = 5*1000;
	
	/**
	 * Mode values passed to both resizeVideoLayout and setViewVisibility. They only need to differ
	 * from each other and match the case labels in those switches.
	 */
	public static final int RESIZE_FOR_HORIZONTAL = 0x9998;
	public static final int RESIZE_FOR_PORTRAIT = 0x9999;
	/**
	 * Number of gifts sent per tap of the floating landscape gift button, passed through the same
	 * cost check as the gift panel.
	 */
	private final static int sendGiftUnitForLandscape = 1;
	private static final float ratio = 0.75f;

	/**
	 * Chat mode set by the pager page. sendMessage switches on it to choose between public room
	 * text and a private message built for the host.
	 */
	enum ChatType {
		Public_Chat, Preivate_Chat, Video_History;
	}

	public static final long backToHomeTresholdTime = 2500; // 返回鍵再按一次時間切換設定值
	/**
	 * Public and static, so it can be reached without this activity instance. Each onCreate
	 * replaces it with a newly created and registered WeChat API object.
	 */
	public static IWXAPI mIWXAPI;
	private MyUserStatusListener mMyUserStatusListener;
	private ParticipantStatus mParticipantStatusListener;
	private Private_Fragment privateChatFragment;
	private Public_Fragment publicChatFragment;
	private VideoArchivesFragment videoArchivesFragment;
	private List<Fragment> fragments;
	private ChatUser_Adapter userAdapter;
	private ChatUtil mChatUtil;
	private WeiboCustomReceiver mWeiboCustomReceiver;
	private ViewPager viewPager;
	private ChatType mChatType;
	private TicketPrefence mTicketPrefence;
	private CheckDialog mCheckDialog;
	public SendBar_Layout mSendBar;
	private XmppUtils xmppUtil;
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

	/**
	 * Room joined in joinRoom. It stays null until a join succeeds, and getMuc treats null as a
	 * lost connection and may prompt a reconnect.
	 */
	private MultiUserChat mMuc;
	private MultiUserChatListener mMultiUserChatListener;

	private AppData appData;
	private SelectLiveData selectLiveData;
	private Sensor accelerometor;
	private SensorManager mSensorManager;
	float[] mGeomagnetic;
	float[] mGravity;
	private final int NO_OF_EMOTICONS = 20;
	private Bitmap[] emoticons;
	private EmoticonsPagerAdapter emoticonsPagerAdapter;
	private EmoticonHandler mEmoticonHandler;
	private EmoticonsGridAdapter.EmotionClickListener mEmotionListener;
	private UserInfor_Pref mUserInfor_Pref;
	private Handler mainHandler;
	private Chat_Layout mChat_Layout;

	private ImageView giftImg;
	private TicketPwDialog mTicketPwDialog;
	private IWeiboShareAPI mWeiboShareAPI;
	private Tencent mTencent;

	/**
	 * Raised by handlerMsg when a packet is stored and cleared by ProcessMsgRunnable on every exit
	 * path, so each posted run parses at most one packet.
	 */
	private boolean processMsg = false;
	private boolean get_chatRoomUserData_done = false;
	/**
	 * Users offered in the whisper-target picker. getRoomUserArrayList puts a to-all entry with id
	 * 0000 at index 0 whenever the list is null or empty, and arrivals are inserted after it.
	 */
	private ArrayList<ChatRoomUserData> userNameList;
	private ChatRoomUserData selectChatUserData;
	/**
	 * Page index reported by the pager listener; 0 is public chat, 1 private chat and 2 the
	 * archives, in the order initFragmentList adds the fragments.
	 */
	private int currIndex = 0, mVideoWidth, mVideoHeight;

	private StarView starView;
	private FreeEditText editCountText;
	private FreeTextView currentCountText;
	private FreeLayout txtAnimationLayout;
	/**
	 * Queue of star gift animations. The head entry is playing while playNextAnimation is false,
	 * and the StarView clear listener removes it and starts the next entry.
	 */
	private boolean playNextAnimation = true;
	private ArrayList<StarGiftData> starAnimationList = new ArrayList<StarGiftData>();

	AlertDialog dialog;
	AlertDialog.Builder builder;
	AlertDialog.Builder blackListBuilder;
	AlertDialog blackListDialog;
	private HandlerThread processThread;
	private FreeTextView giftPriceText;

	/**
	 * Delays the panel runnables so a panel appears after the soft keyboard has had time to close.
	 */
	private Handler mKeyboardHandler = new Handler();
	private boolean wasKeyboardOpen = false;

	/**
	 * Whether the host info bar and function bar should be visible. functionAnimationListener
	 * reads it when a fade ends to set the final visibility, so callers flip it right after
	 * starting a fade.
	 */
	private boolean IsAnchorBarShowed = true;
	/**
	 * Video area size used in portrait. onCreate computes it from the screen's short side with a
	 * 0.75 height ratio, e.g. a 1080 px side gives 1080 x 810, and
	 * resizeVideoLayout(RESIZE_FOR_PORTRAIT) reuses it.
	 */
	private int videoLayoutPortraitWidth=0, videoLayoutPortraitHeight =0;
	boolean isKeyboardShowed = false; // 判斷鍵盤是否出現
	/**
	 * Set by finish() so a later quick back press does not call finish() a second time.
	 */
	private boolean isCallFinish = false;
	/**
	 * Set once the user accepts the reconnect dialog. While it is true, the end of the ticket
	 * countdown does not open the ticket dialog.
	 */
	private boolean isNeedToConnectXmpp = false;
	/**
	 * Height-to-width ratio (3:4) that resizeSurfaceView uses to decide between fitting the video
	 * to the layout height or to the screen width.
	 */
	private float DEFAULT_LAYOUT_RATIO = 0.75f;
	/**
	 * Cleared in onStart and on configuration changes, so the next buffering update reads the
	 * stream's size and resizes the surface once.
	 */
	private boolean IsVideoSizeRetrieved = false;

	private String TAG = "Chat_Activity";
	/**
	 * Time of the last back press that only showed the leave toast; onKeyDown compares the next
	 * press against it.
	 */
	public long previousBackTime = 0;
	/**
	 * Read from the backToMainActivity extra. When true, finish() also starts MainActivity.
	 */
	private boolean backToMain = false;
	/**
	 * Umeng social controller used by the Weibo share button to set text and image and post the
	 * share.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private ProperListView chatUserListView;
	private FreeTextButton addBtn;
	private FreeTextButton copyBtn;
	private FreeTextButton qqBtn;
	private FreeTextButton wechatBtn;
	private FreeTextButton weFriendBtn;
	private FreeTextButton weiboBtn;
	private FreeTextButton sendGiftBtn;
	private FreeTextButton sendMsgBtn;
	private FreeTextButton private_Chat_Btn;
	private FreeTextButton public_Chat_Btn;
	private FreeTextButton videoArchivesBtn;
	private FreeTextView selectChatUserBtn;
	private FreeEditText inputEdit;
	private InputMethodManager inputMethodManager;
	private ImageButton emotionBtn;
	private ImageButton likeBtn;
	private ImageButton shop_Btn;
	private ViewPager emotionPager;
	private SeekBar mSeekBar;
	/**
	 * When false, the next onPrepared fetches room info again. It starts from the room's live
	 * flag, and the error listener clears it before a restart.
	 */
	private boolean isCheckRoomInfo;
	private BaseImgHandler mBaseImgHandler;
	private CountDownTimerPausable mCountDownTimer;
	private IjkMediaPlayer mIjkMediaPlayer;
	private IjkMediaPlayerService mIjkMediaPlayerService;
	private ProgressDialog mProgressDialog;
	private RedHandler mUIHandler;
	ProgressDialog mShareProgressDialog = null;

	private SurfaceHolder holder;
	private SurfaceView mSurfaceView;
	private FreeLayout shareWindow,videoLayout;
	public FreeLayout reportLayout;
    private FreeTextView starCount;
    private CircleImageView hostImg;
    private FreeTextView hostNameText,tvName;
    private ImageView hostLikeImg,ivEnterRoom,hostCoverImg;
    private ImageView hostProfileImg;
    private FreeTextButton btnSendGiftForLand;
    private String hostProfileString;
 	private ImageView shareImg;
    private ImageView reportImg;

	/**
	 * Shows or hides the host cover image from a message. The string "gone" hides it, any other
	 * non-null string shows it, and a null obj or a missing view is ignored.
	 */
	private class BaseImgHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj!=null){
				if(hostCoverImg!=null){
					String status = (String)msg.obj;
					if(status.equals("gone")){
						if(hostCoverImg.getVisibility()==View.VISIBLE)
							Chat_Activity.this.hostCoverImg.setVisibility(View.GONE);
					}else{
						if(hostCoverImg.getVisibility()==View.GONE)
							Chat_Activity.this.hostCoverImg.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	 private NetworkChangeReceiver.NetworkStatusListener mNetworkStatusListener= new NetworkChangeReceiver.NetworkStatusListener() {

         @Override
         public void Network_ACCESS() {
         		appData.getUserInfo().getUserAlias();
         }

         @Override
         public void Network_NOT_CONNECTED() {
        	 // Losing the network opens a one-button dialog whose button finishes this activity.
        	 showNoNetworKDialog();
         }

     };

	/**
	 * Click handler for the landscape gift button: one tap sends sendGiftUnitForLandscape (one)
	 * gift through the stock and balance check in sendGiftProcessForLandscape.
	 */
	private View.OnClickListener mGiftClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendGiftProcessForLandscape(sendGiftUnitForLandscape);
		}
	};

	// shows the gift panel and hides the other input panels
	Runnable gift_keyboardRunable = new Runnable() {
		@Override
		public void run() {
			mChat_Layout.sendGiftLayout.setVisibility(View.VISIBLE);
			mChat_Layout.mSendBar.setVisibility(View.VISIBLE);
			// mSendBar is the same view as mChat_Layout.mSendBar (findView assigns it), so this
			// later GONE wins and the send bar stays hidden while the gift panel is open.
			mSendBar.setVisibility(View.GONE);
			mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
			mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * Posted 200 ms after hiding the keyboard in controlEmoticonLayout, so the emoticon panel
	 * shows once the keyboard is gone. It also closes the user picker so only one panel is open.
	 */
	Runnable emotion_keyboardRunable = new Runnable() {
		@Override
		public void run() {
			mChat_Layout.emotionWindowLayout.setVisibility(View.VISIBLE);
			mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * Posted after the room user list is ready. It shows the whisper-target picker and closes the
	 * emoticon panel.
	 */
	Runnable selectUser_keyboardRunable = new Runnable() {
		@Override
		public void run() {
			mChat_Layout.selectChatUserLayout.setVisibility(View.VISIBLE);
			mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
		}
	};

	Animator.AnimatorListener functionAnimationListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// The fade runs for 300 ms, and callers flip IsAnchorBarShowed right after starting
			// it, so this reads the new state. A fade-out ends with the bar GONE and the share
			// window closed.
			if(IsAnchorBarShowed){
				mChat_Layout.functionLayout.setVisibility(View.VISIBLE);
			}else{
				mChat_Layout.functionLayout.setVisibility(View.GONE);
				shareWindow.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};

 	private final IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
 		public boolean onError(IMediaPlayer mp, int what, int extra) {

 			Log.d("onError", " on Error code :  what : "+what+" extra : "+extra);

 			// what -10000 with extra 0 only dismisses the loading dialog and schedules nothing.
 			// Any other error resets the player and restarts it 5000 ms later through
 			// mPlayerErrorHandler.
 			if(what == -10000 && extra == 0){
 				DialogHelper.dismissProgressDialog(mProgressDialog);
 			}else{				
 				Message msg = Message.obtain();
 				msg.obj = mp;
 				msg.what = IJKPLAYER_ERROR_MESSAGE_WHAT;
 				// Clearing this makes the onPrepared after the restart fetch room info again. That
 				// fetch can change the room type or close the screen.
 				isCheckRoomInfo = false;
 				mPlayerErrorHandler.sendMessageDelayed(msg, IJKPLAYER_RESTART_TIME_INTERVAL);
 			}
 			return true;
 		}
 	};
 	int reTryTime = 0;
 	/**
 	 * Created with the activity, so it runs on the main looper. Five seconds after an error it
 	 * resets the player taken from msg.obj, shows the cover image, drops the loading dialog and
 	 * starts the live URL again with the same four listeners. Errors therefore keep retrying as
 	 * long as the URL is non-empty.
 	 */
 	final Handler mPlayerErrorHandler = new Handler() {
 		@Override
 		public void handleMessage(Message msg) {
 			IMediaPlayer mp = (IMediaPlayer) msg.obj;
 			mp.reset();
 			controlBaseImage("visible");
 			if(mProgressDialog!=null)
 				if(mProgressDialog.isShowing()){
 					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							DialogHelper.dismissProgressDialog(mProgressDialog);
	 						mProgressDialog = null;
						}
 					});
 				}

 			// The restart needs a surface holder and a room with a non-empty live URL; otherwise
 			// the player stays reset with the cover image showing.
 			if (mSurfaceView.getHolder() != null) {
 				mp.setDisplay(mSurfaceView.getHolder());
 				if(selectLiveData.getRoomInfo()!=null)
 					if(selectLiveData.getRoomInfo().getLiveurl().length()>0)
 						mIjkMediaPlayerService.startPlayer(selectLiveData.getRoomInfo().getLiveurl(), mOnPreparedListener, mOnCompletionListener, mOnErrorListener, mOnBufferingUpdateListener);
 			}
 		}
 	};
 	private final IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
 		public void onPrepared(IMediaPlayer mp) {
 			// The loading dialog is dismissed on the UI thread, because this callback comes from
 			// the player.
 			if(mProgressDialog!=null)
 				if(mProgressDialog.isShowing()){
 					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							DialogHelper.dismissProgressDialog(mProgressDialog);
	 						mProgressDialog = null;
						}
 					});
 				}
			// A false isCheckRoomInfo (a room not live at start, or a restart after an error)
			// fetches room info once the stream is ready.
			if(!isCheckRoomInfo){
				userGetRoomData(selectLiveData.getRoomInfo().getUserId(),null);
			}
 		}
 	};
 	
	/**
	 * A finished stream is reset, the cover image is hidden through controlBaseImage("gone"), and
	 * the same live URL is started again, so playback resumes after each completion while a URL is
	 * present.
	 */
	private final IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
 		@Override
 		public void onCompletion(IMediaPlayer mp) {
 			mp.reset();
 			controlBaseImage("gone");
 			if(selectLiveData.getRoomInfo()!=null)
 				if(selectLiveData.getRoomInfo().getLiveurl().length()>0)
 					mIjkMediaPlayerService.startPlayer(selectLiveData.getRoomInfo().getLiveurl(), mOnPreparedListener, mOnCompletionListener, mOnErrorListener, mOnBufferingUpdateListener);

 		}
 	};

 	/**
 	 * Time of the previous buffering update in ms. Zero means none since the last room-info fetch,
 	 * which resets it.
 	 */
 	long previousTime = 0;
	
 	private final IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
 		@Override
 		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
 			
 			// The first buffering update after start or rotation reads the decoded video size and
 			// resizes the surface, then sets the flag so later updates skip this.
 			if(!IsVideoSizeRetrieved){
 				mIjkMediaPlayer = mIjkMediaPlayerService.getIjkMediaPlayer();
 				if(mIjkMediaPlayer!=null){
 	 	 			int w = mIjkMediaPlayer.getVideoWidth();
 	 	 			int h = mIjkMediaPlayer.getVideoHeight();
 	 	 			resizeSurfaceView(w,h);
 				}
 				IsVideoSizeRetrieved = true;
 				
 				Log.i("qqq", "after IsVideoSizeRetrieved   hostCoverImg == gone  :" + (hostCoverImg.getVisibility()==View.GONE));
 			}
 			
 				boolean isVj = false; // 是否為VJ， 判斷是否要重新呼叫userGetRoomData();
 				if (selectLiveData != null) {
 					if(selectLiveData.getRoomInfo().getIsLive().equalsIgnoreCase("Y"))
 						isVj = true;
 					else
 						isVj = false;

 				}

 				// For a room not flagged live with "Y", a gap above 15000 ms between two buffering
 				// updates fetches room info again. For example, updates at 100000 and 117000
 				// differ by 17000 and trigger the fetch. The first update after a reset
 				// (previousTime 0) never triggers it.
 				if (!isVj) {
 					long nowTime = System.currentTimeMillis();
 					if (nowTime - previousTime > 15000 && previousTime != 0) {
 						Log.d("ppppp", "斷播大於10秒");
 						userGetRoomData(selectLiveData.getRoomInfo().getUserId(),null);
 					}
 					previousTime = nowTime;
 				}
 				
 				// A buffering update means frames are arriving, so the cover image is hidden.
 				if(hostCoverImg.getVisibility()==View.VISIBLE){
 					hostCoverImg.setVisibility(View.GONE);
 				}
 		}
 	};
	
	/**
	 * Status listener for the viewer's own role in the room. Only a kick has an effect: it closes
	 * this screen on the UI thread. A ban is logged only, and the other role changes do nothing.
	 */
	class MyUserStatusListener implements UserStatusListener {

		@Override
		public void kicked(String actor, String reason) {
			Log.i("UserStatusListener", "kick :"+actor+" reason : "+reason);
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					finish();
				}			
			});
		}

		@Override
		public void voiceGranted() {
			
		}

		@Override
		public void voiceRevoked() {
			
		}

		@Override
		public void banned(String actor, String reason) {
			Log.i("UserStatusListener", "Banned :"+actor+" reason : "+reason);
		}

		@Override
		public void membershipGranted() {
			
		}

		@Override
		public void membershipRevoked() {
			
		}

		@Override
		public void moderatorGranted() {
			
		}

		@Override
		public void moderatorRevoked() {
			
		}

		@Override
		public void ownershipGranted() {
			
		}

		@Override
		public void ownershipRevoked() {
			
		}

		@Override
		public void adminGranted() {
			
		}

		@Override
		public void adminRevoked() {
			
		}
		
	}

	/**
	 * Latest room packet. handlerMsg writes it and ProcessMsgRunnable reads it, both on the main
	 * looper.
	 */
	private Packet mPack;
	private ProcessMsgRunnable mProcessMsgRunnable;
	/**
	 * Created during activity construction, so it is bound to the main looper. A packet message is
	 * queued before the runnable posted after it, so mPack and processMsg are set by the time the
	 * runnable runs.
	 */
	private Handler handlerMsg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPack = (Packet) msg.obj;
			processMsg = true;
		}
	};

	/**
	 * Hands each room message from Smack's delivery thread to handlerMsg, then posts
	 * mProcessMsgRunnable so the packet is parsed on the main thread after it has been stored.
	 */
	class MultiUserChatListener implements MessageListener {

		@Override
		public void processMessage(org.jivesoftware.smack.packet.Message pack) {
			Message msg = Message.obtain();
			msg.obj = pack;
			handlerMsg.sendMessage(msg);
			handlerMsg.post(mProcessMsgRunnable);
		}

		/**
		 * After this, handlerMsg is null, so any later processMessage call would throw; remove the
		 * listener from the room before calling this.
		 */
		public void clearResource() {
			if (handlerMsg != null && mProcessMsgRunnable != null) {
				handlerMsg.removeCallbacks(mProcessMsgRunnable);
				handlerMsg = null;
				mProcessMsgRunnable = null;
			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is requested for the window that hosts the video surface.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The soft keyboard stays hidden when the screen opens, even though the input field
        // exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Keeps the display on while the stream plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.d("lifeCycle", "Chat Activity onCreate : " + this);

        mIWXAPI = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
        Context ctxContext = getApplicationContext();
        mTencent = Tencent.createInstance(ChinaVerConstant.QQ_APP_ID, ctxContext);
        // mContext must be set before the helpers below run, because they use it for preferences,
        // dialogs and resources.
        mContext=this;

        mainHandler = new Handler(mContext.getMainLooper());
        mUserInfor_Pref = new UserInfor_Pref(mContext);

        // selectLiveData and appData come from ServerData_Pref when they are not already set.
        // starTimerService reads appData.userInfo, so these loads must come first.
        if(selectLiveData==null){
            selectLiveData=mServerData_Pref.getSelectLiveData();
        }

        if(appData==null){
            appData=mServerData_Pref.getAppData();
        }

        starTimerService(RedTimerService.Action_Type.Inintial);

        // Starts decoding the 20 emoticon bitmaps on a background thread before initEmtions builds
        // the emoticon pager.
        readEmoticons();

        getDataFromBundle();

        // setLayout creates mChat_Layout, and findView and every later setup step read views from
        // it.
        setLayout();

        findView();

        // The room is joined before the pager and buttons are wired, so mMuc is set, or the
        // blocked dialog shown, before the first send.
        checkJoinRoom();

        initFragmentList();

        initViewPager();

        // Watches layout changes on the root view to hide the navigation layout while the soft
        // keyboard covers the screen.
        setKeyboardListener(mChat_Layout);

        initHostData();

        setButton();

        attentionBtnClick();

        toVjProfilePage();

        shareWindowClick();

        copyBtnClick();

        weiboShareBtnClick();

        qqShareBtnClick();

        wechatShareBtnClick();

        weFriendBtnClick();

        reportBtnClick();

        // Creates the runnable that MultiUserChatListener posts for each packet; the listener
        // registered in joinRoom needs it.
        startProcessThread();

        initEmtions();

        initGiftWindow();

        inintChatType();

        setMsgSendBtn();

        setRedEnvelopeBtn();

        setEmotionWindowBtn();

        setEditTextClick();

        setChatUserWindowBtn();

        selectUserListClick();

        setHostDataLayoutClick();

        // A guest only sees a toast here; the screen still opens and the room join runs the same
        // path.
        if(!checkSeverLogin()){
            Toast.makeText(mContext,mContext.getResources().getString(R.string.MIMICAM_STRING_177),Toast.LENGTH_LONG).show();
        }

        setCurrentRoomId();

        // The accelerometer is only looked up here; onStart registers the listener and onStop
        // removes it.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            accelerometor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // Portrait sizes come from the screen's short side: heightPixels when starting in
        // landscape and widthPixels in portrait, with height 0.75 of that side.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            videoLayoutPortraitWidth=getResources().getDisplayMetrics().heightPixels;
            videoLayoutPortraitHeight=(int)(videoLayoutPortraitWidth*0.75f);
            // RESIZE_FOR_HORIZONTAL is passed to both layout helpers.
            resizeVideoLayout(RESIZE_FOR_HORIZONTAL);
            setViewVisibility(RESIZE_FOR_HORIZONTAL);
            mChat_Layout.setBackgroundResource(0);
            mChat_Layout.setBackgroundColor(Color.BLACK);
            setSendGiftForLandscapeLayout();
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            videoLayoutPortraitWidth=getResources().getDisplayMetrics().widthPixels;
            videoLayoutPortraitHeight=(int)(videoLayoutPortraitWidth*0.75f);
            if(btnSendGiftForLand != null) {
                btnSendGiftForLand.setVisibility(View.GONE);
            }
        }

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        initGooglePlayEvulatedTimer(this);

        // isLive "1" counts as live here, so the first onPrepared does not fetch room info again.
        if(selectLiveData.roomInfo.isLive.equalsIgnoreCase("1")){
            isCheckRoomInfo=true;
        }else{
            isCheckRoomInfo=false;
        }

        // Initialize weibo
        initializeWeibo();

        // When the activity is recreated from saved state, the intent may carry a Weibo share
        // result, which goes to onResponse.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        checkIapDataUploaded();
    }
    /**
     * Adds the floating gift button at the bottom right on the first call, as a square of 225
     * layout units sized by getFreeLayoutLength. Later calls only show the existing button. The
     * click listener is set on every call.
     */
    public void setSendGiftForLandscapeLayout() {
        if(btnSendGiftForLand == null) {
            btnSendGiftForLand = new FreeTextButton(this);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-2, -2);
            param.width = mChat_Layout.getFreeLayoutLength(225);
            param.height = mChat_Layout.getFreeLayoutLength(225);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            btnSendGiftForLand.setBackgroundResource(R.drawable.btn_vjroom_fullgift);
            mChat_Layout.addView(btnSendGiftForLand, param);
            mChat_Layout.invalidate();
        } else {
            btnSendGiftForLand.setVisibility(View.VISIBLE);
        }
        btnSendGiftForLand.setOnClickListener(mGiftClickEvent);
    }

    @Override
    public void onStart() {
    	super.onStart();
        Log.d("lifeCycle", "onStart");

        // Cleared so the first buffering update after returning resizes the surface again. The
        // sensor listener and network receiver registered here are removed in onStop.
        IsVideoSizeRetrieved = false;
        if (null != mSensorManager && accelerometor != null) {
            mSensorManager.registerListener(this, accelerometor,
                    SensorManager.SENSOR_DELAY_UI);
        }
        registerInternetReceiver(this, mNetworkStatusListener);
        MimiApplication.sendScreenView(getString(R.string.ga_screen_vj_room) + selectLiveData.roomInfo.getUserId(),this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tv.fenlera.giraffe");
        MobclickAgent.onPause(this);
        Log.d("lifeCycle", "onPause  : " + this);
        // Star animations and the ticket countdown pause while the screen is not in front. The
        // Weibo receiver registered in onResume is removed here.
        if(starView != null){
            starView.pause();
        }

        // Only a running timer is paused, so the remaining free-preview time is kept rather than
        // the timer being dropped.
        if(mCountDownTimer != null && mCountDownTimer.isPaused() == false){
            mCountDownTimer.pause();
        }


        unregisterWeiboCustomReciever();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("lifeCycle", "onStop ");
        unregisterInternetReceiver(mContext);
        if (null != mSensorManager && null != accelerometor) {
            mSensorManager.unregisterListener(this, accelerometor);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("lifeCycle", "onRestart");
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("tv.fenlera.giraffe");
        MobclickAgent.onResume(this);
        Log.d("lifeCycle", "onResume");

        if(selectLiveData==null){
            selectLiveData=mServerData_Pref.getSelectLiveData();
        }

        if(appData==null){
            appData=mServerData_Pref.getAppData();
        }

        // A RedHandler is created once and registered with RedTimerService in both branches, so
        // like-count updates reach this screen. When the service is already running, its thread
        // handler is also reset.
        if (RedTimerService.getServiceState().equals(RedTimerService.Service_State.Running)) {
            if (mUIHandler == null) {
                mUIHandler = new RedHandler(this);
            }
            RedTimerService.registerHandler(mUIHandler);
            RedTimerService.resetServiceThreadHandler();
        }else{
            if (mUIHandler == null) {
                mUIHandler = new RedHandler(this);
            }
            RedTimerService.registerHandler(mUIHandler);
        }

        // Host info and like state are reloaded on each resume, because another screen may have
        // changed the stored like map or selection.
        initHostData();
        if (starView != null) {
            starView.startAnimation();
        }

        registerWeiboCustomReciever();
        // The ticket check runs on every resume, so returning from the payment screen checks the
        // stored ticket map again.
        checkNeedBuyTicket();

        setStarCountView();
    }

    /**
     * Both branches end in joinRoom; login state only changes which user data XmppUtils joins
     * with.
     */
    public void checkJoinRoom(){
        //check user login state
        if(checkSeverLogin()){
            joinRoom();
        }else {
            joinRoomAnonymous();
        }
    }

    private void setLayout() {
        mChat_Layout = new Chat_Layout(mContext);
        setContentView(mChat_Layout);
    }

    /**
     * Copies view references out of mChat_Layout. The send bar, input field and panel fields here
     * are the same objects the layout holds, so visibility set through either reference changes
     * the same view. Adding this as the surface callback makes surfaceCreated start playback.
     */
    private void findView() {
        mSurfaceView = mChat_Layout.mSurfaceView;
        holder = mSurfaceView.getHolder();
        holder.addCallback(this);

        hostCoverImg=mChat_Layout.hostCoverImg;
        videoLayout=mChat_Layout.videoLayout;
        public_Chat_Btn=mChat_Layout.public_Chat_Btn;
        private_Chat_Btn=mChat_Layout.private_Chat_Btn;
        videoArchivesBtn=mChat_Layout.videoArchivesBtn;
        viewPager=mChat_Layout.viewPager;

        hostImg=mChat_Layout.hostImg;
        hostNameText=mChat_Layout.hostName;
        hostLikeImg=mChat_Layout.hostLikeImg;
        hostProfileImg=mChat_Layout.hostProfileImg;

        reportImg=mChat_Layout.reportImg;
        reportLayout=mChat_Layout.reportLayout;

        shareImg=mChat_Layout.shareImg;
        shareWindow=mChat_Layout.shareWindow;
        copyBtn=mChat_Layout.copyBtn;
        weiboBtn=mChat_Layout.weiboBtn;
        qqBtn=mChat_Layout.qqBtn;
        wechatBtn=mChat_Layout.wechatBtn;
        weFriendBtn=mChat_Layout.weFriendBtn;

        mSendBar=mChat_Layout.mSendBar;
        sendMsgBtn=mSendBar.sendBtn;
        inputEdit=mSendBar.inputEdit;
        selectChatUserBtn=mSendBar.chatWhoText;
        starCount=mSendBar.starCount;
        shop_Btn=mSendBar.shop_Btn;
        emotionBtn=mSendBar.emotionBtn;

        emotionPager=mChat_Layout.mEmotionWindow.emotionPager;

        likeBtn=mSendBar.redEnvelope_Btn;

        chatUserListView=mChat_Layout.mChatUserWindow.chatUserListView;
        txtAnimationLayout=mChat_Layout.txtAnimationLayout;

        ivEnterRoom=mChat_Layout.ivEnterRoom;
        tvName=mChat_Layout.tvName;

        starView=mChat_Layout.starView;
    }

    /**
     * The fragment order fixes the page indexes used by onClick and the pager listener: 0 public
     * chat, 1 private chat, 2 video archives.
     */
    private void initFragmentList() {
        fragments = new ArrayList<Fragment>();
        publicChatFragment=new Public_Fragment();
        privateChatFragment=new Private_Fragment();
        videoArchivesFragment=new VideoArchivesFragment();
        fragments.add(publicChatFragment);
        fragments.add(privateChatFragment);
        fragments.add(videoArchivesFragment);
    }

    private void initViewPager() {

        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
        adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                // All three tab texts get the same colour on every page; the selected tab is
                // marked by its background in the switch below.
                currIndex=i;
                switch (currIndex) {
                    case 0:
                        public_Chat_Btn.setTextColor(Color.parseColor("#666666"));
                        private_Chat_Btn.setTextColor(Color.parseColor("#666666"));
                        videoArchivesBtn.setTextColor(Color.parseColor("#666666"));
                        break;
                    case 1:
                        public_Chat_Btn.setTextColor(Color.parseColor("#666666"));
                        private_Chat_Btn.setTextColor(Color.parseColor("#666666"));
                        videoArchivesBtn.setTextColor(Color.parseColor("#666666"));
                        break;
                    case 2:
                        public_Chat_Btn.setTextColor(Color.parseColor("#666666"));
                        private_Chat_Btn.setTextColor(Color.parseColor("#666666"));
                        videoArchivesBtn.setTextColor(Color.parseColor("#666666"));
                        break;

                }

                // Page 0 enables the whisper picker and resets its label to the to-all text. Page
                // 1 targets the host and closes the picker. Page 2 disables the picker and leaves
                // the chat type as it was.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        setChatType(ChatType.Public_Chat);
                        selectChatUserBtn.setClickable(true);
                        selectChatUserBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_67));
                        public_Chat_Btn.setBackgroundResource(R.drawable.vjroom_midbg_on);

                        private_Chat_Btn.setBackgroundResource(0);
                        videoArchivesBtn.setBackgroundResource(0);

                        private_Chat_Btn.setBackgroundColor(Color.WHITE);
                        videoArchivesBtn.setBackgroundColor(Color.WHITE);
                        break;
                    case 1:
                        setChatType(ChatType.Preivate_Chat);
                        selectChatUserBtn.setClickable(false);
                        selectChatUserBtn.setText(selectLiveData.roomInfo.getUserAlias());
                        public_Chat_Btn.setBackgroundResource(0);
                        private_Chat_Btn.setBackgroundResource(R.drawable.vjroom_midbg_on);
                        videoArchivesBtn.setBackgroundResource(0);

                        public_Chat_Btn.setBackgroundColor(Color.WHITE);
                        videoArchivesBtn.setBackgroundColor(Color.WHITE);

                        mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);

                        break;
                    case 2:
                        selectChatUserBtn.setClickable(false);
                        public_Chat_Btn.setBackgroundResource(0);
                        private_Chat_Btn.setBackgroundResource(0);
                        videoArchivesBtn.setBackgroundResource(R.drawable.vjroom_midbg_on);

                        public_Chat_Btn.setBackgroundColor(Color.WHITE);
                        private_Chat_Btn.setBackgroundColor(Color.WHITE);

                        break;
                }

            }
        });

        // A room with isLive "0" opens on the archives page; any other value opens on public chat.
        if(selectLiveData.getRoomInfo().getIsLive().equals("0")){//not live

            viewPager.setCurrentItem(2);

        }else{//is live

            viewPager.setCurrentItem(0);

        }
    }

    /**
     * Host type "2" loads the small photo into the avatar and, unless the room is live with "Y",
     * the big photo as the cover. Other types load getUserPic as a full URL and show the default
     * loading cover. The like icon is filled only for a logged-in user whose stored like map holds
     * true for this host.
     */
    private void initHostData() {
        hostCoverImg.setImageBitmap(null);
        hostCoverImg.setImageResource(0);
        String tempUrl1=null;
        if (selectLiveData.roomInfo.getUserTypeId().equalsIgnoreCase("2")) {
            tempUrl1 = Street_Star_Constants.ImageLoader_VjPhoto_Small + selectLiveData.roomInfo.getUserPic();
            mAqImageLoader.loadUrlImage(tempUrl1, hostImg, mContext, false, false, false);

            if(selectLiveData.roomInfo.getIsLive().equalsIgnoreCase("Y")){
                hostCoverImg.setImageResource(R.drawable.vjroom_loading_defult);
            }else{
                tempUrl1 = Street_Star_Constants.ImageLoader_VjPhoto_Big + selectLiveData.roomInfo.getUserPic();
                mAqImageLoader.loadUrlImage(tempUrl1, hostCoverImg, mContext, false, false, false);
            }

        } else {
            mAqImageLoader.loadUrlImage(selectLiveData.roomInfo.getUserPic(), hostImg, mContext, false, false, false);
            hostCoverImg.setImageResource(R.drawable.vjroom_loading_defult);
        }
        hostNameText.setText(selectLiveData.roomInfo.getUserAlias());

        //check this vj liked or not liked
        mUserInfor_Pref = new UserInfor_Pref(this);
        HashMap<String, Boolean> mLikeMap;
        if (mUserInfor_Pref.getUserLikeMap() == null) {
            mLikeMap = new HashMap<String, Boolean>();
        } else {
            mLikeMap = mUserInfor_Pref.getUserLikeMap();
        }

        if (mApp == null) {
            mApp = MimiApplication.getInstance();
        }
        if (mApp.isLoginServer) {
            if (mLikeMap.containsKey(selectLiveData.roomInfo.getUserId())) {
                if (mLikeMap.get(selectLiveData.roomInfo.getUserId())) {//true for liked
                    hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite_1);
                } else {
                    hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite);
                }

            } else {
                hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite);
            }
        } else {
            hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite);
        }

    }

    /**
     * The public and private buttons carry ChatType tags, while the archives button carries an
     * Integer 2. onClick handles that button by identity before it casts tags.
     */
    private void setButton() {
        public_Chat_Btn.setTag(ChatType.Public_Chat);
        private_Chat_Btn.setTag(ChatType.Preivate_Chat);
        videoArchivesBtn.setTag(2);

        public_Chat_Btn.setOnClickListener(this);
        private_Chat_Btn.setOnClickListener(this);
        videoArchivesBtn.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        inputEdit.setLongClickable(false);
    }

    @Override
    public void onClick(View view) {
        // The archives button is matched first because its tag is an Integer; casting that tag to
        // ChatType would throw ClassCastException.
        if(view==videoArchivesBtn){
            viewPager.setCurrentItem(2);
        }else{
            switch ((ChatType) view.getTag()) {

                case Public_Chat:
                    viewPager.setCurrentItem(0);
                    break;
                case Preivate_Chat:
                    viewPager.setCurrentItem(1);
                    break;
                case Video_History:
                    viewPager.setCurrentItem(2);
                    break;
            }
        }
    }

	/**
	 * 关注按钮
	 */
	private void attentionBtnClick() {
		hostLikeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A guest gets a login prompt that finishes this screen when confirmed. A
				// logged-in user toggles the like through the server.
				if (!mApp.isLoginServer) {
					createCheckDialog(SelectLoginActivity.class, mContext.getString(R.string.MIMICAM_STRING_240), mContext.getString(R.string.MIMICAM_STRING_241), true);
				} else {
					changeAttentionStatus();

				}
			}
		});
	}

	/**
	 * 跳转vj个人页面
	 */
	private void toVjProfilePage() {
		hostProfileImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share window is closed before a logged-in user opens the host page or a
				// guest gets the login prompt.
				if (shareWindow.getVisibility() == View.VISIBLE) {
					shareWindow.setVisibility(View.GONE);
				}
				if (mApp.isLoginServer) {
					Intent intent = new Intent(Chat_Activity.this, AnchorPageActivity.class);
					startActivity(intent);

				} else {
					createCheckDialog(SelectLoginActivity.class, mContext.getString(R.string.MIMICAM_STRING_240), mContext.getString(R.string.MIMICAM_STRING_241), true);
				}
			}
		});
	}

	/**
	 * 分享弹框
	 */
	private void shareWindowClick() {
		shareImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the first open panel in the fixed order gift, emoticon, picker, report,
				// then toggles the share window. Closing the gift panel also shows the send bar
				// again.
				if (mChat_Layout.sendGiftLayout.getVisibility() == View.VISIBLE) {
					mChat_Layout.sendGiftLayout.setVisibility(View.GONE);
					mSendBar.setVisibility(View.VISIBLE);
				} else if (mChat_Layout.emotionWindowLayout.getVisibility() == View.VISIBLE) {
					mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
				} else if (mChat_Layout.selectChatUserLayout.getVisibility() == View.VISIBLE) {
					mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
				} else if (reportLayout.getVisibility() == View.VISIBLE) {
					reportLayout.setVisibility(View.GONE);
				}

				if (shareWindow.getVisibility() == View.GONE) {
					shareWindow.setVisibility(View.VISIBLE);
					hideKeyboard(inputEdit);
				} else {
					shareWindow.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * 复制链接按钮
	 */
	private void copyBtnClick() {
		copyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = selectLiveData.roomInfo.getUserId();
				LogUtil.d(TAG, "appData.getUserInfo().getUserId() ：复制链接用户ID" + userId);
				// The copied link is SHARED_URL followed by the room host's id. For example, id
				// 123 gives SHARED_URL + "123".
				ClipData clipData = ClipData.newRawUri("link", Uri.parse(ChinaVerConstant.SHARED_URL + userId));
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Setting the primary clip replaces whatever the user had copied before with the
				// room link.
				cmb.setPrimaryClip(clipData);
				cmb.getPrimaryClip();
				HintToast.Builder builder = new HintToast.Builder(mContext);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setMessage("复制链接成功");
				HintToast toast = builder.create();
				toast.show();
			}
		});
	}

	/**
	 * QQ分享
	 */
	private void sharedQQ(String text, String userAlias, String roomPassword) {
		// Shares through the Tencent SDK only when the QQ package is installed. The summary is
		// text followed by roomPassword, so passing "" leaves only the text, and the target URL is
		// SHARED_URL plus the host id.
		boolean installed = isInstalled(mContext, "com.tencent.mobileqq");
		if (installed) {
			final Bundle params = new Bundle();
			params.putInt("req_type", 2);
			params.putString("title", "我正在看【" + userAlias + "】的直播间: ");
			params.putString("summary", text + roomPassword);
			params.putString("targetUrl", ChinaVerConstant.SHARED_URL + selectLiveData.getRoomInfo().getUserId());
			params.putString("imageUrl", selectLiveData.getRoomInfo().getUserPic());
			params.putString("appName", "测试应用");
			params.putInt("cflag", 1);
			mTencent.shareToQQ(Chat_Activity.this, params, new QQListener());
		} else {
			Toast.makeText(mContext, "请检测是否安装QQ", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * qq分享按钮
	 */

	private void qqShareBtnClick() {
		qqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String roomPassword = null;
				String userAlias = null;
				String userTypeId = null;
				// Room fields come from selectLiveData, or from the stored copy when the live user
				// id is null.
				if (selectLiveData.roomInfo.getUserId() != null) {
					selectLiveData.roomInfo.getUserId();
					userTypeId=selectLiveData.getRoomInfo().getUserTypeId();
					roomPassword = selectLiveData.roomInfo.getRoomPassword();
					userAlias = selectLiveData.roomInfo.getUserAlias();
				} else {
					mServerData_Pref.getSelectLiveData().roomInfo.getUserId();
					userTypeId=mServerData_Pref.getSelectLiveData().roomInfo.getUserTypeId();
					roomPassword = mServerData_Pref.getSelectLiveData().roomInfo.getRoomPassword();
					userAlias = mServerData_Pref.getSelectLiveData().roomInfo.getUserAlias();
				}
				if (mContext == null) {
					mContext = Chat_Activity.this;
				}
				// Host type "2" shares without a password; other types append the room password to
				// the text.
				if(userTypeId.equals("2")){
					String text = "赶快戳进来看吧！";
					sharedQQ(text, userAlias, "");
				}else{
					String text = "赶快戳进来看吧！房间密码是";
					sharedQQ(text, userAlias, roomPassword);
				}
			
			}
		});
	}

	/**
	 * 微博分享按钮
	 */
	private void weiboShareBtnClick() {
		weiboBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 编辑内容 */
				String userAlias = mServerData_Pref.getSelectLiveData().roomInfo.getUserAlias();
				String roomPassword = mServerData_Pref.getSelectLiveData().roomInfo.getRoomPassword();
				// The post text holds alias, password and link, and the host picture is attached.
				// The listener reports code 200 as success and adds an unauthorised note for -101;
				// other codes show only the number.
				mController.setShareContent("我正在看 【" + userAlias + " 】的直播间: 赶快戳进来看吧！房间密码是 " + roomPassword + "\n" + ChinaVerConstant.SHARED_URL + selectLiveData.roomInfo.getUserId());
				/* 配置分享图片 */
				mController.setShareMedia(new UMImage(mContext, selectLiveData.roomInfo.userPic));
				/* 直接分享到新浪微博 */
				mController.postShare(mContext, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(mContext, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/**
	 * 微信朋友圈分享
	 */
	private void weFriendBtnClick() {
		weFriendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Launches WeChat's timeline share activity directly by component, with the text
				// and link as EXTRA_TEXT, when isWXAppInstalled reports the app; otherwise a toast
				// asks the user to install it.
				boolean openWXApp = mIWXAPI.isWXAppInstalled();
				if (openWXApp) {
					String userAlias = mServerData_Pref.getSelectLiveData().roomInfo.getUserAlias();
					String roomPassword = mServerData_Pref.getSelectLiveData().roomInfo.getRoomPassword();
					String userId = selectLiveData.roomInfo.getUserId();
					String cont = "我正在看 【" + userAlias + " 】的直播间: 赶快戳进来看吧！房间密码是 " + roomPassword;
					Intent intent = new Intent();
					ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.SEND");
					intent.putExtra(Intent.EXTRA_TEXT, cont + "\n" + ChinaVerConstant.SHARED_URL + userId);
					startActivity(intent);
				} else {
					Toast.makeText(mContext, "请检测是否安装微信", Toast.LENGTH_LONG).show();
				}
					
				
			}
		});
	}

	/**
	 * 分享到微信
	 */

	private void sharedWeChat(String text, String roomPassword) {
		// Shows an editable text dialog. On confirm, the edited text is sent as a WXTextObject to
		// a WeChat chat session, and a toast appears if sendReq returns false.
		final String stirng = "我在【爱闹】上开了一个直播间：赶快戳进来看吧！房间密码是:" + roomPassword;
		EditText editText = new EditText(this);
		editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		editText.setText(stirng);

		HintToast.Builder builder = new HintToast.Builder(mContext);
		builder.setContentView(editText);
		builder.setMessage("我在【爱闹】上开了一个直播间：赶快戳进来看吧!");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String string = editText.getText().toString();
				// 分享
				WXTextObject text = new WXTextObject();
				text.text = string;
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = text;
				msg.description = "" + string;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.scene = SendMessageToWX.Req.WXSceneSession;
				mIWXAPI.sendReq(req);
				req.scene = SendMessageToWX.Req.WXSceneSession;
				boolean result = mIWXAPI.sendReq(req);
				if (!result) {
					Toast.makeText(mContext, "分享失败，请检测是否安装微信", Toast.LENGTH_LONG).show();
				}
				Log.d(TAG, "微信分享结果====================:" + String.valueOf(result));
			}
		});
		HintToast toast = builder.create();
		toast.show();
	}

	/**
	 * Encodes the bitmap as PNG at quality 100 and then recycles it, so the caller must not draw
	 * the bitmap afterwards.
	 */
	private byte[] bmpToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		bitmap.recycle();
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 微信分享按钮
	 */
	private void wechatShareBtnClick() {
		wechatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId;
				if (selectLiveData.roomInfo.getUserId() != null) {
					userId = selectLiveData.roomInfo.getUserId();
				} else {
					userId = mServerData_Pref.getSelectLiveData().roomInfo.getUserId();
				}
				// ServerData_Pref is recreated before alias and password are read, so the text
				// uses the stored selection while userId may come from the live field.
				mServerData_Pref = new ServerData_Pref(mContext);
				String userAlias = mServerData_Pref.getSelectLiveData().roomInfo.getUserAlias();
				String roomPassword = mServerData_Pref.getSelectLiveData().roomInfo.getRoomPassword();
				LogUtil.d(TAG, "分享的密码是：" + roomPassword);
				boolean openWXApp = mIWXAPI.isWXAppInstalled();
				if (openWXApp) {
					String cont = "我正在看【" + userAlias + "】的直播间：赶快戳进来看吧！房间密码是 " + roomPassword;

					mainHandler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
					final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("分享中...");

					// Starts WeChat's image share activity with the text and link as EXTRA_TEXT.
					// The progress dialog is dismissed as soon as startActivity returns, without
					// waiting for the share.
					Intent intent = new Intent();
					ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.SEND");
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_TEXT, cont + "\n" + ChinaVerConstant.SHARED_URL + userId);
					startActivity(intent);
					mProgressDialog.dismiss();
				} else {
					Toast.makeText(mContext, "请检测是否安装微信", Toast.LENGTH_LONG).show();
				}

			
			}
		});

	}

   private void reportBtnClick() {
      // 舉報
      reportImg.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View v) {
            //在其他layout有在開啟時就關閉的流程
            if (mChat_Layout.sendGiftLayout.getVisibility() == View.VISIBLE) {
               mChat_Layout.sendGiftLayout.setVisibility(View.GONE);
               mSendBar.setVisibility(View.VISIBLE);
            } else if (mChat_Layout.emotionWindowLayout.getVisibility() == View.VISIBLE) {
               mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
            }
            else if (mChat_Layout.selectChatUserLayout.getVisibility() == View.VISIBLE) {
               mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
            }
            else if (shareWindow.getVisibility() == View.VISIBLE) {
               shareWindow.setVisibility(View.GONE);
            }

            //再開啟自己
            if (reportLayout.getVisibility() == View.VISIBLE) {
               reportLayout.setVisibility(View.GONE);
            } else {
               reportLayout.setVisibility(View.VISIBLE);
               hideKeyboard(inputEdit);
            }
         }
      });

      // Cancel only hides the report panel; no report is sent.
      mChat_Layout.mReportView.cancelBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (reportLayout.getVisibility() == View.VISIBLE) {
               reportLayout.setVisibility(View.GONE);
            }
         }
      });

      // The four report buttons send type ids "1" to "4". checkReport allows one report per two
      // hours, and any tap in between only shows a toast.
      mChat_Layout.mReportView.sexyReportBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (checkReport()) {
               reportVJ("1");
            } else {
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_163), Toast.LENGTH_SHORT).show();
            }
         }
      });

      mChat_Layout.mReportView.adReportBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (checkReport()) {
               reportVJ("2");
            } else {
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_163), Toast.LENGTH_SHORT).show();
            }
         }
      });

      mChat_Layout.mReportView.attactReportBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (checkReport()) {
               reportVJ("3");
            } else {
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_163), Toast.LENGTH_SHORT).show();
            }
         }
      });

      mChat_Layout.mReportView.otherReportBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (checkReport()) {
               reportVJ("4");
            } else {
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_163), Toast.LENGTH_SHORT).show();
            }
         }
      });
   }
   
   /**
    * Creates the runnable that MultiUserChatListener posts and starts a named HandlerThread.
    * closeProcessThread quits the thread and drops the runnable.
    */
   private void startProcessThread() {
      mProcessMsgRunnable = new ProcessMsgRunnable();
      processThread = new HandlerThread("processMsg_thread");
      processThread.start();
   }

   private void closeProcessThread() {
      if (processThread != null) {
         processThread.quit();
         processThread = null;
         mProcessMsgRunnable = null;
      }
   }

   private void initEmtions() {
      // The click listener must exist before setEmotionWindow, because the pager adapter receives
      // mEmotionListener when it is built.
      mEmoticonHandler = new EmoticonHandler(inputEdit);
      setEmotionClickListener();
      setEmotionWindow();
   }

   private void initGiftView() {
      addBtn = mChat_Layout.mGiftWindow.addBtn;
      sendGiftBtn = mChat_Layout.mGiftWindow.sendMallBtn;
      mSeekBar = mChat_Layout.mGiftWindow.mSeekBar;

      editCountText = mChat_Layout.mGiftWindow.editCountText;
      giftImg = mChat_Layout.mGiftWindow.giftImg;
      currentCountText = mChat_Layout.mGiftWindow.currentCountText;
      giftPriceText = mChat_Layout.mGiftWindow.giftPriceText;
   }

   private void initGiftWindow() {
      // Views are looked up first, because every setter below attaches listeners to them.
      initGiftView();
      setShopBtn();
      setAddMoneyBtn();
      setSeekBarListener();
      setGiftEditTextListener();
      setSendGiftBtnClick();
      initStarView();
      setStarViewListener();
   }

   private void setMsgSendBtn() {
      // user send message button
      sendMsgBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (shareWindow.getVisibility() == View.VISIBLE) {
               shareWindow.setVisibility(View.GONE);
            }
            sendMessage();
         }
      });
   }

   /**
    * Public chat needs login and non-empty text, and its filtering happens in sendMessage(String).
    * Private chat needs login and a valid VIP; its text is filtered here and wrapped by
    * getPrivateTalkingString for the host before sending.
    */
   private void sendMessage() {
      String filterSting;
      String chatString;
      switch (getChatType()) {
         case Public_Chat:
            if (!checkSeverLogin()) {
               createCheckDialog(SelectLoginActivity.class, getString(R.string.MIMICAM_STRING_240), mContext.getResources().getString(R.string.MIMICAM_STRING_241), true);
            } else if (inputEdit.getText().toString().length() != 0) {
               sendMessage(inputEdit.getText().toString());
            }
            break;
         case Preivate_Chat:
            if (!checkSeverLogin()) {
               createCheckDialog(SelectLoginActivity.class, getString(R.string.MIMICAM_STRING_240), mContext.getResources().getString(R.string.MIMICAM_STRING_241), true);
            } else if (appData.userInfo.getVipExpiration().length() > 0) {
               //檢查禁字
               if (CheckDateUtil.checkIsVip(appData.userInfo.getVipExpiration())) {
                   if (inputEdit.getText().toString().length() != 0) {
                       if (FilteringUtility.isBannedString(inputEdit.getText().toString())) {
                           filterSting = FilteringUtility.getFilteredString(inputEdit.getText().toString());
                       } else {
                           filterSting = inputEdit.getText().toString();
                       }
                       chatString = getChatUtil().getPrivateTalkingString(appData.userInfo.getUserAlias(), selectLiveData.roomInfo.getUserAlias(), appData.userInfo.getUserId(), filterSting);
                       sendPrivateMessage(chatString);
                   }
               } else {
                   createCheckDialog(MarketActivity.class, mContext.getResources().getString(R.string.MIMICAM_STRING_133), mContext.getResources().getString(R.string.MIMICAM_STRING_41), true);
               }
            } else {
               createCheckDialog(MarketActivity.class, mContext.getResources().getString(R.string.MIMICAM_STRING_133), mContext.getResources().getString(R.string.MIMICAM_STRING_41), true);
            }
            break;
      }
   }

   private void setEmotionWindowBtn() {
      /** 表情  */
      emotionBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (shareWindow.getVisibility() == View.VISIBLE) {
               shareWindow.setVisibility(View.GONE);
            }

            controlEmoticonLayout();
         }
      });

   }

   private void controlEmoticonLayout() {
      if (emoticons.length == 0)
         //表情檔破損
         return;

      // Opening hides the keyboard first and shows the panel 200 ms later; a second tap closes the
      // panel at once.
      if (mChat_Layout.emotionWindowLayout.getVisibility() == View.GONE) {
         hideKeyboard(inputEdit);
         mKeyboardHandler.postDelayed(emotion_keyboardRunable, 200); //等鍵盤收起後再顯示表情視窗
      } else {
         mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
      }
   }


   private void setShopBtn() {
      // shop_layout
      shop_Btn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            //在其他layout有在開啟時就關閉的流程
            if (mChat_Layout.selectChatUserLayout.getVisibility() == View.VISIBLE) {
               mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
            }
            if (shareWindow.getVisibility() == View.VISIBLE) {
               shareWindow.setVisibility(View.GONE);
            }

            // Opening the gift panel refreshes the stock label from appData, or from the stored
            // copy when userInfo is null, resets the seek bar to 1 and hides the keyboard.
            if (mChat_Layout.sendGiftLayout.getVisibility() == View.GONE) {
               mChat_Layout.sendGiftLayout.setVisibility(View.VISIBLE);
               if (appData.userInfo != null) {
                  updateGiftStock(String.valueOf(appData.userInfo.getGiftStock()));
               } else {
                  updateGiftStock(String.valueOf(mServerData_Pref.getAppData().userInfo.getGiftStock()));
               }
               resetSeekBar();
               hideKeyboard(inputEdit);
            } else {
               mChat_Layout.sendGiftLayout.setVisibility(View.GONE);
            }
         }
      });
   }

   /**
    * Progress 1 is the smallest count that can be sent. giftPriceText shows until the user first
    * moves the bar.
    */
   private void resetSeekBar() {
         mSeekBar.setProgress(1);
         giftPriceText.setVisibility(View.VISIBLE);
   }

   private void setRedEnvelopeBtn() {
      likeBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (shareWindow.getVisibility() == View.VISIBLE) {
               shareWindow.setVisibility(View.GONE);
            }

            // Order of checks: in the viewer's own room a toast refuses. With one or more
            // available likes from RedTimerService one is sent. Otherwise an unexpired VIP gets a
            // wait toast, and anyone else a dialog offering the market.
            if (selectLiveData.roomInfo.getUserId().equalsIgnoreCase(appData.userInfo.getUserId())) {
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_150), Toast.LENGTH_SHORT).show();

            } else if (RedTimerService.getRedEnvelope() >= 1) {
               if (mContext == null) {
                  mContext = Chat_Activity.this;
               }
               sendRedEnvelope();

            } else {
               if (appData.userInfo.getVipExpiration().length() > 0) {
                  if (CheckDateUtil.checkEventTime(appData.userInfo.getVipExpiration())) {
                     Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_154), Toast.LENGTH_SHORT).show();
                     LogUtil.i("setRedEnvelopeBtn", "setRedEnvelopeBtn vip 未过期");

                  } else {
                     createCheckDialog(MarketActivity.class, "需再等10分钟才可送主播赞\n(可升级VIP缩短累积时间)", mContext.getResources().getString(R.string.MIMICAM_STRING_41), true);
                     LogUtil.i("setRedEnvelopeBtn", "setRedEnvelopeBtn vip 过期");
                  }
               } else {
                  //非VIP
                  createCheckDialog(MarketActivity.class, "需再等10分钟才可送主播赞\n(可升级VIP缩短累积时间)", mContext.getResources().getString(R.string.MIMICAM_STRING_41), true);
               }
            }
         }
      });
   }

   private void setSeekBarListener() {
      /** SeekBar Listener */
      mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {

         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {

         }

         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int num;
            // Progress 0 is shown and used as 1, so the count text and gift image never show zero.
            if (progress == 0) {
               num = 1;
            } else {
               num = progress;
            }

            if (giftPriceText.getVisibility() == View.VISIBLE) {
               giftPriceText.setVisibility(View.GONE);
            }
            editCountText.setText(String.valueOf(num));
            editCountText.setSelection(editCountText.getText().length());
            changeGiftImg(num);
         }
      });
   }

   private void setEditTextClick() {
      if (inputMethodManager == null) {
         inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
      }

      // If an input method is already accepting text when setup runs, the emoticon and picker
      // panels start closed.
      if (inputMethodManager.isAcceptingText()) {
         //鍵盤出現時就關閉其他快顯
         mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
         mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
      }
      inputEdit.setOnTouchListener(new OnTouchListener() {

         @Override
         public boolean onTouch(View v, MotionEvent event) {
            mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
            mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
            shareWindow.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);
            // Returning false lets the EditText still handle the touch and take focus after the
            // panels close.
            return false;
         }
      });
      inputEdit.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // The first tap into the input fades out the host and function bars so the keyboard
            // has room. The flag then stays false until a tap on the video shows the bars again.
            if (IsAnchorBarShowed) {
               mChat_Layout.liveProfileLayout.animate().alpha(0).setDuration(300).start();
               mChat_Layout.functionLayout.animate().alpha(0).setListener(functionAnimationListener).setDuration(300).start();
               shareWindow.setVisibility(View.GONE);
               IsAnchorBarShowed = false;
            }

            // isKeyboardShowed is only set by toggleInputSoft and hideKeyboard, so a keyboard
            // opened some other way counts as closed here.
            if (isKeyboardShowed) {
               hideKeyboard(v);
            } else {
               toggleInputSoft(v);
            }
         }
      });

      inputEdit.setOnEditorActionListener(new OnEditorActionListener() {
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The IME send action sends like the send button; other actions fall through to
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
               sendMessage();
               return(true);
            }
            return(false);
         }
      });
   }

   private void selectUserListClick() {
      chatUserListView.setOnItemClickListener(new OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);

            // An entry whose id equals the fake_user_id resource resets the target to the to-all
            // label and shows a toast. Any other entry becomes the whisper target, and its name
            // becomes the button text that sendMessage(String) compares with the to-all label.
            ChatRoomUserData mChatUser = getRoomUserArrayList().get(pos);
            String fakeId = mContext.getResources().getString(R.string.fake_user_id);
            if (mChatUser != null && mChatUser.getUserId() != null && mChatUser.getUserId().equals(fakeId)) {
               selectChatUserBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_67));
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_166), Toast.LENGTH_SHORT).show();
            } else {
               changeChatUserName(getRoomUserArrayList().get(pos).getUserName());
               setChatRoomUserData(getRoomUserArrayList().get(pos));
            }
         }
      });
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean ret = true;
      // Only the first key-down of back is handled, and auto-repeats fall through. A press closes
      // the first open panel in the order gift, emoticon, picker, share, report, and only counts
      // toward leaving when none is open.
      if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
         if((mChat_Layout.sendGiftLayout != null) && (mChat_Layout.sendGiftLayout.getVisibility() == View.VISIBLE)){
            mChat_Layout.sendGiftLayout.setVisibility(View.GONE);
            mSendBar.setVisibility(View.VISIBLE);
         }else if((mChat_Layout.emotionWindowLayout != null) && (mChat_Layout.emotionWindowLayout.getVisibility() == View.VISIBLE)) {
            mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
         }else if((mChat_Layout.selectChatUserLayout != null) && (mChat_Layout.selectChatUserLayout.getVisibility() == View.VISIBLE)) {
            mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
         }else if((shareWindow != null) && (shareWindow.getVisibility() == View.VISIBLE)) {
            shareWindow.setVisibility(View.GONE);
         }else if((reportLayout != null) && (reportLayout.getVisibility() == View.VISIBLE)) {
            reportLayout.setVisibility(View.GONE);
         }else{
            // press back twice within 2.5 seconds to leave
            long nowTime = System.currentTimeMillis();
            // For example, a press at 0 ms stores the time and shows the toast, and a second press
            // at 1800 ms is under 2500 and finishes. A second press at 3000 ms only restarts the
            // window.
            if(nowTime - previousBackTime < backToHomeTresholdTime){
               if(!isCallFinish){
                  finish();
               }
            }else{
               previousBackTime = nowTime;
               Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_156), Toast.LENGTH_SHORT).show();
            }
         }
      }else {
         ret = super.onKeyDown(keyCode, event);
      }
      return ret;
   }

   /**
    * Opens toClass and, when isFinish is true, closes this screen, which also runs the teardown in
    * finish().
    */
   public void changeActivity(Class<?> toClass, boolean isFinish) {
      Intent intent = new Intent();
      intent.setClass(mContext, toClass);
      startActivity(intent);
      if(isFinish) {
         finish();
      }
   }

    @Override
    public void finish() {

        super.finish();
        // Set right after super.finish() so onKeyDown does not finish again. backToMain then
        // reopens MainActivity on top.
        isCallFinish = true;
        if (backToMain) {
            Log.i("TICKET", "backToMain");

            Intent intent = new Intent();
            intent.setClass(mContext, MainActivity.class);
            startActivity(intent);
        }
        try {
            if (mPlayerErrorHandler != null) {
                // 39319 equals IJKPLAYER_ERROR_MESSAGE_WHAT (0x9997), so this drops any pending
                // restart before the player service is stopped.
                mPlayerErrorHandler.removeMessages(39319);
            }
            if (mIjkMediaPlayerService != null) {
                mIjkMediaPlayerService.stopIjkPlayer();
                mIjkMediaPlayerService = null;
            }

            // The leave announcement is sent and the room left before the message listener is
            // removed. getMuc cannot show the reconnect dialog here, because reConnectXmppAgain
            // checks isFinishing.
            xmppLeaveRoom();
            stopTimerService();

            removeMsgListener();
            closeProcessThread();

            removeKeyboardListener(mChat_Layout);
            if (selectLiveData != null && appData != null) {
                // Tells the server the viewer left this host's room; the call's result is ignored.
                userLeaveRoom(appData.userInfo.getUserId(), selectLiveData.roomInfo.getUserId());
            }
            if (mServerData_Pref != null) {
                // Clearing the stored selection makes the next screen read a fresh room instead of
                // this one.
                mServerData_Pref.clearSelectLiveData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during teardown marks the app as needing a new login.
            MimiApplication.isNeedRelogin = true;
        }

    }

    @Override
    public void onDestroy() {
        // Drops references after finish() has stopped the player and left the room. It clears the
        // message listener, removes pending panel runnables, releases layout resources and nulls
        // the view fields.
        super.onDestroy();
        Log.d("lifeCycle", "onDestroy  : " + this);

        if (mChat_Layout.liveProfileLayout != null) {
            mChat_Layout.liveProfileLayout.clearAnimation();
        }

        if (mChat_Layout.liveProfileLayout != null) {
            mChat_Layout.liveProfileLayout.clearAnimation();
        }
        // The application-wide room id goes back to "", which setCurrentRoomId set to this host.
        resetCurrentRoomId();
        closeProcessThread();

        // clearResource nulls handlerMsg and the runnable. When the screen closes through
        // finish(), the listener has already been removed from the room, so no later packet
        // reaches it.
        if (mMultiUserChatListener != null) {
            mMultiUserChatListener.clearResource();
            mMultiUserChatListener = null;
        }

        // Pending panel runnables are removed so none fires against the cleared layout.
        if (mKeyboardHandler != null) {
            if (emotion_keyboardRunable != null) {
                mKeyboardHandler.removeCallbacks(emotion_keyboardRunable);
                emotion_keyboardRunable = null;
            }

            if (gift_keyboardRunable != null) {
                mKeyboardHandler.removeCallbacks(gift_keyboardRunable);
                gift_keyboardRunable = null;
            }

            if (selectUser_keyboardRunable != null) {
                mKeyboardHandler.removeCallbacks(selectUser_keyboardRunable);
                selectUser_keyboardRunable = null;
            }
        }

        if (mSendBar != null) {
            mSendBar.clearResource();
            mSendBar = null;
        }
        hostCoverImg = null;
        public_Chat_Btn = null;
        private_Chat_Btn = null;
        sendMsgBtn = null;
        shop_Btn = null;
        emotionBtn = null;
        likeBtn = null;
        selectChatUserBtn = null;
        inputEdit = null;

        mAqImageLoader = null;

        hostImg = null;
        hostNameText = null;
        hostLikeImg = null;
        shareImg = null;
        shareWindow = null;
        copyBtn = null;
        weiboBtn = null;
        qqBtn = null;
        weFriendBtn = null;

        emoticons = null;
        emotionPager = null;
        emoticonsPagerAdapter = null;

        mEmotionListener = null;
        mEmoticonHandler = null;
        xmppUtil = null;
        mParticipantStatusListener = null;
        inputMethodManager = null;
        selectChatUserData = null;
        mMuc = null;
        mPack = null;
        chatUserListView = null;
        if (userAdapter != null) {
            userAdapter.clearResource();
            userAdapter = null;
        }
        userNameList = null;
        viewPager = null;

        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }

        mChatType = null;
        ivEnterRoom = null;
        txtAnimationLayout = null;
        tvName = null;
        addBtn = null;
        sendGiftBtn = null;
        starView = null;
        currentCountText = null;
        editCountText = null;
        giftImg = null;
        mSeekBar = null;
        giftPriceText = null;
        starAnimationList = null;
        mBaseImgHandler = null;
        if (mCheckDialog != null) {
            mCheckDialog.mCheckDialog_Layout.clearResource();
        }
        ReleaseViewHelper.ReleaseViewResource(btnSendGiftForLand);

        mUIHandler = null;
        mChatUtil = null;

        if (mChat_Layout != null) {
            mChat_Layout.clearResource();
            mChat_Layout = null;
        }

        if (mCountDownTimer != null) {
            mCountDownTimer = null;
        }

        if (mTicketPrefence != null) {
            mTicketPrefence = null;
        }

        if (mTicketPwDialog != null) {
            mTicketPwDialog = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog = null;
        }

        mGiftClickEvent = null;

        // Only requests a collection after the references above have been dropped.
        System.gc();
    }

    /**
     * Shows a loading dialog and posts the report. On any response, whose body is not read, it
     * hides the report panel and stores the time that checkReport uses for the two-hour limit. On
     * failure only the dialog closes.
     */
    private void reportVJ(String reportTypeId) {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
        OkHttpApi.reportUser(Chat_Activity.this, MimiApplication.cookieManager, appData.userInfo.getUserId(), selectLiveData.roomInfo.getUserId(),
                reportTypeId, new com.squareup.okhttp.Callback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                reportLayout.setVisibility(View.GONE);
                                saveReportTime();
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_173),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                });
    }

    /**
     * Toggles the local like state only after the server responds; the response text is logged but
     * not checked. A host missing from the map counts as not liked, so the first toggle stores
     * true. The map is saved to UserInfor_Pref, where initHostData reads it on the next resume.
     */
    private void changeAttentionStatus() {

        if (mUserInfor_Pref == null) {
            mUserInfor_Pref = new UserInfor_Pref(this);
        }
        final HashMap<String, Boolean> mLikeMap;
        if (mUserInfor_Pref.getUserLikeMap() == null) {
            mLikeMap = new HashMap<String, Boolean>();
        } else {
            mLikeMap = mUserInfor_Pref.getUserLikeMap();
        }

        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
        OkHttpApi.toggleLikeUser(Chat_Activity.this, appData.userInfo.getUserId(),
                selectLiveData.roomInfo.getUserId(), new com.squareup.okhttp.Callback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String result = response.body().string().toString();
                        LogUtil.i("ToggleUser", "result : " + result);

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();

                                }

                                if (mLikeMap.containsKey(selectLiveData.roomInfo.getUserId())) {
                                    boolean currentStatus = mLikeMap.get(selectLiveData.roomInfo.getUserId());
                                    Log.i("TOGGLE", selectLiveData.roomInfo.getUserId() + " before : " + currentStatus);

                                    if (!currentStatus) {
                                        currentStatus = true;
                                    } else {
                                        currentStatus = false;
                                    }

                                    if (currentStatus) {
                                        hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite_1);
                                    } else {
                                        hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite);
                                    }

                                    mLikeMap.put(selectLiveData.roomInfo.getUserId(), currentStatus);
                                    Log.i("TOGGLE", selectLiveData.roomInfo.getUserId() + " after : " + currentStatus);


                                } else {
                                    hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite_1);
                                    mLikeMap.put(selectLiveData.roomInfo.getUserId(), true);
                                }
                                mUserInfor_Pref.saveUserLikeMap(mLikeMap);
                            }
                        });

                    }

                });

    }

    /**
     * Fire-and-forget leave notice: both callbacks are empty, so a failure here changes nothing on
     * screen.
     */
    private void userLeaveRoom(String userId, String hostId) {
        OkHttpApi.userLeaveHostRoom(userId, hostId, mContext, new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request arg0, IOException arg1) {

            }

            @Override
            public void onResponse(Response arg0) throws IOException {
            }
        });
    }

    /**
     * Spends one available like through the server. Only an isSuccessFlag of true lowers
     * RedTimerService's count and announces the like in the room; a JSON error is logged.
     */
    private void sendRedEnvelopeApi() {

        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
        OkHttpApi.sendRedEnvelope(Chat_Activity.this, appData.userInfo.getUserId(),
                selectLiveData.roomInfo.getUserId(), new com.squareup.okhttp.Callback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        final String result = response.body().string().toString();

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();

                                }

                                try {
                                    JSONObject jObject = new JSONObject(result);
                                    if (jObject.getBoolean("isSuccessFlag")) {
                                        // 發出通知給另一端
                                        RedTimerService.setRedEnvelope(RedTimerService.getRedEnvelope() - 1);
                                        // A stopped timer service is started again with
                                        // Action_Type.Restart after a like has been spent.
                                        if (RedTimerService.getServiceState().equals(RedTimerService.Service_State.Stopped)) {
                                            starTimerService(RedTimerService.Action_Type.Restart);
                                        }
                                        sendRedEnvelope_SystemMsg();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                });

    }

    /**
     * Sends gifts for the landscape button without a progress dialog. The body is parsed on the
     * OkHttp callback thread and UI work is posted to the main thread. A reply without success,
     * without a result object or with a null body shows nothing.
     */
    public void sendOneGiftForLandscape(final String giftCount) {
        OkHttpApi.sendOneGiftForLandscape(mContext, appData.userInfo.getUserId(),
                selectLiveData.roomInfo.getUserId(), giftCount, new com.squareup.okhttp.Callback() {

                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            if (!response.isSuccessful()) {
                                // callbacks run on a worker thread, the toast has to be shown on the main thread
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Chat_Activity.this, mContext.getResources().getString(R.string.MIMICAM_STRING_24),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                String responseStr = response.body().string();

                                if (responseStr != null) {
                                    JSONObject tempData = new JSONObject(responseStr);
                                    Log.i("okhttp", "tempData : " + tempData.toString());
                                    // A body without isSuccessFlag, with it set to false, or
                                    // without a "result" object, is ignored without any message to
                                    // the user.
                                    if (tempData.optBoolean("isSuccessFlag", false) && tempData.optJSONObject("result") != null) {
                                        String sMoney = tempData.optJSONObject("result").optString("balanceNow", "0");
                                        String stock = tempData.optJSONObject("result").optString("giftStock", "0");
                                        // Double.valueOf throws NumberFormatException for a
                                        // non-numeric balance, which is caught below.
                                        double Mpaymibi = Double.valueOf(sMoney);
                                        UMGameAgent.buy(stock, 1, Mpaymibi);

                                        // The new stock and balance are saved to appData and
                                        // ServerData_Pref before the room announcement, so later
                                        // cost checks read the updated values.
                                        appData.userInfo.setGiftStock(stock);
                                        appData.userInfo.seteMoney(sMoney);
                                        mServerData_Pref.saveAppData(appData);
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideKeyboard(editCountText);
                                                String gift_sysMsg = getChatUtil().getGiftToHostString(appData.userInfo.getUserAlias(),
                                                        appData.userInfo.getUserId(), selectLiveData.roomInfo.getUserAlias(),
                                                        selectLiveData.roomInfo.getUserId(), "star", giftCount, CheckDateUtil.checkEventTime(appData.userInfo.getVipExpiration()));
                                                sendGift_SystemMsg(gift_sysMsg);
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparsable JSON marks the app as needing a new login, while a
                            // non-numeric balance is only logged.
                            MimiApplication.isNeedRelogin = true;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Request request, IOException arg1) {
                        Log.d("okhttp", "onFailure: ");
                    }
                });
    }

    /**
     * Sends the seek bar's gift count with a progress dialog. The reply is parsed on the main
     * thread, the stock label and stored balance are updated, the gift is announced in the room,
     * and the star count view is refreshed.
     */
    private void sendGiftNew(String giftCount) {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

        OkHttpApi.setGiftNew(this, appData.userInfo.getUserId(), selectLiveData.roomInfo.getUserId(), giftCount, new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        /**
                         * Dismiss progress dialog
                         */
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response)
                    throws IOException {
                final String result = response.body().string().toString();
                LogUtil.i("sendGiftNew", "sendGiftNew : " + result);
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        /**
                         * Dismiss progress dialog
                         */
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        try {
                            JSONObject tempData = new JSONObject(result.toString());
                            if (!tempData.optBoolean("isSuccessFlag", false) || tempData.optJSONObject("result") == null) {
                                return;
                            }
                            // A missing "balanceNow" falls back to "0", so the parse below gets a
                            // number. A reply without success or without a "result" object has
                            // already returned above.
                            String sMoney = tempData.optJSONObject("result").optString("balanceNow", "0");
                            /**
                             * update gift_stock from api
                             */
                            String stock = tempData.optJSONObject("result").optString("giftStock", "0");

                            // Double.valueOf throws NumberFormatException on a non-numeric
                            // balance, which is caught below.
                            double Mpaymibi = Double.valueOf(sMoney);
                            UMGameAgent.buy(stock, 1, Mpaymibi);

                            appData.userInfo.setGiftStock(stock);
                            appData.userInfo.seteMoney(sMoney);
                            mServerData_Pref.saveAppData(appData);

                            hideKeyboard(editCountText);
                            if (appData.userInfo != null) {
                                updateGiftStock(String.valueOf(appData.userInfo.getGiftStock()));
                            } else {
                                updateGiftStock(String.valueOf(mServerData_Pref.getAppData().userInfo.getGiftStock()));
                            }

                            String gift_sysMsg = getChatUtil().getGiftToHostString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(), selectLiveData.roomInfo.getUserAlias(), selectLiveData.roomInfo.getUserId(), "star", giftCount, CheckDateUtil.checkEventTime(appData.userInfo.getVipExpiration()));
                            sendGift_SystemMsg(gift_sysMsg);
                            setStarCountView();

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    /**
     * Entries are "id:name" strings. Entries without a colon, or whose name matches the viewer's
     * alias ignoring case, are skipped. For example "42:user1" becomes ChatRoomUserData("user1",
     * "42").
     */
    private void parseRoomUserList(ArrayList<String> userList) {
        final int userInRoomNum = userList.size();
        // Clearing leaves the list empty, so the next getRoomUserArrayList call puts the to-all
        // entry back at index 0 before real users are added.
        getRoomUserArrayList().clear();

        for (int i = 0; i < userList.size(); i++) {
            String[] temp = userList.get(i).split(":");
            if (temp.length > 1 && !temp[1].equalsIgnoreCase(appData.userInfo.userAlias)) {
                getRoomUserArrayList().add(new ChatRoomUserData(temp[1], temp[0]));
                Log.i("parseRoomUserList", "id : " + temp[0] + " , name : " + temp[1]);
            }
        }

        if (userAdapter != null) {
            userAdapter = null;
        }

        // A count entry with id 99999 is added, named by the extra count: multiplier times users
        // minus users. For example, a multiplier of 2.5 with 8 users gives 20 - 8 = 12.
        final int touristNum = (int) (FakeUserUtil.getFakeUserMultiplied(userInRoomNum) * userInRoomNum - userInRoomNum);
        final ChatRoomUserData chatRoomUserData = new ChatRoomUserData(String.valueOf(touristNum), "99999");
        getRoomUserArrayList().add(chatRoomUserData);

        // Runs from the XMPP callback, so the adapter and panel changes are posted to the UI
        // thread. The picker opens 100 ms after the keyboard is hidden.
        this.runOnUiThread(new Runnable() {
            public void run() {
                userAdapter = new ChatUser_Adapter(mContext, getRoomUserArrayList());
                chatUserListView.setAdapter(userAdapter);
                if (getRoomUserArrayList().size() >= 1) {
                    /** Hide system keyboard*/
                    hideKeyboard(inputEdit);
                    if (mKeyboardHandler == null) {
                        mKeyboardHandler = new Handler();
                    }
                    mKeyboardHandler.postDelayed(selectUser_keyboardRunable, 100);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_167), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void payRoomFee(String userId, final String hostId, String roompaymentTypeId) {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

        // On success, validThruNew is stored per host in the user's ticket map, which
        // checkNeedBuyTicket reads, the new balance is saved, and the ticket dialog closes with a
        // toast. An empty validThruNew leaves the map unchanged.
        OkHttpApi.payRoomFee(this, userId, hostId, roompaymentTypeId, new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        /**
                         * Dismiss progress dialog
                         */
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response)
                    throws IOException {
                final String result = response.body().string().toString();
                LogUtil.i("payRoomFee", "payRoomFee : " + result);
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        /**
                         * Dismiss progress dialog
                         */
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        try {
                            JSONObject tempObj = new JSONObject(result.toString());
                            if (tempObj.optBoolean("isSuccessFlag")) {
                                JSONObject tempResult = tempObj.optJSONObject("result");
                                String money = tempResult.optString("balanceNow", "0");
                                String payValidThru = tempResult.optString("validThruNew", "");

                                double Mmibi = Double.valueOf(money);
                                UMGameAgent.buy("payValidThru", 1, Mmibi);

                                if (mUserInfor_Pref == null) {
                                    mUserInfor_Pref = new UserInfor_Pref(Chat_Activity.this);
                                }

                                HashMap<String, String> mTicketMap;

                                if (mUserInfor_Pref.getUserTicketMap() == null) {
                                    mTicketMap = new HashMap<String, String>();
                                } else {
                                    mTicketMap = mUserInfor_Pref.getUserTicketMap();
                                }

                                if (payValidThru.length() > 0) {
                                    mTicketMap.put(hostId, payValidThru);
                                    mUserInfor_Pref.saveUserTicketMap(mTicketMap);
                                }

                                appData.userInfo.seteMoney(money);
                                mServerData_Pref.saveAppData(appData);

                                closeTicketDialog();
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_108), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * The single button finishes the screen, because the stream and room cannot continue without a
     * network.
     */
    public void showNoNetworKDialog() {
        DialogHelper.ShowSingleButtonDialogCallBack(mContext,
                mContext.getResources().getString(R.string.MIMICAM_STRING_47),
                mContext.getResources().getString(R.string.MIMICAM_STRING_180),
                mContext.getResources().getString(R.string.MIMICAM_STRING_52), new DialogHelper.SingleCallback() {

                    @Override
                    public void PositiveButton(DialogInterface dialog) {
                        Chat_Activity.this.finish();
                    }
                });

    }

    public XmppUtils getXmppUtils() {
        // Created on first use and kept for this activity; room-list queries go through it.
        if (xmppUtil == null) {
            xmppUtil = new XmppUtils();
        }
        return xmppUtil;
    }

    public boolean checkXmppStatus() {
        // Reads the connection state from the shared XmppUtils instance, not from the per-activity
        // xmppUtil field.
        return XmppUtils.getInstance(mContext).getConnectionStatus();
    }

    /**
     * Filters banned words, then sends through the room when one is joined; with no room it
     * returns without clearing the input. NotConnectedException is logged and the text stays in
     * the field.
     */
    private void sendMessage(String msg) {
        String filterSting = msg;
        if (FilteringUtility.isBannedString(msg)) {
            filterSting = FilteringUtility.getFilteredString(msg);
        }

        if (getMuc() == null)
            return;
        try {
            // A send-to label equal to the to-all text sends a public message. Any other label
            // whispers to selectChatUserData, which selectUserListClick sets together with that
            // label.
            if (selectChatUserBtn.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.MIMICAM_STRING_67))) {
                String msgSting = getChatUtil().getToAllString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(), filterSting, CheckDateUtil.checkEventTime(appData.userInfo.getVipExpiration()));
                getMuc().sendMessage(msgSting);
            } else {
                String selectUser = getChatRoomUserData().getUserName();
                String selectUserId = getChatRoomUserData().getUserId();

                String msgSting = getChatUtil().getToSomeOneString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(), selectUser, selectUserId, filterSting);
                getMuc().sendMessage(msgSting);
            }

            /*hide keyboard*/
            hideKeyboard(inputEdit);
            clearText(inputEdit);
            /*Hide emoticon View*/
            mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);

        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an already formatted private string, then hides the keyboard, clears the input and
     * closes the emoticon panel.
     */
    private void sendPrivateMessage(String msg) {
        if (getMuc() != null)
            try {
                getMuc().sendMessage(msg);
                /*hide keyboard*/
                hideKeyboard(inputEdit);
                clearText(inputEdit);
                /*Hide emoticon View*/
                mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
    }

    /**
     * Gift announcements need a joined room; without one, a toast reports it, even though the
     * server has already recorded the gift.
     */
    private void sendGift_SystemMsg(String msgSting) {
        if (getMuc() == null) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_157), Toast.LENGTH_SHORT).show();
        } else {
            try {
                getMuc().sendMessage(msgSting);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    private void joinRoom() {
        XmppUtils tmpUtils = XmppUtils.getInstance(mContext);
        String roomId = selectLiveData.roomInfo.getUserId();
        if (tmpUtils.getRoomInfor(roomId) != null) {/*要先檢查看看這個房間有沒有存在*/
            /*有此房間*/
            MultiUserChat muc = tmpUtils.joinMultiUserChat(mApp.isLoginServer, appData.userInfo, roomId);
            /*確認房間有無被封鎖*/
            if (muc == null) {
                // joinMultiUserChat returning null is treated as being blocked from the room. A
                // non-cancelable dialog appears whose OK finishes this screen, and it is shown
                // only while the activity is not finishing.
                blackListBuilder = new AlertDialog.Builder(mContext);
                blackListBuilder.setIcon(android.R.drawable.ic_dialog_info);
                blackListBuilder.setMessage(mContext.getResources().getString(R.string.MIMICAM_STRING_239));
                blackListBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Chat_Activity.this.finish();
                            blackListDialog = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                blackListDialog = blackListBuilder.create();
                blackListDialog.setCancelable(false);
                if (blackListDialog != null && !isFinishing()) {
                    blackListDialog.show();
                }
                Log.i("RoomXmpp", "muc == null");
            } else {
                setMuc(muc);
                setMultiUserChatListener();
                // In debug mode the room's total user count is loaded once here, and
                // ParticipantStatus joined and left keep it up to date afterwards.
                if(MimiApplication.debugMode){
                    getAllUserInXmpp();
                }
                Log.i("RoomXmpp", "有此房間");
            }
        }
    }

    private void getAllUserInXmpp(){
        getXmppUtils().getRoomUserList(true, getMuc(), appData.userInfo.getUserId(), new XmppUtils.OnXmppCallListener() {

            @Override
            public void OnSuccess(Object object) {
                XmppUtils.PublicMessage tempData = (XmppUtils.PublicMessage) object;
                ArrayList<String> tempList = tempData.userList;
                mApp.totalUserCount = tempList.size();
                Log.i("###", "All User In Xmpp : " + mApp.totalUserCount);
            }

            @Override
            public void OnError(String error) {

            }
        });
    }

    /**
     * Anonymous viewers use the same join path; joinRoom passes the login flag to XmppUtils.
     */
    private void joinRoomAnonymous() {
        joinRoom();
    }

    /**
     * Builds a VIP or normal entry announcement, depending on whether a non-empty VIP expiration
     * is still in the future. It is sent only over a non-anonymous connection for a logged-in
     * user.
     */
    public void welecomeRoomMsg() {
        XmppUtils tmpUtils = XmppUtils.getInstance(mContext);

        try {
            if (getMuc() != null) {
                /*送入訊息到Room*/
                String systemMsg = "";

                if (appData.userInfo.getVipExpiration().length() > 0) {
                    if (CheckDateUtil.checkEventTime(appData.userInfo.getVipExpiration())) {
                        /**VIP未過期*/
                        systemMsg = getChatUtil().getVipEnterRoomString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(),
                                appData.userInfo.getUserId(), "1", appData.userInfo.getUserPic());
                        LogUtil.i("welecomeRoomMsg", "welecomeRoomMsg vip 未過期");
                    } else {
                        /**VIP過期*/
                        systemMsg = getChatUtil().getEnterRoomString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(),
                                appData.userInfo.getUserId(), "0", appData.userInfo.getUserPic());
                        LogUtil.i("welecomeRoomMsg", "welecomeRoomMsg vip 過期");
                    }

                } else {
					/*非VIP*/
                    systemMsg = getChatUtil().getEnterRoomString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(),
                            appData.userInfo.getUserId(), "0", appData.userInfo.getUserPic());
                }

                if (!tmpUtils.getConnection().isAnonymous() && mApp.isLoginServer) {
                    getMuc().sendMessage(systemMsg);
                }
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    private void setMuc(MultiUserChat multiUserChat) {
        mMuc = multiUserChat;
    }

    /**
     * Returns the joined room. When the room is null and the user is logged in, it also shows the
     * reconnect dialog, so any caller that receives null may trigger that dialog.
     */
    public MultiUserChat getMuc() {
        if (mMuc == null) {
            if (checkSeverLogin()) {
                /**
                 * 重新登入XMPP
                 */
                reConnectXmppAgain();
            }
        }
        return mMuc;
    }

    private void reConnectXmppAgain() {
        // The dialog is built once and reused while the field holds it, and it is only shown while
        // the activity is not finishing.
        if (dialog == null) {
            builder = new AlertDialog.Builder(mContext);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setMessage(mContext.getResources().getString(R.string.MIMICAM_STRING_145));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        reConnectXmpp();
                        isNeedToConnectXmpp = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog = builder.create();
            dialog.setCancelable(false);
        }
        if (!isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            } else if (blackListDialog != null && !blackListDialog.isShowing()) {
                dialog.show();
            } else if (dialog != null && blackListDialog == null) {
                dialog.show();
            }
        }
    }

    /**
     * Both success and failure close the dialog and finish this screen, so a reconnect always
     * leaves the room.
     */
    private void reConnectXmpp() {
        XmppFlowUtil mXmppFlowUtil = new XmppFlowUtil(mContext);
        mXmppFlowUtil.xmppConnect(new XmppFlowUtil.XmppFlowListener() {

            @Override
            public void OnSuccess(Object object) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                    builder = null;
                }
                Chat_Activity.this.finish();
            }

            @Override
            public void OnError(String error) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                    builder = null;
                }
                Chat_Activity.this.finish();
            }
        });
    }

    /**
     * Each listener is created once and reused. All three are registered on the room only when
     * getMuc returns one.
     */
    private void setMultiUserChatListener() {
        if (mMultiUserChatListener == null) {

            mMultiUserChatListener = new MultiUserChatListener();

        }
        if (mParticipantStatusListener == null) {

            mParticipantStatusListener = new ParticipantStatus();

        }
        if (mMyUserStatusListener == null) {

            mMyUserStatusListener = new MyUserStatusListener();

        }

        if (getMuc() != null) {

            // 放入setMessageListener
            getMuc().addMessageListener(mMultiUserChatListener);

            getMuc().addParticipantStatusListener(mParticipantStatusListener);

            getMuc().addUserStatusListener(mMyUserStatusListener);
        }
    }

    /**
     * Only the message listener is removed; the participant and user status listeners stay
     * registered on the room object.
     */
    private void removeMsgListener() {
        if (getMuc() != null) {
            if (mMultiUserChatListener != null) {
                getMuc().removeMessageListener(mMultiUserChatListener);
            }
        }
    }

    private void xmppLeaveRoom() {
        XmppUtils tmpUtils = XmppUtils.getInstance(mContext);
        // Only while connected: the leave announcement is sent first, so others see it, and then
        // the room is left. NotConnectedException is logged.
        if (getMuc() != null && tmpUtils.getConnectionStatus()) {
            String leaveMsg = getChatUtil().getLeaveRoomString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(), appData.userInfo.getUserId(), "0", appData.userInfo.getUserPic());

            try {
                if (getMuc() != null) {
                    getMuc().sendMessage(leaveMsg);
                    getMuc().leave();
                }
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Announces a spent like to the room; with no room joined nothing is sent.
     */
    private void sendRedEnvelope_SystemMsg() {
        if (getMuc() != null) {
            String msgSting = getChatUtil().getRedToHostString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId());
            try {
                getMuc().sendMessage(msgSting);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created on first use; it builds every formatted room string this screen sends.
     */
    public ChatUtil getChatUtil() {
        if (mChatUtil == null) {
            mChatUtil = new ChatUtil();
        }
        return mChatUtil;
    }

    public boolean checkSeverLogin() {
        return mApp.isLoginServer;
    }

    /**
     * Replaces any open check dialog. The left button only closes it. The right button opens
     * toClass, finishing this screen when isFinishActivity is true, then closes any ticket dialog
     * and this dialog. Null texts keep the dialog's defaults.
     */
    public void createCheckDialog(final Class<?> toClass, String mainText, String btnText, final boolean isFinishActivity) {
        if (mCheckDialog != null) {
            mCheckDialog.dismiss();
        }

        mCheckDialog = CheckDialog.getCheckDialog(mContext);
        if (btnText != null) {
            mCheckDialog.changeOkBtnText(btnText);
        }
        if (mainText != null) {
            mCheckDialog.changeDialogText(mainText);
        }

        mCheckDialog.setDialogLeftButtonOnclickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchDialog();
            }
        });

        mCheckDialog.setDialogRightButtonOnclickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toClass != null) {
                    changeActivity(toClass, isFinishActivity);
                }
                closeTicketDialog();
                closeSearchDialog();
            }
        });

        mCheckDialog.show();
    }

    private void closeSearchDialog() {
        if (mCheckDialog != null) {
            mCheckDialog.cancel();
            mCheckDialog = null;
        }

    }

    //判斷VIP是否到期
    public boolean checkVipExpired(String endDateString) {
        // Returns true when the "yyyy-MM-dd hh:mm" date is at or after the current time; an
        // unparsable string returns false.
        boolean available = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        Date today = new Date();
        try {
            Date expireday = dateFormat.parse(endDateString);
            if (expireday.compareTo(today) >= 0) {
                available = true;
            } else if (expireday.compareTo(today) < 0) {
                available = false;
            }

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return available;
    }

    // 判斷用戶點數
    private boolean checkUserPoint(int costPoint) {

        // For example, a balance of 1200 with a cost of 1000 leaves 200 and passes, while a cost
        // of 1500 gives -300 and fails. The balance string is parsed as an integer.
        if (Integer.valueOf(appData.userInfo.geteMoney()) - costPoint < 0) {
            return false;
        } else {
            return true;
        }
    }

    //判斷禮物的庫存是否足夠
    private int checkSendGiftCount(int wantCount) {

        // Returns how many gifts exceed the stock; callers multiply that by 50 for the cost, and
        // an empty stock counts as 0. For example, wanting 30 with stock 10 returns 20 (cost
        // 1000), while wanting 5 with stock 10 returns -5, a negative cost that checkUserPoint
        // always accepts.
        int stockCount;

        if (appData.userInfo != null) {
            if (appData.userInfo.getGiftStock().length() == 0) {
                stockCount = 0;
            } else {
                stockCount = Integer.valueOf(appData.userInfo.getGiftStock());
            }
        } else {
            if (mServerData_Pref.getAppData().userInfo.getGiftStock().length() == 0) {
                stockCount = 0;
            } else {
                stockCount = Integer.valueOf(mServerData_Pref.getAppData().userInfo.getGiftStock());
            }
        }

        int costCount = wantCount - stockCount;

        return costCount;
    }

    //取得房間中的用戶列表
    private void getChatUserData() {

        // The list is fetched only when XMPP is connected; with a connection but no room, a toast
        // says no users are available.
        if (userAdapter != null) {
            userAdapter = null;
        }

        if (checkXmppStatus()) {
            if (getMuc() == null) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_167), Toast.LENGTH_SHORT).show();
            } else {
                if (!get_chatRoomUserData_done) {
                    getXmppUtils().getRoomUserList(false, getMuc(), appData.userInfo.getUserId(), new XmppUtils.OnXmppCallListener() {
                        @Override
                        public void OnSuccess(Object object) {
                            XmppUtils.PublicMessage tempData = (XmppUtils.PublicMessage) object;
                            ArrayList<String> tempList = tempData.userList;
                            int i = 0;
                            for (i = 0; i < tempList.size(); i++) {
                                Log.i("###", "Xmpp tempList : " + tempList.get(i));
                            }

                            parseRoomUserList(tempList);

                            String userListString = null;
                            for (i = 0; i < tempList.size(); i++) {
                                if (i == 0) {
                                    userListString = tempList.get(0);
                                } else {
                                    userListString = userListString + "," + tempList.get(i);
                                }
                            }
                        }

                        @Override
                        public void OnError(String error) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_167), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Reuses the cached list instead of asking the server; with at least one entry
                    // the picker opens after the keyboard hides.
                    userAdapter = new ChatUser_Adapter(mContext, getRoomUserArrayList());
                    chatUserListView.setAdapter(userAdapter);

                    if (getRoomUserArrayList().size() >= 1) {
                        hideKeyboard(inputEdit);
                        mKeyboardHandler.post(selectUser_keyboardRunable);

                    } else {
                        Log.i("CHAT", "else 聊天室目前無其他用戶");
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_167), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            Log.i(TAG, "Xmpp not connect");
        }

    }

    private void setChatType(ChatType type) {
        mChatType = type;
    }

    private ChatType getChatType() {
        return mChatType;
    }

    private void inintChatType() {
        mChatType = ChatType.Public_Chat;
    }

    /**
     * Publishes this host's id application-wide while the room is open; onDestroy resets it to "".
     */
    private void setCurrentRoomId() {
        MimiApplication.getInstance().currentRoomId = selectLiveData.roomInfo.getUserId();
    }

    private void resetCurrentRoomId() {
        MimiApplication.getInstance().currentRoomId = "";
    }

    //檢查是否重複按報告
    private boolean checkReport() {

        // Allows a report when none is stored (0) or when at least two hours have passed. For
        // example, a report saved at 10:00 blocks until after 12:00, so a tap at 11:30 returns
        // false.
        Calendar afterTime = Calendar.getInstance();

        long tempTime = mServerData_Pref.getReportTime();

        if (tempTime != 0) {
            Calendar nowTime = Calendar.getInstance();
            afterTime.setTimeInMillis(tempTime);
            afterTime.add(Calendar.HOUR_OF_DAY, 2);

            if (nowTime.after(afterTime)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    /**
     * Stores the current time in ms, which checkReport reads back as the start of the two-hour
     * wait.
     */
    private void saveReportTime() {
        Calendar nowTime = Calendar.getInstance();
        long saveTime = nowTime.getTimeInMillis();
        mServerData_Pref.saveReportTime(saveTime);
    }

    //Dialog
    private void showTicketDialog(String titleText, String commetText, String okBtnText, String cancelBtnText) {

        // Any earlier ticket dialog is closed first, so only one is ever open.
        closeTicketDialog();

        mTicketPwDialog = TicketPwDialog.getTicketPwDialog(mContext, TicketPwDialog.DialogType.Ticket);
        mTicketPwDialog.setTitle(titleText);
        mTicketPwDialog.setComment(commetText);

        mTicketPwDialog.setOkBtnClick(okBtnText, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mApp.isLoginServer) {

                    // Balance and payment are both parsed as integers. A balance at least equal to
                    // the payment pays the fee; otherwise the screen closes with a
                    // not-enough-balance toast.
                    int userMoney = Integer.valueOf(appData.userInfo.geteMoney());
                    int ticketFee = Integer.valueOf(selectLiveData.getRoomInfo().getPayment());

                    if (userMoney >= ticketFee) {
                        payRoomFee(appData.userInfo.getUserId(), selectLiveData.getRoomInfo().getUserId(), selectLiveData.getRoomInfo().getRoomPaymentTypeId());
                    } else {
                        finish();
                        closeTicketDialog();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_120), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    createCheckDialog(SelectLoginActivity.class, mContext.getString(R.string.MIMICAM_STRING_240), mContext.getResources().getString(R.string.MIMICAM_STRING_241), true);
                }
            }
        });

        mTicketPwDialog.setCancelBtnClick(cancelBtnText, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining the ticket leaves the room.
                finish();
                closeTicketDialog();
            }
        });

        mTicketPwDialog.show();
    }

    /**
     * Dismisses the dialog and releases its resources, then nulls the field so showTicketDialog
     * builds a new one.
     */
    private void closeTicketDialog() {
        if (mTicketPwDialog != null) {
            mTicketPwDialog.dismiss();
            mTicketPwDialog.clearResource();
            mTicketPwDialog = null;
        }
    }

    /**
     * Creates and registers the Weibo share API. onNewIntent and a recreated onCreate pass Weibo
     * responses to it.
     */
    private void initializeWeibo() {
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
        // 注册到新浪微博
        mWeiboShareAPI.registerApp();
        Log.i("zzz", "initialize Weibo");
    }

    /**
     * The link prefix depends on host type: 0 and 1 use MimiboxUrlCAM, 2 uses MimiboxUrlVJ, and
     * any other type leaves actionUrl null. The thumbnail is the app launcher icon.
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = mContext.getResources().getString(R.string.MIMICAM_STRING_176);
        mediaObject.description = mContext.getResources().getString(R.string.MIMICAM_STRING_172);

        // 设置缩略图
        Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        mediaObject.setThumbImage(bp);

        String roomId = null;

        if (selectLiveData.getRoomInfo() != null) {
            roomId = selectLiveData.getRoomInfo().getUserId();
        } else {
            roomId = mServerData_Pref.getSelectLiveData().getRoomInfo().getUserId();
        }

        String shareLink = null;

        if (roomId != null) {
            switch (Integer.valueOf(selectLiveData.getRoomInfo().getUserTypeId())) {
                case 0:
                    shareLink = Street_Star_Constants.MimiboxUrlCAM + roomId;
                    break;
                case 1:
                    shareLink = Street_Star_Constants.MimiboxUrlCAM + roomId;
                    break;
                case 2:
                    shareLink = Street_Star_Constants.MimiboxUrlVJ + roomId;
                    break;
            }
        }

        mediaObject.actionUrl = shareLink;
        mediaObject.defaultText = mContext.getResources().getString(R.string.MIMICAM_STRING_176);

        return mediaObject;
    }

    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();

        Bitmap bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        imageObject.setImageObject(bitmapDrawable);

        return imageObject;
    }

    /**
     * Uses the same type-to-prefix choice as getWebpageObj and appends the link to a fixed promo
     * text.
     */
    private TextObject getTextObj() {

        String roomId = null;

        if (selectLiveData.roomInfo != null) {
            roomId = selectLiveData.roomInfo.getUserId();
        } else {
            roomId = mServerData_Pref.getSelectLiveData().roomInfo.getUserId();
        }

        String shareLink = null;

        if (roomId != null) {
            switch (Integer.valueOf(selectLiveData.roomInfo.getUserTypeId())) {
                case 0:
                    shareLink = Street_Star_Constants.MimiboxUrlCAM + roomId;
                    break;
                case 1:
                    shareLink = Street_Star_Constants.MimiboxUrlCAM + roomId;
                    break;
                case 2:
                    shareLink = Street_Star_Constants.MimiboxUrlVJ + roomId;
                    break;
            }
        }

        TextObject textObject = new TextObject();
        textObject.text = "最即时、便利、并富有互动性线上的直播平台，随时随地与各地朋友圈及关注者分享你的生活体验。\n" + shareLink;

        return textObject;
    }

    private void setEmotionWindow() {
        ArrayList<String> paths = new ArrayList<String>();

        // Names are "01.png" to "09.png" for i below 9 and "10.png" to "20.png" after that; for
        // example i=8 gives "09.png" and i=9 gives "10.png". The same names go to the adapter as
        // paths.
        for (short i = 0; i < 20; i++) {

            if (i < 9) {
                this.emoticons[i] = getImage("0" + (i + 1) + ".png");
                paths.add("0" + (i + 1) + ".png");
            } else {
                this.emoticons[i] = getImage((i + 1) + ".png");
                paths.add((i + 1) + ".png");
            }
        }

        emoticonsPagerAdapter = new EmoticonsPagerAdapter(mContext, paths, mEmotionListener);
        emotionPager.setAdapter(emoticonsPagerAdapter);
        // Keeps three pages on each side alive so swiping back does not rebuild the emoticon
        // grids.
        emotionPager.setOffscreenPageLimit(3);

    }

    private void setEmotionClickListener() {
        mEmotionListener = new EmoticonsGridAdapter.EmotionClickListener() {
            @Override
            public void EmotionClicked(String index) {
                // The clicked file name is looked up in the application's parallel name and symbol
                // arrays. If no name matches, an empty symbol with the first bitmap is inserted.
                String symbol = "";
                int num = 0;
                for (int i = 0; i < MimiApplication.getInstance().emocitonFileNameList.length; i++) {
                    if (index.equals(MimiApplication.getInstance().emocitonFileNameList[i])) {
                        symbol = MimiApplication.getInstance().emocitonSymbolList[i];
                        num = i;
                        break;
                    }
                }
                mEmoticonHandler.insert(symbol, new BitmapDrawable(emoticons[num]));
            }
        };
    }

    private void updateGiftStock(String giftStock) {
        // Null or empty stock leaves the label unchanged; otherwise the label prefix plus the
        // stock is shown.
        if (giftStock != null) {
            if (giftStock.length() != 0) {
                currentCountText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_83) + giftStock);
            }
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Cleared so the next buffering update resizes the surface for the new orientation; the
		// surface is also resized directly below.
		IsVideoSizeRetrieved = false;//变更状态列要重新取得视讯尺寸
		if(mContext==null){
			mContext = this;
		}

		if(mTicketPwDialog != null){
			mTicketPwDialog.resetView();
		}

		// 2 is Configuration.ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT, the same split
		// onCreate makes at start.
		if( newConfig.orientation == 2 ){
			Log.d("lifeCycle", "onConfigurationChanged: LANDSCAPE");
            resizeVideoLayout(RESIZE_FOR_HORIZONTAL);
            setViewVisibility(RESIZE_FOR_HORIZONTAL);
			mChat_Layout.setBackgroundResource(0);
			mChat_Layout.setBackgroundColor(Color.BLACK);
			setSendGiftForLandscapeLayout();
		}else if( newConfig.orientation == 1 ){
			Log.d("lifeCycle", "onConfigurationChanged: PORTRAIT");
            resizeVideoLayout(RESIZE_FOR_PORTRAIT);
            setViewVisibility(RESIZE_FOR_PORTRAIT);

			mChat_Layout.setBackgroundColor(0);
			mChat_Layout.setBackgroundResource(R.drawable.public_background);
			boolean isCoverImageShowed;

			if(hostCoverImg.getVisibility()== View.VISIBLE){
				isCoverImageShowed = true;
			}else{
				isCoverImageShowed = false;
			}

			// setPortraitView rebuilds the portrait views and is told whether the cover image was
			// visible.
			mChat_Layout.setPortraitView(Chat_Activity.this,isCoverImageShowed);

			// resetAnchorPicView returns the avatar view to use from now on, so the field is
			// replaced before the photo is loaded into it.
			hostImg = mChat_Layout.resetAnchorPicView(hostImg,Chat_Activity.this);

			if(Integer.valueOf(selectLiveData.roomInfo.getUserTypeId()) == 2){
				String tempUrl =  Street_Star_Constants.ImageLoader_VjPhoto_Small + selectLiveData.roomInfo.getUserPic();
				mAqImageLoader.loadUrlImage(tempUrl, hostImg, mContext,false,false,false);
				if( selectLiveData.roomInfo.getIsLive().equalsIgnoreCase("Y") ) {
					hostCoverImg.setImageResource(R.drawable.vjroom_loading_defult);
				}else{
					String tempUrl1 = Street_Star_Constants.ImageLoader_VjPhoto_Big + selectLiveData.roomInfo.getUserPic();
					// For a host type "2" room not flagged live, the big cover photo loads only
					// while nothing is playing, so a running stream is not covered.
					if(!mIjkMediaPlayer.isPlaying()){
						mAqImageLoader.loadUrlImage(tempUrl1, hostCoverImg, mContext,false,false,false);
					}
				}
			}else{
				mAqImageLoader.loadUrlImage(selectLiveData.roomInfo.getUserPic(),hostImg,mContext,false,false,false);
			}

			if(btnSendGiftForLand!=null)
				btnSendGiftForLand.setVisibility(View.GONE);
			mChat_Layout.requestLayout();
		}

		// Resizes straight away from the player's current video size, without waiting for a
		// buffering update.
		if( mIjkMediaPlayerService != null ){
			mIjkMediaPlayer = mIjkMediaPlayerService.getIjkMediaPlayer();
			if( mIjkMediaPlayer!=null ){
                resizeSurfaceView(mIjkMediaPlayer.getVideoWidth(), mIjkMediaPlayer.getVideoHeight());
			}

		}
		//恢复键盘
		inputEdit.setFocusable(true);
		inputEdit.requestFocus();
	}

	private void changeGiftImg( int giftCount ) {
		// Bands are lower-inclusive: 49 shows star1, 50 star10, 99 star10, 100 star100, and 9999
		// or more shows star9999.
		if( giftCount < 50 ) {
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star1);
		}else if( 50 <= giftCount && giftCount < 100 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star10);
		}else if( 100 <= giftCount && giftCount < 520 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star100);
		}else if( 520 <= giftCount && giftCount < 888 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star520);
		}else if( 888<= giftCount && giftCount < 999 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star888);
		}else if( 999<= giftCount && giftCount < 1314 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star999);
		}else if( 1314<= giftCount && giftCount < 3344 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star1314);
		}else if( 3344<= giftCount && giftCount < 7758 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star3344);
		}else if( 7758 <= giftCount && giftCount < 8888 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star7758);
		}else if( 8888 <= giftCount && giftCount < 9999 ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star8888);
		}else if( 9999 <= giftCount ){
			giftImg.setImageResource(R.drawable.vjroom_giftbox_star9999);
		}
	}

	/**
	 * Maps a gift count to a star count and repeat count for StarView; for example 5 gives (5,1),
	 * 120 gives (15,1) and 1500 gives (25,2). Counts above 9999 return null, and 0 or less gives a
	 * non-positive star count that the 103 handler skips.
	 */
	private StarGiftData getStarAnimationData(int giftCount ) {
		StarGiftData starData = null;
		if( giftCount <= 10 ) {
			starData = new StarGiftData(giftCount , 1);
		}else if( 11 <= giftCount && giftCount < 50 ){
			starData = new StarGiftData(10 , 1);
		}else if( 50 <= giftCount && giftCount < 100 ){
			starData = new StarGiftData(10 , 2);
		}else if( 100 <= giftCount && giftCount < 300 ){
			starData = new StarGiftData(15 , 1);
		}else if( 300 <= giftCount && giftCount < 500 ){
			starData = new StarGiftData(15 , 2);
		}else if( 500 <= giftCount && giftCount < 800 ){
			starData = new StarGiftData(20 , 1);
		}else if( 800<= giftCount && giftCount < 999 ){
			starData = new StarGiftData(20 , 2);
		}else if( 999<= giftCount && giftCount < 1314 ){
			starData = new StarGiftData(25 , 1);
		}else if( 1314<= giftCount && giftCount < 3344 ){
			starData = new StarGiftData(25 , 2);
		}else if( 3344<= giftCount && giftCount < 7758 ){
			starData = new StarGiftData(30 , 1);
		}else if( 7758<= giftCount && giftCount < 8888 ){
			starData = new StarGiftData(30 , 2);
		}else if( 8888<= giftCount && giftCount <= 9999 ){
			starData = new StarGiftData(35, 2);
		}
		return starData;
	}

	/**
	 * Charges 50 per gift beyond the stock and checks that against the balance; if it is
	 * affordable, sendGiftNew sends the seek bar's count, otherwise a toast is shown.
	 */
	private void sendGiftProcess(){
		int totalCost = checkSendGiftCount(mSeekBar.getProgress())*50;
		if(checkUserPoint(totalCost)) {
			sendGiftNew(String.valueOf(mSeekBar.getProgress()));
		}else{
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.MIMICAM_STRING_102)
							,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The same stock and balance check for the landscape button, sending unitPerTime gifts through
	 * sendOneGiftForLandscape.
	 */
	private void sendGiftProcessForLandscape(int unitPerTime){
		int totalCost = checkSendGiftCount(unitPerTime)*50;
		if(checkUserPoint(totalCost)) {
			sendOneGiftForLandscape(String.valueOf(unitPerTime));
		}else{
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.MIMICAM_STRING_102)
							,Toast.LENGTH_SHORT).show();
		}
	}
	private void setGiftEditTextListener() {
		editCountText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME action sends the seek bar's value, so a typed count counts only after
				// afterTextChanged has moved the bar.
				editCountText.setText(String.valueOf(mSeekBar.getProgress()));
				sendGiftProcess();
				return true;
			}
		});

		editCountText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int progress = 1;
				String inputString = s.toString();
				// A lone "0" is replaced by "1" before parsing.
				if(inputString.equalsIgnoreCase("0")){
					editCountText.setText(String.valueOf(progress));
					editCountText.setSelection(editCountText.getText().length());
				}
				try{
					// The count is clamped to the bar's maximum and raised from 0 to 1;
					// non-numeric text is ignored. For example, with a max of 999, typing 5000
					// sets progress 999. onProgressChanged writes "999" back, and the second pass
					// finds no change, so the loop stops.
					progress = Integer.parseInt(inputString);
					if(progress > mSeekBar.getMax()){
						progress = mSeekBar.getMax();
					}else if(progress == 0){
						progress = 1;
					}

					mSeekBar.setProgress(progress);
				}catch(NumberFormatException numberFormatException){}
			}
		});
	}

	private void setSendGiftBtnClick() {
		sendGiftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty count field is filled from the seek bar first, so the sent count
				// matches what is shown.
				if(editCountText.getText().length()==0){
					editCountText.setText(String.valueOf(mSeekBar.getProgress()));
				}
				sendGiftProcess();
			}
		});
	}

	private void setStarCountView() {
		// Reloads appData from ServerData_Pref, so the field is replaced by the stored copy. A
		// nonzero balance hides starCount, and a zero balance leaves it as it was.
		appData = mServerData_Pref.getAppData();
		int currentMoney = Integer.valueOf( appData.getUserInfo().eMoney );
		if( currentMoney!=0 ) {
			starCount.setVisibility(View.GONE);
		}
	}

	private void setAddMoneyBtn(){
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user goes to the payment screen while this one stays open; a guest
				// gets the login prompt. Either way the gift panel closes and the send bar
				// returns.
				if( mApp.isLoginServer ){
					//跳轉付款頁
                    changeActivity( CashActivity.class, false );
				}else{
					//是否要登入
                    createCheckDialog(SelectLoginActivity.class, mContext.getString(R.string.MIMICAM_STRING_240), mContext.getResources().getString(R.string.MIMICAM_STRING_241), true);
				}

				if( mChat_Layout.sendGiftLayout.getVisibility() == View.VISIBLE ) {
					mChat_Layout.sendGiftLayout.setVisibility(View.GONE);
					mChat_Layout.mSendBar.setVisibility(View.VISIBLE);
				}
				mSendBar.setVisibility(View.VISIBLE);
			}
		});
	}

	private void initStarView() {
		// Starts the star view's loop at setup; gift messages later add stars to it.
		starView.startAnimation();
	}

	private void startStarAnimation() {
		// Only starts the queue head when nothing is playing; otherwise the clear listener starts
		// it after the current animation ends.
		if( playNextAnimation ){
			playNextAnimation = false;
			starView.openProcessFlag();
			StarGiftData tempData = starAnimationList.get(0);
			starView.addSnows(tempData.getStarCount(), tempData.getRepeatTime());
		}
	}

	private void setStarViewListener() {
		starView.setAnimationClearListener(new StarView.AnimationClear() {
			@Override
			public void animationClear() {
				// The finished head is removed. The next one starts if any remain, and otherwise
				// the view's process flag is closed.
				starAnimationList.remove( 0 );
				playNextAnimation = true;
				if(starAnimationList.size()!= 0 ){
					startStarAnimation();
				}else if(starAnimationList.size()==0){
					starView.closeProcessFlagFlag();
				}
			}
		});
	}

	/**
	 * Liking needs a login; guests get the login prompt instead of the server call.
	 */
	private void sendRedEnvelope(){
		if( mApp.isLoginServer ){
			sendRedEnvelopeApi();
		}else{
			createCheckDialog(SelectLoginActivity.class, mContext.getString(R.string.MIMICAM_STRING_240), mContext.getResources().getString(R.string.MIMICAM_STRING_241), true);
		}
	}

	public void starTimerService( RedTimerService.Action_Type Action_Type ){
		Intent intent = new Intent( Chat_Activity.this , RedTimerService.class );
		intent.setAction("com.jaltator.mimibox.Service.action.PLAY");
		// An unexpired VIP starts the service as Supreme and everyone else as Normal. The action
		// type tells the service whether this is an initial start or a restart.
		if(appData.userInfo.getVipExpiration().length() > 0) {
			//vip未到期
			if (CheckDateUtil.checkEventTime(appData.userInfo.getVipExpiration())) {
				intent.putExtra("UserLevel", RedTimerService.User_Level.Supreme);
				LogUtil.i("starTimerService", "starTimerService vip 未過期");
			} else {
				//vip過期
				intent.putExtra("UserLevel", RedTimerService.User_Level.Normal);
				LogUtil.i("starTimerService", "starTimerService vip 過期");
			}
		}else{
			//無vip
			intent.putExtra("UserLevel", RedTimerService.User_Level.Normal);
		}
		intent.putExtra("ActionType", Action_Type);
		Chat_Activity.this.startService(intent);
	}

	/**
	 * Stopping is requested by sending the STOP action through startService, not by calling
	 * stopService.
	 */
	public void stopTimerService() {
		Intent intent = new Intent( Chat_Activity.this , RedTimerService.class );
		intent.setAction("com.jaltator.mimibox.Service.action.STOP");
		Chat_Activity.this.startService(intent);
	}

	/** 設定CAR跑動layout */
	 public ImageView getCarAnimationView(){
		 return ivEnterRoom;
	 }

	 public FreeLayout getCarTextAnimationLayout(){
		 return txtAnimationLayout;
	 }

	 public FreeLayout getCarNameView() {
		 return txtAnimationLayout;
	 }

	 public FreeTextView getMemberNameTextView(){
		 return tvName;
	 }


	 private void clearText(EditText editText){
	 	editText.setText("");
	 }

	/**
	 * Stores the whisper target that sendMessage(String) reads when the button label is not the
	 * to-all text.
	 */
	private void setChatRoomUserData(ChatRoomUserData data){
		if(selectChatUserData!=null) {
			selectChatUserData = null;
		}
		selectChatUserData = data;
	}

	private ChatRoomUserData getChatRoomUserData(){
		return selectChatUserData;
	}

	private void toggleInputSoft(View editText){
		if( inputMethodManager == null ){
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		// SHOW_IMPLICIT asks for the keyboard without forcing it, and the flag is set whether or
		// not the keyboard actually appears.
		inputMethodManager.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
		isKeyboardShowed = true;
	}
	/**
	 * Uses the given view's window token, but only when some view has focus. With no focus nothing
	 * is hidden and isKeyboardShowed keeps its value.
	 */
	private void hideKeyboard(View editText) {
		Log.d("key", "hideKeyboard");
		if( inputMethodManager == null ){
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		View view = getCurrentFocus();
		if( view != null ){
			Log.d("key", "hideKeyboard notnull");
			inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			isKeyboardShowed = false;
		}else{
			Log.d("key", "hideKeyboard null");
		}
	}

	/**
	 * Fills a new 20-entry array on a background thread with 01.png to 09.png and 10.png to 20.png
	 * from the assets emoticons folder, using the same naming rule as setEmotionWindow.
	 */
	private void readEmoticons() {
		new Thread(new Runnable() {

            @Override
            public void run() {
                emoticons = new Bitmap[20];
                for (short i = 0; i < 20; i++) {
                    if (i < 9)
                        emoticons[i] = getImage("0" + String.valueOf(i + 1) + ".png");
                    else
                        emoticons[i] = getImage(String.valueOf(i + 1) + ".png");
                }
            }
        }).start();
	}

	/**
	 * Opens emoticons/<path> from assets; a failed open is logged and the stream stays null.
	 */
	private Bitmap getImage(String path) {
		AssetManager mngr = mContext.getAssets();
		InputStream in = null;
		try {
			in = mngr.open("emoticons/" + path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return BitmapFactory.decodeStream(in, null, null);
	}

	public Bitmap[] getEmoticonsArray(){
		return emoticons;
	}
	private void setChatUserWindowBtn() {
		selectChatUserBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( shareWindow.getVisibility() == View.VISIBLE ){
					shareWindow.setVisibility(View.GONE);
				}
				// A closed picker loads the user list, which opens the picker when ready; an open
				// picker is closed.
				if (mChat_Layout.selectChatUserLayout.getVisibility() == View.GONE) {
					getChatUserData();
				} else {
					mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	private void changeChatUserName(String newChatUser){
		selectChatUserBtn.setText(newChatUser);
	}

	/**
	 * Dropping the list makes the next getRoomUserArrayList start again with only the to-all
	 * entry.
	 */
	private void cleanRoomUserArrayList() {
		userNameList = null;
	}

	private ArrayList<ChatRoomUserData> getRoomUserArrayList() {
		if (userNameList == null) {
			userNameList = new ArrayList<>();
			userNameList.add( new ChatRoomUserData(mContext.getResources().getString(R.string.MIMICAM_STRING_67),"0000"));
		}else if( userNameList.isEmpty() ){
			userNameList.add( new ChatRoomUserData(mContext.getResources().getString(R.string.MIMICAM_STRING_67),"0000"));
		}
		return userNameList;
	}

	/**
	 * Matches user ids ignoring case; the 101 handler uses it to avoid listing the same arrival
	 * twice.
	 */
	private boolean checkJoinUserId( String joinId ) {
		boolean isFound = false;
		for (int i = 0; i < getRoomUserArrayList().size(); i++) {
			if (getRoomUserArrayList().get(i).getUserId().equalsIgnoreCase(joinId)) {
				isFound = true;
				break;
			}
		}
		return isFound;
	}

    /**
     * Called from surfaceCreated. It creates the service on first use, binds the player to the new
     * surface, and starts the live URL only when nothing is playing and the room's isLive is "1".
     */
    public void videoControl( SurfaceHolder surfaceHolder ){
        if( mIjkMediaPlayerService == null ){
            mIjkMediaPlayerService = new IjkMediaPlayerService();
        }
        mIjkMediaPlayer =  mIjkMediaPlayerService.getIjkMediaPlayer();
        mIjkMediaPlayer.setDisplay(surfaceHolder);
        if( !mIjkMediaPlayer.isPlaying() ) {
            if (selectLiveData.roomInfo.isLive.equalsIgnoreCase("1")){
                if( selectLiveData.getRoomInfo() != null && selectLiveData.getRoomInfo().getLiveurl().length() > 0 )
                mIjkMediaPlayerService.startPlayer ( selectLiveData.getRoomInfo().getLiveurl(),
                    mOnPreparedListener ,
                    mOnCompletionListener,
                    mOnErrorListener,
                    mOnBufferingUpdateListener);
            }
        }
    }



    /**
     * Landscape sizes the area to the full short side and 0.75 of the long side, centred. For
     * example, a 1920 x 1080 screen gives 1440 x 1080; a portrait-shaped screen gives full width
     * and 0.75 of the height. Portrait reuses the size computed in onCreate.
     */
    private void resizeVideoLayout(final int nowOrientation) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)videoLayout.getLayoutParams();
        switch (nowOrientation) {
            case RESIZE_FOR_HORIZONTAL:
                int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
                int mScreenHeigth = getResources().getDisplayMetrics().heightPixels;
                if (mScreenWidth > mScreenHeigth) {
                    mVideoHeight = mScreenHeigth ;
                    mVideoWidth =(int)(mScreenWidth*0.75f);
                    if (mVideoWidth > mScreenWidth) {
                        mVideoWidth = mScreenWidth ;
                    }
                } else {
                    mVideoWidth = mScreenWidth ;
                    mVideoHeight =(int)(mScreenHeigth*0.75f);
                    if (mVideoHeight > mScreenHeigth) {
                        mVideoHeight = mScreenHeigth ;
                    }
                }

                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case RESIZE_FOR_PORTRAIT:
                mVideoWidth = videoLayoutPortraitWidth;
                mVideoHeight = videoLayoutPortraitHeight ;
                break;
        }
        params.width = mVideoWidth ;
        params.height = mVideoHeight;
        videoLayout.setLayoutParams(params);
        videoLayout.invalidate();
    }



    /**
     * Landscape hides the send bar, fades out the host and function bars, and closes the report
     * and share panels. Portrait shows the send bar. Both then close any open picker, emoticon,
     * share or gift panel.
     */
    private void setViewVisibility(final int nowOrientation) {
        switch (nowOrientation) {
            case RESIZE_FOR_HORIZONTAL:
                mSendBar.setVisibility(View.GONE);
                IsAnchorBarShowed = false ;
                mChat_Layout.liveProfileLayout.animate().alpha(0f).setDuration(300L).start();
                mChat_Layout.functionLayout.animate().alpha(0f).setListener(functionAnimationListener).setDuration(300L).start() ;
                reportLayout.setVisibility(View.GONE);
                shareWindow.setVisibility(View.GONE);
                break;
            case RESIZE_FOR_PORTRAIT:
                mSendBar.setVisibility(View.VISIBLE);
                break;
        }

        if (mChat_Layout.selectChatUserLayout.getVisibility() == View.VISIBLE) {
            mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
        }
        if (mChat_Layout.emotionWindowLayout.getVisibility() == View.VISIBLE) {
            mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
        }
        if (shareWindow.getVisibility() == View.VISIBLE){
                shareWindow.setVisibility(View.GONE);
        }
        if (mChat_Layout.sendGiftLayout.getVisibility() == View.VISIBLE) {
            mChat_Layout.sendGiftLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * A device that reports both back and home hardware keys counts as having no on-screen
     * navigation bar.
     */
    public boolean hasNavBar() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (hasBackKey && hasHomeKey) {
            return false ;
        } else {
            return true  ;
        }
    }    

    /**
     * Compares the root height with the visible frame after each layout pass. When a navigation
     * bar exists and the system dimension is found, its height is added to the visible part. For
     * example, root 1920, frame 0 to 1000, no bar: diff 920, keyboard open; with a 96 px bar: 1920
     * - 1096 = 824.
     */
    private void setKeyboardListener(final View v) {
        final View view = v ;
        final Resources resources = this.getResources();
        final int resourceId = resources
                        .getIdentifier("navigation_bar_height", "dimen", "android");
        this.mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                try {

                    Rect r = new Rect();
                    view.getWindowVisibleDisplayFrame(r);
                    
                    // height hidden by the soft keyboard
                    int diff ;
                    if (!hasNavBar() || resourceId <= 0 ) {
                        diff = mChat_Layout.getRootView().getHeight() - (r.bottom - r.top);
                    } else {
                        int naviHeight = resources.getDimensionPixelSize(resourceId);
                        diff = mChat_Layout.getRootView().getHeight()
                                        - (r.bottom + naviHeight - r.top);
                    }

                    // A hidden height above 100 px counts as an open keyboard and hides the
                    // navigation layout. It is shown again only once after the keyboard closes,
                    // tracked by wasKeyboardOpen.
                    if (diff > 100) {
                        wasKeyboardOpen = true;
                        if(mChat_Layout.naigationLayout.getVisibility() == View.VISIBLE){
                            mChat_Layout.naigationLayout.setVisibility(View.INVISIBLE);
                        }
                    } else if (wasKeyboardOpen) {
                        if(mChat_Layout.naigationLayout.getVisibility() == View.INVISIBLE){
                            wasKeyboardOpen = false;
                            mChat_Layout.naigationLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                        mOnGlobalLayoutListener);

    }

    /**
     * removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN); older versions need the
     * removeGlobalOnLayoutListener name.
     */
    public void removeKeyboardListener(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (mOnGlobalLayoutListener != null) {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(
                                mOnGlobalLayoutListener);
                mOnGlobalLayoutListener = null;
            }
        } else {
            if (mOnGlobalLayoutListener != null) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(
                                mOnGlobalLayoutListener);
                mOnGlobalLayoutListener = null;
            }
        }
    }
    
        /**
         * Reads the host's profile image string, forwarded later to VjProfileActivity, and whether
         * finish() should reopen MainActivity.
         */
        private void getDataFromBundle() {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                hostProfileString = bundle.getString("vjProfileImg");
                backToMain = bundle.getBoolean("backToMainActivity", false);
            }
        }

    private void setHostDataLayoutClick() {
        hostCoverImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext == null) {
                    mContext = Chat_Activity.this;
                }
                // Only portrait reacts to taps on the cover image. The function bar is made
                // visible before a fade so its alpha change can be seen.
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mChat_Layout.functionLayout.getVisibility() == View.GONE)
                        mChat_Layout.functionLayout.setVisibility(View.VISIBLE);

                    Log.i("CLICK","mSurfaceView click");
                    if ( IsAnchorBarShowed) {
                        mChat_Layout.liveProfileLayout.animate().alpha(0f).setDuration(300L).start();
                        mChat_Layout.functionLayout.animate().alpha(0f).setListener(functionAnimationListener).setDuration(300L).start() ;
                        reportLayout.setVisibility(View.GONE);
                        shareWindow.setVisibility(View.GONE);
                        Log.i("CLICK","收 - 主播資訊bar " + IsAnchorBarShowed);
                    } else {
                        Log.i("CLICK","打開 - 主播資訊bar " + IsAnchorBarShowed);
                        mChat_Layout.liveProfileLayout.animate().alpha(1f).setDuration(300L).start();
                        mChat_Layout.functionLayout.animate().alpha(1f).setListener(functionAnimationListener).setDuration(300L).start() ;
                    }

                    if (inputEdit != null) {
                        hideKeyboard(inputEdit);
                    }
                    // The flag flips after the fades start, so functionAnimationListener sees the
                    // new state when the 300 ms fade ends.
                    IsAnchorBarShowed = !IsAnchorBarShowed ;
                }
            }
        });
        // Tapping the video does the same as tapping the cover image, since either one can be on
        // top.
        mSurfaceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext == null) {
                    mContext = Chat_Activity.this;
                }
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mChat_Layout.functionLayout.getVisibility() == View.GONE)
                        mChat_Layout.functionLayout.setVisibility(View.VISIBLE);

                    Log.i("CLICK","mSurfaceView click");
                    if ( IsAnchorBarShowed) {
                        mChat_Layout.liveProfileLayout.animate().alpha(0f).setDuration(300L).start();
                        mChat_Layout.functionLayout.animate().alpha(0f).setListener(functionAnimationListener).setDuration(300L).start() ;
                        reportLayout.setVisibility(View.GONE);
                        shareWindow.setVisibility(View.GONE);
                        Log.i("CLICK","收 - 主播資訊bar " + IsAnchorBarShowed);
                    } else {
                        Log.i("CLICK","打開 - 主播資訊bar " + IsAnchorBarShowed);
                        mChat_Layout.liveProfileLayout.animate().alpha(1f).setDuration(300L).start();
                        mChat_Layout.functionLayout.animate().alpha(1f).setListener(functionAnimationListener).setDuration(300L).start() ;
                    }

                    if (inputEdit != null) {
                        hideKeyboard(inputEdit);
                    }
                    IsAnchorBarShowed = !IsAnchorBarShowed ;
                }
            }
        });
    }

    /**
     * Passes host name, id, both profile ids and the stored profile image string to
     * VjProfileActivity as extras.
     */
    private void toVjProfileActivity(String hostName, String hostId,String fbId,String fbFansId) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(mContext, VjProfileActivity.class);
            bundle.putString("hostName", hostName);
            bundle.putString("hostId", hostId);
            bundle.putString("fbId", fbId);
            bundle.putString("fbFansId", fbFansId);
            bundle.putString("vjProfileImg", hostProfileString);
            intent.putExtras(bundle);
            startActivity(intent);
    }

    /**
     * Scans every installed application's package name for an exact match.
     */
    private boolean isAppInstalled(String packageName) {
        List<ApplicationInfo> m_appList = getPackageManager().getInstalledApplications(0);
        boolean lineInstallFlag = false ;
        for (ApplicationInfo ai : m_appList) {
            if (ai.packageName.equals(packageName)) {
                lineInstallFlag = true;
                break;
            }
        }

        return lineInstallFlag ;
    }

    /**
     * Sends the promo text and link to the chat picker activity named in the intent. startActivity
     * throws ActivityNotFoundException when that app is absent, so isAppInstalled can be checked
     * first.
     */
    private void sendTextViaLine (String shareURL) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName("jp.naver.line.android",
                "jp.naver.line.android.activity.selectchat.SelectChatActivity");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "最即時、便利、並富有互動性線上的直播平台，隨時隨地與各地朋友及關注者分享你的生活體驗。" + "\n" + shareURL.toString());
        startActivity(intent);
    }

    private void sendTextViaWhatsApp (String shareURL) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "最即時、便利、並富有互動性線上的直播平台，隨時隨地與各地朋友及關注者分享你的生活體驗。" + "\n" + shareURL.toString());
        startActivity(intent);
    }
    
    /**
     * Opens the named compose activity with a fixed subject and the link in the body.
     */
    private void sendTextToGmail (String shareURL) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("text/plain");
        sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "MimiCam");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy the live show : "+shareURL);
        startActivity(sendIntent);
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        
        // The gravity vector is normalised to unit length. For example (0, 9.8, 0) becomes (0, 1,
        // 0), giving an inclination of 90 degrees and a rotation of atan2(0, 1) = 0, so nothing
        // happens. A device on its side, (9.8, 0, 0), gives a rotation of 90, which hides an open
        // keyboard.
        float[] g = event.values.clone();
     
        // normalize the g vector
        double norm_Of_g = Math.sqrt(g[0]*g[0] + g[1]*g[1] + g[2]*g[2]);
        g[0] = (float) (g[0]/norm_Of_g);
        g[1] = (float) (g[1]/norm_Of_g);
        g[2] = (float) (g[2]/norm_Of_g);
        
        int inclination = (int) Math.round(Math.toDegrees(Math.acos(g[2])));
        // Within 25 degrees of flat, face up or face down, the rotation cannot be read reliably,
        // so no action is taken.
        if (inclination < 25 || inclination > 155)
        {
            // device is flat
        }
        else
        {
            // we need bearing information, and need to know what's rotation of the device..
            int rotation = (int) Math.round(Math.toDegrees(Math.atan2(g[0],g[1])));

            if (Math.abs(rotation) >= 40){
                if(isKeyboardShowed){
                    hideKeyboard(inputEdit);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The timer is built once and started on every call. On finish, unless a reconnect is pending,
     * it drops itself, records today's free preview for this host and opens the ticket dialog.
     * Ticks come every 1000 ms and do nothing.
     */
    private void initCountDownTimer(){
        if (mCountDownTimer == null){
            mCountDownTimer = new CountDownTimerPausable(Street_Star_Constants.CountDownTimer, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (!isNeedToConnectXmpp) {
                        Log.i("TICKET", "Tick Finish");
                        if (mCountDownTimer != null) {
                            mCountDownTimer = null;
                        }
                        RoomInfo data = selectLiveData.getRoomInfo();

                        saveTicketPrefence();
                        showTicketDialog(data.getPayment() + mContext.getResources().getString(R.string.MIMICAM_STRING_55), mContext.getResources().getString(R.string.MIMICAM_STRING_186), mContext.getResources().getString(R.string.MIMICAM_STRING_103), mContext.getResources().getString(R.string.MIMICAM_STRING_142));
                    }
                }
            };
        }

        mCountDownTimer.start();
    }

    /**
     * Only live rooms (isLive "1") of type "2" or "3" are checked. A host missing from the stored
     * ticket map, or whose valid-thru date checkEventTime rejects, goes to the daily free-preview
     * flow; a valid ticket lets the viewer watch.
     */
    private void checkNeedBuyTicket(){

        HashMap<String , String> mTicketMap ;
        if (mUserInfor_Pref.getUserTicketMap() == null) {
            mTicketMap = new HashMap<String , String>();
            LogUtil.i("TICKET", "checkNeedBuyTicket new HashMap");
        } else {
            mTicketMap = mUserInfor_Pref.getUserTicketMap();
            LogUtil.i("TICKET", "checkNeedBuyTicket from mUserInfor_Pref");
        }

        boolean isNeedToCheck = false ;

        if (selectLiveData.getRoomInfo().getRoomTypeId().equalsIgnoreCase("2") || selectLiveData.getRoomInfo().getRoomTypeId().equalsIgnoreCase("3")) {
            isNeedToCheck = true ;
        }

        if (selectLiveData.getRoomInfo().getIsLive().equalsIgnoreCase("1") && isNeedToCheck) {
            if (mTicketMap.containsKey(selectLiveData.roomInfo.getUserId())) {
                if (!CheckDateUtil.checkEventTime(mTicketMap.get(selectLiveData.roomInfo.getUserId()))) {
                    checkTicketPrefenceFlow();
                    LogUtil.i("TICKET", "有存檔 , 過期");
                } else {
                    LogUtil.i("TICKET", "有存檔 , 未過期");
                }
            } else {
                checkTicketPrefenceFlow();
                LogUtil.i("TICKET", "無存檔 , 未過期");
            }
        }

    }


    /**
     * Runs the daily free preview. With no stored clear date, it starts the countdown and stores
     * tomorrow as yyyyMMdd. Once that date is reached, every entry is cleared and the countdown
     * starts again. A host without a preview today gets the countdown; a repeat visit opens the
     * ticket dialog at once.
     */
    private void checkTicketPrefenceFlow (){
        RoomInfo data = selectLiveData.roomInfo ;
        if (mTicketPrefence == null ) {
            mTicketPrefence = new TicketPrefence(mContext);
        }

        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();

        Date today = new Date();
        fmt.format(today);
        c.setTime(today);
        c.add(Calendar.DATE, 1);
        Date tomorrow = c.getTime();

        if (mTicketPrefence.getClearTime().length() == 0) {
            initCountDownTimer();
            mTicketPrefence.saveClearTime(fmt.format(tomorrow).toString());
            Log.i("TICKET", "沒有 TicketPrefence");
        } else if (checkPrefenceIsNeedToClear()){
            mTicketPrefence.clearTicketPrefence();
            mTicketPrefence.saveClearTime(fmt.format(tomorrow).toString());
            initCountDownTimer();
            Log.i("TICKET", "有 TicketPrefence , 重新寫入刪除時間");
        } else if (checkPrefenceAvailable(data.getUserId())) {
            initCountDownTimer();
            Log.i("TICKET", "有 TicketPrefence , 未超過刪除時間 , 第一次進入");
        } else {
            showTicketDialog(data.getPayment() + mContext.getResources().getString(R.string.MIMICAM_STRING_55), mContext.getResources().getString(R.string.MIMICAM_STRING_186), mContext.getResources().getString(R.string.MIMICAM_STRING_103), mContext.getResources().getString(R.string.MIMICAM_STRING_142));
            Log.i("TICKET", "有 TicketPrefence , 未超過刪除時間 , 重複進入");
        }
    }

    /**
     * True once today is on or after the stored clear date, or when that date cannot be parsed.
     * For example, a clear date of tomorrow parses as midnight tomorrow, so all of today returns
     * false.
     */
    private boolean checkPrefenceIsNeedToClear(){
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        boolean clearPrefence ;
        Date availableDate ;
        try {
            availableDate = fmt.parse(mTicketPrefence.getClearTime());
            Log.i("TICKET", "checkPrefence availableDate : " + availableDate);

            Date today = new Date();
            fmt.format(today);
            if (today.before(availableDate)) {
                clearPrefence = false;
                Log.i("TICKET", "today.before(availableDate)");

            } else {
                clearPrefence = true;
                Log.i("TICKET", "clearPrefence = true");
            }
        } catch (ParseException e) {
            clearPrefence = true ;
            Log.i("TICKET", "ParseException = true");
        }
        return clearPrefence ;
    }

	/**
	 * Participant listener for other users. In debug mode joins and leaves adjust the total user
	 * count, and a departure removes the user from the whisper list.
	 */
	class ParticipantStatus implements ParticipantStatusListener {

		@Override
		public void adminGranted(String user) {

		}

		@Override
		public void adminRevoked(String user) {

		}

		@Override
		public void banned(String user, String actor, String reason) {

		}

		@Override
		public void joined(String joinUser) {
			if(MimiApplication.debugMode){
				// Only debug mode counts arrivals; the whisper list gets arrivals from 101
				// messages instead.
				mApp.totalUserCount++;
			}
		}

		@Override
		public void kicked(String user, String actor, String reason) {
		}

		@Override
		public void membershipGranted(String user) {

		}

		@Override
		public void membershipRevoked(String user) {

		}

		@Override
		public void moderatorGranted(String user) {

		}

		@Override
		public void moderatorRevoked(String user) {

		}

		@Override
		public void nicknameChanged(String user, String nickname) {

		}

		@Override
		public void ownershipGranted(String user) {

		}

		@Override
		public void ownershipRevoked(String user) {

		}

		@Override
		public void voiceGranted(String user) {

		}

		@Override
		public void voiceRevoked(String user) {

		}

		@Override
		public void left(final String participant) {
			if(MimiApplication.debugMode){
				mApp.totalUserCount--;
				// The count is kept from going below 0 when more leaves than joins are seen.
				if(mApp.totalUserCount<0){
					mApp.totalUserCount=0;
				}
				Log.i("###","Total : "+mApp.totalUserCount);
			}
			
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The resource part of the participant address is compared with list ids,
					// ignoring case.
					String leaveUserId = XmppStringUtils.parseResource(participant);
					boolean isFound = false;
					Log.i("CHAT", "leaveUserId: " + leaveUserId);
					// The loop stops after the first removed match, since isFound becomes true
					// then.
					for (int i = 0; (i < getRoomUserArrayList().size()) && (!isFound); i++) {
						if (getRoomUserArrayList().get(i).getUserId().equalsIgnoreCase(leaveUserId)) {
							getRoomUserArrayList().remove(i);
							if (!isFound) {
								isFound = true;
							} else {
								isFound = false;
							}
						}
					}
					// With only the to-all entry left, the send-to label goes back to its name, so
					// messages are public again.
					if (getRoomUserArrayList().size() <= 1 ) {
						selectChatUserBtn.setText(getRoomUserArrayList().get(0).getUserName());
					}
					if (userAdapter != null) {
						userAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Fetches room info for hostId and stores the parsed SelectLiveData in both the field and
	 * ServerData_Pref. isCheckRoomInfo is then set from isLive "Y", before the main-thread work.
	 */
	private void userGetRoomData(final String hostId, String anchorTypeId) {

		String dialogText = mContext.getResources().getString(R.string.server_loading);
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

		OkHttpApi.getLiveRoomInf(this, appData.userInfo.getUserId(), hostId, new com.squareup.okhttp.Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String result = response.body().string().toString();
				LogUtil.i("userGetRoomData", "userGetRoomData : " + result);
				ParseLiveListData mParseLiveListData = new ParseLiveListData(mContext);
				selectLiveData = mParseLiveListData.parseGetRoomInf(result);
				mServerData_Pref.saveSelectLiveData(selectLiveData);

				if (selectLiveData.getRoomInfo().getIsLive().equalsIgnoreCase("Y")) {
					isCheckRoomInfo = true;
				} else {
					isCheckRoomInfo = false;
				}

				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {

						if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// Zero restarts the 15 s stall measurement from the next buffering update.
						previousTime = 0;

						EnterRoomUtil mEnterRoomUtil = new EnterRoomUtil((Activity)mContext, false, false);

						// The room type decides what comes next: password rooms, with or without a
						// ticket, close the screen with a toast; ticket rooms run
						// checkNeedBuyTicket; other types keep watching.
						EnterRoomUtil.EnterRoomType type = mEnterRoomUtil.getEnterRoomType(Integer.valueOf(selectLiveData.roomInfo.getRoomTypeId()));
						switch (type) {
						case Password:
						case TicketAndPw:
							Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_183),
							        Toast.LENGTH_SHORT).show();

							finish();
							break;
						case Ticket:
							checkNeedBuyTicket();
							break;
						default:
							break;
						}
					}
				});
			}
		});
	}

	/**
	 * Fits the surface while keeping the video's aspect ratio. For example, 640 x 480 has ratio
	 * 0.75, not above the default, so it fits a 1080 px screen width: scale 1.6875, giving 1080 x
	 * 810. A portrait 480 x 640 (1.33) fits an 810 px layout height: scale 1.2656, giving 607 x
	 * 810.
	 */
	private void resizeSurfaceView(int videoWidth, int videoHeight) {
		String TAG = "surfaceview";
		LogUtil.d(TAG, "resizeSurfaceView: preWidth" + videoWidth + ", preHeight: " + videoHeight);
		int scrwidth = getResources().getDisplayMetrics().widthPixels;
		int scrheight = getResources().getDisplayMetrics().heightPixels;
		LogUtil.d(TAG, "resizeSurfaceView: scrwidth" + scrwidth + ", scrheight: " + scrheight);
		int widthLevel = getResources().getConfiguration().orientation;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();

		float multi = 0;

		multi = (float) videoHeight / (float) videoWidth;

		// Taller than the default ratio: fit to the layout height, otherwise fit to the screen width
		if (multi > DEFAULT_LAYOUT_RATIO) {
			multi = (float) videoLayout.getHeight() / (float) videoHeight;
			params.height = videoLayout.getHeight();
			params.width = (int) (videoWidth * multi);
		} else {
			multi = (float) scrwidth / (float) videoWidth;
			params.width = scrwidth;
			params.height = (int) (videoHeight * multi);
		}

		LogUtil.d(TAG, "resizeSurfaceView: afterWidth" + params.width + ", afterHeight: " + params.height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mSurfaceView.setLayoutParams(params);

		mSurfaceView.invalidate();

	}

	/**
	 * Pairs a display text with a gift count; both are fixed at construction and only read through
	 * the getters.
	 */
	public class giftCountData {

		private String showCountText = "";
		private int giftCount = 0;

		public giftCountData(String showCountText, int giftCount) {
			this.showCountText = showCountText;
			this.giftCount = giftCount;
		}

		public String getShowCountText() {
			return showCountText;
		}

		public int getGiftCount() {
			return giftCount;
		}
	}

	/**
	 * Parses one stored room packet per run. The body splits into a header and a payload at
	 * "%!%%!%", the header at "%!%" into type and action, and the payload at "^" into fields.
	 * Every exit clears processMsg.
	 */
	private class ProcessMsgRunnable implements Runnable {

		@Override
		public void run() {

			while (processMsg) {
				org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) mPack;

				// Skip delayed (history) messages
				if (message.getExtension("x", "jabber:x:delay") != null) {
					processMsg = false;
					break;
				}

				if (message.getBody() != null) {
					// Only bodies starting with the type-1 prefixes for actions 103, 104, 101 or
					// 99 are parsed; any other body ends the run.
					if (!((message.getBody().startsWith("1%!%103%")) || (message.getBody().startsWith("1%!%104%")))
					        && (!message.getBody().startsWith("1%!%101%"))
					        && (!message.getBody().startsWith("1%!%99%"))) {
						processMsg = false;
						return;
					}

					// For example "1%!%103%!%%!%a^b^5^star" splits into "1%!%103" and
					// "a^b^5^star". That gives type 1, action 103 and fields a, b, 5, star, so a
					// 5-star animation (5,1) is queued.
					String[] msg_all = message.getBody().split("%!%%!%");

					if ((msg_all.length > 1) && (msg_all[0] != null) && (msg_all[1] != null)) {
						String[] msg_0 = msg_all[0].split("%!%");
						if (msg_0.length < 2) {
							processMsg = false;
							return;
						}
						String[] msg_1 = msg_all[1].split("\\^");
						for (int i = 0; i < msg_1.length; i++) {
							Log.i("ProcessMsg", "msg_1[]" + msg_1[i]);
						}

						// Chat Message
						int type;
						int action;
						try {
							type = Integer.valueOf(msg_0[0]);
							action = Integer.valueOf(msg_0[1]);
						} catch (NumberFormatException e) {
							processMsg = false;
							return;
						}
						switch (type) {
						// Common
						case 1:
							switch (action) {
							case 99:
								Log.i("CHAT", "call api");
								break;
							case 101:
								String[] msg_data = msg_all[1].split("\\^");
								// Arrival messages need at least 8 payload fields with fields 1
								// and 4 non-empty. Field 5 is the alias and field 7 the user id.
								if ((msg_data.length > 7) && !msg_data[1].equals("") && !msg_data[4].equals("")) {
									ChatData mChatData = new ChatData();
									String welecomeUser = msg_data[5];
									String welecomeUserId = msg_data[7];
									Log.i("CHAT", "welecomeUser" + welecomeUser + "  , welecomeUserId" + welecomeUserId);

									// Other users' arrivals are inserted at index 1, below the
									// to-all entry, unless already listed, and are added to
									// MimiApplication.vipChatList. The arrival animation plays for
									// every accepted message, including the viewer's own.
									if (!welecomeUserId.equals(appData.userInfo.getUserId())) {
										if (!checkJoinUserId(welecomeUserId)) {
											getRoomUserArrayList().add(1, new ChatRoomUserData(welecomeUser, welecomeUserId));
											if (userAdapter != null) {
												userAdapter.notifyDataSetChanged();
											}
										}

										mChatData.setCarPicUrl(ChinaVerConstant.ImageLoader_VipCar);
										mChatData.setFromUserAlias(msg_data[5]);
										if (MimiApplication.vipChatList == null) {
											MimiApplication.vipChatList = new ArrayList<ChatData>();
										}
										MimiApplication.vipChatList.add(mChatData);
									}

									ImageView imgView = getCarAnimationView();
									FreeLayout txtLayout = getCarTextAnimationLayout();
									FreeTextView tvName = getMemberNameTextView();

									getImageLoader().sendVipCarComingAnimation(mContext, imgView, txtLayout, tvName);
								}

								break;
							case 103:
								// Gift messages need at least 4 payload fields: field 2 is the
								// count and field 3 the gift kind. Only "star" gifts with a
								// positive star count are queued, and a non-numeric count skips
								// the message.
								if (msg_1.length > 3) {
									int giftCount;
									try {
										giftCount = Integer.valueOf(msg_1[2]);
									} catch (NumberFormatException e) {
										break;
									}
									StarGiftData starData = getStarAnimationData(giftCount);
									if (msg_1[3].equalsIgnoreCase("star") && starData != null && starData.getStarCount() > 0) {
										starAnimationList.add(starData);
										startStarAnimation();
									}
								}
								break;
							default:
								break;
							}
							break;
						default:
							break;
						}
					}
				}
				processMsg = false;
			}
		}
	}

	/**
	 * Routes a cover-image change through BaseImgHandler as a message; "gone" hides the cover and
	 * any other string shows it.
	 */
	public void controlBaseImage(String action) {

		if (mBaseImgHandler == null) {
			mBaseImgHandler = new BaseImgHandler();
		}
		Message msg = Message.obtain();
		msg.obj = action;
		mBaseImgHandler.sendMessage(msg);
	}

	private boolean checkPrefenceAvailable(String TicketOwnerId) {
		// True when the host has no stored preview date, or when today is on or after it. A date
		// that cannot be parsed also leaves the result true.
		boolean isAvailable = true;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

		if (mTicketPrefence.getTicketAvailableTime(TicketOwnerId) == null) {
			isAvailable = true;
		} else {
			try {
				Date availableDate = formatter.parse(mTicketPrefence.getTicketAvailableTime(TicketOwnerId));
				Date today = new Date();
				formatter.format(today);

				if (today.before(availableDate)) {
					isAvailable = false;
				} else {
					isAvailable = true;
				}
			} catch (ParseException e) {
			}
		}
		return isAvailable;
	}

	/**
	 * Records tomorrow's date as yyyyMMdd for this host. Until that date, checkPrefenceAvailable
	 * is false and a repeat visit opens the ticket dialog at once.
	 */
	private void saveTicketPrefence() {
		if (mTicketPrefence == null) {
			mTicketPrefence = new TicketPrefence(mContext);
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		Date today = new Date();
		formatter.format(today);

		c.setTime(today);
		c.add(Calendar.DAY_OF_MONTH, 1);
		Date tomorrow = c.getTime();

		if (selectLiveData != null) {
			RoomInfo data = selectLiveData.roomInfo;
			mTicketPrefence.saveTicketList(data.getUserId(), formatter.format(tomorrow).toString());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Playback is tied to the surface being ready, so the player always has a display before
		// it starts.
		videoControl(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Weibo returns share results through a new intent to this activity, and they are passed to
	 * onResponse.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * Registered in onResume and unregistered in onPause. The receiver object is created once and
	 * reused.
	 */
	private void registerWeiboCustomReciever() {
		if (mWeiboCustomReceiver == null) {
			mWeiboCustomReceiver = new WeiboCustomReceiver();
		}
		IntentFilter filter = new IntentFilter("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY");
		registerReceiver(mWeiboCustomReceiver, filter);
	}

	private void unregisterWeiboCustomReciever() {
		if (mWeiboCustomReceiver != null) {
			unregisterReceiver(mWeiboCustomReceiver);
		}
	}

	/**
	 * Only logs the result: 0 success, 1 cancelled, 2 failed; other codes are ignored.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case 0:
			Log.i("zzz", "@ERR_OK");
			break;
		case 1:
			Log.i("zzz", "@ERR_CANCEL");
			break;
		case 2:
			Log.i("zzz", "@ERR_FAIL");
			break;
		default:
			break;
		}
	}

	/**
	 * Listener for QQ share results; completion logs the JSON reply, while errors and cancellation
	 * are ignored.
	 */
	private class QQListener implements IUiListener {

		@Override
		public void onComplete(Object response) {

			doComplete((JSONObject) response);
			Log.d(TAG, "====================response.toString():" + response.toString());
		}

		protected void doComplete(JSONObject values) {
			Log.d(TAG, "values.toString():" + values.toString());
		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Exposes the player service and the listener instances this activity passes to startPlayer,
	 * so a restart started elsewhere reports to the same callbacks.
	 */
	public IjkMediaPlayerService getIjkMediaPlayerService() {
		return mIjkMediaPlayerService;
	}

	public IMediaPlayer.OnPreparedListener getOnPreparedListener() {
		return mOnPreparedListener;
	}

	public IMediaPlayer.OnCompletionListener getOnCompletionListener() {
		return mOnCompletionListener;
	}

	public IMediaPlayer.OnErrorListener getOnErrorListener() {
		return mOnErrorListener;
	}

	public IMediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
		return mOnBufferingUpdateListener;
	}

	public Chat_Layout getmChatLayout() {
		return mChat_Layout;
	}

	/**
	 * Reports and sets whether the surface has already been resized for the current stream; the
	 * buffering listener reads this flag.
	 */
	public boolean getIsVideoSizeRetrived() {
		return IsVideoSizeRetrieved;
	}

	public void setIsVideoReSizeRetrived(boolean reSize) {
		IsVideoSizeRetrieved = reSize;
	}
}
