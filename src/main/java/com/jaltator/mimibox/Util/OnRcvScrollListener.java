package com.jaltator.mimibox.Util;

import android.support.v7.widget.RecyclerView;

/**
 * Tells, after each scroll of a RecyclerView, whether the list sits at its top, at its bottom or
 * in between. At the top wins when the whole list fits on screen.
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    public interface DetectListener {
        void onTop();

        void onBottom();

        void onOther();
    }

    private DetectListener mDetectListener;

    public OnRcvScrollListener(DetectListener detectListener) {
        mDetectListener = detectListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // This runs on every scroll step, so a listener hears the same state many times in a row.
        super.onScrolled(recyclerView, dx, dy);
        // -1 checks upward. A list too short to scroll reports top, never bottom.
        if (!recyclerView.canScrollVertically(-1)) {
            mDetectListener.onTop();
        } else if (!recyclerView.canScrollVertically(1)) {
            mDetectListener.onBottom();
        } else {
            mDetectListener.onOther();
        }
    }
}
