/*
 * Computes an alarm's next trigger time and turns a weekday bitmask into a comma-separated day
 * list. caluateTime takes one weekday numbered 1 for Monday to 7 for Sunday, or 0 for no repeat,
 * plus an epoch-millisecond alarm time.
 */
package com.brirevan.alarmclock.util;

import java.util.Calendar;

/**
 * @desc 闹钟时间相关工具类
 */
public class ParseWeekUtil {

    public static long caluateTime(int repeat, long alarmTime) {
        long now = System.currentTimeMillis();
        int adjustWeek;
        long time;
        if (repeat != 0) {
            Calendar ca = Calendar.getInstance();
            int week = ca.get(Calendar.DAY_OF_WEEK);
            // Converts Calendar's Sunday-first numbering to 1 for Monday through 7 for Sunday so
            // it can be compared with repeat.
            if (Calendar.SUNDAY == week) {
                adjustWeek = 7;
            } else if (Calendar.MONDAY == week) {
                adjustWeek = 1;
            } else if (Calendar.TUESDAY == week) {
                adjustWeek = 2;
            } else if (Calendar.WEDNESDAY == week) {
                adjustWeek = 3;
            } else if (Calendar.THURSDAY == week) {
                adjustWeek = 4;
            } else if (Calendar.FRIDAY == week) {
                adjustWeek = 5;
            } else if (Calendar.SATURDAY == week) {
                adjustWeek = 6;
            } else {
                adjustWeek = week;
            }
            if (repeat == adjustWeek && alarmTime > now) {
                return alarmTime;
            }

            time = alarmTime;
            int days = 0;
            // Same weekday already passed gives 7 days; otherwise the forward gap. With today
            // Wednesday (3), repeat 5 gives 2 and repeat 1 gives 7 - 3 + 1 = 5.
            if (repeat == adjustWeek && alarmTime <= now) {
                days = 7;
            } else {
                if (repeat > adjustWeek) {
                    days = repeat - adjustWeek;
                } else if (repeat < adjustWeek) {
                    days = 7 - adjustWeek + repeat;
                } else {
                    time = 0;
                }
            }
            // The offset is added to alarmTime itself, not to now; at most 7 days, the int product
            // 604800000 stays within int range.
            time = time + (days * 24 * 3600 * 1000);

        } else {
            if (alarmTime > now) {
                return alarmTime;
            }
            // A one-shot time that has already passed moves exactly one day later.
            time = alarmTime + 24 * 3600 * 1000;
        }
        return time;
    }

    public static String parseRepeat(int schedule) {
        String week = "";
        // An empty mask yields the string "0" rather than an empty list.
        if (schedule == 0) {
            return "0";
        }
        // Bit 0 maps to 1 through bit 5 to 6, each appended with a comma separator; 69 (binary
        // 1000101) gives "1,3,7".
        if (schedule % 2 == 1) {
            week = "1";
        }
        if (schedule % 4 >= 2) {
            if ("".equals(week)) {
                week = "2";
            } else {
                week = week + "," + "2";
            }
        }
        if (schedule % 8 >= 4) {
            if ("".equals(week)) {
                week = "3";
            } else {
                week = week + "," + "3";
            }
        }
        if (schedule % 16 >= 8) {
            if ("".equals(week)) {
                week = "4";
            } else {
                week = week + "," + "4";
            }
        }
        if (schedule % 32 >= 16) {
            if ("".equals(week)) {
                week = "5";
            } else {
                week = week + "," + "5";
            }
        }
        if (schedule % 64 >= 32) {
            if ("".equals(week)) {
                week = "6";
            } else {
                week = week + "," + "6";
            }
        }
        // Day 7 is added only when the quotient is exactly 1, that is for schedule 64 to 127.
        if (schedule / 64 == 1) {
            if ("".equals(week)) {
                week = "7";
            } else {
                week = week + "," + "7";
            }
        }

        return week;
    }

}
