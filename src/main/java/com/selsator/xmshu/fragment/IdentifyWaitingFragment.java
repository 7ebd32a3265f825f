/*
 * Shows the pending-review state of identity verification. The only wiring is the top bar, which
 * gets a back button that pops this screen and the verification title.
 */
package com.selsator.xmshu.fragment;

import android.view.View;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * 实名认证-等待审核
 */

public class IdentifyWaitingFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar qmuiTopBar;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_identify_waiting;
    }

    @Override
    protected void initViews(View rootView) {
        initTopBar();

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
