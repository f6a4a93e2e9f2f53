/*
 * Builds a white screen with a coloured TopNaviBar at the top whose done text is hidden, a
 * RecyclerView filling the space below the bar, and an 80 by 80 ProgressBar centred over the whole
 * layout. All three are public fields that outer code drives.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evlavan.views.FreeLayout;

import tv.fenlera.giraffe.R;

public class MoreViewLayout extends FreeLayout{
	
	private Context mContext;
	public TopNaviBar mTopNaviBar;
	public RecyclerView mRecyclerView;
	public ProgressBar lodingBar;

	public MoreViewLayout(Context context) {
		super(context);
		super.setFreeLayoutFF();
		super.setPicSize(640,960, 4097);
		
		mContext = context;
		
		this.setBackgroundColor(0xffffffff);
		
		mTopNaviBar = (TopNaviBar) addFreeView(new TopNaviBar(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
		mTopNaviBar.setBackgroundColor(mContext.getResources().getColor(R.color.main_color_style));
		mTopNaviBar.doneText.setVisibility(View.GONE);
		
		mRecyclerView = (RecyclerView) addFreeView(new RecyclerView(mContext), -1, -1, mTopNaviBar, new int[]{BELOW});
		
		// Added last, so it draws above the list; nothing here hides it, so it is visible from
		// construction on.
		lodingBar = (ProgressBar) addFreeView(new ProgressBar(mContext), 80, 80, new int[]{CENTER_IN_PARENT});
	}
	
	

}
