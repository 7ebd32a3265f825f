/*
 * Shows one message: initViews puts the name argument into the title text view and sets up a top
 * bar with a fixed title and a back button that pops the back stack.
 */
package com.selsator.xmshu.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsator.common.base.BaseFragment;
import com.selsator.xmshu.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

@Route(path = "/main/message_detail")
public class MessageDetailFragment extends BaseFragment {

    private QMUITopBar topBar;

    @Override
    protected void initViews(View contentView) {
        TextView messageName = findView(contentView, R.id.tv_message_name);
        topBar = findView(contentView, R.id.topbar);
        // getArguments() is dereferenced directly, so the fragment must be opened with arguments.
        // An empty or missing name leaves the layout's own text in place.
        String title = getArguments().getString("name");
        if (!TextUtils.isEmpty(title)) {
            messageName.setText(title);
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
        topBar.setTitle("消息详情");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_message_detail;
    }
}
