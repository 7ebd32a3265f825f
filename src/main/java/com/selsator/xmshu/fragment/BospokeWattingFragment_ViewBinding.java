/*
 * Binds BospokeWattingFragment's top bar and RippleView to views found by id under the root, and
 * nulls both on unbind. The RippleView lives under the id tv_waitting_test, and both lookups are
 * required.
 */
package com.selsator.xmshu.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.common.views.RippleView;
import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class BospokeWattingFragment_ViewBinding implements Unbinder {
  private BospokeWattingFragment target;

  public BospokeWattingFragment_ViewBinding(BospokeWattingFragment target, View source) {
    this.target = target;

    target.qmuiTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'qmuiTopBar'", QMUITopBar.class);
    target.rippleView = Utils.findRequiredViewAsType(source, R.id.tv_waitting_test, "field 'rippleView'", RippleView.class);
  }

  @Override
  public void unbind() {
    BospokeWattingFragment target = this.target;
    // A repeated unbind throws, because the target was already set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qmuiTopBar = null;
    target.rippleView = null;
  }
}
