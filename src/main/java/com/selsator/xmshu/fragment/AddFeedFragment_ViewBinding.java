/*
 * Binds AddFeedFragment's four view fields to views looked up by id under the given root view, and
 * clears them again on unbind. Each lookup is required, so a missing view or one of the wrong type
 * fails during construction.
 */
package com.selsator.xmshu.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class AddFeedFragment_ViewBinding implements Unbinder {
  private AddFeedFragment target;

  /**
   * The source view must contain every id used below, each with the declared widget type.
   */
  public AddFeedFragment_ViewBinding(AddFeedFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_feed_type, "field 'tvType'", TextView.class);
    target.edtContent = Utils.findRequiredViewAsType(source, R.id.edt_feed_content, "field 'edtContent'", EditText.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_feed_add, "field 'tvAdd'", TextView.class);
  }

  @Override
  public void unbind() {
    AddFeedFragment target = this.target;
    // The target is cleared before the fields, so a second unbind call hits this check and throws
    // instead of unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tvType = null;
    target.edtContent = null;
    target.tvAdd = null;
  }
}
