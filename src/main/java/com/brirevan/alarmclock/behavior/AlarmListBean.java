/*
 * Holds one alarm's display time, weekdays and on flag for JSON reporting.
 */
package com.brirevan.alarmclock.behavior;

public class AlarmListBean {
    public String time;
    public String daysOfWeek;
    public boolean enabled;
}
