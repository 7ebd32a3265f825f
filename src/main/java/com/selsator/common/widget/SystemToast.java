/*
 * Implements ToastApi on top of one platform Toast created in the constructor. The setters
 * configure that toast and return this for chaining, and show and cancel pass straight through to
 * it.
 */
package com.selsator.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.selsator.common.network2.ToastApi;

public class SystemToast implements ToastApi {

    private Toast mToast;
    private Context mContext;

    @Override
    public void makeTextShow(String message, long time) {
        // Builds a fresh SystemToast on the stored context, so this instance's own toast is
        // neither reused nor changed.
        new SystemToast(mContext).setText(message)
                .setDuration(time)
                .show();
    }

    /**
     * This static factory returns a CustomToast, not a SystemToast.
     */
    public static ToastApi makeText(Context context, String text, long duration) {
        return new CustomToast(context).setText(text).setDuration(duration);
    }

    public SystemToast(Context context) {
        this.mContext = context;
        // Starts with empty text and a short duration so that setText and setDuration can fill
        // them in later.
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public ToastApi setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public ToastApi setDuration(long duration) {
        // The value is narrowed to int, and Toast expects its LENGTH_SHORT or LENGTH_LONG
        // constants.
        mToast.setDuration((int)duration);
        return this;
    }

    public ToastApi setView(View view) {
        mToast.setView(view);
        return this;
    }

    public ToastApi setMargin(float horizontalMargin, float verticalMargin) {
        mToast.setMargin(horizontalMargin, verticalMargin);
        return this;
    }

    public ToastApi setText(String text) {
        mToast.setText(text);
        return this;
    }

    @Override
    public void show() {
        if (mToast != null){
            mToast.show();
        }
    }

    @Override
    public void cancel() {
        if (mToast != null){
            mToast.cancel();
        }
    }

}
