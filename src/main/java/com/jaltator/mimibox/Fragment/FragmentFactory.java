/*
 * Maps a menu tag to a new fragment: the recommend tag gives HomePageFragment, the category tag
 * gives SelectFragment, and the discovery and user tags give their own classes.
 */
package com.jaltator.mimibox.Fragment;

/**
 * 创建fragment的工厂类
 */
public class FragmentFactory
{

    /**
     * Any other tag returns null, and a null tag throws because equals is called on it.
     */
    public static MenuBaseFragment getFragmentByTag(String tag)
    {
        if (tag.equals(RecommendFragment.FRAGMENT_TAG))
        {
            return new HomePageFragment();
        }
        else if (tag.equals(CategoryFragment.FRAGMENT_TAG))
        {
            return new SelectFragment();
        }
        else if (tag.equals(DiscoveryFragment.FRAGMENT_TAG))
        {
            return new DiscoveryFragment();
        }
        else if (tag.equals(UserFragment.FRAGMENT_TAG))
        {
            return new UserFragment();
        }
        return null;
    }
}
