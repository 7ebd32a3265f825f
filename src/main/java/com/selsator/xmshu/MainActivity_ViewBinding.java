/*
 * Connects MainActivity's view fields to the views of an inflated layout and later releases them,
 * through ButterKnife's Unbinder contract. The constructor looks up each field once by resource id
 * in the given source view and assigns the typed result straight into the activity's field. unbind
 * then nulls the same fields and drops the target. The target reference is the only state the two
 * share, and it marks whether bindings are live. The constructor therefore has to run before
 * unbind, and unbind may succeed only once.
 */
package com.selsator.xmshu;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. It is set in the constructor and cleared by unbind, which
   * treats null here as proof that a second call was made.
   */
  private MainActivity target;

  /**
   * Each lookup uses findRequiredViewAsType, which fails at once when an id is missing from source
   * or its view is not of the stated class. The quoted field text is what the error message names.
   * source must therefore contain all twenty-three ids.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.qmuiTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'qmuiTopBar'", QMUITopBar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.tvCraftsMan = Utils.findRequiredViewAsType(source, R.id.tv_home_craftsman, "field 'tvCraftsMan'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_option_address, "field 'tvAddress'", TextView.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_home_start, "field 'tvStartDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_home_end, "field 'tvEndDate'", TextView.class);
    target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edt_option_detail, "field 'edtAddress'", EditText.class);
    target.editCount = Utils.findRequiredViewAsType(source, R.id.edt_home_count, "field 'editCount'", EditText.class);
    target.editPrice = Utils.findRequiredViewAsType(source, R.id.edt_home_price, "field 'editPrice'", EditText.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_project_desc, "field 'tvDesc'", TextView.class);
    target.tvDirect = Utils.findRequiredViewAsType(source, R.id.tv_home_direct, "field 'tvDirect'", TextView.class);
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_home_order, "field 'tvOrder'", TextView.class);
    target.rbProject = Utils.findRequiredViewAsType(source, R.id.btn_home_project, "field 'rbProject'", QMUIRoundButton.class);
    target.rbInsurance = Utils.findRequiredViewAsType(source, R.id.btn_home_insurance, "field 'rbInsurance'", QMUIRoundButton.class);
    target.rbDesign = Utils.findRequiredViewAsType(source, R.id.btn_home_designer, "field 'rbDesign'", QMUIRoundButton.class);
    target.rbMaterial = Utils.findRequiredViewAsType(source, R.id.btn_home_material, "field 'rbMaterial'", QMUIRoundButton.class);
    target.groupMenu = Utils.findRequiredViewAsType(source, R.id.glv_home_menu, "field 'groupMenu'", QMUIGroupListView.class);
    target.ciView = Utils.findRequiredViewAsType(source, R.id.civ_person_profile, "field 'ciView'", CircleImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tvNickName'", TextView.class);
    target.qrbType = Utils.findRequiredViewAsType(source, R.id.rbtn_user_type, "field 'qrbType'", QMUIRoundButton.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_user_grade, "field 'tvGrade'", TextView.class);
    target.ivMember = Utils.findRequiredViewAsType(source, R.id.iv_home_member, "field 'ivMember'", ImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_home_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied into a local so that it can be cleared before the views are released.
    // The null check turns a second unbind into an IllegalStateException instead of a silent
    // no-op.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields set in the constructor, in the same order, so the activity holds no
    // views after unbinding. Any field added to the constructor needs a matching line here.
    target.qmuiTopBar = null;
    target.drawer = null;
    target.tvCraftsMan = null;
    target.tvAddress = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.edtAddress = null;
    target.editCount = null;
    target.editPrice = null;
    target.tvDesc = null;
    target.tvDirect = null;
    target.tvOrder = null;
    target.rbProject = null;
    target.rbInsurance = null;
    target.rbDesign = null;
    target.rbMaterial = null;
    target.groupMenu = null;
    target.ciView = null;
    target.tvNickName = null;
    target.qrbType = null;
    target.tvGrade = null;
    target.ivMember = null;
    target.tvVersion = null;
  }
}
