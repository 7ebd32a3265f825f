/*
 * Fills the six view fields of a PayOrderFragment using the same ids as
 * OpenMemberFragment_ViewBinding, and empties them on unbind. Each lookup throws, naming the
 * quoted field, when its id is missing or holds another view type. unbind clears the target first,
 * so a second call throws.
 */
package com.selsator.xmshu.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class PayOrderFragment_ViewBinding implements Unbinder {
  private PayOrderFragment target;

  /**
   * The source is the fragment's root view; because every lookup is required, the layout must
   * contain all six ids.
   */
  public PayOrderFragment_ViewBinding(PayOrderFragment target, View source) {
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
    PayOrderFragment target = this.target;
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
