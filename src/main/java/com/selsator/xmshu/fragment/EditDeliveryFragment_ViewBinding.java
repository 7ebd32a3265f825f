/*
 * Fills the six view fields of EditDeliveryFragment from its inflated layout and clears them on
 * unbind. Every lookup is required and class-checked, so a missing or wrongly typed view makes the
 * constructor fail. unbind may run only once; a second call throws.
 */
package com.selsator.xmshu.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class EditDeliveryFragment_ViewBinding implements Unbinder {
    private EditDeliveryFragment target;

    public EditDeliveryFragment_ViewBinding(EditDeliveryFragment target, View source) {
        this.target = target;

        target.qmuiTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'qmuiTopBar'", QMUITopBar.class);
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_delivery_name, "field 'edtName'", EditText.class);
        target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_delivery_phone, "field 'edtPhone'", EditText.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_delivery_address, "field 'tvAddress'", TextView.class);
        // flAddress is bound as FrameLayout; the fragment attaches the address-picker click to it.
        target.flAddress = Utils.findRequiredViewAsType(source, R.id.fl_delivery_address, "field 'flAddress'", FrameLayout.class);
        target.edtDetail = Utils.findRequiredViewAsType(source, R.id.edt_delivery_detail, "field 'edtDetail'", EditText.class);
    }

    @Override
    public void unbind() {
        EditDeliveryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so a repeat call is caught by the null check
        // above.
        this.target = null;

        target.qmuiTopBar = null;
        target.edtName = null;
        target.edtPhone = null;
        target.tvAddress = null;
        target.flAddress = null;
        target.edtDetail = null;
    }
}
