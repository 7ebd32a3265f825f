/*
 * Shows one fragment in this activity's container. It reads a router path from the "path_fragment"
 * intent extra and resolves it through ARouter. It falls back to ProjectListFragment when the path
 * is empty or nothing is returned. The fragment is added and pushed onto the back stack, tagged
 * with its simple class name.
 */
package com.selsator.findproject.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.activity.BaseFragmentActivity;
import com.selsator.common.base.BaseFragment;
import com.selsator.findproject.R;
import com.selsator.findproject.appoint.ProjectListFragment;

@Route(path = "/project/publish")
public class ReleaseProjectActivity extends BaseFragmentActivity
{
    @Override
    protected int getContainerId()
    {
        return R.id.project_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Add only on first creation, because after a restore the fragment manager re-attaches the
        // earlier fragment and adding again would stack a second copy.
        if (savedInstanceState == null)
        {
            String fragmentPath = getIntent().getStringExtra("path_fragment");
            BaseFragment fragment = null;
            if (!TextUtils.isEmpty(fragmentPath))
            {
                fragment = (BaseFragment) ARouter.getInstance().build(fragmentPath).navigation();
            }
            if (fragment != null)
            {
                // The whole extras bundle, including "path_fragment", becomes the routed
                // fragment's arguments, while the fallback fragment gets none.
                if (getIntent().getExtras() != null)
                {
                    fragment.setArguments(getIntent().getExtras());
                }
            }
            else
            {
                fragment = new ProjectListFragment();
            }
            getSupportFragmentManager().beginTransaction()
                    .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName()).commit();
        }
    }


}
