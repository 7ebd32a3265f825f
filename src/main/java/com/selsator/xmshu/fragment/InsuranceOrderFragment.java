package com.selsator.xmshu.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.InsurancePagerAdapter;
import com.selsator.xmshu.utils.InsurancePage;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class InsuranceOrderFragment extends BaseFragment {
    /**
     * Fixes the starting tab; its position must be a valid index in the pager adapter.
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
        mTopBar.c().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mTopBar.a("全部保单");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user_orders;
    }

    /**
     * The two tabs added here must match the adapter's pages in count and order.
     */
    private void initPager() {
        pagerAdapter = new InsurancePagerAdapter(getChildFragmentManager());
        mContentViewPager.setAdapter(pagerAdapter);
        mContentViewPager.setCurrentItem(page.getPosition(), false);

        mTabSegment.setHasIndicator(true);
        mTabSegment.setIndicatorPosition(false);
        mTabSegment.setIndicatorWidthAdjustContent(true);

        mTabSegment.a(new QMUITabSegment.f("有效"));
        mTabSegment.a(new QMUITabSegment.f("已终止"));
        // Links the tabs to the pager without letting it build tab titles from the adapter, so the
        // titles above are kept.
        mTabSegment.a(mContentViewPager, false);
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        mTabSegment.a(new QMUITabSegment.d() {
            // Selecting or reselecting a tab calls a(index) on the segment; the other two
            // callbacks do nothing.
            @Override
            public void a(int index) {
                mTabSegment.a(index);
            }

            @Override
            public void b(int index) {
            }

            @Override
            public void c(int index) {
                mTabSegment.a(index);
            }

            @Override
            public void d(int index) {
            }
        });
    }
}
