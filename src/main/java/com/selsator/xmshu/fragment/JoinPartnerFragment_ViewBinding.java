/*
 * Connects each @BindView field of JoinPartnerFragment to the view with the matching id under the
 * given root, and disconnects them again on unbind. The constructor looks up all twenty views as
 * required views; findRequiredViewAsType also checks the view's class. unbind sets every one of
 * those fields back to null and can run only once.
 */
package com.selsator.xmshu.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class JoinPartnerFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It is set to null by unbind, which marks the bindings as cleared.
   */
  private JoinPartnerFragment target;

  /**
   * Every lookup is required, so a missing id fails during construction. The quoted field name is
   * the text used in that failure's message.
   */
  public JoinPartnerFragment_ViewBinding(JoinPartnerFragment target, View source) {
    this.target = target;

    target.qmuiTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'qmuiTopBar'", QMUITopBar.class);
    target.viewName = Utils.findRequiredView(source, R.id.fl_partner_nickname, "field 'viewName'");
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_partner_nickname, "field 'tvName'", TextView.class);
    target.viewPhone = Utils.findRequiredView(source, R.id.fl_partner_phone, "field 'viewPhone'");
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_partner_phone, "field 'tvPhone'", TextView.class);
    target.viewWX = Utils.findRequiredView(source, R.id.fl_partner_weixin, "field 'viewWX'");
    target.tvWeiXin = Utils.findRequiredViewAsType(source, R.id.tv_partner_weixin, "field 'tvWeiXin'", TextView.class);
    target.viewQQ = Utils.findRequiredView(source, R.id.fl_partner_qq, "field 'viewQQ'");
    target.tvQQ = Utils.findRequiredViewAsType(source, R.id.tv_partner_qq, "field 'tvQQ'", TextView.class);
    target.viewEmail = Utils.findRequiredView(source, R.id.fl_partner_email, "field 'viewEmail'");
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_partner_email, "field 'tvEmail'", TextView.class);
    target.viewMember = Utils.findRequiredView(source, R.id.fl_partner_member, "field 'viewMember'");
    target.tvMember = Utils.findRequiredViewAsType(source, R.id.tv_partner_member, "field 'tvMember'", TextView.class);
    target.viewAddress = Utils.findRequiredView(source, R.id.fl_partner_address, "field 'viewAddress'");
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_partner_address, "field 'tvAddress'", TextView.class);
    target.viewIndustry = Utils.findRequiredView(source, R.id.fl_partner_industry, "field 'viewIndustry'");
    target.tvIndustry = Utils.findRequiredViewAsType(source, R.id.tv_partner_industry, "field 'tvIndustry'", TextView.class);
    target.viewOccupation = Utils.findRequiredView(source, R.id.fl_partner_occupation, "field 'viewOccupation'");
    target.tvOccupation = Utils.findRequiredViewAsType(source, R.id.tv_partner_occupation, "field 'tvOccupation'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_partner_submit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    JoinPartnerFragment target = this.target;
    // A second unbind throws instead of silently doing nothing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field stops the fragment from holding views after its view hierarchy is gone.
    target.qmuiTopBar = null;
    target.viewName = null;
    target.tvName = null;
    target.viewPhone = null;
    target.tvPhone = null;
    target.viewWX = null;
    target.tvWeiXin = null;
    target.viewQQ = null;
    target.tvQQ = null;
    target.viewEmail = null;
    target.tvEmail = null;
    target.viewMember = null;
    target.tvMember = null;
    target.viewAddress = null;
    target.tvAddress = null;
    target.viewIndustry = null;
    target.tvIndustry = null;
    target.viewOccupation = null;
    target.tvOccupation = null;
    target.tvSubmit = null;
  }
}
