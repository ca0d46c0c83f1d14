package com.dorvinor.dishanv3.adapter.viewpagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the order tab: to take, to evaluate, all. The titles name the TabLayout's tabs, in
 * the order OrderFragment adds the pages.
 */
public class OrderViewpagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"待取餐", "待评价", "全部订单"};

    private ArrayList<Fragment> mFragments;

    public OrderViewpagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < TITLES.length ? TITLES[position] : null;
    }
}
