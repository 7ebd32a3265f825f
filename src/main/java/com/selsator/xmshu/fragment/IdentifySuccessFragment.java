/*
 * Shows the verified identity as a two-row list: a name row and an ID row, read from the "name"
 * and "params_id" arguments. The row titles switch between company and personal wording through
 * AppApplication.isCompany(). The top bar gets a back button and the verification title.
 */
package com.selsator.xmshu.fragment;

import android.view.View;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.xmshu.AppApplication;
import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

/**
 * 实名认证-审核成功
 */

public class IdentifySuccessFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar qmuiTopBar;
    @BindView(R.id.qlv_identify_group)
    QMUIGroupListView groupMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_identify_success;
    }

    @Override
    protected void initViews(View rootView) {
        initTopBar();
        initGroupMenu();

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

    private void initGroupMenu() {
        String paramsId = getArguments().getString("params_id");
        String name = getArguments().getString("name");
        // Clears the list first, so building it again does not add a second section.
        groupMenu.removeAllViews();
        QMUICommonListItemView realNameItem = groupMenu.createItemView(getString(
                AppApplication.getInstance().isCompany() ? R.string.setting_certification_company : R.string.setting_certification_realname));
        realNameItem.setDetailText(name);
        QMUICommonListItemView identifyItem = groupMenu.createItemView(getString(
                AppApplication.getInstance().isCompany() ? R.string.setting_certification_credit : R.string.setting_certification_identify));
        identifyItem.setDetailText(paramsId);

        // Builds one section holding both rows, with no title view used for spacing. Each row is
        // added with a null listener, so no click handler is attached.
        QMUIGroupListView.newSection(getContext()).setUseTitleViewForSectionSpace(false).addItemView(realNameItem, null)
                .addItemView(identifyItem, null).addTo(groupMenu);
    }
}
