/*
 * Hosts the pre-live screen: it builds a PreLiveLayout in code, sets it as content, makes the top
 * bar's back image finish the activity, and places a PreLiveContentFragment into the
 * prelive_contain container. findView must run after the layout is created because the back image
 * is read from its navigation bar.
 */
package com.jaltator.mimibox.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.jaltator.mimibox.Fragment.PreLiveContentFragment;
import com.jaltator.mimibox.Layout.PreLiveLayout;

import tv.fenlera.giraffe.R;

public class PreLiveActivity extends BaseActivity{

	private ImageView backImg;
	private Handler mainHandler;
	private PreLiveLayout mPreLiveLayout;
	private PreLiveContentFragment mPreLiveContentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mainHandler = new Handler(mContext.getMainLooper());
		mPreLiveLayout = new PreLiveLayout(mContext);
		setContentView(mPreLiveLayout);
		findView();
		setView();
		setBackImgClick();
	}
	
	private void findView(){
		backImg = mPreLiveLayout.mTopNaviBar.backImg;
	}
	
	private void setBackImgClick(){
		backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void setView(){
		if(mPreLiveContentFragment == null){
			mPreLiveContentFragment = new PreLiveContentFragment();
		}
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Replace swaps out whatever fragment the container holds, and the tag lets the fragment
		// be looked up later by name.
		ft.replace(R.id.prelive_contain, mPreLiveContentFragment,"PreLiveContentFragment")
		.commit();
	}
}
