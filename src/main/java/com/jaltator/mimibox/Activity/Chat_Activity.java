package com.jaltator.mimibox.Activity;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Adapter.ChatUser_Adapter;
import com.jaltator.mimibox.Adapter.EmoticonsGridAdapter;
import com.jaltator.mimibox.Adapter.EmoticonsPagerAdapter;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.ChatRoomUserData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Data.StarGiftData;
import com.jaltator.mimibox.Emotion.EmoticonHandler;
import com.jaltator.mimibox.Fragment.Private_Fragment;
import com.jaltator.mimibox.Fragment.Public_Fragment;
import com.jaltator.mimibox.Fragment.VideoArchivesFragment;
import com.jaltator.mimibox.Layout.Chat_Layout;
import com.jaltator.mimibox.Layout.SendBar_Layout;
import com.jaltator.mimibox.Service.IjkMediaPlayerService;
import com.jaltator.mimibox.Service.RedHandler;
import com.jaltator.mimibox.SharePrefence.TicketPrefence;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.ChatUtil;
import com.jaltator.mimibox.Util.CountDownTimerPausable;
import com.jaltator.mimibox.Util.DialogHelper;
import com.jaltator.mimibox.Util.NetworkChangeReceiver;
import com.jaltator.mimibox.Util.WeiboCustomReceiver;
import com.jaltator.mimibox.View.CheckDialog;
import com.jaltator.mimibox.View.CircleImageView;
import com.jaltator.mimibox.View.ProperListView;
import com.jaltator.mimibox.View.StarView;
import com.jaltator.mimibox.View.TicketPwDialog;
import com.jaltator.mimibox.XmppUtil.XmppUtils;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.UserStatusListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class Chat_Activity extends BaseActivity implements
		View.OnClickListener, SurfaceHolder.Callback, SensorEventListener, IWeiboHandler.Response {
	private final static int IJKPLAYER_ERROR_MESSAGE_WHAT = 0x9997;
	private final static int IJKPLAYER_RESTART_TIME_INTERVAL = 5*1000;
	
	public static final int RESIZE_FOR_HORIZONTAL = 0x9998;
	public static final int RESIZE_FOR_PORTRAIT = 0x9999;
	/**
	 * Number of gifts sent per tap of the landscape gift button.
	 */
	private final static int sendGiftUnitForLandscape = 1;
	/**
	 * Height to width factor 0.75, for example a width of 480 gives 360.
	 */
	private static final float ratio = 0.75f;

	enum ChatType {
		Public_Chat, Preivate_Chat, Video_History;
	}

	/**
	 * Milliseconds within which a second back press counts as a double press, here 2500.
	 */
	public static final long backToHomeTresholdTime = 2500; // 返回鍵再按一次時間切換設定值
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

	private boolean processMsg = false;
	private boolean get_chatRoomUserData_done = false;
	private ArrayList<ChatRoomUserData> userNameList;
	private ChatRoomUserData selectChatUserData;
	private int currIndex = 0, mVideoWidth, mVideoHeight;

	private StarView starView;
	private FreeEditText editCountText;
	private FreeTextView currentCountText;
	private FreeLayout txtAnimationLayout;
	private boolean playNextAnimation = true;
	private ArrayList<StarGiftData> starAnimationList = new ArrayList<StarGiftData>();

	AlertDialog dialog;
	AlertDialog.Builder builder;
	AlertDialog.Builder blackListBuilder;
	AlertDialog blackListDialog;
	private HandlerThread processThread;
	private FreeTextView giftPriceText;

	private Handler mKeyboardHandler = new Handler();
	private boolean wasKeyboardOpen = false;

	private boolean IsAnchorBarShowed = true;
	private int videoLayoutPortraitWidth=0, videoLayoutPortraitHeight =0;
	boolean isKeyboardShowed = false; // 判斷鍵盤是否出現
	private boolean isCallFinish = false;
	private boolean isNeedToConnectXmpp = false;
	private float DEFAULT_LAYOUT_RATIO = 0.75f;
	private boolean IsVideoSizeRetrieved = false;

	private String TAG = "Chat_Activity";
	public long previousBackTime = 0;
	private boolean backToMain = false;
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
	 * Shows or hides the host cover image from a message whose obj is the string "gone" or any
	 * other string. Null obj is ignored, and the visibility only changes when it differs from the
	 * requested state.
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
        	 showNoNetworKDialog();
         }

     };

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
			mSendBar.setVisibility(View.GONE);
			mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
			mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * Shows the emoticon panel and hides the user picker. The two panels are kept mutually
	 * exclusive by this runnable and selectUser_keyboardRunable.
	 */
	Runnable emotion_keyboardRunable = new Runnable() {
		@Override
		public void run() {
			mChat_Layout.emotionWindowLayout.setVisibility(View.VISIBLE);
			mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
		}
	};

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

		// Visibility is applied at animation end, so the bar stays visible while it slides. Hiding
		// the bar also closes the share window.
		@Override
		public void onAnimationEnd(Animator animation) {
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

 			// The what -10000 with extra 0 case only closes the progress dialog and schedules no
 			// restart; every other error schedules a reset and replay after
 			// IJKPLAYER_RESTART_TIME_INTERVAL, 5000 ms.
 			if(what == -10000 && extra == 0){
 				DialogHelper.dismissProgressDialog(mProgressDialog);
 			}else{				
 				Message msg = Message.obtain();
 				msg.obj = mp;
 				msg.what = IJKPLAYER_ERROR_MESSAGE_WHAT;
 				// Clearing isCheckRoomInfo makes the next onPrepared fetch the room data again
 				// after the player restarts.
 				isCheckRoomInfo = false;
 				mPlayerErrorHandler.sendMessageDelayed(msg, IJKPLAYER_RESTART_TIME_INTERVAL);
 			}
 			return true;
 		}
 	};
 	int reTryTime = 0;
 	/**
 	 * Runs the delayed restart: it resets the failed player, shows the cover image again and
 	 * restarts playback only if the room has a non-empty live URL. A null or empty URL leaves the
 	 * player reset and stopped.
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

 			// The player is rebound to the current surface holder before restarting, since reset()
 			// drops the display.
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
			// Room data is fetched only when isCheckRoomInfo is false, which the error path
			// guarantees, so every recovery from an error refreshes the room.
			if(!isCheckRoomInfo){
				userGetRoomData(selectLiveData.getRoomInfo().getUserId(),null);
			}
 		}
 	};
 	
	/**
	 * When a stream ends, it is reset and started again from the same live URL, so playback loops
	 * until the room info or URL is cleared.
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

 	long previousTime = 0;
	
 	private final IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
 		@Override
 		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
 			
 			// The surface is resized once per retrieval, on the first buffering update, because
 			// the video size is not known earlier. IsVideoSizeRetrieved is set even when the
 			// player is null, so no later attempt is made.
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
 				// getRoomInfo() is not null-checked here, unlike in the restart paths.
 				if (selectLiveData != null) {
 					if(selectLiveData.getRoomInfo().getIsLive().equalsIgnoreCase("Y"))
 						isVj = true;
 					else
 						isVj = false;

 				}

 				// For rooms not marked live, the gap between buffering callbacks is measured. A
 				// gap over 15000 ms, for example callbacks at t=1000 and t=17000, triggers a room
 				// data refresh. previousTime of 0 skips the very first callback.
 				if (!isVj) {
 					long nowTime = System.currentTimeMillis();
 					if (nowTime - previousTime > 15000 && previousTime != 0) {
 						Log.d("ppppp", "斷播大於10秒");
 						userGetRoomData(selectLiveData.getRoomInfo().getUserId(),null);
 					}
 					previousTime = nowTime;
 				}
 				
 				if(hostCoverImg.getVisibility()==View.VISIBLE){
 					hostCoverImg.setVisibility(View.GONE);
 				}
 		}
 	};
	
	/**
	 * Only kick is acted on, by closing the activity on the UI thread, because the callback
	 * arrives off the UI thread. A ban is only logged.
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

	private Packet mPack;
	private ProcessMsgRunnable mProcessMsgRunnable;
	/**
	 * Only stores the latest packet and raises processMsg. If two packets arrive before the
	 * runnable runs, the earlier one is overwritten.
	 */
	private Handler handlerMsg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPack = (Packet) msg.obj;
			processMsg = true;
		}
	};

	class MultiUserChatListener implements PacketListener {

		@Override
		public void processPacket(Packet pack) {
			// Called on the XMPP connection's thread; the packet is handed to handlerMsg so that
			// it is read on the thread that handler belongs to rather than here.
			Message msg = Message.obtain();
			msg.obj = pack;
			handlerMsg.sendMessage(msg);
			// The packet message is queued before the runnable on the same handler, so
			// handleMessage stores mPack and sets processMsg before mProcessMsgRunnable runs;
			// swapping these two calls would let the runnable see the previous packet.
			handlerMsg.post(mProcessMsgRunnable);
		}

		/**
		 * After this, handlerMsg is null, so any later processPacket call would throw; remove the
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
}
