package com.cybetor.base;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cybetor.network.RequestManager;

import java.util.ArrayList;

/**
 * Tabs over a ViewPager inside a fragment, paging child fragments. onTabChanged runs when another
 * page is selected (not for the first page on start).
 */
public abstract class BaseTabsFragment extends BaseFragment {

    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    private FragmentPagerAdapter adapter;

    protected void setTabLayout(int tabLayoutId, int viewPagerId) {
        tabLayout = (TabLayout) view.findViewById(tabLayoutId);
        viewPager = (ViewPager) view.findViewById(viewPagerId);
    }

    protected void makeTabScrollable() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    protected void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    protected void setAdapter(ArrayList<BaseTabsActivity.TabHolder> tabs) {
        adapter = BaseTabsActivity.pagerAdapter(getChildFragmentManager(), tabs);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabChanged(position);
            }
        });
    }

    protected void onTabChanged(int position) {
    }

    public Fragment getFragment(int position) {
        return adapter.getItem(position);
    }

    public Fragment getCurrentFragment() {
        return getFragment(viewPager.getCurrentItem());
    }

    /** Reloads the shown tab; called by the screen that hosts this section. */
    public void reload() {
    }

    public void reload(RequestManager requestManager) {
    }
}
