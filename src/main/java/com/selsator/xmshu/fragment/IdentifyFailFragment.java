/*
 * Shows the failure screen of identity verification, with the failure reason and a button to start
 * verification again. The reason comes from the "reason" argument, and a fixed fallback text is
 * used when it is null or empty. The button opens a new UserCertificationFragment.
 */
package com.selsator.xmshu.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.functions.Consumer;

/**
 * 实名认证-审核失败
 */

public class IdentifyFailFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar qmuiTopBar;
    @BindView(R.id.tv_fail_reason)
    TextView tvReason;
    @BindView(R.id.tv_identify_again)
    TextView tvIdentify;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_identify_fail;
    }

    @Override
    protected void initViews(View rootView) {
        initTopBar();
        // Reads the reason passed in by the caller; a null or empty value is replaced by the
        // default text below.
        String reason = getArguments().getString("reason");
        ViewClickHelper.setOnClick(tvIdentify, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                UserCertificationFragment fragment = new UserCertificationFragment();
                startFragment(fragment);
            }
        });
        // The prefix and the chosen reason are joined by String.format, which has a single %s
        // slot.
        tvReason.setText(String.format("失败原因：%s", TextUtils.isEmpty(reason) ?  "证件信息与提交信息不符（有效期不对）" : reason));
    }

    private void initTopBar() {
        qmuiTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        qmuiTopBar.setTitle(getString(R.string.setting_menu_authentication));
    }

}
