/*
 * Builds a 100-high row whose full-size text is centred in red, naming who a gift goes to. This
 * item does not call setPicSize or setFreeLayoutFF, and the text has no size set here.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * 送礼给谁项
 */
public class GiftToWhoItem extends FreeLayout {
	public FreeTextView toWhoText=null;
	public GiftToWhoItem(Context context) {
		super(context);
		// The -1 width is Android's MATCH_PARENT value, so the row spans the parent.
		FreeLayout layout=(FreeLayout)addFreeView(new FreeLayout(mContext), -1, 100,new int[]{ALIGN_PARENT_TOP});

		{
			toWhoText=(FreeTextView)layout.addFreeView(new FreeTextView(mContext), -1, -1,new int[]{CENTER_IN_PARENT});
			toWhoText.setGravity(Gravity.CENTER);
			toWhoText.setTextColor(Color.RED);
		}
	}

}
