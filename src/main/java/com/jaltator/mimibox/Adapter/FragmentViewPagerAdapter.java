package com.jaltator.mimibox.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over fragments that are added once to the fragment manager and kept: a page shows the
 * fragment's own view, so leaving a page does not destroy the fragment. The adapter installs
 * itself on the pager and reports page changes to the extra listener.
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Page callbacks; override the ones needed.
     */
    public static class OnExtraPageChangeListener {
        public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onExtraPageSelected(int position) {
        }
    }

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private OnExtraPageChangeListener onExtraPageChangeListener;

    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.fragments = fragments;
        // Installs itself on the pager; callers do not call setAdapter.
        this.viewPager.setAdapter(this);
        this.viewPager.addOnPageChangeListener(this);
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
        onExtraPageChangeListener = listener;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            // The fragment is added without a container, so its view is never placed by the
            // manager. executePendingTransactions runs the add at once, so getView below already
            // has the view. The tag is the class's simple name, so two fragments of one class
            // share a tag.
            fragmentManager.beginTransaction().add(fragment, fragment.getClass().getSimpleName()).commit();
            fragmentManager.executePendingTransactions();
        }
        View view = fragment.getView();
        // The view is added only when it is unattached. A fragment without a view gives a null
        // key, which destroyItem skips.
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            // Only the view is removed; the fragment stays added and keeps its state.
            container.removeView((View) object);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Unhooks the pager and drops the listener; the fragments stay with their manager.
     */
    public void clearResource() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = null;
        onExtraPageChangeListener = null;
    }
}
