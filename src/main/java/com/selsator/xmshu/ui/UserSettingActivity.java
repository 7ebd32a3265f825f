/*
 * Shows setting screens in the setting container, using either the fragment at the route named by
 * "path_fragment" or a SettingMenuFragment. The activity also implements SettingListener, so
 * fragments it hosts can share a screen title and a changed flag through it.
 */
package com.selsator.xmshu.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.activity.BaseFragmentActivity;
import com.selsator.common.base.BaseFragment;
import com.selsator.xmshu.R;
import com.selsator.xmshu.fragment.SettingMenuFragment;
import com.selsator.xmshu.setting.SettingListener;

@Route(path = "/main/setting")
public class UserSettingActivity extends BaseFragmentActivity implements SettingListener {

    /**
     * The title set through setSettingTitle. It is not saved in the instance state, so it returns
     * to null if the activity is recreated.
     */
    private String settingTitle;
    /**
     * The changed flag set through setChanged. Like the title, it is held only in memory and
     * starts as false after recreation.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String pathFragment = getIntent().getStringExtra("path_fragment");
            BaseFragment fragment = null;
            if (!TextUtils.isEmpty(pathFragment)) {
                // The cast requires the route to resolve to a BaseFragment.
                fragment = (BaseFragment) ARouter.getInstance().build(pathFragment).navigation();
            }
            if (fragment != null) {
                if (getIntent().getExtras() != null) {
                    fragment.setArguments(getIntent().getExtras());
                }
            } else {
                fragment = new SettingMenuFragment();
            }
            getSupportFragmentManager().beginTransaction()
                    .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.setting_container;
    }

    @Override
    public void setSettingTitle(String title) {
        this.settingTitle = title;
    }

    @Override
    public String getSettingTitle() {
        return settingTitle;
    }

    @Override
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public boolean isChanged() {
        return changed;
    }
}
