/*
 * Binds QuickLoginFragment's five view fields to views found by id in the inflated layout, and
 * clears them again on unbind. Each lookup uses ButterKnife's required-view helper, which throws
 * if an id is missing or the view has the wrong type, and names the field in the message.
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

public class QuickLoginFragment_ViewBinding implements Unbinder {
  private QuickLoginFragment target;

  public QuickLoginFragment_ViewBinding(QuickLoginFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_login_phone, "field 'tvPhone'", TextView.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.ibClear = Utils.findRequiredViewAsType(source, R.id.ib_login_clear, "field 'ibClear'", ImageButton.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
  }

  @Override
  public void unbind() {
    QuickLoginFragment target = this.target;
    // unbind may run only once: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tvPhone = null;
    target.editPhone = null;
    target.ibClear = null;
    target.tvLogin = null;
  }
}
