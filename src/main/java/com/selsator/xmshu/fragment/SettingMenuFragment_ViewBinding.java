/*
 * Binds SettingMenuFragment's three view fields from the inflated layout and clears them again.
 * The constructor looks up each id in source and casts the view to the field's type; unbind nulls
 * the same fields and forgets the target.
 */
package com.selsator.xmshu.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class SettingMenuFragment_ViewBinding implements Unbinder {
  private SettingMenuFragment target;

  public SettingMenuFragment_ViewBinding(SettingMenuFragment target, View source) {
    this.target = target;

    target.qmuiTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'qmuiTopBar'", QMUITopBar.class);
    target.groupMenu = Utils.findRequiredViewAsType(source, R.id.qlv_setting_group, "field 'groupMenu'", QMUIGroupListView.class);
    target.tvExit = Utils.findRequiredViewAsType(source, R.id.tv_login_exit, "field 'tvExit'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingMenuFragment target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qmuiTopBar = null;
    target.groupMenu = null;
    target.tvExit = null;
  }
}
