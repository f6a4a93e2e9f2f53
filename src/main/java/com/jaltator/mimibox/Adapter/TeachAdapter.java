/*
 * Serves a fixed list of prebuilt Views as ViewPager pages, using each View itself as its page
 * key.
 */
package com.jaltator.mimibox.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TeachAdapter extends PagerAdapter {

    private ArrayList<View> mViewArray;

    public TeachAdapter(ArrayList<View> mViewList) {
        mViewArray = mViewList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the exact view that instantiateItem added for this position.
        container.removeView(mViewArray.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the page's view at child index 0 and returns the same view as the key, which is why
        // isViewFromObject can match by identity.
        container.addView(mViewArray.get(position), 0);
        return mViewArray.get(position);
    }

    @Override
    public int getCount() {
        return mViewArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}
