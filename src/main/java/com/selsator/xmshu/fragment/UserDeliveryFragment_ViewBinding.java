/*
 * Connects the delivery list fragment's top bar, list, add button and empty view to its fields,
 * then sets them back to null in unbind. The constructor looks up each view by id under the source
 * view with a type check. unbind can run only once, because it clears the target reference it
 * depends on.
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

public class UserDeliveryFragment_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind runs.
     */
    private UserDeliveryFragment target;

    public UserDeliveryFragment_ViewBinding(UserDeliveryFragment target, View source) {
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBar.class);
        target.rcListContainer = Utils.findRequiredViewAsType(source, R.id.rc_list_container, "field 'rcListContainer'", RecyclerView.class);
        target.tvDeliveryAdd = Utils.findRequiredViewAsType(source, R.id.tv_delivery_add, "field 'tvDeliveryAdd'", TextView.class);
        target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.fl_design_container, "field 'viewEmpty'", GxgjEmptyView.class);
    }

    @Override
    public void unbind() {
        UserDeliveryFragment target = this.target;
        // A repeated unbind throws instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.rcListContainer = null;
        target.tvDeliveryAdd = null;
        target.viewEmpty = null;
    }
}
