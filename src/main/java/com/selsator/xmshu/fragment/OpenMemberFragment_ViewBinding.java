/*
 * Wires the views of an OpenMemberFragment layout into the fragment's fields and later clears
 * them. The constructor finds each id in the source view and casts it to the field's type. unbind
 * drops the target and nulls every field, and it can run only once per binding.
 */
package com.selsator.xmshu.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class OpenMemberFragment_ViewBinding implements Unbinder {
  private OpenMemberFragment target;

  /**
   * Each lookup throws, naming the quoted field, if the id is missing from source or the view
   * there has another type, so a layout mismatch shows up at bind time.
   */
  public OpenMemberFragment_ViewBinding(OpenMemberFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_member_title, "field 'tvTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_member_date, "field 'tvDate'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_member_price, "field 'tvPrice'", TextView.class);
    target.memberGroup = Utils.findRequiredViewAsType(source, R.id.qlv_member_group, "field 'memberGroup'", QMUIGroupListView.class);
    target.tvPurchase = Utils.findRequiredViewAsType(source, R.id.tv_member_purchase, "field 'tvPurchase'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenMemberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.tvPrice = null;
    target.memberGroup = null;
    target.tvPurchase = null;
  }
}
