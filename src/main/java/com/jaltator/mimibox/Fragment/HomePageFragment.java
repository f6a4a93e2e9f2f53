/*
 * Builds the home screen's tab strip and view pager from the host type list cached in
 * ServerData_Pref. onCreateView reads the cached HomePageFirstData, then runs initRankImg,
 * initViewPager and initTab in that order, so the pager has its adapter before initTab binds the
 * strip to it. The inner adapter makes a fixed first tab backed by HomeFirstFragment, followed by
 * one HomeOtherFragment for each active type with a non-zero ID. When nothing is cached, no
 * adapter is set and the strip stays unbound.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.jaltator.mimibox.Data.HomePageFirstData;
import com.jaltator.mimibox.Data.VjTypeListData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.Teach_Pref;
import com.jaltator.mimibox.Util.DensityUtil;
import com.jaltator.mimibox.View.StarRankView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class HomePageFragment extends MenuBaseFragment {
    public static String FRAGMENT_TAG = RecommendFragment.class.getSimpleName();
    private final String TAG = "HomePageFragment";

    private Context mContext;
    private Handler mainHandler;
    private ServerData_Pref mServerData_Pref;
    private Teach_Pref mTeach_Pref;
    private PagerSlidingTabStrip tab;
    private ViewPager contentViewPager;
    private ImageView rankImageView;

    private HomePageFirstData mHomePageFirstData;
    private HomeContentPagerAdapter homeContentPagerAdapter;

    public HomePageFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mainHandler = new Handler(mContext.getMainLooper());
        if (mServerData_Pref == null || null == mServerData_Pref) {
            mServerData_Pref = new ServerData_Pref(mContext);
        }
        // This is null when nothing has been cached, and initViewPager then skips creating the
        // adapter.
        mHomePageFirstData = mServerData_Pref.getHomePageFirstData();
        View rootView = inflater.inflate(R.layout.home_page_fragment_layout, container, false);
        tab = (PagerSlidingTabStrip) rootView.findViewById(R.id.homepage_tab_strip);
        rankImageView = (ImageView) rootView.findViewById(R.id.rank_img);
        contentViewPager = (ViewPager) rootView.findViewById(R.id.homepage_viewpager);
        // Keeps two pages on each side of the current one alive, so switching to a nearby tab does
        // not recreate its fragment.
        contentViewPager.setOffscreenPageLimit(2);

        initRankImg();
        initViewPager();
        initTab();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initRankImg() {
        rankImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                StarRankView.newInstance(0).show(ft, "dialog");
            }
        });
    }

    private void initViewPager() {
        if (mHomePageFirstData != null && getActivity() != null) {
            ArrayList<VjTypeListData> vjTypeListData = mHomePageFirstData.vjTypeList;
            // The adapter is built on the activity's fragment manager from the cached type list.
            homeContentPagerAdapter = new HomeContentPagerAdapter(getActivity().getSupportFragmentManager(), vjTypeListData);
            contentViewPager.setAdapter(homeContentPagerAdapter);
        }
    }

    private void initTab() {
        tab.setIndicatorHeight(DensityUtil.dip2px(getActivity(), 1));
        tab.setIndicatorColor(getResources().getColor(R.color.red));
        tab.setDividerColor(getResources().getColor(R.color.payeco_textColorWhite));
        int padding = 0;
        int textSize = 0;
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Text size and padding are picked by exact float comparison of the screen density. For
        // example, density 3 gives 13 and 40, while any unlisted density such as 1.5 falls through
        // to 14 and 60.
        if (dm.density == 3) {//XXHDPI
            textSize = 13;
            padding = 40;
        } else if (dm.density == 3.5) {
            textSize = 14;
            padding = 55;
        } else if (dm.density == 4) {//XXXHDPI
            textSize = 15;
            padding = 65;
        } else if (dm.density == 2.5) {
            textSize = 12;
            padding = 35;
        } else if (dm.density == 2) {//XHDPI
            textSize = 11;
            padding = 30;
        } else {
            textSize = 14;
            padding = 60;
        }
        tab.setTextSize(textSize);
        // States are matched in order, so pressed or selected tabs show red and all other tabs
        // fall to the empty state set, grey.
        ColorStateList csl = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        Color.rgb(255, 0, 0),
                        Color.rgb(255, 0, 0),
                        Color.rgb(153, 153, 153)
                }
        );
        tab.setTextColor(csl);
        tab.setTabPaddingLeftRight(padding);

        // Binding requires the pager's adapter. Any exception is printed and leaves the strip
        // unbound instead of failing view creation.
        try {
            if (contentViewPager != null && contentViewPager.getAdapter() != null && tab != null) {
                tab.setViewPager(contentViewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mContext != null) {
            // onResume starts the TCAgent page timing under TAG, and onPause ends it.
            TCAgent.onPageStart(mContext, TAG);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mContext != null) {
            TCAgent.onPageEnd(mContext, TAG);
        }
    }

    /**
     * Maps tab positions to fragments: position 0 is the fixed first tab, and each later position
     * is one entry of anchorTypeList.
     */
    class HomeContentPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<VjTypeListData> anchorTypeList = new ArrayList<>();

        public HomeContentPagerAdapter(FragmentManager fm, ArrayList<VjTypeListData> dataList) {
            super(fm);
            // A null list yields zero tabs, not even the fixed first one.
            if (dataList != null) {
                VjTypeListData type_zero = null;
                // The fixed first tab has only a name set; getItem serves position 0 with
                // HomeFirstFragment regardless of its ID.
                VjTypeListData type_recommend = new VjTypeListData();
                type_recommend.setVjTypeName("推荐");
                anchorTypeList.add(type_recommend);

                for (VjTypeListData data : dataList) {
                    // Only types whose flag equals "Y" (case-insensitive) become tabs. A type with
                    // ID 0 is held in type_zero and gets no tab.
                    if (data.isActiveFlag.equalsIgnoreCase("Y")) {
                        if (data.vjTypeId == 0) {
                            type_zero = data;
                        } else {
                            anchorTypeList.add(data);
                        }
                    }
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return anchorTypeList.size() < position ? "" : anchorTypeList.get(position).getVjTypeName();
        }

        @Override
        public int getCount() {
            return anchorTypeList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 always gets HomeFirstFragment; any other position gets a
            // HomeOtherFragment built with that entry's vjTypeId.
            return anchorTypeList.size() < position ? null : position == 0 ?
                    new HomeFirstFragment() : HomeOtherFragment.newInstance(anchorTypeList.get(position).vjTypeId);
        }
    }
}
