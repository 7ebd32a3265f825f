/*
 * Binds VerifyPhoneFragment's top bar, phone field, clear button, login button and switch link by
 * id from the inflated layout, and nulls all five on unbind. findRequiredViewAsType fails, naming
 * the quoted field, when an id is missing or has the wrong type, so the layout must supply every
 * one of them.
 */
package com.selsator.xmshu.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class VerifyPhoneFragment_ViewBinding implements Unbinder {
    private VerifyPhoneFragment target;

    public VerifyPhoneFragment_ViewBinding(VerifyPhoneFragment target, View source) {
        this.target = target;

        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
        target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
        target.ibClear = Utils.findRequiredViewAsType(source, R.id.ib_login_clear, "field 'ibClear'", ImageButton.class);
        target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
        target.tvExchange = Utils.findRequiredViewAsType(source, R.id.tv_login_exchange, "field 'tvExchange'", TextView.class);
    }

    @Override
    public void unbind() {
        VerifyPhoneFragment target = this.target;
        // Only the first unbind succeeds: target is cleared, so a second call throws
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.topbar = null;
        target.editPhone = null;
        target.ibClear = null;
        target.tvLogin = null;
        target.tvExchange = null;
    }
}
