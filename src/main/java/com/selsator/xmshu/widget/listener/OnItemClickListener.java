/*
 * MonthFragment registers one on DayAdapter to handle a tapped day.
 */
package com.selsator.xmshu.widget.listener;

import org.joda.time.DateTime;

public interface OnItemClickListener {
    void onItemClick(final DateTime day);
}
