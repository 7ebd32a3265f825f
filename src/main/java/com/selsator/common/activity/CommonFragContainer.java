/*
 * Activity that shows one fragment chosen from its launch intent, resolved first by ARouter path
 * and otherwise by class name, and finishes itself when neither gives a fragment. All intent
 * extras, including the two lookup keys, are handed to the fragment as its arguments.
 */
package com.selsator.common.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.R;
import com.selsator.common.base.BaseFragment;

/**
 * 承载通过路由路径或类名指定的Fragment
 */

@Route(path = "/common/container")
public class CommonFragContainer extends BaseFragmentActivity {


    @Override
    protected int getContainerId()
    {
        return R.id.common_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a recreation the fragment manager restores the fragment
        // that was already added.
        if (savedInstanceState == null)
        {
            final String secondFragName = getIntent().getStringExtra("second_fragment");
            final String pathFragmentName = getIntent().getStringExtra("path_fragment");
            BaseFragment fragment = null;
            if(!TextUtils.isEmpty(pathFragmentName)){
                fragment = (BaseFragment) ARouter.getInstance()
                        .build(pathFragmentName)
                        .navigation();
            }

            // The class name is tried only when the path extra is empty or ARouter returned no
            // fragment.
            if (fragment == null && !TextUtils.isEmpty(secondFragName))
            {
                fragment = (BaseFragment) BaseFragment.instantiate(this, secondFragName);
            }


            if (fragment == null)
            {
                finish();
                return;
            }

            if (getIntent().getExtras() != null)
            {
                fragment.setArguments(getIntent().getExtras());
            }

            // The fragment's simple class name serves as both its tag and its back-stack entry
            // name.
            getSupportFragmentManager().beginTransaction().add(getContainerId(), fragment, fragment.
                    getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commit();

        }
    }
}
