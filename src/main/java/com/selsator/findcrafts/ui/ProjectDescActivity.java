/*
 * Lets the user enter a project description and returns it to the caller under "project_desc" with
 * RESULT_OK. Text that is empty or too long shows a toast and keeps the screen open.
 */
package com.selsator.findcrafts.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsator.common.activity.BaseActivity;
import com.selsator.common.data.ViewClickHelper;
import com.selsator.findcrafts.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.functions.Consumer;

@Route(path = "/craftsman/frag_desc")
public class ProjectDescActivity extends BaseActivity {

    private QMUITopBar topBar;
    private EditText descEdit;
    private TextView confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.craftman_project_desc;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        topBar = findView(R.id.topbar);
        descEdit = findView(R.id.edt_project_desc);
        confirmButton = findView(R.id.tv_project_confirm);
        initTopBar();

        // The confirm action goes through ViewClickHelper with a Consumer instead of a plain click
        // listener; every check and the result are handled inside accept.
        ViewClickHelper.setOnClick(confirmButton, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                String desc = descEdit.getText().toString();
                if (TextUtils.isEmpty(desc)) {
                    showToast("请输入项目描述！");
                    return;
                }

                // The limit counts String length in UTF-16 units: 400 passes and 401 is refused.
                if (desc.length() > 400) {
                    showToast("您的项目描述字数太多了！");
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("project_desc", desc);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initTopBar() {
        // The title comes from a string resource, where the category screen passes its title as
        // literal text.
        topBar.setTitle(R.string.craftman_title_project_desc);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
