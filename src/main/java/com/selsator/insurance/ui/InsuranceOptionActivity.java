/*
 * Hosts insurance screens in one fragment container and holds the insured-person list they share.
 * On first creation it looks up a fragment by the router path in the "path_fragment" extra and
 * gives it all intent extras as arguments. If the path is empty or yields nothing, it uses
 * InsuranceListFragment with no arguments. The first fragment goes on the back stack under its
 * class's simple name, and fragments reach the shared list through the InsurePersonHolder methods.
 */
package com.selsator.insurance.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.activity.BaseFragmentActivity;
import com.selsator.common.base.BaseFragment;
import com.selsator.common.entity.insurance.InsurancePersonTO;
import com.selsator.insurance.R;
import com.selsator.insurance.fragment.InsuranceListFragment;
import com.selsator.insurance.holder.InsurePersonHolder;

import java.util.List;

@Route(path = "/insurance/container")
public class InsuranceOptionActivity extends BaseFragmentActivity implements InsurePersonHolder {

    private List<InsurancePersonTO> persons;

    @Override
    protected int getContainerId() {
        return R.id.insurance_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation because the fragment manager restores existing fragments; adding
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            String path = getIntent().getStringExtra("path_fragment");
            BaseFragment fragment = null;
            if (!TextUtils.isEmpty(path)) {
                fragment = (BaseFragment) ARouter.getInstance().build(path).navigation();
            }
            if (fragment != null) {
                if (getIntent().getExtras() != null) {
                    fragment.setArguments(getIntent().getExtras());
                }
            } else {
                fragment = new InsuranceListFragment();
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    public void setPersons(List<InsurancePersonTO> persons) {
        this.persons = persons;
    }

    @Override
    public List<InsurancePersonTO> getPersons() {
        return persons;
    }

    @Override
    public void clearPersons() {
        // Empties the list object itself before dropping the reference, so any other holder of
        // that same list sees it empty too.
        if (persons != null) {
            persons.clear();
            persons = null;
        }
    }
}
