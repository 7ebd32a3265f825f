/*
 * Connects the message fragment's top bar, tab segment and pager to its fields and sets them back
 * to null in unbind. Each view is looked up by id under the source view with a type check.
 */
package com.selsator.xmshu.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class UserMessageFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null after the first unbind.
     */
    private UserMessageFragment target;

    public UserMessageFragment_ViewBinding(UserMessageFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
        target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'mContentViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        UserMessageFragment target = this.target;
        // A second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mTabSegment = null;
        target.mContentViewPager = null;
    }
}
