/*
 * Wraps a CarGrid_Layout in a scrolling container sized to its content, and clearResource tears
 * down the grid before releasing the container.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

public class MemberCar_Layout extends FreeLayout{

	FreeLayout scrollLayout;
	/**
	 * Field initializers run after super(context) returns and before the constructor body.
	 */
	public CarGrid_Layout mCarGrid_Layout = new CarGrid_Layout(mContext);
	
	public MemberCar_Layout(Context context) {
		super(context);
		setFreeLayoutFW();
        setPicSize(640, 960, 4096);
        
        scrollLayout = addFreeScrollView(new FreeLayout(mContext), -1, -2);
        scrollLayout.addView(mCarGrid_Layout);
	}
	
	public void clearResource(){
		if(mCarGrid_Layout != null){
			mCarGrid_Layout.clearResource();
			mCarGrid_Layout = null;
			
		}
		ReleaseViewHelper.ReleaseViewResource(scrollLayout);
	}

}
