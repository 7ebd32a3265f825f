/*
 * Shows text centred over three rings that keep expanding from the middle: a repeating animator
 * moves progress from 0 to 1 every two seconds and invalidates, and onDraw turns that progress
 * into the rings.
 */
package com.selsator.common.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 文字居中，背后有一圈圈向外扩散的波纹
 */
public class RippleView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        paint.setColor(0xFF3F8EF5);
    }

    public void startRippleAnimation() {
        // Cancelling first keeps a second call from leaving two animators driving the view.
        stopRippleAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            // Rings are a third apart and wrap at 1: at progress 0.5 their fractions are 0.5,
            // 0.833 and 0.167.
            float fraction = (progress + i / 3f) % 1f;
            // Alpha falls from 102 at the centre to 0 at the full radius.
            paint.setAlpha((int) (255 * (1 - fraction) * 0.4f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
        // Super draws the text last, on top of the rings.
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
