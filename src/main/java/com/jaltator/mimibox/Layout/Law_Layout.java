/*
 * Builds the law-terms screen: a full-screen background, a top bar showing only its title, a
 * one-unit divider below the bar, and below that a scroll area whose ScrollView holds a
 * LawCotent_Layout. The content view is created first and attached last, as the scroll view's only
 * child. clearResource releases the stored views and then passes cleanup on to the content view.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.evlavan.views.FreeImageView;
import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

/**
 * @Description: 法律条款层类
 */
public class Law_Layout extends FreeLayout{
	public FreeLayout backgroundLayout;
	public FreeImageView cancelBtn;
	FreeLayout contentLatout,lineLayout,scrolLayout;
	ScrollView  scrollview;
	public LawCotent_Layout mLawCotent_Layout;
	public TopBar_Layout mTopBar_Layout;
	ImageView lawImg;
	private Context mContext;

	public Law_Layout(Context context) {
		super(context);
		super.setFreeLayoutFF();
		super.setPicSize(640,960, 4096);
		mContext = context;
		// ScrollView accepts only one direct child; this view fills that slot at the end of the
		// constructor.
		mLawCotent_Layout = new LawCotent_Layout(mContext);
		backgroundLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), -1,-1, new int[]{CENTER_IN_PARENT});
		backgroundLayout.setBackgroundResource(R.drawable.public_background);
		
		mTopBar_Layout = (TopBar_Layout)backgroundLayout.addFreeView(new TopBar_Layout(mContext), -1, -2,new int[]{ALIGN_PARENT_TOP});
		mTopBar_Layout.leftImg.setVisibility(View.GONE);
		mTopBar_Layout.rightBtn.setVisibility(View.GONE);
		mTopBar_Layout.titleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_15));
		
		lineLayout = (FreeLayout) backgroundLayout.addFreeView(new FreeLayout(mContext), -1, 1,mTopBar_Layout,new int[]{BELOW});
		lineLayout.setBackgroundResource(R.drawable.lobby_line);
		
		
		// BELOW lineLayout keeps the scrolling area under the divider and top bar instead of
		// behind them.
		scrolLayout = (FreeLayout) backgroundLayout.addFreeView(new FreeLayout(mContext), -1, -2,lineLayout,new int[]{BELOW,CENTER_HORIZONTAL});
		scrolLayout.setBackgroundColor(0x00000000);
		scrollview = (ScrollView) scrolLayout.addFreeView(new ScrollView(mContext),-1 ,-2,new int[]{CENTER_IN_PARENT});
		scrollview.setFadingEdgeLength(0);
		// 2 is View.OVER_SCROLL_NEVER, so there is no overscroll effect at either end.
		scrollview.setOverScrollMode(2);
		scrollview.setVerticalScrollBarEnabled(false);
		scrollview.setHorizontalScrollBarEnabled(false);
		scrollview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		scrollview.addView(mLawCotent_Layout);
	}
	
	public void clearResource(){
		mContext = null;
		ReleaseViewHelper.releaseViewResource(backgroundLayout);
		ReleaseViewHelper.releaseViewResource(cancelBtn);
		ReleaseViewHelper.releaseViewResource(scrolLayout);
		ReleaseViewHelper.releaseViewResource(contentLatout);
		ReleaseViewHelper.releaseViewResource(lawImg);
		ReleaseViewHelper.releaseViewResource(scrollview);
		ReleaseViewHelper.releaseViewResource(backgroundLayout);
		ReleaseViewHelper.releaseViewResource(mTopBar_Layout);
		ReleaseViewHelper.releaseViewResource(lineLayout);
		// The null check and reset let clearResource run more than once without calling into an
		// already released content view.
		if (mLawCotent_Layout != null){
			mLawCotent_Layout.clearResource();
			mLawCotent_Layout = null;
		}
	}
}
