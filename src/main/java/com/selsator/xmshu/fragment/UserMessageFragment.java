package com.selsator.xmshu.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.xmshu.R;
import com.selsator.xmshu.adapter.MessagePagerAdapter;
import com.selsator.xmshu.utils.MessagePage;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * Two-tab message screen, "消息" and "公告", backed by a ViewPager whose pages come from
 * MessagePagerAdapter.
 */
public class UserMessageFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.contentViewPager)
    ViewPager mContentViewPager;

    private MessagePagerAdapter pagerAdapter;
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
        mTopBar.c().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserMessageFragment.this.popBack();
            }
        });
        mTopBar.a("消息");
    }

    private void initTabs() {
        pagerAdapter = new MessagePagerAdapter(getChildFragmentManager());
        mContentViewPager.setAdapter(pagerAdapter);
        // Jumping with no animation, so the first tab appears without a visible scroll.
        mContentViewPager.setCurrentItem(initialPage.getPosition(), false);

        mTabSegment.setHasIndicator(true);
        mTabSegment.setIndicatorPosition(false);
        mTabSegment.setIndicatorWidthAdjustContent(true);

        // Tabs are added in the same order as the pager pages; the tab index and page position
        // must match.
        mTabSegment.a(new QMUITabSegment.f("消息"));
        mTabSegment.a(new QMUITabSegment.f("公告"));

        // The pager is linked only after the tabs exist, so the linking does not rebuild the tabs.
        mTabSegment.a(mContentViewPager, false);
        mTabSegment.setMode(1);

        mTabSegment.a(new QMUITabSegment.d() {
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
