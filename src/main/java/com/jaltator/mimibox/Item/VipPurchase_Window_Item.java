/*
 * Builds one row of a VIP purchase list: a month label, a diamond icon and a price inside a
 * 410-wide block centred on a transparent strip 100 units tall. The three child views are public
 * so a list adapter can fill them. clearResource passes the views to ReleaseViewHelper when the
 * row is no longer needed.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

public class VipPurchase_Window_Item extends FreeLayout {

    FreeLayout baseLayout;
    FreeLayout itemLayout;
    public FreeTextView monthTitle;
    public ImageView diamondImg;
    public FreeTextView moneyText;

    public VipPurchase_Window_Item(Context context) {
        super(context);
        setFreeLayoutFF();
        // Sets the 640 by 960 design size that the fixed sizes and margins below are measured
        // against.
        setPicSize(640, 960, 4096);
	    baseLayout = (FreeLayout) addFreeView(new FreeLayout(mContext),LayoutParams.MATCH_PARENT,100,new int[]{CENTER_IN_PARENT});
	    baseLayout.setBackgroundColor(0x00000000);
	    // This fixed-width block is centred horizontally, and each child's left margin is an
	    // offset inside it.
	    itemLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext),410,100,new int[]{CENTER_HORIZONTAL});
	    monthTitle = (FreeTextView) itemLayout.addFreeView(new FreeTextView(mContext),150,LayoutParams.MATCH_PARENT,new int[]{CENTER_VERTICAL});
	    monthTitle.setGravity(Gravity.CENTER);
	    monthTitle.setTextColor(0xFFFFFFFF);
	    monthTitle.setTextSizeFitSp(25);
	    // Offsets from the block's left edge: the title box runs from 35 to 185, the diamond
	    // starts at 250, and the price box runs from 260 to 410, the block's right edge.
	    FreeLayout.setMargin(monthTitle,35,0,0,0);
	    diamondImg = (ImageView) itemLayout.addFreeView(new ImageView(mContext),29,23,new int[]{CENTER_VERTICAL});
	    FreeLayout.setMargin(diamondImg,250,0,0,0);
	    moneyText = (FreeTextView) itemLayout.addFreeView(new FreeTextView(mContext),150,LayoutParams.MATCH_PARENT,new int[]{CENTER_VERTICAL});
	    moneyText.setGravity(Gravity.CENTER);
	    moneyText.setTextSizeFitSp(25);
	    moneyText.setTextColor(0xFFFFFFFF);
	    FreeLayout.setMargin(moneyText,260,0,0,0);
    }
	/**
	 * Passes the outer layout and the three public children to ReleaseViewHelper. itemLayout is
	 * not passed on its own.
	 */
	public void clearResource()
	{
		ReleaseViewHelper.releaseViewResource(baseLayout);
		ReleaseViewHelper.releaseViewResource(monthTitle);
        ReleaseViewHelper.releaseViewResource(moneyText);
        ReleaseViewHelper.releaseViewResource(diamondImg);
	}
}
