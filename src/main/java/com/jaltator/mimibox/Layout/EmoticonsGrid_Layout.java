/*
 * Builds a seven-column MyGridView inside a full-width wrapper whose height follows its content,
 * and gives the grid a fixed resource id.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.View.MyGridView;

import tv.fenlera.giraffe.R;

public class EmoticonsGrid_Layout extends FreeLayout
{
	
	public MyGridView emotionIconGride;
	
	public EmoticonsGrid_Layout(Context ctx)
	{
		super(ctx);
		this.setFreeLayoutFF();
		
		setPicSize(640, 960, 1024*4);
		
		// mContext here is the field inherited from FreeLayout, since this class declares none.
		FreeLayout emoticonsGridLayout = (FreeLayout) this.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		emotionIconGride = (MyGridView) emoticonsGridLayout.addFreeView(new MyGridView(mContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		emotionIconGride.setNumColumns(7);
		emotionIconGride.setId(R.id.emotion_gride);
		
	}
	
}
