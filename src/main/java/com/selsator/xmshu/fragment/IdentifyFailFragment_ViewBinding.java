/*
 * Binds the top bar, the retry button and the reason text of IdentifyFailFragment from its layout.
 * It fails at once if any of them is missing or of the wrong class. unbind clears them and throws
 * if called twice.
 */
package com.selsator.xmshu.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class IdentifyFailFragment_ViewBinding implements Unbinder {
    private IdentifyFailFragment target;

    public IdentifyFailFragment_ViewBinding(IdentifyFailFragment target, View source) {
        this.target = target;

        target.qmuiTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'qmuiTopBar'", QMUITopBar.class);
        target.tvIdentify = Utils.findRequiredViewAsType(source, R.id.tv_identify_again, "field 'tvIdentify'", TextView.class);
        target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_fail_reason, "field 'tvReason'", TextView.class);
    }

    @Override
    public void unbind() {
        IdentifyFailFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qmuiTopBar = null;
        target.tvIdentify = null;
        target.tvReason = null;
    }
}
