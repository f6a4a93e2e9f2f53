/*
 * Stacks two grids in a 630-wide column. The top grid sits in a fixed 338-high container. The
 * second grid is placed 5 below it, grows with its content and lays out items two per row. Both
 * grids are public fields with fixed ids, so adapters and handlers are attached elsewhere.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.View.MyGridView;

import tv.fenlera.giraffe.R;

public class LiveGrid_Layout extends FreeLayout{
    public MyGridView liveGridView1;
    public MyGridView liveGridView2;
    public LiveGrid_Layout(Context context) {
        super(context);

        setFreeLayoutFF();
        setPicSize(640, 960, 4096);

        // The fixed height of 338 caps the top grid; gride_2Layout is placed BELOW this container,
        // so it must be added first.
        FreeLayout gride_1Layout = (FreeLayout) addFreeView(new FreeLayout(mContext), 630, 338, new int[]{RelativeLayout.ALIGN_PARENT_TOP});

        liveGridView1=(MyGridView)gride_1Layout.addFreeView(new MyGridView(mContext), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        liveGridView1.setId(R.id.live_grid_1);
        // The column width equals the 630 container width, so one column fits across.
        liveGridView1.setColumnWidth(630);
        liveGridView1.setGravity(Gravity.CENTER);
        liveGridView1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        liveGridView1.setVerticalScrollBarEnabled(false);
		liveGridView1.setHorizontalScrollBarEnabled(false);

        FreeLayout gride_2Layout = (FreeLayout) addFreeView(new FreeLayout(mContext), 630, FreeLayout.LayoutParams.WRAP_CONTENT, gride_1Layout, new int[]{RelativeLayout.BELOW});
        // The top margin of 5 leaves a gap between the two grids.
        setMargin(gride_2Layout, 0, 5, 0, 0);

        liveGridView2=(MyGridView)gride_2Layout.addFreeView(new MyGridView(mContext), 630, FreeLayout.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        liveGridView2.setId(R.id.live_grid_2);
        liveGridView2.setNumColumns(2);
        liveGridView2.setVerticalSpacing(7);
        liveGridView2.setHorizontalSpacing(7);
        // Two columns of 311 plus 7 spacing use 311*2 + 7 = 629 of the 630 width;
        // STRETCH_COLUMN_WIDTH gives the leftover 1 to the columns.
        liveGridView2.setColumnWidth(311);
        liveGridView2.setGravity(Gravity.CENTER);
        liveGridView2.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        liveGridView2.setVerticalScrollBarEnabled(false);
		liveGridView2.setHorizontalScrollBarEnabled(false);

    }

}
