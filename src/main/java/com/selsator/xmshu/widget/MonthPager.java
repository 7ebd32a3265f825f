/*
 * A plain ViewPager plus one static selectedDate shared by every instance, set when the class
 * loads and read by DayAdapter on each bind.
 */
package com.selsator.xmshu.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import org.joda.time.DateTime;

/**
 * 按月翻页的日历；selectedDate 是最近点选的日期
 */
public class MonthPager extends ViewPager {

    public static DateTime selectedDate = DateTime.now();

    public MonthPager(Context context) {
        super(context);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
