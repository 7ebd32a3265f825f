/*
 * Callback that receives a day together with its new checked state.
 */
package com.selsator.xmshu.widget.listener;

import org.joda.time.DateTime;

public interface OnDayCheckedListener {
    void onDayChecked(final DateTime day, boolean isChecked);
}
