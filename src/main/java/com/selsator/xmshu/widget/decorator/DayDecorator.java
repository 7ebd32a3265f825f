/*
 * Styles one calendar day cell from two facts: whether the day is today, and whether its
 * day-of-year key is in the shared selectedDays map. For today, the parent view is shown and gets
 * its own circle background, white when selected and green when not. For every other day the
 * parent is hidden, and a selected day switches to the selected text size, text color and tint.
 * The chosen drawable is tinted with SRC_ATOP and set as the text view's background.
 */
package com.selsator.xmshu.widget.decorator;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.selsator.xmshu.R;

import org.joda.time.DateTime;

public class DayDecorator implements Decorator {

    public final String tag = "DayDecorator";
    /**
     * Used only to load drawables in decorate.
     */
    private Context context;
    private int selectedFilterColor;
    private int selectedTextColor;
    private float selectedTextSize;
    private int filterColor;
    private int textColor;
    private float textSize;

    public DayDecorator(Context context, int selectedFilterColor, int selectedTextColor,
                        float selectedTextSize, int filterColor, int textColor, float textSize) {
        this.context = context;
        this.selectedFilterColor = selectedFilterColor;
        this.selectedTextColor = selectedTextColor;
        this.selectedTextSize = selectedTextSize;
        this.filterColor = filterColor;
        this.textColor = textColor;
        this.textSize = textSize;
    }


    @Override
    public void decorate(View parent, TextView textView, DateTime day, DateTime selectedDate) {
        // Locals start from the defaults, so the selected branch can replace them without changing
        // the fields.
        float textSize = this.textSize;
        int textColor = this.textColor;
        int filterColor = this.filterColor;
        Drawable drawable = null;

        // Compares local dates only, so the time of day in either value does not matter.
        if (DateTime.now().toLocalDate().equals(day.toLocalDate())) {
            parent.setVisibility(View.VISIBLE);
            // The key is the day of the year, so day 32 matches 1 February in any year that is
            // present.
            if (selectedDays.get(day.getDayOfYear()) != null) {
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_blue_large);
                parent.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_circle_white));
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_transparent_large);
                parent.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_circle_green));
            }
        } else {
            parent.setVisibility(View.GONE);
            if (selectedDays.get(day.getDayOfYear()) != null) {
                // Only days that are not today use the selected size and colors; a selected today
                // keeps the defaults and changes only its drawable.
                textSize = this.selectedTextSize;
                textColor = this.selectedTextColor;
                filterColor = this.selectedFilterColor;
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_blue_large);
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_circle_transparent_large);
            }
        }
        // ContextCompat.getDrawable can return null, and a null background is still set below.
        if (drawable != null) {
            drawable.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
        }
        textView.setBackground(drawable);
        textView.setTextColor(textColor);
        // A size of -1 keeps the view's current size. Any other value is applied in pixels, not
        // sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize == -1 ? textView.getTextSize() : textSize);
    }
}
