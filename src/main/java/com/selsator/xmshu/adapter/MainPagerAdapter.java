/*
 * Feeds the guide pager one GuideFragment per guide image, passing the image's drawable and its
 * position.
 */
package com.selsator.xmshu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selsator.xmshu.R;
import com.selsator.xmshu.fragment.GuideFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Order here is page order. getCount follows this array's length, so adding a drawable adds a
     * page and keeps getItem's index in range.
     */
    private int[] imageIds = new int[]{R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        return GuideFragment.newInstance(imageIds[i], i);
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }
}
