/*
 * Turns view clicks into Rx subscriptions. The returned Disposable is what stops listening, so
 * callers dispose it when the page ends.
 */
package com.selsator.common.data;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 控件点击事件
 */
public class ViewClickHelper {

    public static Disposable setOnClick(View view, Consumer<Object> action) {
        return RxView.clicks(view).subscribe(action);
    }

    /**
     * 点击时先申请权限，action 收到是否全部授权
     */
    public static Disposable requestPermissionOnClick(Activity activity, View view, Consumer<Boolean> action,
                                                      String... permissions) {
        // The activity must be a FragmentActivity, or this cast throws.
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
        // Every click asks again, and action gets true only when all listed permissions are
        // granted.
        return RxView.clicks(view)
                .flatMap(o -> rxPermissions.request(permissions))
                .subscribe(action);
    }
}
