/*
 * Builds a full-size light-gray panel with a ViewPager filling it; the pager is public so its
 * pages can be supplied from outside. clearResource passes the panel and then the pager to
 * ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

public class Emotion_Window_Layout extends FreeLayout
{
	
	FreeLayout popLayout;
	
	public ViewPager emotionPager;
	
	public Emotion_Window_Layout(Context ctx)
	{
		super(ctx);
		this.setFreeLayoutFF();
		
		setPicSize(640, 960, 1024*4);
		
		popLayout = (FreeLayout) this.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.popLayout.setBackgroundColor(Color.LTGRAY);
		
		// The pager matches the parent in both dimensions, so CENTER_IN_PARENT does not change its
		// position.
		emotionPager = (ViewPager) this.popLayout.addFreeView
		(
				new ViewPager(mContext), 
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				new int[] { RelativeLayout.CENTER_IN_PARENT }
		);
		
	}
	
	public void clearResource()
	{
		
		ReleaseViewHelper.ReleaseViewResource(popLayout);
		ReleaseViewHelper.ReleaseViewResource(emotionPager);
		
	}

}
