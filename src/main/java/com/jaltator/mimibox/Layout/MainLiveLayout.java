/*
 * Lays out a white screen holding a full-size RecyclerView and a full-size image that starts
 * hidden; both are public fields. The image is added after the list, so once made visible it draws
 * over it.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;

import tv.fenlera.giraffe.R;

public class MainLiveLayout extends FreeLayout{
	private Context mContext;
	public RecyclerView mRecyclerView;
	public ImageView noDataImg;
	public MainLiveLayout(Context context) {
		super(context);
		mContext = context;
		
		this.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		mRecyclerView = (RecyclerView) addFreeView(new RecyclerView(mContext), -1, -1, new int[]{ALIGN_PARENT_TOP,CENTER_HORIZONTAL});
		// Gives the list a fixed resource id that lookups by id can find.
		mRecyclerView.setId(R.id.catelog_shouka_recycleview);
		
		noDataImg = (ImageView) addFreeView(new ImageView(mContext), -1, -1, new int[]{CENTER_IN_PARENT});
		noDataImg.setImageResource(R.drawable.nodatapic);
		noDataImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		noDataImg.setVisibility(View.GONE);
	}

}
