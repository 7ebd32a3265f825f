/*
 * Shows one fragment in the insurance container. It is either the fragment at the ARouter route
 * named by the "path_fragment" extra, which receives all intent extras as its arguments, or an
 * InsuranceOrderFragment when that extra is empty or the route returns nothing. The fragment is
 * added only on first creation; after recreation, the fragment manager restores it.
 */
package com.selsator.xmshu.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.activity.BaseFragmentActivity;
import com.selsator.common.base.BaseFragment;
import com.selsator.xmshu.R;
import com.selsator.xmshu.fragment.InsuranceOrderFragment;

@Route(path = "/main/insurance")
public class UserInsuranceActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String pathFragment = getIntent().getStringExtra("path_fragment");
            BaseFragment fragment = null;
            if (!TextUtils.isEmpty(pathFragment)) {
                // The route target must be a BaseFragment, otherwise this cast throws
                // ClassCastException.
                fragment = (BaseFragment) ARouter.getInstance().build(pathFragment).navigation();
            }
            if (fragment != null) {
                if (getIntent().getExtras() != null) {
                    fragment.setArguments(getIntent().getExtras());
                }
            } else {
                fragment = new InsuranceOrderFragment();
            }
            getSupportFragmentManager().beginTransaction()
                    .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.insurance_container;
    }
}
