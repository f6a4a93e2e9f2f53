/*
 * Builds a 70-high row with a centred, single white line of text holding a chat user's name.
 * Unlike most items here, it does not call setFreeLayoutFF or setPicSize before adding views. A
 * 60-high inner layout is centred inside the row, which leaves 5 above and below.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class ChatUserItem extends FreeLayout{
	public FreeTextView chatUserText=null;

	public ChatUserItem(Context context) {
		super(context);
		FreeLayout baseLayout=(FreeLayout)addFreeView(new FreeLayout(context), -1, 70,new int[]{ALIGN_PARENT_TOP});
		FreeLayout nameLayout=(FreeLayout)baseLayout.addFreeView(new FreeLayout(context), -1, 60,new int[]{CENTER_IN_PARENT});
		{
			// The text is full-width with Gravity.CENTER, so it is centred horizontally inside the
			// 60-high box that it is itself centred in.
			chatUserText=(FreeTextView)nameLayout.addFreeView(new FreeTextView(context), -1, -2,new int[]{CENTER_IN_PARENT});
			chatUserText.setTextSizeFitSp(30);
			chatUserText.setTextColor(Color.WHITE);
			chatUserText.setGravity(Gravity.CENTER);
		}
	}

}
