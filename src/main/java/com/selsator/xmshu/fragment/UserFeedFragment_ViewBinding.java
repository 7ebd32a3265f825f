/*
 * Connects the feed fragment's top bar, list, add button and empty view to its fields and clears
 * them again in unbind. Each view is found by id under the source view with a type check. After
 * one unbind the binding has no target, and a second call throws.
 */
package com.selsator.xmshu.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.common.views.GxgjEmptyView;
import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class UserFeedFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which is how a repeated call is detected.
     */
    private UserFeedFragment target;

    public UserFeedFragment_ViewBinding(UserFeedFragment target, View source) {
        this.target = target;

        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
        target.rcListContainer = Utils.findRequiredViewAsType(source, R.id.rc_list_container, "field 'rcListContainer'", RecyclerView.class);
        target.tvFeedAdd = Utils.findRequiredViewAsType(source, R.id.tv_feed_add, "field 'tvFeedAdd'", TextView.class);
        target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", GxgjEmptyView.class);
    }

    @Override
    public void unbind() {
        UserFeedFragment target = this.target;
        // unbind is allowed only once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topbar = null;
        target.rcListContainer = null;
        target.tvFeedAdd = null;
        target.viewEmpty = null;
    }
}
