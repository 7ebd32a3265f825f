/*
 * Base for screens with a single layout that fixes the startup order. The layout is set, annotated
 * views are bound, the activity joins the default EventBus, and then the subclass's initViews and
 * initData run. onDestroy undoes the registration and the binding.
 */
package com.selsator.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.selsator.common.data.ToastUtil;
import com.selsator.common.event.FlagHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base for activities with one layout. Subclasses supply getLayoutId, initViews and initData; this
 * class sets the layout, binds views and subscribes to EventBus while the activity lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The same object as this, kept as a Context for subclasses and their inner classes.
     */
    protected Context context;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        // Binding must follow setContentView, because the bound views exist only once the layout
        // is inflated.
        unbinder = ButterKnife.bind(this);
        // Registering before initViews and initData lets events posted during setup reach this
        // page. EventBus rejects a subscriber that has no @Subscribe method, and onNetConnectEvent
        // gives every subclass one.
        EventBus.getDefault().register(this);
        initViews();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * @param flagHolder 网络连接状态EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetConnectEvent(FlagHolder flagHolder) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected void showToast(String text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtil.showToast(text);
    }

    protected void showToast(int textId) {
        showToast(getString(textId));
    }

    protected boolean hideKeyboard() {
        // Returns whether the keyboard was actually hidden, using the window token of the content
        // root.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //取消输入法
        return inputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData(Bundle savedInstanceState);
}
