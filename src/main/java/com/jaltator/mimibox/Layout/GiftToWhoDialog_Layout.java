/*
 * Builds a full-size layout holding a centered ListView, 500 high and MATCH_PARENT in width, that
 * allows one choice and carries a fixed resource id.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;

import tv.fenlera.giraffe.R;

public class GiftToWhoDialog_Layout extends FreeLayout
{
	
	public ListView toWhoListView;
	
	public GiftToWhoDialog_Layout(Context ctx)
	{
		super(ctx);
		this.setFreeLayoutFF();
		
		setPicSize(640, 960, 1024*4);
		
		FreeLayout toWhoPopLayout = (FreeLayout) this.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		toWhoListView = (ListView) toWhoPopLayout.addFreeView
		(new ListView(mContext), LayoutParams.MATCH_PARENT, 500, new int[]{RelativeLayout.CENTER_IN_PARENT});
		
		// A cache color hint of 0, which is transparent, stops the list from painting a solid
		// color behind rows while it scrolls.
		toWhoListView.setCacheColorHint(0);
		// Single choice mode lets the list keep at most one row checked at a time.
		toWhoListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		toWhoListView.setId(R.id.mall_gift_senduser);
		
	}

}
