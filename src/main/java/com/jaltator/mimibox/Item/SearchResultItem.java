/*
 * Builds a 616 by 99 white search-result row. It has a square picture on the left, a fixed live
 * badge on the right, and two text lines placed by left and top margins. Outside code fills the
 * picture and the two texts through the public fields.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

public class SearchResultItem extends FreeLayout
{
	private Context mContext = null;
	private FreeLayout itemLayout;
	public ImageView liveIconImg;
	public ImageView userPic;
	public FreeTextView liveTitle;
	public FreeTextView userName;
	/**
	 * height also sizes both sides of userPic, so the picture is a 99 by 99 square filling the
	 * row's height.
	 */
	private int width = 616;
	private int height = 99;

	public SearchResultItem(Context context)
	{
		super(context);
		this.setFreeLayoutFF();
		setPicSize(640, 960, 4096);

		mContext = context;
		itemLayout = this.addFreeView(new FreeLayout(context),width , height,
				new int[]{CENTER_IN_PARENT});
		itemLayout.setBackgroundColor(Color.WHITE);

		userPic = itemLayout.addFreeView(new ImageView(context), height, height, new int[]{ALIGN_PARENT_LEFT});
		userPic.setScaleType(ImageView.ScaleType.CENTER_CROP);

		liveIconImg = itemLayout.addFreeView(new ImageView(context), 120,40,
				new int[]{ALIGN_PARENT_RIGHT});
		liveIconImg.setBackgroundResource(R.drawable.lobby_live);

		liveTitle = itemLayout.addFreeView(new FreeTextView(context), 500, 45);
		liveTitle.setTextColor(Color.rgb(0x01, 0x57, 0x95));
		// A 150 left margin starts the text 51 past the 99-wide picture; userName uses the same
		// left margin with a top margin of 40 instead of 10.
		setMargin(liveTitle, 150, 10, 0, 0);

		userName = itemLayout.addFreeView(new FreeTextView(context), 500, 45);
		userName.setTextColor(Color.rgb(0x01, 0x57, 0x95));
		setMargin(userName, 150, 40, 0, 0);

	}

}
