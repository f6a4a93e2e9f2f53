/*
 * Places a subclass-built view in a vertical LinearLayout under a hidden header text and turns
 * vertical drags into refresh or load requests. The subclass supplies the view and the two
 * readiness checks. Touch interception decides, once the finger moves past the touch slop, whether
 * this container takes the gesture. onTouchEvent then compares the total drag at release with a 60
 * dp threshold. One flag per direction blocks a second request until the owner reports completion,
 * and the header is shown only while a pull-down refresh is pending.
 */
package com.jaltator.mimibox.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical container around a scrollable view. Dragging down past the threshold while the view
 * is at its top calls onPullDownToRefresh, dragging up while it is at its end calls
 * onPullUpToRefresh; each stays in progress until the matching on...RefreshComplete call.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Distance a drag must exceed at release to count; it is also the header's height.
     */
    private static final int PULL_THRESHOLD_DP = 60;

    T mRefreshableView;
    private TextView mHeaderText;
    private OnRefreshListener<T> mRefreshListener;

    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;

    /**
     * Pixels of movement before a drag is judged at all; smaller moves leave the gesture with the
     * child.
     */
    private final int mTouchSlop;
    /**
     * PULL_THRESHOLD_DP in pixels, truncated by the int cast: density 2.0 gives 120 px, density
     * 1.33 gives 79.8 and so 79 px.
     */
    private final int mPullThreshold;
    /**
     * Y of the last ACTION_DOWN; drag distance is always measured from here, not from the previous
     * move.
     */
    private float mDownY = -1;
    private boolean mIsBeingDragged = false;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);

        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setText("正在刷新...");
        mHeaderText.setVisibility(View.GONE);
        addView(mHeaderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPullThreshold));

        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the child all the space left after the header, so the child
        // shrinks while the header is visible.
        addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    protected boolean isPullLoading() {
        return mPullLoading;
    }

    public void onPullDownRefreshComplete() {
        mPullRefreshing = false;
        mHeaderText.setVisibility(View.GONE);
    }

    public void onPullUpRefreshComplete() {
        mPullLoading = false;
    }

    /**
     * Ignored while a refresh is pending, so a second pull before onPullDownRefreshComplete does
     * not call the listener again. The flag is set even without a listener, so the header then
     * stays until completion is reported.
     */
    protected void startRefreshing() {
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderText.setVisibility(View.VISIBLE);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /**
     * Same guard for loading; mPullLoading stays true until onPullUpRefreshComplete clears it.
     */
    protected void startLoading() {
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mDownY;
                if (Math.abs(deltaY) > mTouchSlop) {
                    // Re-evaluated on every move past the slop. Down needs pull refresh enabled,
                    // no refresh pending and the child at its top; up needs load enabled, no load
                    // pending and the child at its end. Once this returns true, the rest of the
                    // gesture goes to onTouchEvent.
                    mIsBeingDragged = (deltaY > 0 && mPullRefreshEnabled && !mPullRefreshing && isReadyForPullDown())
                            || (deltaY < 0 && mPullLoadEnabled && !mPullLoading && isReadyForPullUp());
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the container did not claim get LinearLayout's default handling.
        if (!mIsBeingDragged) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                float deltaY = event.getY() - mDownY;
                // With a 120 px threshold, releasing 150 px below the down point starts a refresh,
                // 150 px above starts a load, and 100 px either way does nothing.
                if (deltaY > mPullThreshold) {
                    startRefreshing();
                } else if (deltaY < -mPullThreshold) {
                    startLoading();
                }
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true keeps the rest of a claimed gesture coming to this view.
        return true;
    }
}
