/*
 * Shows insurance policies in two tabs over a ViewPager whose pages come from
 * InsurancePagerAdapter. initViews builds the back button and title first, then the pager and its
 * tab segment. The segment is linked to the pager, and the page field sets which page appears
 * first.
 */
package com.selsator.xmshu.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.InsurancePagerAdapter;
import com.selsator.xmshu.utils.InsurancePage;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class InsuranceOrderFragment extends BaseFragment {
    /**
     * Starting page; its position picks the pager item shown first.
     */
    private InsurancePage page = InsurancePage.Item1;

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.contentViewPager)
    ViewPager mContentViewPager;

    private InsurancePagerAdapter pagerAdapter;

    @Override
    protected void initViews(View rootView) {
        initTopBar();
        initPager();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("全部保单");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user_orders;
    }

    private void initPager() {
        pagerAdapter = new InsurancePagerAdapter(getChildFragmentManager());
        mContentViewPager.setAdapter(pagerAdapter);
        // Passing false switches without the scroll animation, so the screen opens directly on the
        // chosen page.
        mContentViewPager.setCurrentItem(page.getPosition(), false);

        // The indicator height is 2 dp, converted to pixels for the current screen density.
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, true));

        mTabSegment.addTab(mTabSegment.tabBuilder().setText("有效").build(getContext()));
        mTabSegment.addTab(mTabSegment.tabBuilder().setText("已终止").build(getContext()));
        // Both tabs are added before linking, and the false argument keeps these tabs instead of
        // taking titles from the adapter.
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        // Fixed mode spreads the tabs across the full width instead of letting them scroll.
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        mTabSegment.addOnTabSelectedListener(new QMUIBasicTabSegment.OnTabSelectedListener() {
            // Selecting or reselecting a tab calls selectTab(index) on the segment; the other two
            // callbacks do nothing.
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
