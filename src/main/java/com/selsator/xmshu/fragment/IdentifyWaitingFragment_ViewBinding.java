/*
 * Binds the single top-bar field of IdentifyWaitingFragment from its layout and clears it on
 * unbind. The lookup fails at once if the view is missing or is not a QMUITopBar, and a second
 * unbind throws.
 */
package com.selsator.xmshu.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class IdentifyWaitingFragment_ViewBinding implements Unbinder {
    private IdentifyWaitingFragment target;

    public IdentifyWaitingFragment_ViewBinding(IdentifyWaitingFragment target, View source) {
        this.target = target;

        target.qmuiTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'qmuiTopBar'", QMUITopBar.class);
    }

    @Override
    public void unbind() {
        IdentifyWaitingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qmuiTopBar = null;
    }
}
