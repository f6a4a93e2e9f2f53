/*
 * Adds each given view as a page and removes it again when the pager drops it. Each page's key is
 * the view itself, which isViewFromObject compares by identity.
 */
package com.jaltator.mimibox.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the event panel (information, rank) over prebuilt views.
 */
public class EventContentPagerAdapter extends PagerAdapter {

    private ArrayList<View> mViewList;

    public EventContentPagerAdapter(ArrayList<View> viewList) {
        mViewList = viewList;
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
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // A view can sit in the container only once. destroyItem removes it, so a later
        // instantiate adds it again cleanly.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
