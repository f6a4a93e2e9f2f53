package com.jaltator.mimibox.Util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that turns a horizontal fling into onSwipeLeft or onSwipeRight, which
 * subclasses override. Other touches go on to the view, so its click listener still works.
 */
public class MyGestureListener implements View.OnTouchListener {

    private final GestureDetector mGestureDetector;
    private final int mMinDistance;
    private final int mMinVelocity;

    public MyGestureListener(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // A swipe has to travel at least the touch slop, the distance the system already treats as
        // a drag.
        mMinDistance = configuration.getScaledTouchSlop();
        mMinVelocity = configuration.getScaledMinimumFlingVelocity();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The move must be mostly horizontal, longer than the slop and faster than the
                // minimum fling. Otherwise false is returned and the fling is not consumed.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > mMinDistance && Math.abs(velocityX) > mMinVelocity) {
                    // A positive dx means the finger moved right.
                    return dx > 0 ? onSwipeRight() : onSwipeLeft();
                }
                return false;
            }
        });
    }

    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener overrides only onFling, so other touches return false here and still reach
        // the view.
        return mGestureDetector.onTouchEvent(event);
    }
}
