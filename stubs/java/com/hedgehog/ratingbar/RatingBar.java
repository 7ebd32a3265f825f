// Stand-in for the hedgehog RatingBar library (not served): a row of five stars drawn in code,
// filled ones in amber and empty ones in light grey; tapping a star sets the rating when clickable.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private static final int FILL_COLOR = 0xFFFFB300;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;
    private static final float STAR_SIZE_DP = 18f;
    private static final float STAR_GAP_DP = 4f;

    private final View[] stars = new View[STAR_COUNT];
    private boolean mClickable = true;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(STAR_SIZE_DP * density);
        int gap = Math.round(STAR_GAP_DP * density);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int count = i + 1;
            View star = new View(context);
            LayoutParams params = new LayoutParams(size, size);
            if (i > 0) {
                params.leftMargin = gap;
            }
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mClickable) {
                        return;
                    }
                    setStar(count);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(count);
                    }
                }
            });
            stars[i] = star;
            addView(star, params);
        }
        setStar(0);
    }

    /** Shows the given number of stars filled, rounded to a whole star. */
    public void setStar(float starCount) {
        int filled = Math.round(Math.max(0f, Math.min(STAR_COUNT, starCount)));
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i].setBackground(starShape(i < filled ? FILL_COLOR : EMPTY_COLOR));
            stars[i].setSelected(i < filled);
        }
    }

    /** Whether tapping a star sets the rating. */
    public void setmClickable(boolean clickable) {
        mClickable = clickable;
        for (View star : stars) {
            star.setClickable(clickable);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    // A solid five-pointed star in a 100x100 box
    private static ShapeDrawable starShape(int color) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            double radius = i % 2 == 0 ? 50 : 20;
            float x = (float) (50 + radius * Math.cos(angle));
            float y = (float) (52 + radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100f, 100f));
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
