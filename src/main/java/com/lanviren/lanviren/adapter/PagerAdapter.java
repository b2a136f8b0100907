/*
 * Feeds a ViewPager from a list of Fragment instances supplied by the caller.
 */
package com.lanviren.lanviren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Fragment pager for a ViewPager. setDatas replaces the pages; every page is then rebuilt.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, not copied.
     */
    private List<Fragment> datas;

    public PagerAdapter(FragmentManager fm, List<Fragment> datas) {
        super(fm);
        this.datas = datas;
    }

    public void setDatas(List<Fragment> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as gone, so after notifyDataSetChanged the ViewPager
        // drops and recreates each one from the current list.
        return POSITION_NONE;
    }
}
