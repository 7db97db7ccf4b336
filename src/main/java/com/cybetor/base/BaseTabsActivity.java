package com.cybetor.base;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of tabs over a ViewPager, with its own Toolbar (give it a NoActionBar theme).
 * onTabChanged runs when another page is selected; it does not run for the first page on start.
 */
public abstract class BaseTabsActivity extends BaseActivity {

    public static class TabHolder {
        final Fragment fragment;
        final String title;

        public TabHolder(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected FragmentPagerAdapter adapter;

    protected void setToolBarTabLayout(int toolbarId, int tabLayoutId, int viewPagerId) {
        setSupportActionBar((Toolbar) findViewById(toolbarId));
        tabLayout = (TabLayout) findViewById(tabLayoutId);
        viewPager = (ViewPager) findViewById(viewPagerId);
    }

    protected void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    protected void setAdapter(ArrayList<TabHolder> tabs) {
        adapter = pagerAdapter(getSupportFragmentManager(), tabs);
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

    /** The fragment instance the tab was made with. */
    public Fragment getFragment(int position) {
        return adapter.getItem(position);
    }

    /** Pages the tabs' own fragments, so getItem(i) is the fragment of tab i. */
    static FragmentPagerAdapter pagerAdapter(FragmentManager manager, final List<TabHolder> tabs) {
        return new FragmentPagerAdapter(manager) {
            @Override
            public Fragment getItem(int position) {
                return tabs.get(position).fragment;
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).title;
            }
        };
    }
}
