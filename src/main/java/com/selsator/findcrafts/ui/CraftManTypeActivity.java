/*
 * Shows the "work_type" options from IMainProvider in a three-column grid and returns the option
 * the user taps to the calling screen. initData finds the views, sets up the top bar and starts
 * the load. The grid and its adapter are built only when the callback delivers a non-null
 * codeTypeList. The provider is looked up through ARouter when first needed and disposed in
 * onDestroy.
 */
package com.selsator.findcrafts.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.activity.BaseActivity;
import com.selsator.common.adapter.BaseAdapter;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.router.service.IMainProvider;
import com.selsator.common.widget.decorator.GridDividerItemDecoration;
import com.selsator.findcrafts.R;
import com.selsator.findcrafts.adapter.CategoryAdapter;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.List;

@Route(path = "/craftsman/category")
public class CraftManTypeActivity extends BaseActivity {

    QMUITopBar topBar;
    RecyclerView recyclerView;
    private CategoryAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.craftman_category_list;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        topBar = findView(R.id.topbar);
        recyclerView = findView(R.id.recyclerView);
        initTopBar();

        loadWorkTypes();
    }

    private void loadWorkTypes() {
        // The provider is looked up only when the field is null, so a later call reuses the same
        // instance.
        if (mainProvider == null) {
            mainProvider = ARouter.getInstance().navigation(IMainProvider.class);
        }

        mainProvider.getOptions("work_type", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String msg, OptionsTO data) {
                super.onSuccess(msg, data);

                // With null data or a null list the grid is never given an adapter and stays
                // empty, with no message to the user.
                if (data != null && data.codeTypeList != null) {
                    showCategories(data.codeTypeList);
                }
            }
        });
    }


    private void initTopBar() {
        topBar.setTitle("选择工匠");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void showCategories(List<OptionsTO.SubOptionsTO> list) {
        adapter = new CategoryAdapter(context, list);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped option is returned under "parcelable_data" with RESULT_OK, and the
                // screen closes, so callers must read that key in their result handler.
                OptionsTO.SubOptionsTO to = adapter.getItem(position);

                Intent intent = new Intent();
                intent.putExtra("parcelable_data", to);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        recyclerView.setAdapter(adapter);
        // The span count 3 matches the 3 given to GridDividerItemDecoration; change both together
        // or the dividers will not line up with the columns.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(context, 3));
    }

    private IMainProvider mainProvider;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mainProvider != null) {
            mainProvider.dispose();
            // Cleared after dispose so that any later loadWorkTypes looks up a fresh provider
            // rather than reusing the disposed one.
            mainProvider = null;
        }
    }
}
