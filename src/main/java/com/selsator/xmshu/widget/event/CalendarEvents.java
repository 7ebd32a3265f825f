/*
 * Small value classes passed around the calendar widget. In MonthFragment a tap posts
 * SelectedDateEvent, a received MonthShiftRequest is re-posted as MonthShiftEvent, and an
 * UpdateUiEvent triggers a redraw of the grid.
 */
package com.selsator.xmshu.widget.event;

import android.view.View;
import android.widget.TextView;

import org.joda.time.DateTime;

public class CalendarEvents {

    /**
     * Pairs a date with a selected or unselected flag. Both fields are final.
     */
    public static class DateFlagEvent {

        private final DateTime date;
        private final boolean selected;

        public DateFlagEvent(DateTime date, boolean selected) {
            this.date = date;
            this.selected = selected;
        }

        public DateTime getDate() {
            return date;
        }

        public boolean getSelected() {
            return selected;
        }
    }

    /**
     * Carries a single date, which is set only in the constructor.
     */
    public static class DateEvent {

        private DateTime date;

        public DateEvent(DateTime date) {
            this.date = date;
        }

        public DateTime getDate() {
            return date;
        }
    }

    /**
     * Holds the same four values that Decorator.decorate takes, so a cell can be decorated later.
     */
    public static class DayViewHolder {

        private final View view;
        private final TextView textView;
        private final DateTime day;
        private DateTime selectedDate;

        public DayViewHolder(View view, TextView textView, DateTime day, DateTime selectedDate) {
            this.view = view;
            this.textView = textView;
            this.day = day;
            this.selectedDate = selectedDate;
        }

        public View getView() {
            return view;
        }

        public TextView getTextView() {
            return textView;
        }

        public DateTime getDay() {
            return day;
        }

        public DateTime getSelectedDate() {
            return selectedDate;
        }
    }

    /**
     * Posted by MonthFragment after it has moved MonthPager.selectedDate by shift months.
     */
    public static class MonthShiftEvent {

        private int shift;

        public int getShift() {
            return shift;
        }

        public MonthShiftEvent(int shift) {
            this.shift = shift;
        }
    }

    /**
     * The shift is a month count that MonthFragment passes to plusMonths; a negative value moves
     * backwards.
     */
    public static class MonthShiftRequest {

        private int shift;

        public MonthShiftRequest(int shift) {
            this.shift = shift;
        }

        public int getShift() {
            return shift;
        }
    }

    /**
     * Posted by MonthFragment whenever a day cell is tapped.
     */
    public static class SelectedDateEvent {

        private DateTime date;

        public SelectedDateEvent(DateTime date) {
            this.date = date;
        }

        public DateTime getDate() {
            return date;
        }
    }

    /**
     * Has no fields; receiving it is enough to make MonthFragment refresh its adapter.
     */
    public static class  UpdateUiEvent {

    }
}
