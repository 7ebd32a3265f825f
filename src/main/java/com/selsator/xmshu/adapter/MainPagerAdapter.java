package com.selsator.xmshu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selsator.xmshu.fragment.GuideFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private int[] fragmentIds = new int[]{};

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        return GuideFragment.newInstance(fragmentIds[i], i);
    }

    @Override
    public int getCount() {
        return fragmentIds.length;
    }
}
