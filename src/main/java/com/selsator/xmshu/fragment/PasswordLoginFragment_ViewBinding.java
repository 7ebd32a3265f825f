/*
 * Connects the seven form views of a PasswordLoginFragment to its fields on construction and
 * disconnects them on unbind. Each field is found by id in the source view and checked against its
 * declared type, and the quoted field name appears in the failure message.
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

public class PasswordLoginFragment_ViewBinding implements Unbinder {
  private PasswordLoginFragment target;

  public PasswordLoginFragment_ViewBinding(PasswordLoginFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.ibLoginClear = Utils.findRequiredViewAsType(source, R.id.ib_login_clear, "field 'ibLoginClear'", ImageButton.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
    target.ibPasswordClear = Utils.findRequiredViewAsType(source, R.id.ib_password_clear, "field 'ibPasswordClear'", ImageButton.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
    target.tvExchange = Utils.findRequiredViewAsType(source, R.id.tv_login_exchange, "field 'tvExchange'", TextView.class);
  }

  /**
   * The target is nulled before the fields, so a repeat call throws instead of running twice.
   * Nulling the fields lets the fragment drop its references to a discarded view hierarchy.
   */
  @Override
  public void unbind() {
    PasswordLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.editPhone = null;
    target.ibLoginClear = null;
    target.editPassword = null;
    target.ibPasswordClear = null;
    target.tvLogin = null;
    target.tvExchange = null;
  }
}
