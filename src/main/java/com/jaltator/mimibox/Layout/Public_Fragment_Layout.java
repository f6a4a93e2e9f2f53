/*
 * Builds a chat panel over a background drawable. A 460-high container at the top holds only a
 * full-size ListView with no divider, a transparent selector and a zero cache color hint. Callers
 * fill chatListView and call clearResource, which drops the context and releases both views.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class Public_Fragment_Layout extends FreeLayout
{
	public ListView chatListView;
	public FreeLayout chatLayout;

	public Public_Fragment_Layout(Context context)
	{
		super(context);
		setBackgroundResource(R.drawable.vjroom_chartbg);
		mContext = context;
		chatLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 
				ViewGroup.LayoutParams.MATCH_PARENT,
				460,
				new int[]{FreeLayout.ALIGN_PARENT_TOP});
		chatListView = (ListView) chatLayout.addFreeView(new ListView(mContext), 
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT, 
				new int[]{FreeLayout.CENTER_IN_PARENT});
		chatListView.setCacheColorHint(0);
		// Uses its own id, distinct from the private chat list, so the two lists keep separate
		// saved state.
		chatListView.setId(R.id.public_chat_listview);
		chatListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		chatListView.setDivider(null);
	}
	
	public void clearResource()
	{
		mContext = null;
		ReleaseViewHelper.ReleaseViewResource(chatLayout);
		ReleaseViewHelper.ReleaseViewResource(chatListView);
	}

}
