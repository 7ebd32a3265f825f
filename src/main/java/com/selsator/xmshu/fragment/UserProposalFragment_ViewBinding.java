/*
 * Binds UserProposalFragment's top bar, list, add button and empty view by id from the inflated
 * layout, and clears all four on unbind. findRequiredViewAsType fails, naming the quoted field,
 * when a view is missing or of the wrong type, so the layout must hold all four ids.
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

public class UserProposalFragment_ViewBinding implements Unbinder {
    private UserProposalFragment target;

    public UserProposalFragment_ViewBinding(UserProposalFragment target, View source) {
        this.target = target;

        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
        target.rcListContainer = Utils.findRequiredViewAsType(source, R.id.rc_list_container, "field 'rcListContainer'", RecyclerView.class);
        target.tvProposalAdd = Utils.findRequiredViewAsType(source, R.id.tv_proposal_add, "field 'tvProposalAdd'", TextView.class);
        target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", GxgjEmptyView.class);
    }

    @Override
    public void unbind() {
        UserProposalFragment target = this.target;
        // Only the first unbind succeeds: target is cleared, so a second call throws
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.topbar = null;
        target.rcListContainer = null;
        target.tvProposalAdd = null;
        target.viewEmpty = null;
    }
}
