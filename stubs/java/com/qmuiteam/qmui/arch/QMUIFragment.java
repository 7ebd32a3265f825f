package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for QMUI 1.x's arch QMUIFragment (the served QMUI 2.0.1 has no arch package). It builds
 * its view once with onCreateView() and hands the same view back when the fragment is shown again,
 * and moves through the host's fragment stack.
 */
public abstract class QMUIFragment extends Fragment {

    private View cacheView;

    /**
     * 创建界面
     */
    protected abstract View onCreateView();

    /**
     * 是否可以右滑返回；这里没有右滑返回
     */
    protected boolean canDragBack() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cacheView == null) {
            cacheView = onCreateView();
        }
        return cacheView;
    }

    public final QMUIFragmentActivity getBaseFragmentActivity() {
        return (QMUIFragmentActivity) getActivity();
    }

    protected void startFragment(QMUIFragment fragment) {
        if (getBaseFragmentActivity() != null) {
            getBaseFragmentActivity().startFragment(fragment);
        }
    }

    protected void popBackStack() {
        if (getBaseFragmentActivity() != null) {
            getBaseFragmentActivity().popBackStack();
        }
    }

    protected void popBackStack(Class<? extends QMUIFragment> cls) {
        if (getBaseFragmentActivity() != null) {
            getBaseFragmentActivity().popBackStack(cls);
        }
    }
}
