/*
 * Stacks three rows on a black screen. A TopBar_Layout sits at the top with its side sections
 * hidden, a 120-high white menu bar below it holds two 300-wide tab buttons side by side, and a
 * NonSwipViewPager sits below the menu. Both buttons share one background drawable and one color
 * state list and differ only in text. The buttons and the pager are public.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.View.NonSwipViewPager;

import tv.fenlera.giraffe.R;

public class EventViewLayout extends FreeLayout
{
	
	
	public TopBar_Layout mTopBar_Layout;
	
	private FreeLayout menuLayout;
	
	
	private FreeLayout btnLayout;
	public FreeTextButton eventInfBtn;
	public FreeTextButton rankBtn;
	
	public NonSwipViewPager contentViewPager;
	

	
	
	
	public EventViewLayout(Context ctx)
	{
		super(ctx);
		this.setFreeLayoutFF();
		
		setPicSize(640, 960, 1024*4);
		setBackgroundColor(Color.BLACK);
		
		mTopBar_Layout = (TopBar_Layout) this.addFreeView
		(
				new TopBar_Layout(mContext), 
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 
				new int[]{RelativeLayout.ALIGN_PARENT_TOP}
		);
		mTopBar_Layout.setBackgroundColor(Color.rgb(0, 187, 233));
		// Both side sections of the top bar are set GONE, so they take no space.
		mTopBar_Layout.rightLayout.setVisibility(View.GONE);
		mTopBar_Layout.leftLayout.setVisibility(View.GONE);
		
		
		

		// The menu is anchored BELOW mTopBar_Layout, so the top bar must be added first. The pager
		// later anchors below the menu in the same way.
		menuLayout = (FreeLayout) this.addFreeView
		(new FreeLayout(mContext), 
			LayoutParams.MATCH_PARENT, 120, 
			mTopBar_Layout,
			new int[]{RelativeLayout.BELOW}
		);
		this.setMargin(menuLayout, 0, 0, 0, 0);
		menuLayout.setBackgroundColor(Color.WHITE);
		
		
		// The 600-wide row holds the two buttons exactly: 300 + 300 = 600, with rankBtn placed
		// RIGHT_OF eventInfBtn.
		btnLayout = (FreeLayout) this.menuLayout.addFreeView
		(new FreeLayout(mContext), 
			600, 78, 
			new int[]{CENTER_HORIZONTAL}
		);
		this.setMargin(btnLayout, 0, 10, 0, 0);
	
		eventInfBtn = (FreeTextButton) this.btnLayout.addFreeView
		(new FreeTextButton(mContext), 
			300, LayoutParams.MATCH_PARENT, 
			new int[]{ALIGN_PARENT_LEFT}
		);
		eventInfBtn.setTextSizeFitSp(25);
		eventInfBtn.setGravity(Gravity.CENTER);
		eventInfBtn.setBackgroundResource(R.drawable.eventview_event_btn);
		// The color state list picks the text color from the button's current state, so both
		// buttons react to state changes the same way.
		eventInfBtn.setTextColor(mContext.getResources().getColorStateList(R.color.eventview_event_text_color));
		eventInfBtn.setText(mContext.getResources().getString(R.string.promote_title_introduce));
		
		rankBtn = (FreeTextButton) this.btnLayout.addFreeView
		(new FreeTextButton(mContext), 
			300, LayoutParams.MATCH_PARENT, 
			eventInfBtn,
			new int[]{RIGHT_OF}
		);
		rankBtn.setTextSizeFitSp(25);
		rankBtn.setGravity(Gravity.CENTER);
		rankBtn.setBackgroundResource(R.drawable.eventview_event_btn);
		rankBtn.setTextColor(mContext.getResources().getColorStateList(R.color.eventview_event_text_color));
		rankBtn.setText(mContext.getResources().getString(R.string.promote_title_ranklist));
		
		// The pager is MATCH_PARENT in height but anchored BELOW menuLayout, so it starts under
		// the menu instead of at the top.
		contentViewPager = (NonSwipViewPager) this.addFreeView
		(new NonSwipViewPager(mContext),
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 
			menuLayout,
			new int[]{RelativeLayout.BELOW}
		);
		this.setMargin(contentViewPager, 0, 0, 0, 0);
		
	}
	
	

	

}
