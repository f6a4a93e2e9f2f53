/*
 * Builds the full-screen panel shown before going live, on a semi-transparent backdrop. The top
 * area fills the panel and holds the settings window, a hidden ObsWindow and an OBS toggle button.
 * The settings window receives the LivePageData passed to the constructor. A 140-high bar pinned
 * to the bottom holds share, settings and start columns, each made of an icon button with a label
 * below it. The buttons are public so the owning dialog can attach their click handlers.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.LivePageData;
import com.jaltator.mimibox.View.ObsWindow;

import tv.fenlera.giraffe.R;

public class LiveSettingDialogLayout extends FreeLayout {
	public FreeLayout topLayout=null;
	public ObsWindow mObsWindow=null;
	public SettingWindow mSettingWindow=null;
	public FreeTextButton obsBtn=null;
	private FreeLayout bottomLayout=null;
	private FreeLayout startLayout=null;
	public FreeTextButton startBtn=null;
	private FreeTextView startText=null;
	private FreeLayout shareLayout=null;
	public FreeTextButton shareBtn=null;
	private FreeTextView shareText=null;
	private FreeLayout settingLayout=null;
	public FreeTextButton settingBtn=null;
	private FreeTextView settingText=null;
	/**
	 * Kept only so it can be handed to the SettingWindow built below.
	 */
	private LivePageData mLivePageData=null;
	public LiveSettingDialogLayout(Context context,LivePageData setRoomData) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		mLivePageData=setRoomData;
		setBackgroundColor(context.getResources().getColor(R.color.semi_transparent_color));
		topLayout=(FreeLayout) addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,new int[]{RelativeLayout.ALIGN_PARENT_TOP});
		// The size -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so both windows take their own
		// measured size. The settings window is centered horizontally, 100 units below the top.
		mSettingWindow=(SettingWindow) topLayout.addFreeView(new SettingWindow(mContext,mLivePageData),-2,-2,new int[]{RelativeLayout.CENTER_HORIZONTAL});
		setMargin(mSettingWindow, 0, 100, 0, 0);
		// Centered and hidden at start. It shares the top area with the settings window, so other
		// code can switch between the two.
		mObsWindow=(ObsWindow) topLayout.addFreeView(new ObsWindow(mContext),-2,-2,new int[]{RelativeLayout.CENTER_IN_PARENT});
		mObsWindow.setVisibility(GONE);
		// Placed only by a left margin of 550. With a 74 width it ends at 624 inside the 640-wide
		// design.
		obsBtn=(FreeTextButton) topLayout.addFreeView(new FreeTextButton(mContext), 74, 74,new int[]{RelativeLayout.CENTER_VERTICAL});
		obsBtn.setBackgroundResource(R.drawable.roomsetting_live_off);
		setMargin(obsBtn, 550, 40, 0, 0);
		

		bottomLayout=(FreeLayout) addFreeView(new FreeLayout(mContext),ViewGroup.LayoutParams.MATCH_PARENT,140,new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
		bottomLayout.setBackgroundResource(R.drawable.lobby_live_startbg);
		
		// The three 213-wide columns are aligned left, center and right, covering 639 of the 640
		// width. Each one places a 70 by 68 button 15 units from the top and a 100 by 46 label
		// starting 80 units down, inside the 140-high bar.
		shareLayout=(FreeLayout) bottomLayout.addFreeView(new FreeLayout(mContext),213,140,new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
		shareBtn=(FreeTextButton) shareLayout.addFreeView(new FreeTextButton(mContext), 70, 68,new int[]{RelativeLayout.CENTER_HORIZONTAL});
		shareBtn.setTextColor(Color.WHITE);
		shareBtn.setBackgroundResource(R.drawable.btn_lobby_live_share);
		setMargin(shareBtn, 0, 15, 0, 0);
		
		shareText=(FreeTextView) shareLayout.addFreeView(new FreeTextView(mContext),100,46,new int[]{RelativeLayout.CENTER_HORIZONTAL});
		shareText.setTextColor(Color.BLACK);
		shareText.setTextSizeFitSp(22);
		shareText.setGravity(Gravity.CENTER);
		// A literal string, while the other two labels come from string resources.
		shareText.setText("分享");
		setMargin(shareText, 0, 80, 0, 0);
		
		settingLayout=(FreeLayout) bottomLayout.addFreeView(new FreeLayout(mContext),213,140,new int[]{RelativeLayout.CENTER_IN_PARENT});
		settingBtn=(FreeTextButton) settingLayout.addFreeView(new FreeTextButton(mContext), 70, 68,new int[]{RelativeLayout.CENTER_HORIZONTAL});
		settingBtn.setTextColor(Color.WHITE);
		settingBtn.setBackgroundResource(R.drawable.btn_lobby_live_setting);
		setMargin(settingBtn, 0, 15, 0, 0);
		
		settingText=(FreeTextView) settingLayout.addFreeView(new FreeTextView(mContext),100,46,new int[]{RelativeLayout.CENTER_HORIZONTAL});
		settingText.setTextColor(Color.BLACK);
		settingText.setTextSizeFitSp(22);
		settingText.setGravity(Gravity.CENTER);
		settingText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_99));
		setMargin(settingText, 0, 80, 0, 0);
		
		startLayout=(FreeLayout) bottomLayout.addFreeView(new FreeLayout(mContext),213,140,new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
		startBtn=(FreeTextButton) startLayout.addFreeView(new FreeTextButton(mContext), 70, 68,new int[]{RelativeLayout.CENTER_HORIZONTAL});
		startBtn.setTextColor(Color.WHITE);
		startBtn.setBackgroundResource(R.drawable.lobby_live_startlive);
		setMargin(startBtn, 0, 15, 0, 0);
		
		startText=(FreeTextView) startLayout.addFreeView(new FreeTextView(mContext),100,46,new int[]{RelativeLayout.CENTER_HORIZONTAL});
		startText.setTextColor(Color.BLACK);
		startText.setTextSizeFitSp(22);
		startText.setGravity(Gravity.CENTER);
		startText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_117));
		setMargin(startText, 0, 80, 0, 0);
	}

}
