package com.jaltator.mimibox.View;

import android.content.Context;
import android.widget.ListView;

/**
 * ListView that measures all its rows when its parent leaves the height open (inside a scroll
 * view), where a plain ListView is one row high.
 */
public class ProperListView extends ListView {

    public ProperListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // MAX_VALUE >> 2 keeps the size out of the two mode bits of a MeasureSpec. AT_MOST
            // lets ListView measure every row instead of only the first.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
