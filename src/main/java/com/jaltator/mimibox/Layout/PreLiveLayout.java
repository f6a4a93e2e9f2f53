/*
 * White screen with a top navigation bar that shows only its fixed title, and a fill-parent
 * container placed BELOW the bar. The class declares no context field, so mContext here comes from
 * FreeLayout.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;

import tv.fenlera.giraffe.R;

public class PreLiveLayout extends FreeLayout {
    public TopNaviBar mTopNaviBar;
    public FreeLayout contentLayout;


    public PreLiveLayout(Context context) {
        super(context);
        this.setBackgroundColor(0xFFFFFFFF);

        mTopNaviBar = (TopNaviBar)this.addFreeView(new TopNaviBar(mContext),-2,-2, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        mTopNaviBar.setBackgroundColor(mContext.getResources().getColor(R.color.main_color_style));
        mTopNaviBar.logoImg.setVisibility(GONE);
        mTopNaviBar.doneText.setVisibility(GONE);
        mTopNaviBar.titleText.setText("预告");

        contentLayout = (FreeLayout) this.addFreeView(new FreeLayout(mContext),-1,-1, mTopNaviBar, new int[]{RelativeLayout.BELOW });
        // The id lets other code look this container up with findViewById.
        contentLayout.setId(R.id.prelive_contain);

    }
}
