/*
 * Builds its layout in code: a 40dp tab strip above a pager that fills the rest of the height. The
 * page list comes from the vjTypeList last cached in ServerData_Pref, read once per view creation,
 * so pages change only when the view is rebuilt. Each time the pager hands out the overview page,
 * the fragment registers itself as its TypeSelectListener, and that page's callback then moves the
 * pager through changeFragment.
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
import com.jaltator.mimibox.Data.HomePageFirstData;
import com.jaltator.mimibox.Data.VjTypeListData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.DensityUtil;

import java.util.ArrayList;

/**
 * The discover tab (发现): one page per entry of the cached vjTypeList, titled by its name.
 * Page 0 is the discover overview (DisCoverFirstFragment), whose rows stand for the entries from
 * index 1 on; every other page is the paged user list of its type (Found_Fragment). A row's
 * "more" moves the pager to that row's page.
 */
public class DiscoveryFragment extends MenuBaseFragment implements DisCoverFirstFragment.TypeSelectListener {
    public static String FRAGMENT_TAG = DiscoveryFragment.class.getSimpleName();

    private ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        PagerSlidingTabStrip tab = new PagerSlidingTabStrip(getActivity());
        rootView.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 40)));
        mViewPager = new ViewPager(getActivity());
        // FragmentPagerAdapter names and attaches its page fragments by the pager's view id, so a
        // pager built in code needs an id.
        mViewPager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager all the height the tab strip leaves.
        rootView.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        HomePageFirstData homePageFirstData = new ServerData_Pref(getActivity()).getHomePageFirstData();
        // With no cached data or list, the pager gets no adapter and the strip is never bound, so
        // the tab shows empty.
        if (homePageFirstData != null && homePageFirstData.vjTypeList != null) {
            final ArrayList<VjTypeListData> typeList = homePageFirstData.vjTypeList;
            mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Position 0 never uses typeList.get(0).vjTypeId. With three types the pages
                    // are the overview, then the user lists of types 1 and 2.
                    return position == 0 ? DisCoverFirstFragment.newInstance(position)
                            : Found_Fragment.newInstance(typeList.get(position).vjTypeId);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // The listener is wired here and not in getItem because a fragment the manager
                    // restores skips getItem. This method runs for both new and restored pages.
                    Object item = super.instantiateItem(container, position);
                    if (item instanceof DisCoverFirstFragment) {
                        ((DisCoverFirstFragment) item).setTypeSelectListener(DiscoveryFragment.this);
                    }
                    return item;
                }

                @Override
                public int getCount() {
                    return typeList.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return typeList.get(position).vjTypeName;
                }
            });
            tab.setViewPager(mViewPager);
        }
        return rootView;
    }

    @Override
    public void changeFragment(int position) {
        // Guards against a call made before onCreateView has created the pager.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }
}
