/*
 * Supplies the two pages of the insurance list pager, electronic policies and terminated policies.
 * Each fragment is created on first request and reused afterwards. getItem maps the position
 * through InsurancePage.getPage and looks the page up in a cache.
 */
package com.selsator.xmshu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsator.common.base.BaseListFragment;
import com.selsator.xmshu.fragment.ElectronicPolicyFragment;
import com.selsator.xmshu.fragment.TerminatedPolicyFragment;
import com.selsator.xmshu.utils.InsurancePage;

import java.util.HashMap;
import java.util.Map;

/**
 * 保险-列表-适配器
 */
public class InsurancePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Holds at most one fragment per page, so repeated getItem calls for a page return the same
     * instance.
     */
    private Map<InsurancePage, BaseListFragment> fragmentCache = new HashMap<>();

    public InsurancePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        return getOrCreateFragment(InsurancePage.getPage(i));
    }

    private BaseListFragment getOrCreateFragment(InsurancePage page) {
        BaseListFragment fragment = fragmentCache.get(page);
        if (fragment == null) {
            if (page == InsurancePage.Item1) {
                fragment = ElectronicPolicyFragment.newInstance();
            } else if (page == InsurancePage.Item2) {
                fragment = TerminatedPolicyFragment.newInstance();
            }
            fragmentCache.put(page, fragment);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two pages that getOrCreateFragment builds.
        return 2;
    }
}
