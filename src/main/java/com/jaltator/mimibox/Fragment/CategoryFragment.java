package com.jaltator.mimibox.Fragment;

/**
 * The category tab's older page. Only its tag is still used: TabMenuActivity and FragmentFactory
 * name the category tab by it and show SelectFragment for it.
 */
public class CategoryFragment extends MenuBaseFragment {
    /**
     * The simple class name, "CategoryFragment"; renaming the class changes this tag.
     */
    public static String FRAGMENT_TAG = CategoryFragment.class.getSimpleName();
}
