/*
 * Turns each chat record in the list into one ChatItem row by building an HTML string for its
 * message type and rendering it with Html.fromHtml. initView builds a row and setView fills it.
 * setView first decides which of the car logo, gift icon and gift count views show, then picks a
 * builder method that joins colour-prefix strings with escaped user names and resource texts. User
 * message text first goes through findAndSetEmoticon, which swaps emoticon symbols for img tags
 * that imageGetterForAsset loads from assets; gift and like rows use imageGetterForDrawable for
 * packaged drawables. Every row initView makes is kept in chatItemList so that clearResource can
 * release the rows together with the image loader.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.evlavan.views.FreeAdapter;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Item.ChatItem;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.Util.DpPxHelper;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import tv.fenlera.giraffe.R;

public class Public_Chat_Adapter extends FreeAdapter<ChatData, ChatItem>
{
	private String											TAG = "Public_Chat_Adapter";
	/**
	 * Written by imageGetterForDrawable on each call; it holds the drawable most recently handed
	 * to Html.fromHtml.
	 */
	private Drawable                                       mDrawable;
	
	private static class ViewHolderItem 
	{
		private ImageView    ivCarLogo;
		private ImageView    ivGift;
		private FreeTextView msgText;
		private FreeTextView giftCountText;
	}
	
	private Context                                       mContext;

	private ArrayList<ChatData> 						  dataList;

	/**
	 * Reset at the start of each setView to the record being bound, so it only holds meaning
	 * during that call.
	 */
	private ChatData										mChatData;
	private ChatData.MsgType                           msgType;

	/**
	 * Each colour field is an opening font tag; the builder methods close every one with a literal
	 * </font>.
	 */
	private String  wellComePrivateRoomColor    = "<font color=#B1175C>";
	private String  systemColor                 = Street_Star_Constants.SystemColor;
	private String  timeColor                   = Street_Star_Constants.TimeColor;
	private String  userColor                   = Street_Star_Constants.UserColor;
	private String  toUserColor                 = Street_Star_Constants.ToUserColor;
	private String  sendGiftColor               = Street_Star_Constants.sendGiftColor;
	private String  msgColor                    = Street_Star_Constants.Msg;
	private String  vipCarNickColor             = Street_Star_Constants.VipNickColor;
	
	private Bitmap[]                                      emoticons                  = null;
	private AqImageLoader                                 imgLoader;
	
	/**
	 * Collects every row initView creates, so it grows by one per call until clearResource
	 * releases the rows and drops the list.
	 */
	private List<ChatItem>                                chatItemList               = null;
	
	public Public_Chat_Adapter(Context context, ArrayList<ChatData> dataList, Bitmap[] emoticons) 
	{
		super(context, dataList);
		
		mContext    = context;
		// setView reads this same list by position, so it must hold an entry for every position
		// the base adapter asks for.
		this.dataList     = dataList;
		this.emoticons    = emoticons;
		
		if(chatItemList == null)
		{
			chatItemList    = new ArrayList<ChatItem>();
		}
		
		if(imgLoader == null)
		{
			imgLoader       = new AqImageLoader(mContext);
		}
	
	}

	@Override
	public ChatItem initView(int position) 
	{
		ChatItem holder = new ChatItem(mContext);
		
		// AbsListView.LayoutParams is set because the row is placed directly in a list view, which
		// expects that params type.
		holder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		
		chatItemList.add(holder);
		
		return holder;

	}
	
	@Override
	public void setView(int position, ChatItem holder) 
	{
		// Each branch below sets all three extra views, because a row reused from another message
		// type would otherwise keep that type's icons.
		mChatData = dataList.get(position);
		
		msgType = mChatData.getMsgType();
		
		String msgText=findAndSetEmoticon(mChatData.getMsg());
		
		if(msgType == ChatData.MsgType.Enter_RoomVip)
		{
			holder.ivCarLogo.setVisibility(View.VISIBLE);
			holder.ivGift.setVisibility(View.GONE);
			holder.giftCountText.setVisibility(View.GONE);
			// Logo and gift rows wrap the text so the icon sits next to it, while plain rows in
			// the else branch stretch the text to the full row width.
			holder.msgText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.msgText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		else if(msgType == ChatData.MsgType.Send_Gift)
		{
			// Drops any car picture a reused row still held from an earlier VIP entry.
			holder.ivCarLogo.setImageDrawable(null);
			holder.ivCarLogo.setVisibility(View.GONE);
			holder.ivGift.setVisibility(View.VISIBLE);
			holder.giftCountText.setVisibility(View.VISIBLE);
			holder.msgText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.msgText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		else 
		{
			holder.ivCarLogo.setVisibility(View.GONE);
			holder.ivGift.setVisibility(View.GONE);
			holder.giftCountText.setVisibility(View.GONE);
			holder.msgText.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			holder.msgText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		// A type with no case here leaves the text the row showed before.
		switch(msgType)
		{
			case Private_Default_Msg:
			{
				// Uses getMsg directly rather than the emoticon-converted text, and passes no
				// image getter, so no images are loaded for this type.
				holder.msgText.setText(Html.fromHtml(wellcome_private_room(mChatData.getMsg())));
			}
			break;
            
			case Private_Chat:
			{
				String msg = privateToVj(mChatData.getMsgTime(),mChatData.getMsgFrom(),msgText);
				// imageGetterForAsset resolves the emoticons/NN.png sources that
				// findAndSetEmoticon inserted into msgText.
				holder.msgText.setText(Html.fromHtml(msg, imageGetterForAsset, null));
			}
			break;
            
			case Public_To_Someone:
			{
				String msg = chatToSomeone(mChatData.getMsgTime(), mChatData.getMsgFrom(), mChatData.getMsgTo() , msgText);
				holder.msgText.setText(Html.fromHtml(msg, imageGetterForAsset, null));
			}
			break;
            
			case Public_To_All:
			{
				String msg = chatToAll(mChatData.getMsgTime(),mChatData.getMsgFrom(),msgText);
				holder.msgText.setText(Html.fromHtml(msg, imageGetterForAsset, null));
			}
			break;
            
			case Send_Gift:
			{

				String msg = systemMsg_SendGift(mChatData.getMsgTime(),mChatData.getMsgFrom());
				
				// The count is followed by a resource suffix; a count of 5 shows as "5" plus that
				// string.
				holder.giftCountText.setText(mChatData.getMsgGiftCount() + this.mContext.getResources().getString(R.string.MIMICAM_STRING_218));
				
				// Every gift sets the text; only the "star" gift hides the gift view. A null gift
				// image throws here.
				Spanned spanned=Html.fromHtml(msg, imageGetterForDrawable, null);
				holder.msgText.setText(spanned);
				if(mChatData.getMsgGiftImg().equalsIgnoreCase("star"))
				{

					holder.ivGift.setVisibility(View.GONE);
					
				}
				
			  }
			break;
			
			case Send_Like:
			{
				
				String msg = systemMsg_SendLike(mChatData.getMsgTime(),mChatData.getMsgFrom());
				
				Spanned spanned=Html.fromHtml(msg, imageGetterForDrawable, null);
				holder.msgText.setText(spanned);
				
			}

			break;
				
			case Enter_RoomVip:
			{
				if(holder!=null)
                {
                    // clearResource sets the loader to null, so it is made again here when a VIP
                    // row is bound after that.
                    if(imgLoader == null)
                    {
                    	imgLoader = new AqImageLoader(mContext);
                    }
                        imgLoader.loadUrlImageCallBack(mChatData.getCarPicUrl(), holder.ivCarLogo,mContext, true,false,false);
                    
                    String msg = systemMsg_EnterRoomWithCar(mChatData.getMsgTime(),mChatData.getMsgFrom());
                    // No image getter is passed because this text holds no img tags; the car
                    // picture goes to ivCarLogo instead.
                    holder.msgText.setText(Html.fromHtml(msg));
                }
			}	
		  break;	
		}
    }
	
	// Replaces emoticon symbols with <img> tags pointing at the emoticon assets.
	private String findAndSetEmoticon(String msg)
	{
		// A null message is returned as null, and the caller then builds its text from that null.
		if(msg!=null)
		{
			
			SpannableStringBuilder style=new SpannableStringBuilder();
	        style.append(msg);
	        
			// Encoding the whole message first makes a user's <, > and & show as plain text. It
			// must happen before the img tags are inserted so that those tags stay live markup.
			msg=TextUtils.htmlEncode(msg);
	        
			for(int i=0; i<MimiApplication.getInstance().emocitonSymbolList.length; i++)
			{
				// Each symbol is encoded the same way so it still matches inside the encoded
				// message.
				String sym=escapeText(MimiApplication.getInstance().emocitonSymbolList[i]);
				
				// An empty symbol is skipped because replacing an empty string would put a tag
				// between every character.
				if(sym==null || sym.length()==0)
				{
					continue;
				}
				
				if(msg.indexOf(sym)!=-1)
				{
					// replace swaps every occurrence. The file number is index plus one in two
					// digits, so the symbol at index 0 becomes emoticons/01.png and index 11
					// becomes emoticons/12.png.
					msg=msg.replace(sym, String.format("<img src='emoticons/%02d.png'/>", i+1));
				}
			}
		}
		
		return msg;
	}
	
	private static String escapeText(String text)
	{
		return text == null ? null : TextUtils.htmlEncode(text);
	}
	
	/**
	 * Returns null if the asset cannot be opened; decodeStream also gives null for data it cannot
	 * decode.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String strName) 
	{
		AssetManager assetManager = context.getAssets();

	    InputStream istr;
	    Bitmap bitmap = null;
	    try 
	    {
	      istr = assetManager.open(strName);
	      bitmap = BitmapFactory.decodeStream(istr);
	    } catch (IOException e) 
	    {
	    }

	    return bitmap;
	}
	
    private String wellcome_private_room(String name)
    {
    	String msg = wellComePrivateRoomColor+name+"</font>";
    	return msg;
    }

	private String systemMsg_EnterRoom(String time,String user)
	{
		String msg = systemColor + this.mContext.getResources().getString(R.string.MIMICAM_STRING_219) + "</font>"+ userColor + escapeText(user) + "</font>"+systemColor + this.mContext.getResources().getString(R.string.MIMICAM_STRING_204) + "</font>"; 
		return msg;
	}

	
	private String systemMsg_EnterRoomWithCar(String time,String user)
	{
		// Same layout as systemMsg_EnterRoom, except the user name uses the VIP nick colour.
		String msg = systemColor + this.mContext.getResources().getString(R.string.MIMICAM_STRING_219) + "</font>" + vipCarNickColor + escapeText(user) + "</font>" + systemColor + this.mContext.getResources().getString(R.string.MIMICAM_STRING_204) + "</font>";
		return msg;
	}

	
	private String systemMsg_SendLike(String time,String user)
	{
		// Any img source other than star.png gets the like drawable from imageGetterForDrawable,
		// so vjroom_like.png resolves there.
		String msg = userColor + escapeText(user) + "</font>" + systemColor + this.mContext.getResources().getString(R.string.MIMICAM_STRING_203) + "<img src ='vjroom_like.png'>";
		return msg;
	}

	
	private String systemMsg_SendGift(String time,String user)
	{
		// The star.png source is the one case imageGetterForDrawable maps to the star drawable.
		final String msg = sendGiftColor + escapeText(user) + "</font>" + sendGiftColor + this.mContext.getResources().getString(R.string.MIMICAM_STRING_203) + "</font><img src ='star.png'>";
		return msg;
	}

	private String chatToAll(String time,String fromUser,String msg)
	{
		// msg is not escaped here because findAndSetEmoticon already encoded it; encoding it again
		// would turn its img tags into visible text.
		String msgAll = userColor + escapeText(fromUser) + "</font>"
				          + systemColor + this.mContext.getResources().getString(R.string.MIMICAM_STRING_201) + "</font>"
				          + msgColor + msg + "</font>";
		return msgAll;
	}

	private String chatToSomeone(String time,String fromUser,String to_User,String msg)
	{
 
		// Order is sender, a fixed separator, recipient, resource text, then the message, each in
		// its own colour.
		String msgToSb = userColor + escapeText(fromUser) + "</font>"
				           + systemColor + " 對 </font>"
				           + toUserColor + escapeText(to_User) + "</font>"
				           + systemColor + this.mContext.getResources().getString(R.string.MIMICAM_STRING_201) + "</font>"
				           + msgColor + msg + "</font>";
		return msgToSb;

	}

	private String privateToVj(String time,String fromUser,String msg)
	{
		String msgVj = userColor + escapeText(fromUser) + "</font>"
				         + systemColor + this.mContext.getResources().getString(R.string.MIMICAM_STRING_201) + "</font>"
				         + msgColor + msg + "</font>";
						
		
		return msgVj;

	}

	/**
	 * After this call setView cannot bind rows, because it reads dataList and mContext, which are
	 * now null.
	 */
	public void clearResource()
	{
		if(this.chatItemList!=null)
		{
			for(int i=0;i<this.chatItemList.size();i++)
			{
				ChatItem holder=this.chatItemList.get(i);
				holder.clearResource();
			}
			
			// Setting the list to null makes a second call skip the release loop.
			this.chatItemList=null;
		}
		
		this.mContext=null;
		
		this.dataList=null;
		
		this.mChatData=null;
		
		this.msgType=null;
		
		 systemColor=null;

		 timeColor=null;

		 userColor=null;

		 toUserColor=null;

		 msgColor=null;

		 vipCarNickColor=null;
		
		TAG=null;
		
		this.emoticons=null;
		
		if(this.imgLoader!=null)
		{
			this.imgLoader.clearResource();
			this.imgLoader=null;
		}
		
	}

	
	/**
	 * Loads the bitmap at the given asset path and forces a 27dp square whatever the bitmap's own
	 * size; bounds are needed because a drawable with none draws at zero size.
	 */
	private Html.ImageGetter                    imageGetterForAsset = new Html.ImageGetter() 
	{
		@Override
		public Drawable getDrawable(String source) 
		{
			Drawable d = null;
			
			d       = new BitmapDrawable(getBitmapFromAsset(mContext, source));	
			
			d.setBounds(0,0,DpPxHelper.Dp2Px(27, mContext), DpPxHelper.Dp2Px(27, mContext));
			
			return d;
		 }
	 };
	 
	 /**
	  * Matches case-insensitively, so "STAR.PNG" also gives the star; anything else falls through
	  * to the like drawable, drawn as a 20dp square.
	  */
	 private Html.ImageGetter                   imageGetterForDrawable = new Html.ImageGetter() 
	 {
		@Override
		public Drawable getDrawable(String source) 
		{
            // pick the drawable resource by the image source name
            if(source.equalsIgnoreCase("star.png"))
            {
		       mDrawable=mContext.getResources().getDrawable(R.drawable.star);

            }
            else
            {
               mDrawable=mContext.getResources().getDrawable(R.drawable.vjroom_like);
            }
		 	
		    mDrawable.setBounds(0, 0, DpPxHelper.Dp2Px(20, mContext), DpPxHelper.Dp2Px(20, mContext));
	        return mDrawable;
		 }
      };
}
