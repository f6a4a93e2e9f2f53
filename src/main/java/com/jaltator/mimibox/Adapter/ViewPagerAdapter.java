/*
 * Pages are the given views, each keyed by the view itself. Every time a page is instantiated, its
 * view gets a new click listener that reports that page's position.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Banner pager of the older lobby over prebuilt ad views; a tap on a page is reported by its
 * position.
 */
public class ViewPagerAdapter extends PagerAdapter {

    public interface ViewPagerClickListener {
        void viewClick(int position);
    }

    private ArrayList<View> mViewList;
    /**
     * May be null; taps are then ignored.
     */
    private ViewPagerClickListener mViewPagerClickListener;

    public ViewPagerAdapter(Context context, ArrayList<View> viewList, ViewPagerClickListener listener) {
        mViewList = viewList;
        mViewPagerClickListener = listener;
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
        // Replaced on every instantiation. position is captured as final, so a tap reports the
        // page the view was added for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPagerClickListener != null) {
                    mViewPagerClickListener.viewClick(position);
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
}
