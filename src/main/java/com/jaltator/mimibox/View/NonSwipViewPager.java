/*
 * A ViewPager whose touch handling can be switched off with setEnabledSwipe. When it is off, the
 * pager ignores touches and does not intercept them from its children. Swiping is on by default.
 */
package com.jaltator.mimibox.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipViewPager extends ViewPager {

	public NonSwipViewPager(Context context) {
        super(context);
    }

    
	public NonSwipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, returning false here and in onInterceptTouchEvent lets touches reach
        // child views and keeps the pager from moving.
        if (mIsEnabledSwipe) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mIsEnabledSwipe) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    private boolean mIsEnabledSwipe = true;

    public void setEnabledSwipe(boolean enabled) {
        mIsEnabledSwipe = enabled;
    }
}
