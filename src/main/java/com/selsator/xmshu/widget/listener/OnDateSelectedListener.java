/*
 * Callback that receives the day a user selected in the calendar.
 */
package com.selsator.xmshu.widget.listener;

import org.joda.time.DateTime;

public interface OnDateSelectedListener {
    void onDateSelected(final DateTime day);
}
