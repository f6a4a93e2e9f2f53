/*
 * Builds a cell that holds one square emotion image, 85 by 85, centred in a full-width,
 * wrap-height layout.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;

/**
 * 动画图片项
 */
public class EmotionItem extends FreeLayout {
	
	/**
	 * Public so that other code can size cells to match the image. It is used for both the width
	 * and the height.
	 */
	public static final int width_height_length=85;
	public  ImageView emotionImg=null;
	public EmotionItem(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		
		FreeLayout emotionItemLayout=(FreeLayout)addFreeView(new FreeLayout(mContext), -1, -2);
		{
			emotionImg=(ImageView)emotionItemLayout.addFreeView(new ImageView(mContext), width_height_length, width_height_length,new int []{CENTER_IN_PARENT});
			
		}
		
	}

}
