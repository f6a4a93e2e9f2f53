package com.jaltator.mimibox.View;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * SwipeRefreshLayout whose scrolling view may sit deeper than its direct child: the pull starts
 * only when the view given to setMyScrollableView cannot scroll further up.
 */
public class GeneralSwipeRefreshLayout extends SwipeRefreshLayout {

    private View mScrollableView;

    public GeneralSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyScrollableView(View view) {
        mScrollableView = view;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mScrollableView != null) {
            // Direction -1 asks whether the view can still scroll toward its top. While it can, a
            // pull scrolls it instead of starting a refresh.
            return ViewCompat.canScrollVertically(mScrollableView, -1);
        }
        // With no view set, the layout checks its own child as usual.
        return super.canChildScrollUp();
    }
}
