/*
 * Contract for styling a day cell, plus the selection map that every implementation shares.
 */
package com.selsator.xmshu.widget.decorator;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public interface Decorator {

    /**
     * An interface field is implicitly public static final, so this one map is shared app-wide. It
     * is keyed by day of year.
     */
    Map<Integer, DateTime> selectedDays = new HashMap<>();

    void decorate(View parent, TextView textView, DateTime day, DateTime selectedDate);
}
