/*
 * Builds a two-page swiping view entirely in code: a tab strip on top and a ViewPager filling the
 * rest, whose adapter creates the hot list for page 0 and the newest list for page 1. The strip is
 * bound to the pager only after the adapter is set, so the tabs show the titles the adapter
 * returns.
 */
package com.jaltator.mimibox.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.jaltator.mimibox.Util.DensityUtil;

/**
 * The category tab (分类): a tab strip over two pages, the hot list (VeryHotFragment) and the
 * newest list (VeryNewFragment).
 */
public class SelectFragment extends MenuBaseFragment {

    /**
     * The array length is the page count through getCount, so adding a title adds a page, and
     * getItem returns VeryNewFragment for every index past 0.
     */
    private static final String[] TITLES = {"热门", "最新"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        PagerSlidingTabStrip tab = new PagerSlidingTabStrip(getActivity());
        rootView.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 40)));
        ViewPager viewPager = new ViewPager(getActivity());
        // FragmentPagerAdapter attaches its page fragments to the pager's container by view id, so
        // a pager built in code needs one; generateViewId gives a unique id.
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager all the height left under the 40-high strip.
        rootView.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // The child fragment manager keeps the page fragments owned by this fragment rather than
        // by the activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new VeryHotFragment() : new VeryNewFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        tab.setViewPager(viewPager);
        return rootView;
    }
}
