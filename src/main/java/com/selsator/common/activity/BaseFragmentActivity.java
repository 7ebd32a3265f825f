package com.selsator.common.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

/**
 * Base for activities that only hold a stack of fragments in the container getContainerId names.
 */
public abstract class BaseFragmentActivity extends QMUIFragmentActivity {

    @Override
    protected int getContextViewId() {
        // QMUI places its fragments in this container.
        return getContainerId();
    }

    /**
     * 承载Fragment的容器id
     */
    protected abstract int getContainerId();

    /**
     * 页面是用 navigation(activity, requestCode) 打开的，结果回到这里，再交给当前的Fragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment gets every result, so each one must check requestCode itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
