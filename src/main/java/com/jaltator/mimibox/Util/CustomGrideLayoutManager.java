package com.jaltator.mimibox.Util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout with vertical scrolling turned off, so the list does not scroll on its own.
 */
public class CustomGrideLayoutManager extends GridLayoutManager {
    /**
     * Creates a vertical GridLayoutManager
     *
     * @param context Current context, will be used to access resources.
     * @param spanCount The number of columns in the grid
     */
    public CustomGrideLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
