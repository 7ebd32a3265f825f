/*
 * Binds RegisterFragment's ten view fields to views found by id in the inflated layout, and clears
 * them again on unbind. Nine lookups also check the view's class; llDeclare is only required to
 * exist, since it is typed as a plain View. ButterKnife's helpers throw when a required id is
 * missing, and name the field in the message.
 */
package com.selsator.xmshu.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
    target.tvLoginPhone = Utils.findRequiredViewAsType(source, R.id.tv_login_phone, "field 'tvLoginPhone'", TextView.class);
    // editCode is bound to the edit_phone id, the same id QuickLoginFragment uses for its single
    // input.
    target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editCode'", EditText.class);
    target.ibClear = Utils.findRequiredViewAsType(source, R.id.ib_login_clear, "field 'ibClear'", ImageButton.class);
    target.editPW = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPW'", EditText.class);
    target.ibPwClear = Utils.findRequiredViewAsType(source, R.id.ib_edit_password_clear, "field 'ibPwClear'", ImageButton.class);
    target.llDeclare = Utils.findRequiredView(source, R.id.ll_login_declare, "field 'llDeclare'");
    target.cbDeclare = Utils.findRequiredViewAsType(source, R.id.cb_login_declare, "field 'cbDeclare'", CheckBox.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_label_container, "field 'flContainer'", QMUIFloatLayout.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is set back to null, so the fragment holds no views after unbind.
    target.topbar = null;
    target.tvLoginPhone = null;
    target.editCode = null;
    target.ibClear = null;
    target.editPW = null;
    target.ibPwClear = null;
    target.llDeclare = null;
    target.cbDeclare = null;
    target.flContainer = null;
    target.tvLogin = null;
  }
}
