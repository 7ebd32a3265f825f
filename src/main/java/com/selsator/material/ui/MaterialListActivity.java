/*
 * Hosts one material-module fragment in R.id.material_container. It also holds the brand and
 * delivery choices that its fragments set and read through MaterialSelection. On a fresh start it
 * looks up the fragment named by the "path_fragment" intent extra through ARouter, falls back to
 * MaterialFilterFragment, and adds it on the back stack.
 */
package com.selsator.material.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.activity.BaseFragmentActivity;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.entity.craftsman.DeliveryTO;
import com.selsator.common.entity.material.BrandTO;
import com.selsator.material.R;
import com.selsator.material.fragment.MaterialFilterFragment;
import com.selsator.material.listener.MaterialSelection;

@Route(path = "/material/container")
public class MaterialListActivity extends BaseFragmentActivity implements MaterialSelection {
    private DeliveryTO delivery;
    private BrandTO brand;

    @Override
    protected int getContainerId() {
        return R.id.material_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null){
            String target = getIntent().getStringExtra("path_fragment");
            BaseFragment fragment = null;
            if (!TextUtils.isEmpty(target)){
                // The routed result is cast to BaseFragment, so a route to any other type throws
                // ClassCastException here.
                fragment = (BaseFragment) ARouter.getInstance().build(target).navigation();
            }
            if (fragment != null){
                // Intent extras, path_fragment included, go only to a routed fragment, and the
                // fallback gets no arguments.
                if (getIntent().getExtras() != null){
                    fragment.setArguments(getIntent().getExtras());
                }
            }else {
                fragment = new MaterialFilterFragment();
            }
            // The simple class name serves as both the fragment tag and the back-stack entry name.
            getSupportFragmentManager().beginTransaction()
                    .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    public void setBrand(BrandTO brand) {
        // Kept only in this field, where fragments reach it via getBrand.
        this.brand = brand;
    }

    @Override
    public BrandTO getBrand() {
        return brand;
    }

    @Override
    public void setDelivery(DeliveryTO delivery) {
        this.delivery = delivery;
    }

    @Override
    public DeliveryTO getDelivery() {
        return delivery;
    }
}
