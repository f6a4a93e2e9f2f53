/*
 * Builds a full-screen market page: a top bar showing only its title, a thin line under it, a row
 * of two tab buttons with a cursor strip below, a ViewPager, and a 132-tall bottom bar holding one
 * centered button. The tab row and cursor strip start hidden. Every child is placed with
 * RelativeLayout rules through addFreeView, so each anchor is added before any view that refers to
 * it. Public fields let outside code fill the pager and wire the buttons. clearResource drops the
 * context and releases the child views.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class Market_Layout extends FreeLayout{

	Context mContext;
	public TopBar_Layout mTopBar_Layout;
	
	FreeLayout btnLayout;
	FreeLayout memberLayout;
	public FreeTextButton memberBtn;
	FreeLayout carLayout;
	public FreeTextButton carBtn;
	FreeLayout cursorLayout;
	public FreeTextButton normalBtn;
	public ImageView cursorImg;
	public FreeLayout bottomLayout;
	public FreeTextButton buyVipBtn;
	FreeLayout mainLayout;
	public ViewPager viewPager;
	FreeLayout lineLayout;
	
	public Market_Layout(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4097);
		
		mContext = context;
		this.setBackgroundResource(R.drawable.public_background);
		
		//顶部
		mTopBar_Layout = (TopBar_Layout)this.addFreeView(new TopBar_Layout(mContext), -1, -2, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
		mTopBar_Layout.titleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_61));
		mTopBar_Layout.setBackgroundColor(this.getResources().getColor(R.color.main_color_style));
		// GONE rather than INVISIBLE, so the hidden controls take no room in the bar.
		mTopBar_Layout.leftImg.setVisibility(View.GONE);
		mTopBar_Layout.rightBtn.setVisibility(View.GONE);
		
		//线条
		lineLayout = (FreeLayout)this.addFreeView(new FreeLayout(mContext), -1, 1, mTopBar_Layout, new int[]{RelativeLayout.BELOW});
		lineLayout.setBackgroundResource(R.drawable.store_line);
		
		// Also anchored BELOW the top bar, like lineLayout, so the 60-tall tab row starts at the
		// same edge as the 1-tall line rather than under it.
		btnLayout = (FreeLayout)this.addFreeView(new FreeLayout(mContext), -1, 60, mTopBar_Layout, new int[]{RelativeLayout.BELOW});
		
		// Two 320-wide halves, one pinned left and one pinned right. Each holds a 320x50 button
		// centered in the 60-tall row, which leaves 5 above and 5 below.
		memberLayout = (FreeLayout)btnLayout.addFreeView(new FreeLayout(mContext), 320, -1,  new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
		memberBtn = (FreeTextButton)memberLayout.addFreeView(new FreeTextButton(mContext), 320, 50, new int[]{RelativeLayout.CENTER_IN_PARENT});
		memberBtn.setBackgroundColor(0x00000000);
		memberBtn.setTextSizeFitSp(20);
		memberBtn.setTextColor(0xFF000000);
		memberBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_68));		
		// memberLayout and carLayout are package-private, so only code in this package can make
		// the tab halves visible again.
		memberLayout.setVisibility(View.GONE);
		
		carLayout = (FreeLayout)btnLayout.addFreeView(new FreeLayout(mContext), 320, -1,  new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
		carBtn = (FreeTextButton)carLayout.addFreeView(new FreeTextButton(mContext), 320, 50, new int[]{RelativeLayout.CENTER_IN_PARENT});
		carBtn.setBackgroundColor(0x00000000);
		carBtn.setTextSizeFitSp(20);
		carBtn.setTextColor(0xFF000000);
		carBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_45));
		carLayout.setVisibility(View.GONE);
		
		// The strip hangs under btnLayout. Its 320-wide image matches one tab half and starts
		// aligned under the left tab.
		cursorLayout = (FreeLayout)this.addFreeView(new FreeLayout(mContext), -1, 5, btnLayout, new int[]{RelativeLayout.BELOW});
		cursorImg = (ImageView)cursorLayout.addFreeView(new ImageView(mContext), 320, -1,  new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
		cursorLayout.setVisibility(View.GONE);
		
		bottomLayout = (FreeLayout)this.addFreeView(new FreeLayout(mContext), -1, 132, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
	
		// An 82x82 button centered in the 132-tall bar leaves 25 above and 25 below.
		buyVipBtn = (FreeTextButton)bottomLayout.addFreeView(new FreeTextButton(mContext), 82, 82, new int[]{RelativeLayout.CENTER_IN_PARENT});
		buyVipBtn.setTextColor(0xFFFFFFFF);
		buyVipBtn.setTypeface(Typeface.DEFAULT_BOLD);
		buyVipBtn.setBackgroundColor(0x00000000);
		buyVipBtn.setBackgroundResource(R.drawable.dispoint_buy);
		
		// mainLayout is stretched from below lineLayout to above bottomLayout. It has no anchor on
		// the tab row, so showing the tabs does not move the pager, and the two share the space
		// under the line.
		mainLayout = (FreeLayout)this.addFreeView(new FreeLayout(mContext), -1, -1, lineLayout, new int[]{RelativeLayout.BELOW}, bottomLayout, new int[]{RelativeLayout.ABOVE});
		
		viewPager = (ViewPager)mainLayout.addFreeView(new ViewPager(mContext), -1, -1, new int[]{RelativeLayout.CENTER_IN_PARENT});
	}
	
	/**
	 * The null check lets a second call skip the top bar. Inner views are released before the
	 * containers that hold them.
	 */
	public void clearResource(){
		mContext = null;
		if(mTopBar_Layout != null){
			mTopBar_Layout.clearResource();
			mTopBar_Layout = null;
		}
		ReleaseViewHelper.ReleaseViewResource(memberBtn);
		ReleaseViewHelper.ReleaseViewResource(carBtn);
		ReleaseViewHelper.ReleaseViewResource(normalBtn);
		ReleaseViewHelper.ReleaseViewResource(buyVipBtn);
		ReleaseViewHelper.ReleaseViewResource(cursorImg);
		ReleaseViewHelper.ReleaseViewResource(viewPager);
		
		ReleaseViewHelper.ReleaseViewResource(btnLayout);
		ReleaseViewHelper.ReleaseViewResource(memberLayout);
		ReleaseViewHelper.ReleaseViewResource(carLayout);
		ReleaseViewHelper.ReleaseViewResource(cursorLayout);
		ReleaseViewHelper.ReleaseViewResource(bottomLayout);
		ReleaseViewHelper.ReleaseViewResource(mainLayout);
		ReleaseViewHelper.ReleaseViewResource(lineLayout);
	}
	
	
}
