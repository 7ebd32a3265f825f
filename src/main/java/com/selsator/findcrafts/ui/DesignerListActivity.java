/*
 * Hosts one fragment in designer_container. The fragment is the one routed from the
 * "path_fragment" extra, or a DesignerListFragment when that yields nothing. It is added only on
 * first creation, because on recreation the fragment manager restores the fragment itself, and a
 * second add would stack a duplicate.
 */
package com.selsator.findcrafts.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.activity.BaseFragmentActivity;
import com.selsator.common.base.BaseFragment;
import com.selsator.findcrafts.R;
import com.selsator.findcrafts.fragment.DesignerListFragment;

@Route(path = "/craftsman/design_list")
public class DesignerListActivity extends BaseFragmentActivity {

    @Override
    protected int getContainerId() {
        return R.id.designer_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            String pathFragment = getIntent().getStringExtra("path_fragment");
            BaseFragment baseFragment = null;
            // A missing or empty path skips routing, and the default fragment is used.
            if (!TextUtils.isEmpty(pathFragment)) {
                baseFragment = (BaseFragment) ARouter.getInstance().build(pathFragment).navigation();
            }

            if (baseFragment != null) {
                // Only a routed fragment receives the intent extras as its arguments; the default
                // DesignerListFragment gets none.
                if (getIntent().getExtras() != null) {
                    baseFragment.setArguments(getIntent().getExtras());
                }
            } else {
                baseFragment = new DesignerListFragment();
            }

            // The fragment's simple class name is used as both its tag and its back-stack entry
            // name.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(getContainerId(), baseFragment, baseFragment.getClass().getSimpleName())
                    .addToBackStack(baseFragment.getClass().getSimpleName())
                    .commit();
        }
    }

}
