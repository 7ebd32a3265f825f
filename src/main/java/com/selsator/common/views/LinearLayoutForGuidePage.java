/*
 * Draws one dot per page in a horizontal row. The dot at the current position is white and the
 * others are translucent black.
 */
package com.selsator.common.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 引导页的页码指示：每页一个圆点，当前页的圆点高亮
 */
public class LinearLayoutForGuidePage extends LinearLayout {

    private int currentPosition;

    public LinearLayoutForGuidePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTotalNum(int count) {
        removeAllViews();
        // Each dot is 8dp square with 4dp on each side, so neighbouring dots are 8dp apart. At
        // density 2 a dot is 16 pixels wide.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        // The new dots have no background yet, so the remembered position is applied again.
        setCurrentPosition(currentPosition);
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A position outside 0 to count-1 leaves every dot dim.
            dot.setColor(i == position ? 0xFFFFFFFF : 0x66000000);
            getChildAt(i).setBackground(dot);
        }
    }
}
