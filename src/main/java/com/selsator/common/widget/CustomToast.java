/*
 * Implements ToastApi with one Toast whose view is a white-text TextView on a dark, rounded,
 * padded background, centred by default; the setters change that Toast and return this for
 * chaining, while makeTextShow builds and shows a separate CustomToast.
 */
package com.selsator.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.common.network2.ToastApi;

/**
 * ToastApi whose Toast shows the text in the middle of the screen on a dark rounded background.
 */
public class CustomToast implements ToastApi {

    private Context mContext;
    private Toast mToast;
    private TextView mTextView;

    public CustomToast(Context context) {
        this.mContext = context;
        // Density turns dp into pixels: at density 3 the corner radius is 18 px and the padding 36
        // px.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(6 * density);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setBackground(background);
        int padding = (int) (12 * density);
        mTextView.setPadding(padding, padding, padding, padding);
        mToast = new Toast(context);
        mToast.setView(mTextView);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    public ToastApi setText(String text) {
        mTextView.setText(text);
        return this;
    }

    @Override
    public ToastApi setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public ToastApi setDuration(long duration) {
        // Cast to int because Toast.setDuration takes an int.
        mToast.setDuration((int) duration);
        return this;
    }

    @Override
    public void show() {
        mToast.show();
    }

    @Override
    public void cancel() {
        mToast.cancel();
    }

    @Override
    public void makeTextShow(String text, long duration) {
        // A fresh instance from the stored context, so text and duration set here leave this
        // object's Toast untouched.
        new CustomToast(mContext).setText(text).setDuration(duration).show();
    }
}
