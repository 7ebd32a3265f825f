package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for QMUI 1.x's arch QMUIFragmentActivity (the served QMUI 2.0.1 has no arch package):
 * an activity whose content is one container, holding a stack of fragments named by their simple
 * class names.
 */
public abstract class QMUIFragmentActivity extends AppCompatActivity {

    protected abstract int getContextViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(getContextViewId());
        setContentView(root);
    }

    public void startFragment(QMUIFragment fragment) {
        String tagName = fragment.getClass().getSimpleName();
        // Unlike QMUI, this stub sets no custom transition animations from the fragment's
        // transition config.
        getSupportFragmentManager().beginTransaction()
                .replace(getContextViewId(), fragment, tagName)
                .addToBackStack(tagName)
                .commit();
    }

    /**
     * 返回上一个界面；栈里只剩一个时关闭页面
     */
    public void popBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * 返回到指定的界面
     */
    public void popBackStack(Class<? extends QMUIFragment> cls) {
        getSupportFragmentManager().popBackStack(cls.getSimpleName(), 0);
    }

    @Override
    public void onBackPressed() {
        popBackStack();
    }
}
