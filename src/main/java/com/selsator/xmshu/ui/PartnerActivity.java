/*
 * Hosts the partner screens in one fragment container: the first creation adds a
 * PartnerMenuFragment into getContainerId's container, tagged and back-stacked under its simple
 * class name.
 */
package com.selsator.xmshu.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selsator.common.activity.BaseFragmentActivity;
import com.selsator.common.base.BaseFragment;
import com.selsator.xmshu.R;
import com.selsator.xmshu.fragment.PartnerMenuFragment;

/**
 * 城市合伙人
 */
@Route(path = "/main/partner")
public class PartnerActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity already gets its fragments back from the fragment manager, so only a
        // fresh start adds the menu.
        if (savedInstanceState == null) {
            BaseFragment fragment = new PartnerMenuFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.partner_container;
    }
}
