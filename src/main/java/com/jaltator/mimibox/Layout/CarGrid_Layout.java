/*
 * Builds a two-part grid of items. The upper grid sits in a fixed-height 350-unit block with wide
 * single cells. The lower grid is placed under it and has two columns. Both grids are public and
 * have resource ids, so a screen can find them and fill each one with its own adapter.
 * clearResource passes every container and grid to ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridView;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.MyGridView;

import tv.fenlera.giraffe.R;

public class CarGrid_Layout extends FreeLayout {

	FreeLayout carBaseLayout;
	FreeLayout mainCarLayout;
	FreeLayout subCarLayout;
	public MyGridView mainGridView;
	public MyGridView subGridView;

	public CarGrid_Layout(Context context) {
		super(context);
		setFreeLayoutFW();
		setPicSize(640, 960, 4096);

		// 640 equals the design width from setPicSize, so this container spans the full design
		// width.
		carBaseLayout = (FreeLayout) addFreeView(new FreeLayout(mContext),640,LayoutParams.WRAP_CONTENT,new int[]{ALIGN_PARENT_TOP});
		
		mainCarLayout = (FreeLayout) carBaseLayout.addFreeView(new FreeLayout(mContext),LayoutParams.WRAP_CONTENT,350,new int[]{ALIGN_PARENT_TOP});
		// BELOW keeps the second block under the first, whatever the first grid's height.
		subCarLayout = (FreeLayout) carBaseLayout.addFreeView(new FreeLayout(mContext),LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,mainCarLayout,new int[]{BELOW});

		mainGridView = (MyGridView) mainCarLayout.addFreeView(new MyGridView(mContext),LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,new int[]{CENTER_IN_PARENT});
		mainGridView.setVerticalSpacing(10);
		mainGridView.setHorizontalSpacing(10);
		// A column width of 610 inside the 640-wide container leaves room for only one column,
		// because two would need 1230.
		mainGridView.setColumnWidth(610);
		mainGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mainGridView.setId(R.id.market_car_1);
		subGridView =(MyGridView) subCarLayout.addFreeView(new MyGridView(mContext),LayoutParams.MATCH_PARENT
				, LayoutParams.WRAP_CONTENT,new int[]{ALIGN_PARENT_TOP});
		subGridView.setId(R.id.market_car_2);
		subGridView.setNumColumns(2);
		subGridView.setVerticalSpacing(10);
		subGridView.setHorizontalSpacing(10);
		// Two columns of 280 plus 10 spacing need 570. STRETCH_COLUMN_WIDTH widens both columns to
		// fill whatever width is left in the row.
		subGridView.setColumnWidth(280);
		subGridView.setGravity(Gravity.CENTER);
		subGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	}

	public void clearResource() {
		ReleaseViewHelper.releaseViewResource(carBaseLayout);
		ReleaseViewHelper.releaseViewResource(mainCarLayout);
		ReleaseViewHelper.releaseViewResource(subCarLayout);
		ReleaseViewHelper.releaseViewResource(mainGridView);
		ReleaseViewHelper.releaseViewResource(subGridView);
	}
}
