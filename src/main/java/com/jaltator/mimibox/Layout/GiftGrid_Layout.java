/*
 * Builds a four-column MyGridView inside a full-width wrapper pinned to the top, with both sized
 * by content in height, and gives the grid a fixed resource id. clearResource passes the wrapper
 * and the grid to ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.MyGridView;

import tv.fenlera.giraffe.R;

public class GiftGrid_Layout extends FreeLayout
{
	public FreeLayout giftGridLayout;
	
	public MyGridView giftGride;
	
	public GiftGrid_Layout(Context ctx)
	{
		super(ctx);
		this.setFreeLayoutFF();
		
		setPicSize(640, 960, 1024*4);
		
		giftGridLayout = (FreeLayout) this.addFreeView
		(
			new FreeLayout(mContext), 
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 
			new int[]{RelativeLayout.ALIGN_PARENT_TOP}
		);
		
		giftGride = (MyGridView) this.giftGridLayout.addFreeView
		(new MyGridView(mContext), 
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 
				new int[]{RelativeLayout.ALIGN_PARENT_TOP}
		);
		
		giftGride.setNumColumns(4);
		giftGride.setColumnWidth(160);
		// With STRETCH_COLUMN_WIDTH, 160 is a base width that GridView widens so the four columns
		// share any spare horizontal space.
		giftGride.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		giftGride.setId(R.id.gift_count);
        
		
		
	}
	
	public void clearResource()
	{
		
		ReleaseViewHelper.ReleaseViewResource(giftGridLayout);
		ReleaseViewHelper.ReleaseViewResource(giftGride);
		
	}

}
