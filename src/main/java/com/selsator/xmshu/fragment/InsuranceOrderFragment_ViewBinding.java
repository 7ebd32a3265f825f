/*
 * Binds the top bar, the tab segment and the view pager of InsuranceOrderFragment from its layout
 * through required, class-checked lookups, so a missing view fails here rather than later as a
 * null field. unbind clears all three fields and throws if run again.
 */
package com.selsator.xmshu.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class InsuranceOrderFragment_ViewBinding implements Unbinder {
    private InsuranceOrderFragment target;

    public InsuranceOrderFragment_ViewBinding(InsuranceOrderFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
        // The pager is checked against the AndroidX ViewPager class, which matches the field type
        // in the fragment.
        target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'mContentViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        InsuranceOrderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mTabSegment = null;
        target.mContentViewPager = null;
    }
}
