package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jaltator.mimibox.View.DotView;

import java.util.ArrayList;

/**
 * Banner pager over prebuilt ad views. It keeps the dot row in step with the shown page and
 * reports a tap on a page by its position.
 */
public class RecommendAdAdapter extends PagerAdapter {

    public interface AdClickListener {
        void viewClick(int position);
    }

    private ViewPager mViewPager;
    private ArrayList<View> mViewList;
    private DotView mDotView;
    private AdClickListener mAdClickListener;

    /**
     * The dot index is the page position, so the dot row follows the selected page.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // mDotView is nulled in clearResource only after this listener has been removed.
            mDotView.setDotPosition(position);
        }
    };

    public RecommendAdAdapter(Context context, ViewPager viewPager, ArrayList<View> viewList, DotView dotView, AdClickListener adClickListener) {
        mViewPager = viewPager;
        mViewList = viewList;
        mDotView = dotView;
        mAdClickListener = adClickListener;
        // Only the page listener is installed; unlike FragmentViewPagerAdapter, the caller sets
        // this adapter on the pager.
        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mViewList.get(position);
        // The listener is set again each time the page is built, with that page's position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdClickListener != null) {
                    mAdClickListener.viewClick(position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Unhooks the pager and drops the listener and dots. The view list stays, so a pager that
     * still holds this adapter keeps a consistent count.
     */
    public void clearResource() {
        // Call at most once, since mViewPager is null afterwards.
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mViewPager = null;
        mDotView = null;
        mAdClickListener = null;
    }
}
