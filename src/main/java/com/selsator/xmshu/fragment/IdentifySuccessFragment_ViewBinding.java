/*
 * Binds the top bar and the group list of IdentifySuccessFragment from its layout with required,
 * class-checked lookups. unbind clears both fields.
 */
package com.selsator.xmshu.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class IdentifySuccessFragment_ViewBinding implements Unbinder {
    private IdentifySuccessFragment target;

    public IdentifySuccessFragment_ViewBinding(IdentifySuccessFragment target, View source) {
        this.target = target;

        target.qmuiTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'qmuiTopBar'", QMUITopBar.class);
        target.groupMenu = Utils.findRequiredViewAsType(source, R.id.qlv_identify_group, "field 'groupMenu'", QMUIGroupListView.class);
    }

    @Override
    public void unbind() {
        IdentifySuccessFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means a repeat unbind hits the null check and throws.
        this.target = null;

        target.qmuiTopBar = null;
        target.groupMenu = null;
    }
}
