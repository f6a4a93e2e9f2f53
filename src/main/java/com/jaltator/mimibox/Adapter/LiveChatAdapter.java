/*
 * Binds live-room chat messages to reusable ChatItem rows for a FreeAdapter list. initView creates
 * a row and records it. setView reads the LiveChatData at the index, arranges the row's widgets by
 * message type and sets HTML text from the small message builders. Chat bodies first pass through
 * findAndSetEmoticon, which escapes the text and turns emoticon symbols into img tags that
 * imageGetterForAsset loads from assets; gift and SendRed lines use imageGetterForDrawable for
 * their inline icons. isKickMode, flipped by switchKickMide, decides on each bind whether chat
 * rows show the kick button, which reports the sender through KickUserCallBack, and clearResource
 * releases rows, loader and context, so nothing may be bound after it.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.LiveChatData;
import com.jaltator.mimibox.Data.LiveChatData.MsgType;
import com.jaltator.mimibox.Item.ChatItem;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.Util.DpPxHelper;
import com.jaltator.mimibox.Util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import tv.fenlera.giraffe.R;

@SuppressWarnings("static-access")
public class LiveChatAdapter extends FreeAdapter<LiveChatData, ChatItem> {

	/**
	 * Same list handed to the FreeAdapter superclass; setView indexes into it directly, so every
	 * index it receives must be within this list's size.
	 */
	private ArrayList<LiveChatData> dataList;
	private Context mContext;
	/**
	 * Type of the row most recently bound, shared across calls rather than kept per row; every
	 * setView overwrites it before reading it.
	 */
	private LiveChatData.MsgType msgType;
	private String TAG = "Chat_Adapter";

	/**
	 * Opening font tags that the builders put before each text segment and close with </font>;
	 * system text, names, private labels and message bodies each take their own tag.
	 */
	private String systemColor = "<font color=#000000 >";
	private String privateColor = "<font color=#00FFFF>";
	private String timeColor = "<font color=#000000 >";
	private String userColor = "<font color=#00FFFF>";
	private String toUserColor = "<font color=#00FFFF>";
	private String msgColor = "<font color=#000000>";
	private String vipCarNickColor = "<font color=#00FFFF>";
	/**
	 * Holds the drawable last returned by imageGetterForDrawable; each call replaces it.
	 */
	private Drawable mDrawable;
	private KickUserCallBack mKickUserCallBack;
	private Bitmap emoticons[];
	/**
	 * Every row created by initView, kept so clearResource can release each one.
	 */
	private List<ChatItem> chatItemList = null;
	private MimiApplication mApp;
	/**
	 * Read on each bind of a chat row, so toggling it changes only rows bound afterwards; nothing
	 * here triggers a rebind.
	 */
	private boolean isKickMode = false;
	private AqImageLoader imgLoader;

	/**
	 * The context's application context must be a MimiApplication, or the cast in initAppVariable
	 * throws during construction.
	 */
	public LiveChatAdapter(Context context, ArrayList<LiveChatData> arrayList,
			Bitmap[] emoticons, KickUserCallBack kickCallback) {
		super(context, arrayList);
		mContext = context;
		initAppVariable();
		dataList = arrayList;
		this.emoticons = emoticons;
		mKickUserCallBack = kickCallback;
		if (chatItemList == null) {
			chatItemList = new ArrayList<ChatItem>();
		}
		if (imgLoader == null) {
			imgLoader = new AqImageLoader(mContext);
		}
	}

	private void initAppVariable() {
		mApp = (MimiApplication) mContext
				.getApplicationContext();
	}

	@Override
	public ChatItem initView(int pos) {
		ChatItem item = new ChatItem(mContext);
		item.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		chatItemList.add(item);
		return item;
	}

	@Override
	public void setView(int index, final ChatItem item) {
		// Final so the click listener below captures this row's current message; rows are reused,
		// so the listener is replaced on every bind.
		final LiveChatData mChatData = dataList.get(index);
		msgType = mChatData.getMsgType();

		// The button starts hidden on every bind and only the three chat cases may show it, so a
		// reused row never carries it into a system message.
		item.blackListBtn.setVisibility(View.GONE);
		item.blackListBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mKickUserCallBack.kickUser(mChatData.getFromUserId(),
						mChatData.getFromUserAlias());
				LogUtil.i(
						"KickUser",
						"Id : " + mChatData.getFromUserId() + " , Name : "
								+ mChatData.getFromUserAlias() + "MsgFrom : "
								+ mChatData.getMsgFrom());
			}
		});

		// Computed for every type but used only by the chat cases; it is null when the message is
		// null.
		String message = findAndSetEmoticon(mChatData.getMsg());
		// VIP entries show the car logo and gifts show the gift views, both with wrap-width text;
		// every other type hides those views and lets the text fill the row width.
		if (msgType == MsgType.EnterRoomVip) {
			item.ivCarLogo.setVisibility(View.VISIBLE);
			item.ivGift.setVisibility(View.GONE);
			item.giftCountText.setVisibility(View.GONE);
			item.msgText.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			item.msgText.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		} else if (msgType == MsgType.SendGift) {
			// Clears the car image so a row reused from a VIP entry does not keep its logo.
			item.ivCarLogo.setImageDrawable(null);
			item.ivCarLogo.setVisibility(View.GONE);
			item.ivGift.setVisibility(View.VISIBLE);
			item.giftCountText.setVisibility(View.VISIBLE);
			item.msgText.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			item.msgText.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		} else {
			item.ivCarLogo.setVisibility(View.GONE);
			item.ivGift.setVisibility(View.GONE);
			item.giftCountText.setVisibility(View.GONE);
			item.msgText.getLayoutParams().width = LayoutParams.MATCH_PARENT;
			item.msgText.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		}

		// msgType must not be null or the switch throws; a type without a case keeps whatever text
		// the reused row had.
		switch (msgType) {
		case EnterRoom:
			String system_room = systemMsg_EnterRoom(mChatData.getMsgTime(),
					mChatData.getMsgFrom());
			item.msgText.setText(Html.fromHtml(system_room));
			break;
		case EnterRoomVip:
			// The loader is recreated when clearResource has already dropped it; the car picture
			// goes into ivCarLogo before the entry text is set.
			if (item != null) {
				if(imgLoader == null){
					imgLoader = new AqImageLoader(mContext);
				}
				imgLoader.loadUrlImageCallBack(mChatData.getCarPicUrl(),
						item.ivCarLogo, mContext, true, false, false);
				String vipEnterRoom = systemMsg_EnterRoomWithCar(
						mChatData.getMsgTime(), mChatData.getMsgFrom());
				item.msgText.setText(Html.fromHtml(vipEnterRoom));
			}
			break;
		case SendRed:
			String system_red = systemMsg_SendRed(mChatData.getMsgTime(),
					mChatData.getMsgFrom());
			// imageGetterForDrawable resolves the img tag that systemMsg_SendRed appends, giving
			// the vjroom_like icon.
			Spanned spanned = Html.fromHtml(system_red, imageGetterForDrawable,
					null);
			item.msgText.setText(spanned);
			break;
		case SendGift:
			String system_gift = systemMsg_SendGift(mChatData.getMsgTime(),
					mChatData.getMsgFrom());
			// The count text is the gift count followed by a resource suffix.
			item.giftCountText.setText(mChatData.getMsgGiftCount()
					+ mContext.getResources().getString(
							R.string.MIMICAM_STRING_28));
			Spanned spannedStar = Html.fromHtml(system_gift,
					imageGetterForDrawable, null);
			item.msgText.setText(spannedStar);
			// Hides ivGift again after the layout block showed it, so a gift line shows the count
			// text and the inline star.
			item.ivGift.setVisibility(View.GONE);
			break;
		case PublicToAll:
			String msg_to_all = chatToAll(mChatData.getMsgTime(),
					mChatData.getMsgFrom(), message);
			// imageGetterForAsset loads each emoticons/NN.png tag that findAndSetEmoticon put into
			// the message.
			item.msgText.setText(Html.fromHtml(msg_to_all, imageGetterForAsset,
					null));
			if (isKickMode) {
				item.blackListBtn.setVisibility(View.VISIBLE);
			} else {
				item.blackListBtn.setVisibility(View.GONE);
			}
			break;
		case PublicToSomeone:
			String msg_to_someone = chatToSomeone(mChatData.getMsgTime(),
					mChatData.getMsgFrom(), mChatData.getMsgTo(), message);
			item.msgText.setText(Html.fromHtml(msg_to_someone,
					imageGetterForAsset, null));
			if (isKickMode) {
				item.blackListBtn.setVisibility(View.VISIBLE);
			} else {
				item.blackListBtn.setVisibility(View.GONE);
			}
			break;
		case PrivateChat:
			String msg_to_private = privateToVj(mChatData.getMsgTime(),
					mChatData.getMsgFrom(), message);
			item.msgText.setText(Html.fromHtml(msg_to_private,
					imageGetterForAsset, null));
			if (isKickMode) {
				item.blackListBtn.setVisibility(View.VISIBLE);
			} else {
				item.blackListBtn.setVisibility(View.GONE);
			}
			break;
		case LeaveRoom:
			// A leave message from the sender named by MIMICAM_STRING_58 is skipped, and the row
			// text is cleared. A null sender throws here.
			if (!mChatData.getMsgFrom().equalsIgnoreCase(
					mContext.getResources().getString(
							R.string.MIMICAM_STRING_58))) {
				String msgLeave = leaveRoom(mChatData.getMsgTime(),
						mChatData.getMsgFrom());
				item.msgText.setText(Html.fromHtml(msgLeave));
			} else {
				item.msgText.setText("");
			}
			break;
		}

	}

	/**
	 * 判定是否顯示被點後的黑名單按鈕
	 */
	public void switchKickMide() {
		// Callers must rebind the list for rows already on screen to show or hide the button.
		isKickMode = !isKickMode;
	}

	/**
	 * Treats src as an asset path and bounds every image to a 27dp square; when the asset cannot
	 * be opened the bitmap is null.
	 */
	private ImageGetter imageGetterForAsset = new ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable d = new BitmapDrawable(getBitmapFromAsset(mContext, source));
			d.setBounds(
					0,
					0,
					DpPxHelper.Dp2Px(
							27,
							mContext),
					DpPxHelper.Dp2Px(
							27,
							mContext));
			return d;
		}
	};
	
	/**
	 * Only src star.png gives the star; any other src, including vjroom_like.png, gives the
	 * vjroom_like drawable, and both are bounded to a 20dp square.
	 */
	private ImageGetter imageGetterForDrawable = new ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			if (source.equalsIgnoreCase("star.png")) {
				mDrawable = mContext.getResources().getDrawable(R.drawable.star);
			} else {
				mDrawable = mContext.getResources().getDrawable(
						R.drawable.vjroom_like);
			}

			mDrawable.setBounds(
					0,
					0,
					DpPxHelper.Dp2Px(
							20,
							mContext),
					DpPxHelper.Dp2Px(
							20,
							mContext));
			return mDrawable;
		}
	};

	/**
	 * Escapes the whole message first and then inserts the img tags, so user text cannot form
	 * markup while the inserted tags stay real markup for Html.fromHtml.
	 */
	private String findAndSetEmoticon(String msg) {
		if (msg != null) {
			SpannableStringBuilder sp = new SpannableStringBuilder();
			sp.append(msg);
			msg = TextUtils.htmlEncode(msg);

			for (int i = 0; i < mApp.emocitonSymbolList.length; i++) {
				// Each symbol is escaped the same way so it can match the already escaped message.
				String symbol = escapeHtml(MimiApplication.emocitonSymbolList[i]);

				// Null symbols are skipped, and replace swaps every occurrence of a matching
				// symbol at once.
				if (symbol != null && msg.indexOf(symbol) != -1) {
					// %02d pads the one-based index to two digits: symbol index 0 gives
					// emoticons/01.png and index 11 gives emoticons/12.png.
					msg = msg.replace(
							symbol,
							(String.format("<img src='emoticons/%02d.png'/>",
									i + 1)));

				}
			}
			return msg;
		}
		return null;
	}

	/**
	 * Keeps null as null, so a null name is appended by the builders as the text null rather than
	 * throwing.
	 */
	private static String escapeHtml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * An IOException from open is swallowed and null returned; a stream that does not decode as an
	 * image also yields null.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String filePath) {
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
	 * Each builder returns markup for Html.fromHtml; names go through escapeHtml, while message
	 * bodies arrive already escaped from findAndSetEmoticon.
	 */
	private String systemMsg_EnterRoom(String time, String userName) {

		String text = systemColor
				+ mContext.getResources().getString(
						R.string.MIMICAM_STRING_209) + "</font>" + userColor
				+ escapeHtml(userName)
				+ "</font>"
				+ systemColor
				+ mContext.getResources().getString(
						R.string.MIMICAM_STRING_229) + "</font>";
		return text;
	}

	private String systemMsg_EnterRoomWithCar(String time, String userName) {

		String text = systemColor
				+ mContext.getResources().getString(
						R.string.MIMICAM_STRING_49) + "</font>"
				+ vipCarNickColor + escapeHtml(userName)
				+ "</font>"
				+ systemColor
				+ mContext.getResources().getString(R.string.MIMICAM_STRING_206)
				+ "</font>";
		return text;
	}

	/**
	 * The trailing img src is mapped by imageGetterForDrawable to the vjroom_like icon.
	 */
	private String systemMsg_SendRed(String time, String userName) {
		String text = userColor + escapeHtml(userName) + "</font>" + systemColor
				+ mContext.getResources().getString(R.string.MIMICAM_STRING_2)
				+ "<img src ='vjroom_like.png'>";
		return text;
	}

	/**
	 * The star.png src makes imageGetterForDrawable return the star icon.
	 */
	private String systemMsg_SendGift(String time, String userName) {

		String text = userColor + escapeHtml(userName) + "</font>" + systemColor
				+ mContext.getResources().getString(R.string.MIMICAM_STRING_207)
				+ "</font><img src ='star.png'>";
		return text;
	}

	/**
	 * msg is appended unescaped because findAndSetEmoticon already encoded it and added img tags
	 * that must stay markup.
	 */
	private String chatToAll(String time, String userName, String msg) {
		String text = userColor + escapeHtml(userName) + "</font>"
				+ systemColor
				+ mContext.getResources().getString(R.string.MIMICAM_STRING_201)
				+ "</font>" + msgColor + msg + "</font>";
		return text;
	}

	/**
	 * Sender and target are each escaped and placed between two resource phrases.
	 */
	private String chatToSomeone(String time, String userName,
			String toSomeOne, String msg) {
		String text = userColor + escapeHtml(userName) + "</font>" + systemColor
				+ mContext.getResources().getString(R.string.MIMICAM_STRING_200)
				+ "</font>" + toUserColor + escapeHtml(toSomeOne) + "</font>" + systemColor
				+ mContext.getResources().getString(R.string.MIMICAM_STRING_201)
				+ "</font>" + msgColor + msg + "</font>";
		return text;
	}

	/**
	 * A private-chat label in privateColor comes before the sender's name.
	 */
	private String privateToVj(String time, String userName, String msg) {
		String text = privateColor
				+ mContext.getResources().getString(R.string.MIMICAM_STRING_208)
				+ "</font>" + userColor + escapeHtml(userName) + "</font>" + systemColor
				+ mContext.getResources().getString(R.string.MIMICAM_STRING_201)
				+ "</font>" + msgColor + msg + "</font>";
		return text;
	}

	private String leaveRoom(String time, String userName) {
		String text = userColor + escapeHtml(userName) + "</font>" + msgColor
				+ mContext.getResources().getString(R.string.MIMICAM_STRING_205)
				+ "</font>";
		return text;
	}

	/**
	 * After this, setView cannot run because mContext and dataList are null, so the list must stop
	 * binding rows first.
	 */
	public void clearResource() {
		if (chatItemList != null) {
			for (int i = 0; i < chatItemList.size(); i++) {
				ChatItem item = chatItemList.get(i);
				item.clearResource();
			}
			chatItemList = null;
		}

		mContext = null;
		dataList = null;
		msgType = null;
		systemColor = null;
		timeColor = null;
		userColor = null;
		toUserColor = null;
		msgColor = null;
		vipCarNickColor = null;
		TAG = null;
		emoticons = null;

		if (imgLoader != null) {
			imgLoader.clearResource();
			imgLoader = null;
		}
		mApp = null;
	}

	/**
	 * Receives the sender's id and alias when a row's kick button is clicked.
	 */
	public interface KickUserCallBack {
		void kickUser(String id, String name);
	}

}
