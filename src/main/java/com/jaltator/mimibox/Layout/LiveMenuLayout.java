/*
 * Builds the live lobby screen in code and exposes its views as public fields. The owning code
 * attaches listeners, adapters and data to those fields; the constructor only creates and
 * positions the views. From the top down, the main column is the header bar, the tab strip, a gray
 * ad band, and then the progress spinner and content pager. Sizes are given against the 640 by 960
 * picture size that is set before any view is added. The search row, category button, event
 * banner, category menu and full-screen blankBtn all start GONE and appear only when other code
 * shows them.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;

import tv.fenlera.giraffe.R;

public class LiveMenuLayout extends FreeLayout
{
	/**
	 * Fills the whole view with a white background. Every later view in the main column is a child
	 * of it or of one of its children, and the BELOW rules chain from one to the next.
	 */
	public FreeLayout mainLayout = null;
	public FreeLayout topLayout = null;
	public FreeLayout totalMenuLayout = null;
	public FreeLayout drawerLayout = null;
	public FreeTextButton blankBtn = null;
	public FreeTextButton leftMenuBtn = null;
	public FreeTextButton mimiCamLiveBtn = null;
	private FreeLayout searchLayout = null;
	public FreeTextView searchText = null;
	private ImageView searchImg = null;
	public PagerSlidingTabStrip tabs = null;
	/**
	 * The ad pager and the content pager are created with no adapter. Nothing appears in them
	 * until the owning code sets one.
	 */
	public ViewPager adViewPager = null;
	public ViewPager containViewPager = null;
	public ProgressBar progressBar = null;
	public FreeTextButton categoryBtn = null;
	public FreeLayout categoryLayout = null;
	public FreeLayout eventLayout=null;
	public FreeTextView eventText=null;
	public ImageView eventImg=null;
	public ImageView eventBtn=null;
	public FreeTextButton eventCancelBtn=null;
	public FreeLayout scrollLayout=null;
	private ImageView mimiCamLiveImg = null;
	private ImageView leftMenuImg = null;
	private FreeTextView titleText=null;
	private FreeLayout adLayout=null

    ;
	public LiveMenuLayout(Context context)
	{
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		mContext = context;
		mainLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.setBackgroundColor(0xFFFFFFFF);
		// The header is 80 high and pinned to the top. The tab strip and everything under it hang
		// from this row through BELOW rules.
		topLayout = (FreeLayout) mainLayout.addFreeView(new FreeLayout(mContext),
				ViewGroup.LayoutParams.MATCH_PARENT, 80, new int[]
				{ RelativeLayout.ALIGN_PARENT_TOP });

		topLayout.setBackgroundColor(getResources().getColor(R.color.main_color_style));

		leftMenuImg = (ImageView) topLayout.addFreeView(new ImageView(mContext), 52, 31, new int[]
                { RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT });

		leftMenuImg.setBackgroundResource(R.drawable.lobby_mainbtn);
		setMargin(leftMenuImg, 20, 0, 0, 0);
		
		// Added after leftMenuImg in the same RelativeLayout, so it draws above the image and
		// receives touches first. The transparent 80 by 80 button gives a larger hit area than the
		// 52 by 31 icon beneath it.
		leftMenuBtn = (FreeTextButton) topLayout.addFreeView(new FreeTextButton(mContext),
				80, 80, new int[]
				{ RelativeLayout.ALIGN_PARENT_LEFT });
		leftMenuBtn.setBackgroundColor(Color.TRANSPARENT);
		mimiCamLiveImg = (ImageView) topLayout.addFreeView(new ImageView(mContext), 52, 31, new int[]
                { RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT });
		mimiCamLiveImg.setBackgroundResource(R.drawable.lobby_openmcl);
		setMargin(mimiCamLiveImg, 0, 0, 5, 0);

		// Same pattern as the left side: a transparent 80 by 80 touch area stacked over the 52 by
		// 31 icon at the right edge.
		mimiCamLiveBtn = (FreeTextButton) topLayout.addFreeView(new FreeTextButton(mContext),
				80, 80, new int[]
				{ RelativeLayout.ALIGN_PARENT_RIGHT});
		mimiCamLiveBtn.setBackgroundColor(Color.TRANSPARENT);

		// A 70-high box centered in the 80-high header leaves (80 - 70) / 2 = 5 units above and
		// below it.
		searchLayout=(FreeLayout)topLayout.addFreeView(new FreeLayout(mContext), 400, 70, new int[]
		{RelativeLayout.CENTER_IN_PARENT});
		searchLayout.setBackgroundColor(Color.TRANSPARENT);

		searchImg = (ImageView) searchLayout.addFreeView(new ImageView(mContext), 48, 48, new int[]
		{ RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.CENTER_VERTICAL});
		searchImg.setBackgroundResource(R.drawable.lobby_searchicon);
		searchImg.setVisibility(View.GONE);

		// Anchored RIGHT_OF the search icon, which is GONE.
		searchText = (FreeTextView) searchLayout.addFreeView(new FreeTextView(mContext), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				searchImg, new int[]
				{ RelativeLayout.RIGHT_OF,RelativeLayout.CENTER_VERTICAL });

		searchText.setBackgroundColor(Color.TRANSPARENT);
		searchText.setTextColor(0xFFFFFFFF);
		searchText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		setMargin(searchText,10,0,0,0);
		searchText.setPadding(15,0,0,0);
		searchText.setText(mContext.getResources().getString(R.string.search_hint));
		searchText.setVisibility(GONE);
		// Added after the hidden search text and given the full 400 by 70 box, so the title is
		// what shows in the header center.
		titleText=(FreeTextView) searchLayout.addFreeView(new FreeTextView(
				mContext), 400, 70, new int[]
		{RelativeLayout.CENTER_IN_PARENT});
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(0xFFFFFFFF);
		titleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_97));

		LayoutInflater mInflater = LayoutInflater.from(context);
		// Inflated with no parent view, so the layout params in the XML root are not applied. Only
		// the tab strip found inside it is placed, and it is sized by addFreeView.
		View slidingtabstrip = mInflater.inflate(R.layout.live_menu_slidingtabstrip, null);
		tabs = (PagerSlidingTabStrip) slidingtabstrip.findViewById(R.id.pager_sliding_tab_strip);

		mainLayout.addFreeView(tabs, ViewGroup.LayoutParams.MATCH_PARENT, 80, topLayout, new int[]
		{ RelativeLayout.BELOW });
		tabs.setBackgroundColor(0xFFFFFFFF);
		// Android checks the state sets in order and uses the first one that matches. Pressed or
		// selected tabs show red text. The empty set matches every state, so it must stay last as
		// the black default.
		ColorStateList colorStateList = new ColorStateList(new int[][]
				{
						new int[]
								{ android.R.attr.state_pressed },
						new int[]
								{ android.R.attr.state_selected },
						new int[]
								{} }, new int[]
				{ Color.rgb(255, 0, 0), Color.rgb(255, 0, 0), Color.rgb(0, 0, 0) });
		tabs.setTextColor(colorStateList);
		tabs.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		tabs.setIndicatorColor(getResources().getColor(R.color.main_color_style));
		tabs.setShouldExpand(true);
		tabs.setIndicatorHeight(10);
		// Gives the strip a fixed resource id so it can be looked up with findViewById.
		tabs.setId(R.id.livemenu_tabs);
		tabs.setTypeface(null, Typeface.NORMAL);
		tabs.setTextSize(14);
		// A 100-high light gray band below the tabs, aligned with their left edge. The ad pager
		// fills it completely.
		adLayout = (FreeLayout) mainLayout.addFreeView(new FreeLayout(mContext),
				ViewGroup.LayoutParams.MATCH_PARENT, 100, tabs, new int[]
				{ RelativeLayout.BELOW, RelativeLayout.ALIGN_LEFT });
		adLayout.setBackgroundColor(Color.rgb(230, 230, 230));
		adViewPager = (ViewPager) adLayout.addFreeView(new ViewPager(mContext),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]
				{ RelativeLayout.CENTER_IN_PARENT });

		// Hidden at start.
		categoryBtn = (FreeTextButton) mainLayout.addFreeView(new FreeTextButton(mContext), 80, 80, adLayout,
				new int[]
				{ RelativeLayout.BELOW }, tabs, new int[]
						{ RelativeLayout.RIGHT_OF });
		categoryBtn.setBackgroundResource(R.drawable.lobby_typeoff);
		categoryBtn.setVisibility(View.GONE);

		// Centered 10 units below the ad band. The content pager is also anchored BELOW the ad
		// band and is added afterwards, so it is drawn above the spinner where the two overlap.
		progressBar = (ProgressBar) mainLayout.addFreeView(new ProgressBar(mContext), 60, 60, adLayout, new int[]
		{ RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
		setMargin(progressBar, 0, 10, 0, 0);
		progressBar.setId(R.id.livemenuprogress);

		containViewPager = (ViewPager) mainLayout.addFreeView(new ViewPager(mContext),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, adLayout,
				new int[] { RelativeLayout.BELOW });

		// These params are built directly instead of through addFreeView, so the 450 width is
		// scaled by hand. With a screen width of 1080, it becomes 759. Gravity START marks the
		// view as the start-side drawer once it sits in a DrawerLayout.
		DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
				getFreeLayoutLength(450), ViewGroup.LayoutParams.MATCH_PARENT);
		drawerParams.gravity = Gravity.START;
		// Not added to this view tree. The owning code has to place it.
		drawerLayout = new FreeLayout(mContext);
		drawerLayout.setLayoutParams(drawerParams);

		// The event image and the event panel have no placement rules, so their margins count from
		// the top-left of mainLayout. The image sits at (500, 400) and the panel at (300, 400).
		// Both start GONE.
		eventImg=(ImageView) mainLayout.addFreeView(new ImageView(mContext), 80, 80);
		setMargin(eventImg,500,400,0,0);
		eventImg.setVisibility(View.GONE);
		eventImg.setScaleType(ScaleType.FIT_XY);

		eventLayout=(FreeLayout) mainLayout.addFreeView(new FreeLayout(mContext), 400, 80);
		eventLayout.setBackgroundResource(R.drawable.lobby_evant_bg);
		setMargin(eventLayout,300,400,0,0);
		eventLayout.setVisibility(View.GONE);
		
		eventBtn=(ImageView) eventLayout.addFreeView(new ImageView(mContext),80,80,new int[]{RelativeLayout.CENTER_VERTICAL});
		eventBtn.setScaleType(ScaleType.FIT_XY);
		setMargin(eventBtn,10,0,0,0);

		// Inside the 400-wide panel, the 80-wide button with a 10 margin ends at 90. The 150-wide
		// text to its right therefore spans 90 to 240, which leaves room for the cancel button at
		// 280 to 330.
		eventText=(FreeTextView) eventLayout.addFreeView(new FreeTextView(mContext),150,50,eventBtn,new int[]{RelativeLayout.RIGHT_OF,RelativeLayout.CENTER_VERTICAL});

		eventText.setTextColor(0xffffffff);
		eventText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		eventText.setTextSizeFitSp(20);
		
		eventCancelBtn=(FreeTextButton) eventLayout.addFreeView(new FreeTextButton(mContext), 50, 50,new int[]{RelativeLayout.CENTER_VERTICAL});
		eventCancelBtn.setBackgroundResource(R.drawable.lobby_evant_cancel);
		setMargin(eventCancelBtn,280,0,0,0);

		// A transparent 180-high strip below the tabs, aligned to the right. It holds the 550-wide
		// gray menu and its scrolling content, and both of those start GONE.
		categoryLayout=(FreeLayout) mainLayout.addFreeView(new FreeLayout(mContext),ViewGroup.LayoutParams.MATCH_PARENT,180,tabs,new int[]{RelativeLayout.BELOW,RelativeLayout.ALIGN_PARENT_RIGHT});
		categoryLayout.setBackgroundColor(Color.TRANSPARENT);
		totalMenuLayout = (FreeLayout)categoryLayout.addFreeView(new FreeLayout(mContext), 550,180,tabs,new int[]{RelativeLayout.BELOW,RelativeLayout.ALIGN_PARENT_RIGHT});
		totalMenuLayout.setBackgroundColor(Color.LTGRAY);
		scrollLayout=totalMenuLayout.addFreeScrollView(new FreeLayout(mContext), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		scrollLayout.setHorizontalScrollBarEnabled(false);
		scrollLayout.setVerticalScrollBarEnabled(false);
		scrollLayout.setVisibility(GONE);
		totalMenuLayout.setVisibility(GONE);
		// Added last and sized to match its parent, so once it is made visible it sits on top of
		// every earlier child of mainLayout.
		blankBtn=(FreeTextButton) mainLayout.addFreeView(new FreeTextButton(mContext), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,new int[]{RelativeLayout.ALIGN_LEFT});
		blankBtn.setBackgroundColor(Color.TRANSPARENT);
		blankBtn.setVisibility(GONE);
		
	}

	// Scales a length given for a 640px-wide design to the actual screen width
	private int getFreeLayoutLength(int length)
	{
		// For example, 450 on a 1080-wide screen gives 759.
		return (int) (length * MimiApplication.screenWidth / 640 + 0.5f);
	}

}
