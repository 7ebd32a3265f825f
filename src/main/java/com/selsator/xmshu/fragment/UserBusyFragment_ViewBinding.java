/*
 * Binds UserBusyFragment's top bar and calendar fields from the layout by id and type, and unbind
 * nulls them again.
 */
package com.selsator.xmshu.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.selsator.xmshu.widget.MonthCalendar;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class UserBusyFragment_ViewBinding implements Unbinder {
  private UserBusyFragment target;

  public UserBusyFragment_ViewBinding(UserBusyFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
    target.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'mCalendar'", MonthCalendar.class);
  }

  @Override
  public void unbind() {
    UserBusyFragment target = this.target;
    // The target is cleared before the fields, so a repeated unbind call is caught by this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.mCalendar = null;
  }
}
