/*
 * Builds one row of a point-purchase list. A light gray 640 by 84 base holds a centered inner row.
 * In that row a point label sits at the left, and the cash box and buy-button box are each placed
 * RIGHT_OF the box before them. The three views are public fields so code holding the row can set
 * their text and listeners after construction.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

public class BuyPointListViewItem extends FreeLayout {
    public FreeTextView pointText;
    public FreeTextView cashText;
    public FreeTextButton buyBtn;

    public BuyPointListViewItem(Context context) {
        super(context);
        FreeLayout baseLayout, itemLayout;

        setFreeLayoutFF();
        // Sizes in the addFreeView calls below are numbers against this 640 by 960 picture, so the
        // 640-wide base spans its full width.
        setPicSize(640, 960, 4096);

        //base
        baseLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), 640, 84, new int[]{CENTER_IN_PARENT});
        baseLayout.setBackgroundColor(Color.LTGRAY); // 底線

        //item
        itemLayout = (FreeLayout)baseLayout.addFreeView(new FreeLayout(mContext), 640-46, 84, new int[]{CENTER_IN_PARENT});

        //point
        FreeLayout pointLayout = (FreeLayout)itemLayout.addFreeView(new FreeLayout(mContext), 120, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        setMargin(pointLayout, 50, 10, 0, 0);
        pointText = (FreeTextView)pointLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, 70, new int[]{ALIGN_PARENT_TOP});
        // Text size is tied to the 70-high box: 70*6/10 in integer math gives 42, so changing the
        // height rescales the text.
        pointText.setTextSizeFitPx(pointText.getLayoutParams().height*6/10);
        pointText.setTextColor(Color.rgb(0, 255, 230));
        pointText.setGravity(Gravity.CENTER);

        //cash
        FreeLayout cashLayout = (FreeLayout)itemLayout.addFreeView(new FreeLayout(mContext), 150, LayoutParams.MATCH_PARENT, pointLayout, new int[]{RIGHT_OF, CENTER_VERTICAL});
        setMargin(cashLayout, 50, 5, 0, 0);
        cashText = (FreeTextView)cashLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, 70, new int[]{CENTER_VERTICAL});
        cashText.setTextSizeFitPx(cashText.getLayoutParams().height*6/10);
        cashText.setTextColor(Color.rgb(255,140,37));
        cashText.setGravity(Gravity.CENTER_VERTICAL);

        //button
        FreeLayout btnLayout = (FreeLayout)itemLayout.addFreeView(new FreeLayout(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, cashLayout, new int[]{RIGHT_OF, CENTER_VERTICAL});
        setMargin(btnLayout, 70, 10, 0, 0);
        // The button has a fixed 86 by 36 size, and its look comes only from the store_buy
        // background.
        buyBtn = (FreeTextButton)btnLayout.addFreeView(new FreeTextButton(mContext), 86, 36, new int[]{CENTER_VERTICAL});
        buyBtn.setBackgroundResource(R.drawable.store_buy);

    }

}
