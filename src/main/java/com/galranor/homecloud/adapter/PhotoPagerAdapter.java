package com.galranor.homecloud.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 图片页面适配器: one ViewPager page per fragment of the list, in its order (grid, list).
 */
public class PhotoPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public PhotoPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
