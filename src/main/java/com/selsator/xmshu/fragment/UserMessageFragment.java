/*
 * Shows the user's messages as a top bar over two tabs, "消息" and "公告", linked to a ViewPager whose
 * pages come from MessagePagerAdapter. initViews builds the top bar first and then the tabs. The
 * pager gets its adapter and starting page before the tab segment is linked to it. The tab
 * listener re-selects the tab on each select or reselect.
 */
package com.selsator.xmshu.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.MessagePagerAdapter;
import com.selsator.xmshu.utils.MessagePage;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

@Route(path = "/main/frag_message")
public class UserMessageFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.contentViewPager)
    ViewPager mContentViewPager;

    private MessagePagerAdapter pagerAdapter;
    /**
     * Always Item1 in this class. Its position is the page the pager opens on.
     */
    private MessagePage initialPage = MessagePage.Item1;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user_message;
    }

    @Override
    protected void initViews(View view) {
        initTopBar();
        initTabs();
    }

    private void initTopBar(){
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserMessageFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle("消息");
    }

    private void initTabs() {
        // The pages are child fragments, so they are managed by this fragment's child fragment
        // manager.
        pagerAdapter = new MessagePagerAdapter(getChildFragmentManager());
        mContentViewPager.setAdapter(pagerAdapter);
        // false switches to the starting page without a scroll animation.
        mContentViewPager.setCurrentItem(initialPage.getPosition(), false);

        // The indicator is 2 dp high, converted to pixels for the current display.
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, true));

        // The tabs are added by hand, so their number and order must line up with the pages
        // MessagePagerAdapter supplies.
        mTabSegment.addTab(mTabSegment.tabBuilder().setText("消息").build(getContext()));
        mTabSegment.addTab(mTabSegment.tabBuilder().setText("公告").build(getContext()));

        mTabSegment.setupWithViewPager(mContentViewPager, false);
        // Fixed mode lays the tabs out in the segment's width instead of making them scroll.
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);

        mTabSegment.addOnTabSelectedListener(new QMUIBasicTabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                mTabSegment.selectTab(index);
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {
                mTabSegment.selectTab(index);
            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
    }
}
