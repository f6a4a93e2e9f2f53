/*
 * Supplies a plain ListView to the pull container and adds a second way to load, driven by the
 * list's own scroll state. The footer is created only when scroll loading is first enabled, and is
 * hidden, not removed, when it is turned off. Its text comes from the more-data flag and the base
 * class's loading flag; startLoading replaces it while a load runs.
 */
package com.jaltator.mimibox.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView in a PullToRefreshBase. With scroll loading on, a footer is shown and reaching the
 * end of the list calls onPullUpToRefresh until setHasMoreData(false) says there is no more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    /**
     * Assigned in createRefreshableView, which runs inside the super constructor. It must have no
     * initializer, because field initializers run after super() returns and would reset it.
     */
    private ListView mListView;
    private TextView mFooterText;
    private boolean mHasMoreData = true;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        mListView = new ListView(context);
        mListView.setOnScrollListener(this);
        return mListView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            if (mFooterText == null) {
                mFooterText = new TextView(getContext());
                mFooterText.setGravity(Gravity.CENTER);
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                mFooterText.setPadding(0, padding, 0, padding);
                // Passing false for selectable keeps the footer from being clicked as a row. The
                // null check means repeated enabling never adds a second footer.
                mListView.addFooterView(mFooterText, null, false);
            }
            mFooterText.setVisibility(View.VISIBLE);
            updateFooterText();
        } else if (mFooterText != null) {
            mFooterText.setVisibility(View.GONE);
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        updateFooterText();
    }

    @Override
    public void onPullUpRefreshComplete() {
        // After the base clears the loading flag, the footer falls back from the loading text to
        // its normal text.
        super.onPullUpRefreshComplete();
        updateFooterText();
    }

    @Override
    protected void startLoading() {
        super.startLoading();
        if (mFooterText != null) {
            mFooterText.setText("正在加载...");
        }
    }

    private void updateFooterText() {
        // Leaves the loading text in place while a load runs, so setHasMoreData during a load
        // shows only at completion.
        if (mFooterText != null && !isPullLoading()) {
            mFooterText.setText(mHasMoreData ? "上拉加载更多" : "没有更多数据了");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads when the list stops or is flung with the last row visible, more data available and
        // no load pending; a touch scroll alone is left to the pull gesture.
        if (isScrollLoadEnabled() && mHasMoreData && !isPullLoading()
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && isReadyForPullUp()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = mListView.getAdapter();
        // A missing or empty adapter counts as ready, so an empty list can always be pulled.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View firstChild = mListView.getChildAt(0);
        // A first row partly above the list's top has a negative top, which means the list is not
        // fully scrolled up.
        return mListView.getFirstVisiblePosition() == 0 && (firstChild == null || firstChild.getTop() >= 0);
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // With footers the list's adapter counts them too: 10 data rows plus the footer give a
        // count of 11, so the last data row is at position 11 - 1 - 1 = 9.
        int lastItemPosition = adapter.getCount() - 1 - mListView.getFooterViewsCount();
        return mListView.getLastVisiblePosition() >= lastItemPosition;
    }
}
