/*
 * Builds a centered 500x350 white panel with an empty 500x270 area in the middle and three equal
 * button slots along its bottom edge. Each slot holds one wrap-sized public button that gets no
 * text here, so outside code supplies labels and click handling.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;

public class MyCardDialog_Layout extends FreeLayout{
	
	/**
	 * Both values are shared by all three slots, so changing one resizes all of them. Three slots
	 * of 166 take 498 of the panel's 500 width.
	 */
	private int btnLayoutWidth = 166;
	private int btnLayoutHeight = 80;
	
	FreeLayout myCardLayout;
	
	FreeLayout leftLayout;
	FreeLayout centerLayout;
	FreeLayout rightLayout;
	
	public FreeTextButton myCardBtn_1;
	public FreeTextButton myCardBtn_2;
	public FreeTextButton myCardBtn_3;
	
	public MyCardDialog_Layout(Context context) {
		super(context);
		setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        
        FreeLayout baseLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 500, 350, new int[]{ RelativeLayout.CENTER_IN_PARENT });
        baseLayout.setBackgroundColor(0xFFFFFFFF);
        
        //选择卡类型
        myCardLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), 500, 270,
        		new int[]{RelativeLayout.CENTER_IN_PARENT});
        
        //选择按钮
        leftLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), btnLayoutWidth, btnLayoutHeight,
        		new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
        // Left, center and right slots each get the same setMargin(0, 0, 0, 15) call, so they stay
        // on one row near the panel's bottom edge.
        setMargin(leftLayout, 0, 0, 0, 15);
        
        centerLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), btnLayoutWidth, btnLayoutHeight,
        		new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL});
        setMargin(centerLayout, 0, 0, 0, 15);
        
        rightLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), btnLayoutWidth, btnLayoutHeight,
        		new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT});
        setMargin(rightLayout, 0, 0, 0, 15);
        
        // Each button is wrap-sized and centered, so it sizes to its text inside its 166x80 slot.
        myCardBtn_1 = (FreeTextButton) leftLayout.addFreeView(new FreeTextButton(mContext), -2, -2, new int[]{RelativeLayout.CENTER_IN_PARENT});
        myCardBtn_2 = (FreeTextButton) centerLayout.addFreeView(new FreeTextButton(mContext), -2, -2, new int[]{RelativeLayout.CENTER_IN_PARENT});
        myCardBtn_3 = (FreeTextButton) rightLayout.addFreeView(new FreeTextButton(mContext), -2, -2, new int[]{RelativeLayout.CENTER_IN_PARENT});
		
	}

	
}
