/*
 * Builds a 65-high row with a 325-wide centred block that shows a black count text. clearResource
 * hands the inner layout and the text to ReleaseViewHelper once the item is done with.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

public class GiftCountItem extends FreeLayout{
	public FreeLayout backgroundLayout=null;
	public FreeTextView showCountText=null;
	public FreeLayout itemLayout=null;
	public GiftCountItem(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		backgroundLayout=(FreeLayout)addFreeView(new FreeLayout(mContext), -1, 65,new int[]{CENTER_HORIZONTAL});
		// Both the outer row and this block are CENTER_HORIZONTAL, so the 325-wide block is
		// centred across the full width.
		itemLayout=(FreeLayout)backgroundLayout.addFreeView(new FreeLayout(mContext), 325, 65,new int[]{CENTER_HORIZONTAL});
		{
			showCountText=(FreeTextView)itemLayout.addFreeView(new FreeTextView(mContext), -2, -2,new int[]{CENTER_IN_PARENT});
			showCountText.setTextColor(Color.BLACK);
			showCountText.setGravity(Gravity.CENTER);
			showCountText.setTextSizeFitSp(26);
		}
	}
	
	/**
	 * Only itemLayout and showCountText are passed on. backgroundLayout is not included.
	 */
	public void clearResource(){
		ReleaseViewHelper.ReleaseViewResource(itemLayout);
		ReleaseViewHelper.ReleaseViewResource(showCountText);
	}
}
