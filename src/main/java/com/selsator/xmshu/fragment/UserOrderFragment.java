/*
 * Shows the user's orders as three swipeable pages under a fixed tab bar, with a back button and a
 * title in the top bar. OrderContentPagerAdapter supplies the pages over the child fragment
 * manager, and the pager opens on currentPage's position. The tab segment is linked to the pager
 * only after its three tabs are added. Activity results that reach this fragment are forwarded to
 * the page currently shown.
 */
package com.selsator.xmshu.fragment;

import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.OrderContentPagerAdapter;
import com.selsator.xmshu.utils.OrderContentPage;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class UserOrderFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.contentViewPager)
    ViewPager mContentViewPager;

    /**
     * Initial page; its getPosition gives the index the pager opens on, with no scroll animation.
     */
    private OrderContentPage currentPage = OrderContentPage.Item1;
    private OrderContentPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user_orders;
    }

    @Override
    protected void initViews(View root) {
        initTopBar();
        initTabs();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        mTopBar.setTitle("全部订单");
    }

    private void initTabs() {
        pagerAdapter = new OrderContentPagerAdapter(getChildFragmentManager());

        // A limit of 2 keeps up to two pages alive on each side, so all three pages stay created
        // while the user switches between them.
        mContentViewPager.setOffscreenPageLimit(2);
        mContentViewPager.setAdapter(pagerAdapter);
        mContentViewPager.setCurrentItem(currentPage.getPosition(), false);

        // The indicator is 2dp thick, converted to pixels for this device.
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, true));
        // Tabs are added in order, so they match pager indices 0, 1 and 2 once linked below.
        QMUITab projectTab = mTabSegment.tabBuilder().setText("已完成").build(getContext());
        mTabSegment.addTab(projectTab);
        QMUITab materialTab = mTabSegment.tabBuilder().setText("材料").build(getContext());
        mTabSegment.addTab(materialTab);
        QMUITab evaluateTab = mTabSegment.tabBuilder().setText("待评价").build(getContext());
        mTabSegment.addTab(evaluateTab);
        // Linking happens after the tabs exist; false keeps these hand-built tabs rather than
        // taking titles from the adapter.
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        // Fixed mode shares the bar's width among the three tabs and does not scroll.
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);

        mTabSegment.addOnTabSelectedListener(new QMUIBasicTabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                mTabSegment.selectTab(index);
            }

            @Override
            public void onTabReselected(int index) {
                mTabSegment.selectTab(index);
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onDoubleTap(int index) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These guards cover a result that arrives before initTabs has run or after the views are
        // unbound.
        if (pagerAdapter != null && mContentViewPager != null) {
            if (pagerAdapter.getItem(mContentViewPager.getCurrentItem()) != null) {
                // Request code, result code and intent are passed unchanged to the fragment at the
                // pager's current index.
                pagerAdapter.getItem(mContentViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
            }
        }

    }
}
