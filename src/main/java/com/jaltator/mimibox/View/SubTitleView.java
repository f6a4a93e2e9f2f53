/*
 * Lays out a 640 by 170 horizontal scroll strip with both scrollbars hidden and a final light gray
 * background. The strip holds one SubTitleContentView that is sized to its content and built for
 * itemsCount items. The content view is public so callers can reach the items.
 */
package com.jaltator.mimibox.View;

import android.content.Context;
import android.graphics.Color;

import com.evlavan.views.FreeLayout;

public class SubTitleView extends FreeLayout {

    /* ------  Title Items Horizontal Scroll View ------ **/
    public SubTitleContentView mSubTitleContentView;
    public SubTitleView(Context context, int itemsCount) {
        super(context);
        this.setFreeLayoutFW();
        this.setPicSize(640, 960, 4096);
        FreeLayout scrollViewLayout = this.addFreeHorizontalScrollView(new FreeLayout(mContext), 640, 170);
        scrollViewLayout.setHorizontalScrollBarEnabled(false);
        scrollViewLayout.setVerticalScrollBarEnabled(false);
        scrollViewLayout.setBackgroundColor(Color.RED);
        scrollViewLayout.setBackgroundColor(Color.rgb(227, 227, 227));
        mSubTitleContentView = (SubTitleContentView) scrollViewLayout.addFreeView(new SubTitleContentView(mContext, itemsCount), -2, -2, new int[]{9, 15});
        mSubTitleContentView.setBackgroundColor(Color.TRANSPARENT);

    }

}
