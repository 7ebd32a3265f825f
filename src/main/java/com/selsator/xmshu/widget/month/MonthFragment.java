/*
 * Shows one month as a seven-column grid. It reads a date and a week-start flag from its
 * arguments, then builds a list of leading null placeholders followed by each day of that month.
 * The list is handed to DayAdapter. A tap posts SelectedDateEvent, stores the day in the static
 * MonthPager.selectedDate and redraws. Between onStart and onStop it listens on EventBus, but it
 * moves the shared date on a MonthShiftRequest only while it is marked visible.
 */
package com.selsator.xmshu.widget.month;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsator.xmshu.R;
import com.selsator.xmshu.widget.MonthPager;
import com.selsator.xmshu.widget.adapter.DayAdapter;
import com.selsator.xmshu.widget.event.CalendarEvents;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

public class MonthFragment extends Fragment {

    public static String DATE_KEY = "date_key";
    public static String SUNDAY_FIRST_KEY = "sunday_first";

    private RecyclerView recyclerView;
    /**
     * Null entries are blank cells; the DayAdapter is built over this same list instance.
     */
    private List<DateTime> days = new ArrayList<>();
    private boolean visibleToUser;
    private DayAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_fragment_month, container, false);
        loadDays();
        initRecyclerView(view);
        return view;
    }

    private void loadDays() {
        Bundle arguments = getArguments();

        // Without arguments the list stays empty; a missing date also yields zero cells.
        if (arguments != null) {
            DateTime date = (DateTime) arguments.getSerializable(DATE_KEY);
            boolean sundayFirst = arguments.getBoolean(SUNDAY_FIRST_KEY, true);

            DateTime start = null;
            DateTime end = null;

            if (date != null) {
                // Both ends keep the time of day of the date argument, and so does each day added
                // below.
                start = date.withDayOfMonth(1);
                end = date.dayOfMonth().withMaximumValue();
            }

            days.clear();

            int i = 0;
            // Empty cells placed before the first day of the month
            int offset = start == null ? 0 : sundayFirst ? start.getDayOfWeek() % 7 + 1 : start.getDayOfWeek();

            if (offset - 1 > 0) {
                for (i = 0; i < offset - 1; i++) {
                    days.add(null);
                }
            }

            // The last day's number is the month length, for example 30 for April.
            int total = end == null ? 0 : end.getDayOfMonth();
            for (i = 0; i < total; i++) {
                days.add(end.withDayOfMonth(i + 1));
            }
        }
    }

    private void initRecyclerView(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_calendar_day);
        adapter = new DayAdapter(days);

        // Seven columns, one per weekday, so the leading blanks line the first day up under its
        // weekday.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(time -> selectDate(time));
    }

    private void selectDate(DateTime time) {
        EventBus.getDefault().post(new CalendarEvents.SelectedDateEvent(time));
        // Static, so every month page reads the same selection.
        MonthPager.selectedDate = time;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        // The adapter is created in onCreateView, before onStart, so updateUi can use it as soon
        // as events arrive.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void updateSelectedDate(CalendarEvents.MonthShiftRequest event) {
        // If more than one MonthFragment is started at once, only the one marked visible applies
        // the shift. Otherwise the shared date would be moved once per started page.
        if (visibleToUser) {
            MonthPager.selectedDate = MonthPager.selectedDate.plusMonths(event.getShift());
            EventBus.getDefault().post(new CalendarEvents.MonthShiftEvent(event.getShift()));
        }
    }

    @Subscribe
    public void updateUi(CalendarEvents.UpdateUiEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Read by updateSelectedDate to decide whether this page handles shift requests.
        this.visibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }
}
