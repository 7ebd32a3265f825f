/*
 * Gives QMUI-based screens a shared lifecycle: the content view is inflated from getLayoutId,
 * bound with ButterKnife and passed to initViews. The fragment stays subscribed to EventBus while
 * its view exists and forwards network flags to onNetworkStateChanged. Registration in
 * onCreateView is paired with unregistration in onDestroyView, and onDetach releases the
 * ButterKnife binding. Subclasses also share the toast, loading-dialog, keyboard and navigation
 * helpers.
 */
package com.selsator.common.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.selsator.common.data.ToastUtil;
import com.selsator.common.event.FlagHolder;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for fragments built on QMUIFragment. Subclasses supply getLayoutId and initViews; this class
 * inflates, binds views and subscribes to EventBus for the view's lifetime.
 */
public abstract class BaseFragment extends QMUIFragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Set in onAttach and used for inflation, so it is null until the fragment is attached.
     */
    protected Context context;
    /**
     * Holds the dialog from the latest showLoadingDialog call; dismissLoadingDialog and
     * onDestroyView act on this instance.
     */
    protected QMUITipDialog dialog;

    private View rootView;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Needs an attached fragment because getActivity is dereferenced. It hides the soft keyboard
     * using the window token of the activity's content view and returns whether the input method
     * reported it hidden.
     */
    protected boolean hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        //取消输入法
        return inputMethodManager.hideSoftInputFromWindow(getActivity()
                .findViewById(android.R.id.content).getWindowToken(), 0);
    }

    // 加载布局并绑定控件
    @Override
    protected View onCreateView() {
        // Inflating with no parent means the root element's layout params are not resolved against
        // a container. Binding comes before initViews so that every bound field is set when
        // initViews runs.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, rootView);
        initViews(rootView);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.i(TAG + "::::" + "onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A view still attached to an earlier parent cannot be added to a new container, so it is
        // detached here first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // EventBus rejects registering the same subscriber twice, so this call must stay paired
        // with the unregister in onDestroyView. Each view creation registers exactly once.
        EventBus.getDefault().register(this);

        // Runs after registration, so subclasses can already receive events when onViewReady is
        // called.
        onViewReady();
        return view;
    }

    @Override
    protected boolean canDragBack() {
        // Turns off QMUI's swipe-back gesture for every subclass that does not override this.
        return false;
    }

    protected void popBackStackTo(Class<? extends BaseFragment> fragmentClass) {
        getBaseFragmentActivity().popBackStack(fragmentClass);
    }

    /**
     * 由类创建界面并打开
     */
    protected void openFragment(Class<? extends BaseFragment> baseFragment) {
        // Fragment.instantiate creates the class by name through its public no-argument
        // constructor, with no arguments set. The new instance is then pushed with QMUI's
        // startFragment.
        startFragment((BaseFragment) instantiate(getContext(), baseFragment.getName()));
    }

    protected void showToast(String text) {
        // Skipped after detach and for null or empty text, so callers may pass a message that
        // might be blank.
        if (isDetached() || TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtil.showToast(text);
    }

    protected void showToastRes(int textId) {
        // Checked before getString, which needs a fragment that is still added to its host.
        if (isDetached() || !isAdded()) {
            return;
        }
        showToast(getString(textId));
    }

    protected void showMessage(String text) {
        // Same guard as showToast, but the text goes to ToastUtil.showMessage.
        if (isDetached() || TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtil.showMessage(text);
    }

    /**
     * 返回界面上的控件
     *
     * @param view
     * @param resId
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View view, int resId) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned. An id that is not found gives null.
        return (T) view.findViewById(resId);
    }

    protected void showLoadingDialog(int iconType, String msg) {
        // Each call builds a new dialog with the given icon type and text and stores it in the
        // field that dismissLoadingDialog reads.
        dialog = new QMUITipDialog.Builder(getContext())
                .setIconType(iconType)
                .setTipWord(msg)
                .create();
        dialog.show();
    }

    protected void dismissLoadingDialog() {
        // Does nothing when no dialog was created or when it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * @param flagHolder 网络连接状态EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetConnectEvent(FlagHolder flagHolder) {
        // The subscription delivers on the main thread, so onNetworkStateChanged overrides may
        // touch views directly.
        onNetworkStateChanged(flagHolder.enabled);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.i(TAG + "::::" + "onDetach");

        // Drops the view reference and clears the ButterKnife-bound fields once the fragment
        // leaves its host.
        rootView = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any loading dialog before the view goes, so the dialog does not outlive the
        // screen.
        dismissLoadingDialog();
        Logger.i(TAG + "::::" + "onDestroyView");

        EventBus.getDefault().unregister(this);
    }

    /********************************************* protected abstract方法 **********************************************/

    protected abstract int getLayoutId();

    /**
     * Called from onCreateView() with the freshly inflated and bound root view.
     */
    protected abstract void initViews(View view);

    /**
     * 是否延迟加载
     */
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * 网络状态监听
     *
     * @param isAvailable true 可用 false 不可用
     */
    protected void onNetworkStateChanged(boolean isAvailable) {
    }

    /**
     * 布局加载完毕后调用
     */
    protected void onViewReady() {
    }

}
