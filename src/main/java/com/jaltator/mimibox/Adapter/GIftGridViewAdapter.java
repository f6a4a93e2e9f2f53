/*
 * Feeds a gift grid from a list of RoomGiftData. Each cell shows the gift image, loaded from a URL
 * rescaled to 80 by 80 with a fade-in shared by all cells, and a price line. A null or empty list
 * gives zero cells.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltator.mimibox.Data.RoomGiftData;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ImageUtil.JinShanImageScaleUtil;

import java.util.List;

import tv.fenlera.giraffe.R;

public class GIftGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<RoomGiftData> mLists;
	private Animation anim;
	/**
	 * The target size passed to replaceJinShanUrl when building each gift image URL.
	 */
	private final int PICTURE_WIDTH = 80;
	private final int PICTURE_HEIGHT = 80;
	public GIftGridViewAdapter(Context pContext,List<RoomGiftData> pLists) {
		this.mContext = pContext;
		this.mLists = pLists;

		// The animation is left null when no context is given.
		if (mContext != null) {
			anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
		}
	}

	@Override
	public int getCount() {
		if(mLists != null && mLists.size() != 0){

			return mLists.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {

		if(mLists != null && mLists.size() != 0){

			return mLists.get(position);
		}else{
			// On an empty or null list this returns the boxed Integer 0 instead of a RoomGiftData.
			return 0;
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_gridview_item,null);
			holder.giftImg = (ImageView)convertView.findViewById(R.id.gift_img);
			// Non-focusable children leave focus and clicks to the grid cell itself.
			holder.giftImg.setFocusable(false);
			/**金币价格*/
			holder.costTextView = (TextView)convertView.findViewById(R.id.cost_text);
			holder.costTextView.setFocusable(false);

			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		// Reads mLists directly. The grid asks only for positions below getCount, so the list is
		// non-empty here.
		RoomGiftData giftData = mLists.get(position);
		holder.giftImg.setScaleType(ImageView.ScaleType.FIT_XY);
		String reSizeUrl = JinShanImageScaleUtil.replaceJinShanUrl(giftData.imageName,PICTURE_WIDTH,PICTURE_HEIGHT);
		GlideUtil.loadUrlPic(mContext,reSizeUrl,R.drawable.lobby_defult_roompic,holder.giftImg,true,true,anim,500);
		holder.costTextView.setText(String.format("金币 %d",giftData.giftPrice));
		return convertView;
	}

	private static class Holder{
		ImageView giftImg;
		TextView costTextView;
	}
}
