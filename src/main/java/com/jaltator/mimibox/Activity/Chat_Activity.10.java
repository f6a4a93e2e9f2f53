package com.jaltator.mimibox.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Adapter.ChatUser_Adapter;
import com.jaltator.mimibox.ApiPaser.ParseLiveListData;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Data.ChatRoomUserData;
import com.jaltator.mimibox.Data.RoomInfo;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Data.StarGiftData;
import com.jaltator.mimibox.Layout.Chat_Layout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Service.IjkMediaPlayerService;
import com.jaltator.mimibox.SharePrefence.TicketPrefence;
import com.jaltator.mimibox.Util.EnterRoomUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.WeiboCustomReceiver;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fenlera.giraffe.R;

public class Chat_Activity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
		SensorEventListener, IWeiboHandler.Response {

	private Handler mainHandler = null;

	private String TAG = "Chat_Activity";

	private Chat_Layout mChat_Layout;

	private FreeTextView tvName;
	
	private SurfaceView mSurfaceView;

	private FreeLayout videoLayout;

	private FreeTextView selectChatUserBtn;

	private ChatUser_Adapter userAdapter;


	private SelectLiveData selectLiveData;

	private AppData appData;

	private boolean isCheckRoomInfo = false;

	private ArrayList<StarGiftData> starAnimationList;

	private Handler handlerMsg;

	private Packet mPack;


	private boolean processMsg;

	private ProcessMsgRunnable mProcessMsgRunnable;

	private WeiboCustomReceiver mWeiboCustomReceiver;

	private TicketPrefence mTicketPrefence;

	class MyUserStatusListener implements UserStatusListener {

		/**
		 * Being kicked closes the room screen. finish() must run on the UI thread, because this
		 * callback can arrive on another thread.
		 */
		@Override
		public void kicked(String actor, String reason) {
			Log.i("UserStatusListener", "kick :" + actor + " reason : " + reason);

			runOnUiThread(new Runnable() {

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
			Log.i("UserStatusListener", "Banned :" + actor + " reason : " + reason);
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

		/**
		 * The count rises only in debug mode, the same as the decrement in left().
		 */
		@Override
		public void joined(String joinUser) {
			if(MimiApplication.debugMode){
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

		/**
		 * Removes the leaving user from the list on the UI thread. The resource part of the
		 * participant address is compared with user ids, ignoring case. The loop stops after the
		 * first match.
		 */
		@Override
		public void left(final String participant) {
			// The shared count is tracked only in debug mode. It is clamped at 0 so that an
			// unmatched leave cannot push it negative.
			if(MimiApplication.debugMode){
				mApp.totalUserCount--;
				if(mApp.totalUserCount<0){
					mApp.totalUserCount=0;
				}
				Log.i("###","Total : "+mApp.totalUserCount);
			}
			
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String leaveUserId = StringUtils.parseResource(participant);
					boolean isFound = false;
					Log.i("CHAT", "leaveUserId: " + leaveUserId);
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

	private void userGetRoomData(final String hostId, String anchorTypeId) {

		String dialogText = mContext.getResources().getString(R.string.server_loading);
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

		ChinaHttpApi.getLiveRoomInf(this, appData.userInfo.getUserId(), hostId, new com.squareup.okhttp.Callback() {

			// On a network failure only the dialog is dismissed. selectLiveData and
			// isCheckRoomInfo keep their earlier values.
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

			// This callback runs off the main thread. Parsing and saving happen here, and all view
			// and dialog work is posted to mainHandler.
			@Override
			public void onResponse(Response response) throws IOException {
				String result = response.body().string().toString();
				LogUtil.i("userGetRoomData", "userGetRoomData : " + result);
				ParseLiveListData mParseLiveListData = new ParseLiveListData(mContext);
				selectLiveData = mParseLiveListData.parseGetRoomInf(result);
				mServerData_Pref.saveSelectLiveData(selectLiveData);

				// Only "Y", in any letter case, marks the room as live.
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
						previousTime = 0;

						EnterRoomUtil mEnterRoomUtil = new EnterRoomUtil((Activity)mContext, false, false);

						EnterRoomUtil.EnterRoomType type = mEnterRoomUtil.getEnterRoomType(selectLiveData.roomInfo);
						// Rooms that need a password, with or without a ticket, cannot be entered
						// from here, so the activity closes after a toast. Ticket-only rooms go on
						// to the ticket check.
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

	private float DEFAULT_LAYOUT_RATIO;

	private boolean IsVideoSizeRetrieved;

	/**
	 * Scales the video to fill one axis and keeps its aspect ratio. Example: a 1280x720 video has
	 * ratio 0.5625. If that is not above DEFAULT_LAYOUT_RATIO, it fits the width: on a
	 * 1080-pixel-wide screen the factor is 0.84375, so the view becomes 1080x607.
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
			// Tall video is fitted to the height of videoLayout, so the layout must already be
			// measured. A height of 0 gives a 0x0 view.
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
	 * Handles the packet held in mPack. Every path clears processMsg, so one run handles at most
	 * one message.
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

				// The body format is "<type>%!%<action>%!%...%!%%!%<fields joined by ^>". Only
				// type 1 with action 99, 101, 103 or 104 gets past this filter. Other bodies are
				// dropped silently.
				if (message.getBody() != null) {
					if (!((message.getBody().startsWith("1%!%103%")) || (message.getBody().startsWith("1%!%104%")))
					        && (!message.getBody().startsWith("1%!%101%"))
					        && (!message.getBody().startsWith("1%!%99%"))) {
						processMsg = false;
						return;
					}

					String[] msg_all = message.getBody().split("%!%%!%");

					if ((msg_all.length > 1) && (msg_all[0] != null) && (msg_all[1] != null)) {
						String[] msg_0 = msg_all[0].split("%!%");
						// The header needs both type and action. A missing or non-numeric part
						// ends processing without further effect.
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
								// An entrance message needs more than 8 fields, and fields 1 and 4
								// must be non-empty. The display name is field 5 and the user id
								// is field 7.
								if ((msg_data.length > 7) && !msg_data[1].equals("") && !msg_data[4].equals("")) {
									ChatData mChatData = new ChatData();
									String welecomeUser = msg_data[5];
									String welecomeUserId = msg_data[7];
									Log.i("CHAT", "welecomeUser" + welecomeUser + "  , welecomeUserId" + welecomeUserId);

									// Your own entrance is not added to the user list or the VIP
									// chat list. The car animation below still plays for it.
									if (!welecomeUserId.equals(appData.userInfo.getUserId())) {
										if (!checkJoinUserId(welecomeUserId)) {
											// Inserting at index 1 keeps entry 0 first in the
											// list. The left() handler reads entry 0 as the label
											// once one or no users remain.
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
								// A gift message needs at least 4 fields: the count is field 2 and
								// the gift kind is field 3. Only the kind "star", matched
								// case-insensitively, queues an animation. A non-numeric count
								// drops the message.
								if (msg_1.length > 3) {
									int giftCount;
									try {
										giftCount = Integer.valueOf(msg_1[2]);
									} catch (NumberFormatException e) {
										break;
									}
									if (msg_1[3].equalsIgnoreCase("star")) {
										starAnimationList.add(getStarAnimationData(giftCount));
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

	

	private ImageView hostCoverImg;

	/**
	 * Sending "gone" hides the host cover image. Any other non-null string shows it again. The
	 * handler is created on the first call, so the first call sets the thread it is bound to.
	 */
	public void controlBaseImage(String action) {

		if (mBaseImgHandler == null) {
			mBaseImgHandler = new BaseImgHandler();
		}
		Message msg = Message.obtain();
		msg.obj = action;
		mBaseImgHandler.sendMessage(msg);
	}

	private BaseImgHandler mBaseImgHandler;

	/**
	 * A message with a null obj, or one sent before hostCoverImg is set, is ignored. Visibility
	 * changes only when it differs from the target.
	 */
	private class BaseImgHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				if (hostCoverImg != null) {
					if (((String) msg.obj).equals("gone")) {
						if (hostCoverImg.getVisibility() == View.VISIBLE) {
							hostCoverImg.setVisibility(View.GONE);
						}
					} else {
						if (hostCoverImg.getVisibility() == View.GONE) {
							hostCoverImg.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true when no date is stored for this owner, or when the current time is on or after
	 * the stored date. If the stored text cannot be parsed, the result stays true.
	 */
	private boolean checkPrefenceAvailable(String TicketOwnerId) {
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
	 * Stores the day after today as "yyyyMMdd", keyed by the room owner's user id. That date
	 * parses to its midnight, so checkPrefenceAvailable reports false until today ends.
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
		videoControl(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private IWeiboShareAPI mWeiboShareAPI;

	/**
	 * Weibo share results come back through a new intent to this activity. They are passed on to
	 * onResponse(BaseResponse).
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	private void registerWeiboCustomReciever() {
		if (mWeiboCustomReceiver == null) {
			mWeiboCustomReceiver = new WeiboCustomReceiver();
		}
		IntentFilter filter = new IntentFilter("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY");
		registerReceiver(mWeiboCustomReceiver, filter);
	}

	/**
	 * Unregisters only if a receiver was created. Calling this without an earlier register would
	 * still reach unregisterReceiver.
	 */
	private void unregisterWeiboCustomReciever() {
		if (mWeiboCustomReceiver != null) {
			unregisterReceiver(mWeiboCustomReceiver);
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error codes 0, 1 and 2 are logged as OK, cancel and fail. Other codes are ignored.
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

	private class QQListener implements IUiListener {

		/**
		 * The response is cast to JSONObject. A response of another type throws here.
		 */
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

	class MultiUserChatListener implements PacketListener {

		@Override
		public void processPacket(final Packet pack) {

			// The packet message is queued before the runnable on the same handler. Both are
			// queued at the current time, so they run in posting order.
			Message msg = Message.obtain();
			msg.obj = pack;
			handlerMsg.sendMessage(msg);
			handlerMsg.post(mProcessMsgRunnable);

		}

		/**
		 * Removes any pending run and drops both references. After this, processPacket would
		 * dereference a null handlerMsg.
		 */
		public void clearResource() {
			if (handlerMsg != null && mProcessMsgRunnable != null) {
				handlerMsg.removeCallbacks(mProcessMsgRunnable);
				handlerMsg = null;
				mProcessMsgRunnable = null;
			}
		}
	}

	private IjkMediaPlayerService mIjkMediaPlayerService;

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

	public boolean getIsVideoSizeRetrived() {
		return IsVideoSizeRetrieved;
	}

	public void setIsVideoReSizeRetrived(boolean reSize) {
		IsVideoSizeRetrieved = reSize;
	}
	
	
	private final IMediaPlayer.OnErrorListener mOnErrorListener;

	long previousTime ;
	
	private final IMediaPlayer.OnPreparedListener mOnPreparedListener;

	private final IMediaPlayer.OnCompletionListener mOnCompletionListener;

	private final IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

	enum ChatType {
		Public_Chat,
		Preivate_Chat,
		Video_History
	}
}
