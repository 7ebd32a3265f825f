/*
 * Wires the views of a profile settings screen into a DataSettingFragment and releases them again.
 * The constructor looks up each view by resource id inside the given root view and stores it
 * straight into the fragment's package-visible fields; unbind clears those same fields. The
 * constructor must run after the layout is inflated, and unbind may run at most once after it.
 */
package com.selsator.xmshu.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class DataSettingFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment whose fields were filled; it becomes null after unbind, which is how a
     * second unbind call is detected.
     */
    private DataSettingFragment target;

    /**
     * source is the root of the inflated layout. Every lookup is required, so a missing id or a
     * view of the wrong class makes the Butterknife helper throw here, instead of leaving a null
     * field to fail later.
     */
    public DataSettingFragment_ViewBinding(DataSettingFragment target, View source) {
        this.target = target;

        // The quoted text names the field in the error message that a failed lookup reports.
        target.qmuiTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'qmuiTopBar'", QMUITopBar.class);
        // The lookup checks that the view at this id really is a CircleImageView before it is
        // stored.
        target.ivProfile = Utils.findRequiredViewAsType(source, R.id.civ_person_profile, "field 'ivProfile'", CircleImageView.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tvNickName'", TextView.class);
        // Row containers such as this one are bound as plain View, so no class check applies; the
        // row's TextView on the next line is bound with a cast to TextView.
        target.nickName = Utils.findRequiredView(source, R.id.fl_setting_nickname, "field 'nickName'");
        target.tvSettingName = Utils.findRequiredViewAsType(source, R.id.tv_setting_nickname, "field 'tvSettingName'", TextView.class);
        target.viewSex = Utils.findRequiredView(source, R.id.fl_setting_sex, "field 'viewSex'");
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_setting_sex, "field 'tvSex'", TextView.class);
        target.viewAge = Utils.findRequiredView(source, R.id.fl_setting_age, "field 'viewAge'");
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_setting_age, "field 'tvAge'", TextView.class);
        target.homePlace = Utils.findRequiredView(source, R.id.fl_setting_homeplace, "field 'homePlace'");
        target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_setting_homeplace, "field 'tvHome'", TextView.class);
        target.residence = Utils.findRequiredView(source, R.id.fl_setting_residence, "field 'residence'");
        target.tvResidence = Utils.findRequiredViewAsType(source, R.id.tv_setting_residence, "field 'tvResidence'", TextView.class);
        target.experience = Utils.findRequiredView(source, R.id.fl_setting_experience, "field 'experience'");
        target.tvExperience = Utils.findRequiredViewAsType(source, R.id.tv_setting_experience, "field 'tvExperience'", TextView.class);
        target.payType = Utils.findRequiredView(source, R.id.fl_setting_paytype, "field 'payType'");
        target.tvPayType = Utils.findRequiredViewAsType(source, R.id.tv_setting_paytype, "field 'tvPayType'", TextView.class);
        target.viewAccount = Utils.findRequiredView(source, R.id.fl_setting_account, "field 'viewAccount'");
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_setting_account, "field 'tvAccount'", TextView.class);
        target.craftsMan = Utils.findRequiredView(source, R.id.fl_setting_craftsman, "field 'craftsMan'");
        target.tvCrafts = Utils.findRequiredViewAsType(source, R.id.tv_setting_craftsman, "field 'tvCrafts'", TextView.class);
        target.viewPrice = Utils.findRequiredView(source, R.id.fl_setting_price, "field 'viewPrice'");
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_setting_price, "field 'tvPrice'", TextView.class);
        target.viewAddress = Utils.findRequiredView(source, R.id.fl_setting_address, "field 'viewAddress'");
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_setting_address, "field 'tvAddress'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copies the reference to a local first, so the fragment's fields can still be cleared
        // after this binding has dropped its own reference.
        DataSettingFragment target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each view means the fragment no longer holds the old views after its view
        // hierarchy is gone.
        target.qmuiTopBar = null;
        target.ivProfile = null;
        target.tvNickName = null;
        target.nickName = null;
        target.tvSettingName = null;
        target.viewSex = null;
        target.tvSex = null;
        target.viewAge = null;
        target.tvAge = null;
        target.homePlace = null;
        target.tvHome = null;
        target.residence = null;
        target.tvResidence = null;
        target.experience = null;
        target.tvExperience = null;
        target.payType = null;
        target.tvPayType = null;
        target.viewAccount = null;
        target.tvAccount = null;
        target.craftsMan = null;
        target.tvCrafts = null;
        target.viewPrice = null;
        target.tvPrice = null;
        target.viewAddress = null;
        target.tvAddress = null;
    }
}
