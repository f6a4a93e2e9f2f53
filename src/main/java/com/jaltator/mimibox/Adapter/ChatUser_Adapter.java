/*
 * Fills ChatUserItem rows with chat room user names. The entry whose user id is "99999" is instead
 * shown as an HTML message that puts a value between two resource strings. That value is the
 * application's total user count in debug mode and the entry's user name otherwise.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.ChatRoomUserData;
import com.jaltator.mimibox.Item.ChatUserItem;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class ChatUser_Adapter extends FreeAdapter<ChatRoomUserData, ChatUserItem> {
	private Context mContext;
	private ArrayList<ChatRoomUserData> userList;
	private String chatUserColor = Street_Star_Constants.chatUserColor1;
	private String chatUserNumColor = Street_Star_Constants.chatUserNumColor;
	private MimiApplication mApp;
	public ChatUser_Adapter(Context context, ArrayList<ChatRoomUserData> datas)
	{		
		super(context, datas);
		mContext = context;
		userList = datas;
		// The application context must be a MimiApplication, or this cast throws
		// ClassCastException when the adapter is built.
		mApp = (MimiApplication)mContext.getApplicationContext();
	}
	@Override
	public ChatUserItem initView(int position)
	{

		ChatUserItem item = new ChatUserItem(mContext);
		item.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));


		return item;
	}
	@Override
	public void setView(int position, ChatUserItem item)
	{
		String userName = userList.get(position).getUserName();
		String userId = userList.get(position).getUserId();
		//浏览用户人氏处理
		if (userId != null && userId.equals("99999"))
		{
            String chatText;
            // In debug mode, the shared totalUserCount from the application replaces the name
            // carried by that entry.
            if (MimiApplication.debugMode){
                chatText=chatUserMessage(String.valueOf(mApp.totalUserCount));
            }
            else {
                chatText=chatUserMessage(userName);
            }
			// Html.fromHtml turns the markup into styled text, so the tags render as styling
			// instead of showing as literal text.
			Spanned userMsg = Html.fromHtml(chatText);
			item.chatUserText.setText(userMsg);
		}
		else
		{
			item.chatUserText.setText(userName);
		}
	}
	public void clearResource()
	{		
		// After this call the adapter holds no data or context, so setView must not run again.
		userList = null;
		mContext = null;
	}
	//浏览用户人氏处理
	private String chatUserMessage(String userName)
	{
        // Builds three pieces, each led by a colour field and closed by "</font>": the first
        // resource text, then the given value, then the second resource text.
        String chatMessage =this.chatUserColor+ mContext.getResources().getString(R.string.MIMICAM_STRING_220)+"</font>"
                +chatUserNumColor + userName + "</font>"
                +chatUserColor+mContext.getResources().getString(R.string.MIMICAM_STRING_202)+"</font>";
		return chatMessage;

	}
}
