/*
 * Wraps a single list in a bottom-aligned strip with a chat box background, and adds a way to
 * reset the list's size, a helper that scales lengths to the screen width, and a release method.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.ProperListView;

import tv.fenlera.giraffe.R;

public class ChatUser_Window_Layout extends FreeLayout {
	
	public TextView text;
	public ProperListView chatUserListView;
	
	public ChatUser_Window_Layout(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640,960,4096);
		
        FreeLayout chatUser_WindowLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        chatUser_WindowLayout.setBackgroundResource(R.drawable.vjroom_chartbox1);
		chatUserListView = (ProperListView) chatUser_WindowLayout.addFreeView(new ProperListView(mContext),ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,new int[]{FreeLayout.CENTER_IN_PARENT});
		chatUserListView.setId(R.id.public_chat_select_chat_user_listview);
		chatUserListView.setCacheColorHint(0);
		
	}
	
	/**
	 * Rewrites the list's existing params to fill the width and wrap the height, then sets them
	 * back so a new layout pass is requested.
	 */
	public void setViewForPortrait(Context mContext){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatUserListView.getLayoutParams();
		lp.width = LayoutParams.FILL_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		chatUserListView.setLayoutParams(lp);
		chatUserListView.invalidate();
		
	}
	
	
	public int getFreeLayoutLength (int length){
		// Scales against a 640-wide design, the same width passed to setPicSize: width 1280 and
		// length 100 give 200; the 0.5f before the cast rounds a fractional result instead of
		// truncating it.
		return (int) (0.5f + MimiApplication.screenWidth*length/640);
	}
	
	public void clearResource(){
		ReleaseViewHelper.ReleaseViewResource(chatUserListView);
		ReleaseViewHelper.ReleaseViewResource(text);
	}

}
