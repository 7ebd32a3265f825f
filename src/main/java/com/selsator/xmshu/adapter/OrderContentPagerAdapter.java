/*
 * Supplies the three pages of an order pager. Each position is mapped through
 * OrderContentPage.getPage to a page: Item1 for project orders, Item2 for material orders, Item3
 * for evaluations. Each fragment is built on first request and cached in a map. Later getItem
 * calls for that page return the same instance.
 */
package com.selsator.xmshu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selsator.common.base.BaseListFragment;
import com.selsator.xmshu.fragment.EvaluateOrderFragment;
import com.selsator.xmshu.fragment.MaterialOrderFragment;
import com.selsator.xmshu.fragment.ProjectOrderFragment;
import com.selsator.xmshu.utils.OrderContentPage;

import java.util.HashMap;
import java.util.Map;

public class OrderContentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds at most one fragment per page, added by createFragment on a cache miss.
     */
    private Map<OrderContentPage, BaseListFragment> pages = new HashMap<>();

    public OrderContentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        OrderContentPage contentPage = OrderContentPage.getPage(position);
        return createFragment(contentPage);
    }

    /**
     * Checks the cache first and builds a new fragment only when no fragment is stored for that
     * page.
     */
    private BaseListFragment createFragment(OrderContentPage contentPage) {
        BaseListFragment fragment = this.pages.get(contentPage);
        if (fragment == null) {
            if (contentPage == OrderContentPage.Item1) {
                fragment = ProjectOrderFragment.newInstance();
            } else if (contentPage == OrderContentPage.Item2) {
                fragment = MaterialOrderFragment.newInstance();
            } else if (contentPage == OrderContentPage.Item3) {
                fragment = EvaluateOrderFragment.newInstance();
            }
            this.pages.put(contentPage, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at three, one for each branch in createFragment.
        return 3;
    }
}
