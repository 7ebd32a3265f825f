/*
 * Builds one month's day cells: each is a 44 dp FrameLayout with a 40 dp ring view behind a 34 dp
 * centred text. A null entry is a blank cell before the month starts; any other day shows its
 * number, is styled by one shared DayDecorator against MonthPager.selectedDate, and reports clicks
 * with its DateTime.
 */
package com.selsator.xmshu.widget.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsator.xmshu.widget.MonthPager;
import com.selsator.xmshu.widget.decorator.DayDecorator;
import com.selsator.xmshu.widget.listener.OnItemClickListener;

import org.joda.time.DateTime;

import java.util.List;

/**
 * 一个月的日期格子；null 是月初前的空格
 */
public class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<DateTime> days;
    private OnItemClickListener onItemClickListener;
    private DayDecorator decorator;

    public DayAdapter(List<DateTime> days) {
        this.days = days;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        // Created lazily on the first view because the decorator needs a Context, which comes from
        // the parent.
        if (decorator == null) {
            decorator = new DayDecorator(parent.getContext(), 0xFF3F8EF5, Color.WHITE, -1,
                    Color.TRANSPARENT, 0xFF333333, -1);
        }
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        FrameLayout ring = new FrameLayout(parent.getContext());
        int ringSize = (int) (40 * density);
        cell.addView(ring, new FrameLayout.LayoutParams(ringSize, ringSize, Gravity.CENTER));
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        int textSize = (int) (34 * density);
        cell.addView(textView, new FrameLayout.LayoutParams(textSize, textSize, Gravity.CENTER));
        // Empty anonymous subclass since ViewHolder is abstract.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout cell = (FrameLayout) holder.itemView;
        // Child order is fixed by onCreateViewHolder: 0 is the ring, 1 the text.
        TextView textView = (TextView) cell.getChildAt(1);
        final DateTime day = days.get(position);
        if (day == null) {
            // A recycled cell may have shown a day, so a blank one hides the ring and clears text,
            // background and click listener.
            cell.getChildAt(0).setVisibility(ViewGroup.GONE);
            textView.setText(null);
            textView.setBackground(null);
            cell.setOnClickListener(null);
            return;
        }
        textView.setText(String.valueOf(day.getDayOfMonth()));
        decorator.decorate(cell.getChildAt(0), textView, day, MonthPager.selectedDate);
        // Each bind replaces the listener, so a recycled cell reports the day it now shows.
        cell.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(day);
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
