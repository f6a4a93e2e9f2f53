package com.jaltator.mimibox.View;

import android.content.Context;
import android.widget.GridView;

/**
 * GridView that shows all its rows when its parent leaves the height open (inside a scroll
 * view), where a plain GridView shows a single row.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // AT_MOST with a huge size makes GridView measure every row. The shift by 2 keeps the
            // size within the 30 bits a MeasureSpec has besides its mode.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
