/*
 * Binds a live-room chat list to a RecyclerView by turning each ChatData into an HTML string,
 * which Html.fromHtml renders into the row's TextView. onBindViewHolder picks a builder method by
 * message type. The builders wrap escaped user text in colored font tags and add img tags, whose
 * src values are resolved by one of three ImageGetters: emoticon PNGs from assets, a star or
 * tinted heart, or a gift picture looked up by id. Gift pictures come from locally serialized
 * files when an emoticon version is stored, otherwise from the gift's image URL through one shared
 * DownloadBitmapUtil. The constructor appends a system notice to the caller's list, and
 * resetChatList empties that list on the UI thread.
 */
package com.jaltator.mimibox.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Data.ChatDataV1;
import com.jaltator.mimibox.Data.RoomGiftData;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.SeriliableUtil.BitmapSeriliable;
import com.jaltator.mimibox.SeriliableUtil.BytesBitmap;
import com.jaltator.mimibox.SeriliableUtil.MyBitmap;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.DownloadBitmapUtil;
import com.jaltator.mimibox.Util.DpPxHelper;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import tv.fenlera.giraffe.R;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder>{

	/**
	 * Replaced in the constructor by the caller's own list object, so additions and clears here
	 * are seen by the caller too.
	 */
	public List<ChatData> mChatList = new ArrayList<ChatData>();
	private Context mContext;
	private OnItemClickListener mOnItemClickListener;
	
	private ServerData_Pref mServerData_Pref;
	private AppData appData;
	
    private GiftDataPreference giftDataPreference;
	
	/**
	 * Resolves img src values produced by findAndSetEmoticon, such as emoticons/03.png, as asset
	 * paths and sizes each drawable to a 27dp square.
	 */
	private Html.ImageGetter imageGetterForAsset = new Html.ImageGetter() {
		
		@Override
		public Drawable getDrawable(String imgString) {
			Drawable drawable;
			if (mContext==null)
				drawable = null;
			else
			{
				// getBitmapFromAsset returns null when the asset cannot be opened, so the drawable
				// may hold no bitmap.
				drawable = new BitmapDrawable(getBitmapFromAsset(mContext, imgString));
				drawable.setBounds(0, 0, DpPxHelper.Dp2Px(27, mContext), DpPxHelper.Dp2Px(27, mContext));
			}			
			return drawable;
		}
	};
	/**
	 * Serves two kinds of src: the literal star.png emitted by systemMsg_SendGift, and
	 * heart.png$<hex color> emitted by systemMsgHeart; every non-null result is sized to 20dp.
	 */
	private Html.ImageGetter imageGetterForDrawable = new Html.ImageGetter() {
		
		@Override
		public Drawable getDrawable(String imgString) {
			Drawable drawable = null;
			if (mContext==null)
				drawable = null;
			else
			{
				// The star is the picture of the gift whose giftId is 1 in the stored gift list;
				// if that gift is absent the method returns null and no image is drawn.
				if (imgString.equalsIgnoreCase("star.png"))
				{	
					if (mContext != null)
					{
						RoomGiftData giftData  = null;
						GiftDataPreference mGiftDataPreference = new GiftDataPreference(mContext);
						String emoticonVersion = null;
						SignBoardData signBoardData = mGiftDataPreference.getGiftData();
						Bitmap bitmap = null;
						boolean useLocailPath = false;
						
						if (signBoardData != null && signBoardData.data != null && signBoardData.data.giftItems != null)
						{	
							ArrayList<RoomGiftData> giftDataList = signBoardData.data.giftItems;
							
							for (RoomGiftData tmpData:giftDataList)
							{
								if (tmpData.giftId == 1)
								{
									giftData = tmpData;
									break;
								}
							}
						
							if (giftData == null)
								return null;
							emoticonVersion = mGiftDataPreference.getEmoticonVersion();
							String targetImagePath = null;
							// A stored emoticon version other than "-1" means gift pictures were
							// saved locally as <giftId>.bin under the emoticon store, so gift 1
							// reads 1.bin; otherwise imageName is downloaded.
							if (emoticonVersion != null && !emoticonVersion.equals("-1"))
							{
								targetImagePath = String.format("%s%s", String.valueOf(giftData.giftId), ".bin");
								useLocailPath = true;
							}
							else
								targetImagePath = giftData.imageName;
								
							if (useLocailPath)
							{	
								MyBitmap tmpMyBitmap = BitmapSeriliable.deSeriliableBitmap("emoticon", targetImagePath);
								
								if (tmpMyBitmap != null)
									bitmap = BytesBitmap.getBitmap(tmpMyBitmap.getBitmapBytes());
								
							}
							else
							{
								if (downloadBitmapUtil == null)
									downloadBitmapUtil = new DownloadBitmapUtil();
								// Interruption, execution failure or timeout only prints the trace
								// and leaves bitmap null, so the star is skipped.
								try {
									bitmap = downloadBitmapUtil.loadUrlBitmap(targetImagePath);
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								} catch (TimeoutException e) {
									e.printStackTrace();
								}
							}

							if (bitmap != null)
							{	
								
								drawable = new BitmapDrawable(bitmap);	
							}
						}
						
						
					}
				}
				else
				{
					if (mContext==null)
						return null;
					// Heart case, for example imgString "heart.png$ff3366" splits on the dollar
					// sign into "heart.png" and "ff3366", and the second part becomes the tint
					// "#ff3366".
					String [] messageArray = null;
					String imageString2 = "";
					
					if (imgString != null && imgString.length() != 0)
					{
						messageArray = imgString.split("\\$");
					}
					
					if (messageArray != null)
					{	
						getString(messageArray,0).toString();
						imageString2 = getString(messageArray,1).toString(); //颜色
					}
					
					// mutate gives this drawable its own state, so the color filter set below does
					// not tint other users of the heart_border resource.
					drawable = mContext.getResources().getDrawable(R.drawable.heart_border);
					drawable.mutate();
	
					if (imageString2 != null && imageString2.length() != 0)
					{
						String tmpString = String.format("#%s", imageString2);
						
						try{
							// MULTIPLY keeps the border's shape and scales its colors by the given
							// color; an unparseable string falls back to white, which leaves the
							// colors as they are, and logs the bad value.
							drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(tmpString),PorterDuff.Mode.MULTIPLY));	
						}catch (IllegalArgumentException e) {
							e.printStackTrace();
							drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffffff"),PorterDuff.Mode.MULTIPLY));
							LogManagers.d(String.format("XMPP Fail color string: %s", tmpString));
						}
					}
				}
	
				if (mContext != null && drawable != null)
				{
					drawable.setBounds(0, 0, DpPxHelper.Dp2Px(20, mContext), DpPxHelper.Dp2Px(20, mContext));	
				}
				
			}
			
			return drawable;
		}
	};
	
	//新版礼物
	private final Html.ImageGetter newVerGiftDrawable = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String imageName) {
			
			int giftTypeNewVer = 0;
			// A src that is not a number leaves the id at 0, so the lookup then searches for a
			// gift with id 0.
			try {
				giftTypeNewVer = Integer.parseInt(imageName);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			Drawable mDrawable;
			if (mContext == null) {
				mDrawable = null;
			} else {
				if (giftDataPreference == null) {
					giftDataPreference = new GiftDataPreference(mContext);
				}

				SignBoardData signBoardData = giftDataPreference.getGiftData();

				if (signBoardData == null || signBoardData.data == null || signBoardData.data.giftItems == null)
				{
					mDrawable = null;
					return mDrawable;
				}
				
				RoomGiftData giftData = null;
				ArrayList<RoomGiftData> giftDataList = signBoardData.data.giftItems;

				for (RoomGiftData tmpData : giftDataList) {
					if (tmpData.giftId == giftTypeNewVer) {
						giftData = tmpData;
						break;
					}
				}

				if (giftData == null) {
					return null;
				}

				String emoticonVersion = giftDataPreference.getEmoticonVersion();
				String targetImagePath = null;
				boolean usePicLocailPath = false;
				if (emoticonVersion != null && !emoticonVersion.equals("-1")) {
					targetImagePath = String.format("%s%s",
							String.valueOf(giftData.giftId), ".bin");

					usePicLocailPath = true;

				} else {
					targetImagePath = giftData.imageName;
				}

				Bitmap bitmap = null;
				if (usePicLocailPath == true) {
					MyBitmap tmpMyBitmap = BitmapSeriliable
							.deSeriliableBitmap("emoticon", targetImagePath);

					if (tmpMyBitmap != null) {
						bitmap = BytesBitmap.getBitmap(tmpMyBitmap
								.getBitmapBytes());
					}
				} else {

					if (downloadBitmapUtil == null) {
						downloadBitmapUtil = new DownloadBitmapUtil();
					}


					try {
						bitmap = downloadBitmapUtil.loadUrlBitmap(targetImagePath);

					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();

					} catch (TimeoutException e) {
						e.printStackTrace();
					}

				}

				mDrawable = null;
				// A recycled bitmap cannot be drawn, so it is treated like a missing one and the
				// method returns null.
				if (bitmap != null && !bitmap.isRecycled()) {
					mDrawable = new BitmapDrawable(bitmap);
				}

				if (mDrawable != null)
					mDrawable.setBounds(0, 0, DpPxHelper.Dp2Px(20, mContext),
							DpPxHelper.Dp2Px(20, mContext));

			}
			return mDrawable;
		}
	};
	
	/**
	 * Each color string is placed before text that is later closed with </font>, so each is
	 * expected to open a font element.
	 */
	private String vipUserColor = ChinaVerConstant.VipUserColor;
	private String normalUserColor = ChinaVerConstant.NormalUserColor;
	private String systemColor = Street_Star_Constants.SystemColor;
	private String msgColor = Street_Star_Constants.TimeColor;
	private String starColor = ChinaVerConstant.StarColor;
	
	private String whiteColor = ChinaVerConstant.systemWhite;
	private String redColor = ChinaVerConstant.systemRed;
	private String blueColor = ChinaVerConstant.systemBlue;
	private String orangeColor = ChinaVerConstant.systemOrange;
	private String purpleColor = ChinaVerConstant.systempurple;
	private String gifeColor = ChinaVerConstant.systemfenRed;
	
	/**
	 * Created lazily by whichever ImageGetter needs a download first, then shared by both.
	 */
	private DownloadBitmapUtil downloadBitmapUtil = null;
	
	/**
	 * The system notice is added during construction, so a fresh list shows it at position 0.
	 */
	public ChatListAdapter(Context context,List<ChatData> mData) {
		this.mChatList = mData;
		this.mContext = context;
		
		mServerData_Pref = new ServerData_Pref(context);
		
		addSystemDefaultMessage();
	}
	
	/**
	 * Caches the AppData from ServerData_Pref; while the preference yields null, each call tries
	 * again. Used to tell whether a message came from the current user.
	 */
	public AppData getAppData()
	{
		if (appData == null)
		{
			if (mServerData_Pref == null)
				mServerData_Pref = new ServerData_Pref(mContext);
			appData = mServerData_Pref.getAppData();
		}
		return appData;
	}
	
	/**
	 * Uses the server-provided sysMsgName and sysMsgValue only when both are non-empty; otherwise
	 * the built-in label and notice text are kept.
	 */
	private void addSystemDefaultMessage() /// 添加默认消息
	{
		if (mContext != null)
		{
			GiftDataPreference mGiftDataPreference = new GiftDataPreference(
					mContext);
			String systemType = "系统讯息";
			String systemMsg = "爱闹直播提倡全民优质内容，所有涉及低俗、暴露、色情的直播内容都将被屏蔽，并会付诸法律行动，敬请注意";
			
			if (mGiftDataPreference.getGiftData() != null
					&& mGiftDataPreference.getGiftData().data != null
					&& mGiftDataPreference.getGiftData().data.sysMsgValue != null
					&& mGiftDataPreference.getGiftData().data.sysMsgValue
							.length() != 0
					&& mGiftDataPreference.getGiftData().data.sysMsgName != null
					&& mGiftDataPreference.getGiftData().data.sysMsgName
							.length() != 0) {
				systemMsg = mGiftDataPreference.getGiftData().data.sysMsgValue;
				systemType = mGiftDataPreference.getGiftData().data.sysMsgName;
			}
			ChatData data = new ChatData();
			data.setMsgFrom(systemType);
			data.setMsg(systemMsg);
			data.setMsgType(ChatData.MsgType.System_Default);
			mChatList.add(data);
		}
	}
	
    /**
     * Bounds-safe array access: a null array or an index outside 0 to length-1 gives "" instead of
     * throwing.
     */
    private Object getString(Object[] aStringArray,int aIndex)  
    {  
        if (aStringArray == null) //if the array is null, return ""  
            return "";  
        else  
        {  
            if (aIndex<aStringArray.length && aIndex >= 0)  
                return aStringArray[aIndex];  
            else  
            return "";
        }  
    }  
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_list_item, parent, false);
		ViewHolder holder = new ViewHolder(mView);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// For these message types other than System_Default, Enter_Room and Enter_RoomVip, the
		// message text is escaped and gets emoticon img tags. Only Public_To_All renders it,
		// through imageGetterForAsset, which reads those tags as asset paths.
		ChatData data = mChatList.get(position);
		ChatData.MsgType type = data.getMsgType();
		
		String message = findAndSetEmoticon(data.getMsg());
		
		switch (type) {
		case System_Default:
			String msg_system_enter = systemMsgDefault(data.getMsgFrom(),data.getMsg());
			holder.tv_to.setText(Html.fromHtml(msg_system_enter));	
			break;
		case Enter_Room:
		case Enter_RoomVip:	
			String msg_enter = systemMsgEnterRoom(data.getMsgFrom());
			holder.tv_to.setText(Html.fromHtml(msg_enter));	
			break;
		case Public_To_All:
			String msg_to_all = chatToAll(data.isVip(), data.getMsgFrom(), message);
			// Html.fromHtml calls the ImageGetter once for each img tag while parsing, so image
			// loading happens during binding.
			holder.tv_to.setText(Html.fromHtml(msg_to_all,imageGetterForAsset, null));
			break;
		case Send_Gift:
			String system_gift = systemMsg_SendGift(data.isVip(), data.getMsgFrom(), data.getMsgFromId(), data.getMsgGiftCount());
			Spanned spannedStar = Html.fromHtml(system_gift, imageGetterForDrawable, null);
			holder.tv_to.setText(spannedStar);
			break;
			
		case HEART:
			// Items of type HEART, SHARE_VIDEO, ATTENTION and SEND_NEWVER_GIFT must be ChatDataV1
			// instances, or this cast throws ClassCastException.
			ChatDataV1 chatDataV1 = (ChatDataV1)data;
			AppData appData = getAppData();
			if (chatDataV1 != null && appData != null)
			{	
				String heart_gift;
				// A message counts as the user's own when its sender id equals the logged-in
				// user's id, which switches the text to its first-person form.
				if (chatDataV1.getMsgFromId().equals(appData.getUserInfo().userId))
				{
					heart_gift = systemMsgHeart(true, chatDataV1.getMsgFrom(),chatDataV1.getMsgGiftImg());
				}
				else
					heart_gift = systemMsgHeart(false, chatDataV1.getMsgFrom(),chatDataV1.getMsgGiftImg());
				
				LogManagers.d(String.format("heart_gift: %s",heart_gift));
				
				Spanned spannedHeart = Html.fromHtml(heart_gift, imageGetterForDrawable, null);
				holder.tv_to.setText(spannedHeart);
			}
			break;
			
		case SHARE_VIDEO:
			chatDataV1 = (ChatDataV1)data;
			appData = getAppData();
			String shareVideoString;
			if (chatDataV1 != null && appData != null)
			{
				if (chatDataV1.getMsgFromId().equals(appData.getUserInfo().userId))
				{
					shareVideoString = systemMsgShareVideo(true, chatDataV1.getMsgFrom());
				}
				else
					shareVideoString = systemMsgShareVideo(false, chatDataV1.getMsgFrom());
				
				LogManagers.d(String.format("shareVideoString: %s",shareVideoString));
				holder.tv_to.setText(Html.fromHtml(shareVideoString));
			}
			break;
		case ATTENTION:
			chatDataV1 = (ChatDataV1)data;
			appData = getAppData();
			String attentionAnchorString;
			if (chatDataV1 != null && appData != null)
			{
				
				attentionAnchorString = systemMsgAttention(chatDataV1.getMsgFrom());
				
				LogManagers.d(String.format("shareVideoString: %s",attentionAnchorString));
				holder.tv_to.setText(Html.fromHtml(attentionAnchorString));
			}
			break;
			
		case SEND_NEWVER_GIFT:
			chatDataV1 = (ChatDataV1)data;
			appData = getAppData();
			
			int giftId = 0;
			try {
				// A gift type that is not numeric leaves giftId at 0, so presentName stays empty
				// unless a gift with id 0 exists.
				giftId = Integer.parseInt(chatDataV1.getNewVerGiftType());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			String giftNumber = String.valueOf(chatDataV1.getNewVerGiftNumber());
			
			boolean isMySelfMessage ;
			
			if (appData != null && chatDataV1.getMsgFromId().equals(appData.getUserInfo().userId))
			{
				isMySelfMessage = true;
			}
			else
				isMySelfMessage = false;
			
			String giftMessage = systemMsgSendGift(isMySelfMessage,chatDataV1.getMsgFrom(), giftId,giftNumber);
			
			Spanned spannedHeart = Html.fromHtml(giftMessage, newVerGiftDrawable, null);
			
			if (spannedHeart != null)
				holder.tv_to.setText(spannedHeart);
			break;
			
		default:
			break;
		}
	}


	
	
	@Override
	public int getItemCount() {
		// A null list counts as empty instead of throwing.
		return (mChatList == null ? 0: mChatList.size());
	}

	/**
	 * Holds the row's message TextView and reports row clicks to the listener set with
	 * setOnItemClickListener.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		TextView tv_from;
		TextView tv_to;
		LinearLayout ll_background;
		public ViewHolder(View itemView) {
			super(itemView);
			tv_to = (TextView)itemView.findViewById(R.id.tv_to);
			ll_background = (LinearLayout)itemView.findViewById(R.id.ll_background);
			
			itemView.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				// Nothing happens on a click until a listener has been set.
				mOnItemClickListener.OnItemClick(v, this.getPosition());
			}
		}
	
	}
	
	public interface OnItemClickListener
	{
		void OnItemClick(View v,int pos);
	}
	
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener)
	{
		this.mOnItemClickListener = mOnItemClickListener;
	}
	
	/**
	 * Shows the type label in red, then the message in blue; both are inserted into the markup
	 * without escaping.
	 */
	private String systemMsgDefault(String typeString,String msgString)
	{
		String text = redColor + typeString + "</font>" + blueColor + msgString + "</font>";
		return text;
	}
	
	/**
	 * Builds white resource text, the escaped user name in blue, then more white resource text.
	 */
	private String systemMsgEnterRoom(String userName)
	{
		String text = whiteColor + mContext.getResources().getString(R.string.MIMICAM_STRING_219) + "</font>" +
				blueColor + escapeHtml(userName) + "</font>" + 
				whiteColor + mContext.getResources().getString(R.string.MIMICAM_STRING_204) + "</font>";
		return text;
	}
	
	/**
	 * msg comes from findAndSetEmoticon, which has already escaped it and added img tags, so it is
	 * not escaped again here; escaping twice would turn the emoticon tags into visible text.
	 */
	private String chatToAll(boolean isVip,String userName,String msg)
	{
		String sName = escapeHtml(userName) + " : ";
		String text = orangeColor + sName + "</font>"+
				whiteColor + msg + "</font>";
		return text;
	}
	
	/**
	 * The img src 'star.png' is resolved by imageGetterForDrawable. When AppData is missing, myId
	 * stays "", so the message takes the third-person form unless userId is also "".
	 */
	private String systemMsg_SendGift(boolean isVip,String userName,String userId, String count)
	{
		AppData appData = getAppData();
		String myId = "";
		
		if (appData != null)
		{
			myId = appData.getUserInfo().userId;
		}
		
		// The current user's form puts 我 before the verb resource, and the text is otherwise the
		// same as the else branch.
		if (myId.equals(userId))
		{
			String text = "<center>" +
					redColor + escapeHtml(userName) + " : </font>"+
					whiteColor + "我" + mContext.getResources().getString(R.string.MIMICAM_STRING_203) + "</font>" +
					whiteColor+" "+escapeHtml(count)+" "+ 
					mContext.getResources().getString(R.string.MIMICAM_STRING_218)+"星星</font>" +
					"<img src ='star.png'>" +
					"<center>";
			return text;
			
		}
		else
		{
				String text = "<center>" +
						redColor + escapeHtml(userName) + " : </font>"+
						whiteColor + mContext.getResources().getString(R.string.MIMICAM_STRING_203) + "</font>" +
						whiteColor+" "+escapeHtml(count)+" "+ 
						mContext.getResources().getString(R.string.MIMICAM_STRING_218)+"星星</font>" +
						"<img src ='star.png'>" +
						"<center>";
		
		
			return text;
			
		}
	}
	
	/**
	 * The color is escaped and joined to heart.png with a dollar sign; imageGetterForDrawable
	 * later splits on that sign to get the tint, so for example "ff3366" gives the src
	 * heart.png$ff3366.
	 */
	private String systemMsgHeart(boolean isSelf,String userName,String color)
	{
		String text;
		
		String userHeartColor = escapeHtml(color);
		
		String imgString = String.format("<img src ='heart.png$%s'>", userHeartColor);
		
		if (isSelf)
			text = 
			orangeColor + escapeHtml(userName) + " : </font>"+
			whiteColor + "我点亮了爱心 </font>" + imgString;
		else
		{
			text = 
				orangeColor + escapeHtml(userName) + " : </font>"+
				whiteColor + "点亮了爱心 </font>" + imgString;
		}
	
		return text;
	}
	
	private String systemMsgShareVideo(boolean isSelf,String userName)
	{
		String text;
		
		if (isSelf)
			text = 
					orangeColor + escapeHtml(userName) + " : </font>"+
					blueColor + "我分享了主播的视频 </font>";
		else
		{
			text = 
					orangeColor + escapeHtml(userName) + " : </font>"+
					blueColor + "分享了主播的视频 </font>";
		}
	
		return text;
	}
	
	private String systemMsgAttention(String userName)
	{
		String text;
		
		text = 
			orangeColor + escapeHtml(userName) + " : </font>"+
			purpleColor + "关注了主播 </font>";
	
		return text;
	}
	
	/**
	 * For giftId 7, number "3" and a stored name for gift 7, this yields the red escaped name, the
	 * white escaped text 送给主播 3 个 plus that name, and <img src ='7'> for newVerGiftDrawable. An
	 * unknown id leaves the name empty.
	 */
	private String systemMsgSendGift(boolean isSelf, String userName, int giftTypeNewVer,String  giftNumber)
	{

		String subPicMessage = String.format("<img src ='%d'>", giftTypeNewVer);// 礼物图片
		
		GiftDataPreference mGiftDataPreference = new GiftDataPreference(mContext);
		SignBoardData signBoardData = mGiftDataPreference.getGiftData();
		String presentName = "";
		if (signBoardData != null && signBoardData.data != null && signBoardData.data.giftItems != null)
		{
			ArrayList<RoomGiftData> roomGiftList = signBoardData.data.giftItems;
			
			for (RoomGiftData roomGiftData: roomGiftList)
			{
				if (giftTypeNewVer == roomGiftData.giftId)
				{	
					presentName = roomGiftData.giftName;
					break;
				}	
			}
		}
		
		String subMessage;
		if (isSelf)
			subMessage = String.format("我送给主播 %s 个%s", giftNumber,presentName);
		else 
			subMessage = String.format("送给主播 %s 个%s", giftNumber,presentName);
		
		String message = String.format("%s%s%s%s%s%s%s%s%s",
				"<center>",
				redColor, escapeHtml(userName)," : </font>",
				whiteColor, escapeHtml(subMessage),"</font>",
				subPicMessage,
				"</center>"
				);
		
		LogManagers.d(String.format("SendGiftMessage: %s", message));
		
		return message;
	
	
	}
	
	/**
	 * The message is escaped before any replacement, so user-typed markup shows as text and only
	 * the inserted img tags stay live.
	 */
	private String findAndSetEmoticon(String message)
	{
		if (message != null)
		{
			SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
			
			mSpannableStringBuilder.append(message);
			
			message = escapeHtml(message);
			
			for (int i=0;i<MimiApplication.getInstance().emocitonSymbolList.length;i++)
			{		
				// Symbols are escaped the same way so they still match the escaped message when
				// they contain characters such as < or &.
				String symbol = escapeHtml(MimiApplication.getInstance().emocitonSymbolList[i]);
				if (symbol != null && symbol.length() != 0 && message.indexOf(symbol) != -1)
				{
					// Every occurrence of symbol i becomes a zero-padded asset path numbered i+1,
					// so i=0 gives emoticons/01.png and i=11 gives emoticons/12.png; null or empty
					// symbols are skipped.
					message = message.replace(symbol, 
							String.format("<img src='emoticons/%02d.png'/>", i+1));
				}
					
			}
		}
		else
			return null;

		return message;
	}
	
	/**
	 * Passes null through, so callers can hand it absent text; otherwise encodes HTML special
	 * characters.
	 */
	private static String escapeHtml(String text)
	{
		if (text == null)
			return null;
		return TextUtils.htmlEncode(text);
	}
	
	/**
	 * Returns null when the asset cannot be opened or decoded.
	 */
	private Bitmap getBitmapFromAsset(Context context,String filePath) 
	{ 
	        AssetManager assetManager = context.getAssets(); 

	        InputStream istr; 
	        Bitmap bitmap = null; 
	        try { 
	        	istr = assetManager.open(filePath); 
	        	bitmap = BitmapFactory.decodeStream(istr);
	        } catch (IOException e) { 
	        } 

	        return bitmap; 
	}
	
	/**
	 * The context must be an Activity, since the clear and notifyDataSetChanged are posted to its
	 * UI thread. The clear also removes the system notice added by the constructor, and it is not
	 * added back.
	 */
	public void resetChatList(Context context)
	{
		if (mChatList != null )
		{
			ChatListAdapter adapter = this;
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mChatList.clear();
					adapter.notifyDataSetChanged();
				}
			});
			
		}
	}
}
