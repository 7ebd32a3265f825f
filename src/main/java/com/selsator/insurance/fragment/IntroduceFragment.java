/*
 * Shows the text passed in the 'name' argument below a top bar with a fixed title and a back
 * button that pops this fragment.
 */
package com.selsator.insurance.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsator.common.base.BaseFragment;
import com.selsator.insurance.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

// 保障介绍

@Route(path = "/insurance/introduce")
public class IntroduceFragment extends BaseFragment {
    private QMUITopBar topBar;

    @Override
    protected int getLayoutId() {
        return R.layout.insurance_frag_introduce;
    }

    @Override
    protected void initViews(View rootView) {
        TextView nameView = (TextView) findView(rootView, R.id.tv_introduce_name);
        topBar = (QMUITopBar) findView(rootView, R.id.topbar);

        // getArguments() is used without a null check, so this fragment must be opened with a
        // bundle. An empty name leaves the layout's own text in place.
        String name = getArguments().getString("name");
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }

        setupTopBar();
    }

    private void setupTopBar() {
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topBar.setTitle("保障介绍");
    }
}
