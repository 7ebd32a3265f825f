/*
 * One busy date string per entry, for a user's calendar.
 */
package com.selsator.common.entity.common;

public class UserBusyTO {
    public String busyDate; // 忙碌的日期
}
