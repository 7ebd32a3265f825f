/*
 * Binds the top bar and group list of a PartnerMenuFragment by id and type from its root view;
 * unbind nulls both fields after clearing the target, so a second unbind throws.
 */
package com.selsator.xmshu.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class PartnerMenuFragment_ViewBinding implements Unbinder {
  private PartnerMenuFragment target;

  public PartnerMenuFragment_ViewBinding(PartnerMenuFragment target, View source) {
    this.target = target;

    target.qmuiTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'qmuiTopBar'", QMUITopBar.class);
    target.groupMenu = Utils.findRequiredViewAsType(source, R.id.qlv_partner_group, "field 'groupMenu'", QMUIGroupListView.class);
  }

  /**
   * Copying the target to a local before nulling the field is what makes a repeat call fail fast.
   */
  @Override
  public void unbind() {
    PartnerMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qmuiTopBar = null;
    target.groupMenu = null;
  }
}
