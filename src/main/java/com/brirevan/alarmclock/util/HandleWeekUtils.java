package com.brirevan.alarmclock.util;

import android.content.Context;
import android.util.Pair;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.net.HolidayAcquireUtil;

import java.util.Calendar;

/**
 * 重复周期的显示与下次响铃时间
 */
public class HandleWeekUtils {

    /** Bit 0 is Monday .. bit 6 Sunday, as in ParseWeekUtil. */
    public static final int[] DAY_NAMES = {R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday};

    private static final int MAX_DAYS_AHEAD = 400;

    /**
     * 0 once, 127 every day, 31 working days, else the names of the chosen days.
     */
    public static String weekIntDisplay(Context context, int days) {
        if (days == 0) {
            return context.getString(R.string.alarm_single);
        } else if (days == 127) {
            return context.getString(R.string.alarm_time_everyday);
        } else if (days == 31) {
            return context.getString(R.string.working_time);
        }
        StringBuilder builder = new StringBuilder();
        for (int bit = 0; bit < DAY_NAMES.length; bit++) {
            if ((days & (1 << bit)) != 0) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(context.getString(DAY_NAMES[bit]));
            }
        }
        return builder.toString();
    }

    /**
     * The next ring after now on one of the Calendar.DAY_OF_WEEK values, skipping statutory
     * holidays when avoidHoliday is set.
     *
     * @return first: the ring time in ms, second: the ms until it; both -1 when none is found
     */
    public static Pair<Long, Long> getNextAlarmTimeAndInterval(int[] calendarDays, int hour, int minute,
                                                               Calendar now, boolean avoidHoliday, Context context) {
        HolidayAcquireUtil holidays = avoidHoliday ? new HolidayAcquireUtil(context) : null;
        Calendar candidate = (Calendar) now.clone();
        candidate.set(Calendar.HOUR_OF_DAY, hour);
        candidate.set(Calendar.MINUTE, minute);
        candidate.set(Calendar.SECOND, 0);
        candidate.set(Calendar.MILLISECOND, 0);
        for (int day = 0; day <= MAX_DAYS_AHEAD; day++) {
            if (candidate.after(now) && contains(calendarDays, candidate.get(Calendar.DAY_OF_WEEK))
                    && (holidays == null || !holidays.isLegalHoliday(candidate))) {
                long time = candidate.getTimeInMillis();
                return new Pair<>(time, time - now.getTimeInMillis());
            }
            candidate.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new Pair<>(-1L, -1L);
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
