/*
 * Binds AddressOptionFragment's top bar and list view to views found by id, and clears both on
 * unbind. Both lookups are required and fail if the view is missing or has another type.
 */
package com.selsator.xmshu.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class AddressOptionFragment_ViewBinding implements Unbinder {
  private AddressOptionFragment target;

  public AddressOptionFragment_ViewBinding(AddressOptionFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.lvContainer = Utils.findRequiredViewAsType(source, R.id.lv_option_container, "field 'lvContainer'", ListView.class);
  }

  @Override
  public void unbind() {
    AddressOptionFragment target = this.target;
    // The target is cleared first, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.lvContainer = null;
  }
}
