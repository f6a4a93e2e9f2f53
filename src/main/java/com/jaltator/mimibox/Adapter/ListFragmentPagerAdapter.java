/*
 * Serves a list of fragments as ViewPager pages. The constructor attaches this adapter to the
 * pager itself, so callers need not call setAdapter.
 */
package com.jaltator.mimibox.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

public class ListFragmentPagerAdapter extends FragmentPagerAdapter{

	private List<Fragment> mFragmentList;
	private ViewPager viewPager;
	/**
	 * This field holds the size recorded when this instance was built.
	 */
	private int TAB_COUNT;
	public ListFragmentPagerAdapter(ViewPager viewpager, FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragmentList = fragments;
		TAB_COUNT = mFragmentList.size();
		this.viewPager = viewpager;
		this.viewPager.setAdapter(this);
	}

	@Override
	public Fragment getItem(int position) {
		// Returns null if the list is gone or now has fewer entries than it had at construction.
		if(mFragmentList == null || mFragmentList.size() < TAB_COUNT)
			return null;
		Fragment fragment = mFragmentList.get(position);
		return fragment;
	}

	@Override
	public int getCount() {
		// The count uses the live list size, not TAB_COUNT.
		return mFragmentList == null ? 0 : mFragmentList.size();
	}


}
