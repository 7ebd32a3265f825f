/*
 * Shows short toasts through the application context, so a toast works even after the calling page
 * is gone. It needs BaseApplication.onCreate to have run.
 */
package com.selsator.common.data;

import android.widget.Toast;

import com.selsator.common.BaseApplication;
import com.selsator.common.widget.SystemToast;

/**
 * 提示，使用应用的Context
 */
public class ToastUtil {

    public static void showToast(String text) {
        new SystemToast(BaseApplication.getInstance()).setText(text).setDuration(Toast.LENGTH_SHORT).show();
    }

    /**
     * 居中显示的提示
     */
    public static void showMessage(String text) {
        SystemToast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
