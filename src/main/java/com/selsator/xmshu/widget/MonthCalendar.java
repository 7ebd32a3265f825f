/*
 * A month calendar built in code: a title, a Sunday-first weekday row and a pager of twelve
 * MonthFragment pages starting at the current month. The selection lives in the static
 * Decorator.selectedDays map keyed by day of year; selectDate and setBusyDays change it and post
 * an UpdateUiEvent, and posted SelectedDateEvents reach the listener. The view is on the EventBus
 * only while attached, and the pager adapter is set on first attach, when the enclosing fragment
 * can be found.
 */
package com.selsator.xmshu.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selsator.xmshu.widget.decorator.Decorator;
import com.selsator.xmshu.widget.event.CalendarEvents;
import com.selsator.xmshu.widget.listener.OnDateSelectedListener;
import com.selsator.xmshu.widget.month.MonthFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 月历：从本月起按月翻页，点选的日期交给 OnDateSelectedListener，选中的日期记在 Decorator.selectedDays
 */
public class MonthCalendar extends LinearLayout {

    private static final int MONTH_COUNT = 12;

    /**
     * Page n shows firstMonth plus n months, so page 0 is this month and page 11 eleven months on.
     */
    private final DateTime firstMonth = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay();
    private final TextView titleView;
    private final MonthPager monthPager;
    private OnDateSelectedListener onDateClickListener;

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(16);
        titleView.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout weekRow = new LinearLayout(context);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView week = new TextView(context);
            week.setText(name);
            week.setGravity(Gravity.CENTER);
            week.setTextColor(0xFF999999);
            weekRow.addView(week, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthPager = new MonthPager(context);
        // The pager needs an id because its fragment adapter adds each page into the container
        // with that id.
        monthPager.setId(View.generateViewId());
        // Room for six week rows of 44 dp, the cell height DayAdapter uses.
        addView(monthPager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (6 * 44 * density)));
        monthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // onPageSelected fires only on later page changes, so page 0's title is set here.
        showTitle(0);
    }

    public void setOnDateClickListener(OnDateSelectedListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    /**
     * 点选一天：未选中的选中，已选中的取消
     */
    public void selectDate(DateTime date) {
        // Toggle in one lookup: remove returns null only when the day was absent, and only then is
        // it added, so selecting the same day twice leaves it unselected.
        if (Decorator.selectedDays.remove(date.getDayOfYear()) == null) {
            Decorator.selectedDays.put(date.getDayOfYear(), date);
        }
        EventBus.getDefault().post(new CalendarEvents.UpdateUiEvent());
    }

    /**
     * Keys are used as given; selectDate finds days by day of year, so entries must use that key
     * to toggle off.
     */
    public void setBusyDays(Map<Integer, DateTime> days) {
        Decorator.selectedDays.clear();
        Decorator.selectedDays.putAll(days);
        EventBus.getDefault().post(new CalendarEvents.UpdateUiEvent());
    }

    public List<DateTime> getSelectedDay() {
        List<DateTime> days = new ArrayList<>(Decorator.selectedDays.values());
        // Sorted by DateTime's natural order, earliest first, whatever the map's order.
        Collections.sort(days);
        return days;
    }

    @Subscribe
    public void onSelectedDate(CalendarEvents.SelectedDateEvent event) {
        if (onDateClickListener != null) {
            onDateClickListener.onDateSelected(event.getDate());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // Later reattaches keep the existing adapter and its pages.
        if (monthPager.getAdapter() == null) {
            // findFragment throws if this view is not inside a fragment's view, so the calendar
            // must sit in a fragment's layout.
            FragmentManager fragmentManager = FragmentManager.findFragment(this).getChildFragmentManager();
            monthPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    MonthFragment fragment = new MonthFragment();
                    Bundle arguments = new Bundle();
                    arguments.putSerializable(MonthFragment.DATE_KEY, firstMonth.plusMonths(position));
                    fragment.setArguments(arguments);
                    return fragment;
                }

                @Override
                public int getCount() {
                    return MONTH_COUNT;
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void showTitle(int position) {
        titleView.setText(firstMonth.plusMonths(position).toString("yyyy年M月"));
    }
}
