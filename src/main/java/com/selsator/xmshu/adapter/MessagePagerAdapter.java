/*
 * Supplies the two pages of a fragment pager. getItem maps the position through
 * MessagePage.getPage. Item1 gets a MessageFragment and Item2 a NoticeFragment, each created on
 * first request and then kept in a map. Later calls for the same page return the same instance.
 */
package com.selsator.xmshu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selsator.common.base.BaseListFragment;
import com.selsator.xmshu.fragment.MessageFragment;
import com.selsator.xmshu.fragment.NoticeFragment;
import com.selsator.xmshu.utils.MessagePage;

import java.util.HashMap;
import java.util.Map;

public class MessagePagerAdapter extends FragmentPagerAdapter {

    /**
     * Caches one fragment per page, filled lazily by createFragment.
     */
    private Map<MessagePage, BaseListFragment> pages = new HashMap<>();

    public MessagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        MessagePage messagePage = MessagePage.getPage(position);
        return createFragment(messagePage);
    }

    /**
     * Checks the cache first and creates a fragment only on a miss.
     */
    private BaseListFragment createFragment(MessagePage messagePage) {
        BaseListFragment fragment = this.pages.get(messagePage);
        if (fragment == null) {
            if (messagePage == MessagePage.Item1) {
                fragment = MessageFragment.newInstance();
            } else if (messagePage == MessagePage.Item2) {
                fragment = NoticeFragment.newInstance();
            }
            this.pages.put(messagePage, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at two, one for each page branch in createFragment.
        return 2;
    }
}
