/*
 * Connects the certification fragment's views to its fields and later disconnects them. The
 * constructor finds each view by id under the source view, checks its type, and stores it in the
 * matching field of the target fragment. unbind sets every one of those fields back to null and
 * drops the target reference, so it can succeed only once per binding.
 */
package com.selsator.xmshu.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class UserCertificationFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind, and unbind uses that null to detect
     * a repeated call.
     */
    private UserCertificationFragment target;

    public UserCertificationFragment_ViewBinding(UserCertificationFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception that names the quoted field if source has no view
        // with that id or the view is of another type. Because they are assigned from this class,
        // the fragment fields cannot be private.
        target.qmuiTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'qmuiTopBar'", QMUITopBar.class);
        target.editName = Utils.findRequiredViewAsType(source, R.id.edt_authen_name, "field 'editName'", EditText.class);
        target.tvIdentify = Utils.findRequiredViewAsType(source, R.id.tv_identify_label, "field 'tvIdentify'", TextView.class);
        target.editIdentity = Utils.findRequiredViewAsType(source, R.id.edt_authen_identify, "field 'editIdentity'", EditText.class);
        target.ivPositive = Utils.findRequiredViewAsType(source, R.id.iv_certification_positive, "field 'ivPositive'", ImageView.class);
        target.ivOppoSite = Utils.findRequiredViewAsType(source, R.id.iv_certification_opposite, "field 'ivOppoSite'", ImageView.class);
        target.tvPositive = Utils.findRequiredViewAsType(source, R.id.tv_certification_positive, "field 'tvPositive'", TextView.class);
        target.tvOpposite = Utils.findRequiredViewAsType(source, R.id.tv_certification_opposite, "field 'tvOpposite'", TextView.class);
        target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_certification_submit, "field 'tvSubmit'", TextView.class);
        target.llDate = Utils.findRequiredViewAsType(source, R.id.ll_authen_date, "field 'llDate'", LinearLayout.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_identify_date, "field 'tvDate'", TextView.class);
    }

    @Override
    public void unbind() {
        UserCertificationFragment target = this.target;
        // A second unbind throws here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields so that this object no longer holds the
        // fragment.
        this.target = null;

        target.qmuiTopBar = null;
        target.editName = null;
        target.tvIdentify = null;
        target.editIdentity = null;
        target.ivPositive = null;
        target.ivOppoSite = null;
        target.tvPositive = null;
        target.tvOpposite = null;
        target.tvSubmit = null;
        target.llDate = null;
        target.tvDate = null;
    }
}
