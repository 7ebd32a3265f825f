/*
 * Binds AddProposalFragment's top bar, type label, content editor and submit label to views found
 * by id under the root view. unbind nulls them again. The lookups are required, so an absent or
 * mistyped view fails while binding.
 */
package com.selsator.xmshu.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class AddProposalFragment_ViewBinding implements Unbinder {
  private AddProposalFragment target;

  /**
   * Every id below must exist in the source hierarchy with the matching widget type.
   */
  public AddProposalFragment_ViewBinding(AddProposalFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_proposal_type, "field 'tvType'", TextView.class);
    target.edtContent = Utils.findRequiredViewAsType(source, R.id.edt_proposal_content, "field 'edtContent'", EditText.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_proposal_add, "field 'tvAdd'", TextView.class);
  }

  @Override
  public void unbind() {
    AddProposalFragment target = this.target;
    // The target reference is dropped before the fields are cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tvType = null;
    target.edtContent = null;
    target.tvAdd = null;
  }
}
