/*
 * Adapts an array of fragments to FragmentPagerAdapter: getCount and getItem both call
 * getFragments afresh each time, so a subclass must return the same length and order on every
 * call.
 */
package com.galdatro.cpu.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 基于数组的{@link FragmentPagerAdapter}
 */
public abstract class ArrayPagerAdapter extends FragmentPagerAdapter {

    public ArrayPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract Fragment[] getFragments();

    @Override
    public int getCount() {
        return getFragments().length;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragments()[position];
    }
}
