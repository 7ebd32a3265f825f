/*
 * Lets the user mark busy days on a month calendar and save them. initViews sets up the top bar,
 * makes date taps select the tapped day, and loads the stored busy dates; the response hands these
 * to the calendar as a map keyed by day of year. The "完成" (done) button collects the calendar's
 * selected days, sends them as yyyy-MM-dd strings, and returns to the previous screen once the
 * server confirms.
 */
package com.selsator.xmshu.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;

import butterknife.BindView;

import com.selsator.common.base.BaseFragment;
import com.selsator.common.data.UserSession;
import com.selsator.common.entity.common.UserBusyTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.xmshu.R;
import com.selsator.xmshu.service.MainProviderImpl;
import com.selsator.xmshu.widget.MonthCalendar;
import com.selsator.xmshu.widget.listener.OnDateSelectedListener;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Registered with ARouter under this path, so it can be opened by route as well as by class.
 */
@Route(path = "/main/frag_busy")
public class UserBusyFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.calendar_view)
    MonthCalendar mCalendar;

    /**
     * The same pattern appears as a literal when formatting in submitBusyDates, so dates sent back
     * match the form of dates received.
     */
    public static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd");

    private MainProviderImpl provider;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user_busy;
    }

    @Override
    protected void initViews(View rootView) {
        initTopBar();
        mCalendar.setOnDateClickListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(DateTime day) {
                mCalendar.selectDate(day);
            }
        });
        loadBusyDates();
    }

    private void loadBusyDates() {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        provider.getBusyDates(UserSession.getInstance().getUserId(), new ErrorHandlingCallback<List<String>>() {
            @Override
            public void onSuccess(String message, List<String> result) {
                super.onSuccess(message, result);
                // An empty map is still passed to the calendar when the result is null or empty.
                Map<Integer, DateTime> map = new HashMap<>();
                if (result != null && result.size() > 0) {
                    DateTime date = null;
                    for (String item : result) {
                        // Each string must match yyyy-MM-dd; Joda's parse throws
                        // IllegalArgumentException on anything else, which ends the loop.
                        date = DateTime.parse(item, DATE_FORMAT);
                        // Keyed by day of year, so the 32nd day of a year gets key 32. Two dates
                        // from different years with the same day number leave only the one parsed
                        // last.
                        map.put(date.getDayOfYear(), date);
                    }
                }
                mCalendar.setBusyDays(map);
            }
        });
    }


    private void initTopBar() {
        topbar.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popBackStack();
                    }
                });
        topbar.addRightTextButton("完成", R.id.topbar_right_about_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBusyDates();
            }
        });
        topbar.setTitle(getString(R.string.index_menu_schedule));
    }

    private void submitBusyDates() {
        if (provider == null) {
            provider = new MainProviderImpl();
        }
        // Every selected day becomes one UserBusyTO; with nothing selected an empty list is sent.
        List<DateTime> selectedDates = mCalendar.getSelectedDay();
        List<UserBusyTO> rangeList = new ArrayList<>();
        UserBusyTO busyTO = null;
        for (DateTime item : selectedDates) {
            busyTO = new UserBusyTO();
            busyTO.busyDate = item.toString("yyyy-MM-dd");
            rangeList.add(busyTO);
        }

        provider.setBusyDates(UserSession.getInstance().getUserId(), rangeList, new ErrorHandlingCallback<List<String>>() {
            @Override
            public void onSuccess(String message, List<String> result) {
                super.onSuccess(message, result);
                // The server's message is shown and the screen closes only in the success
                // callback.
                showToast(message);
                popBackStack();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (provider != null) {
            provider.dispose();
            provider = null;
        }
    }
}
