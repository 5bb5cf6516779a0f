/*
 * Formats an alarm's hour and minute either through a 24-hour string resource or as a 12-hour
 * clock with localized AM/PM text. The 12-hour form comes either as plain text or with the period
 * text drawn smaller.
 */
package com.brirevan.alarmclock.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.brirevan.alarmclock.R;

import java.util.Locale;

/**
 * 闹钟时间显示格式
 */
public class AlarmTimeFormatUtil {

    /**
     * @return "h:mm AM" style when use12Hour, else "HH:mm"
     */
    public static String getTimeFormat(Context context, int hour, int minute, boolean use12Hour) {
        if (!use12Hour) {
            // The hour and minute are passed as arguments to the time_format_for_24 resource.
            return context.getString(R.string.time_format_for_24, hour, minute);
        }
        // Example: hour 13, minute 5 gives "1:05 " followed by the pm string.
        return String.format(Locale.getDefault(), "%d:%02d %s", to12Hour(hour), minute, period(context, hour));
    }

    /**
     * "h:mm" followed by the AM/PM text, which is set in a smaller span with the given flags.
     */
    public static CharSequence getTimeIn12HourFormat(Context context, int hour, int minute, int spanFlags) {
        String time = String.format(Locale.getDefault(), "%d:%02d", to12Hour(hour), minute);
        String period = period(context, hour);
        SpannableString text = new SpannableString(time + " " + period);
        // The span starts after the space. Example: for "12:30", time.length() is 5, so only
        // characters 6 to the end (the period text) are drawn at half size.
        text.setSpan(new RelativeSizeSpan(0.5f), time.length() + 1, text.length(), spanFlags);
        return text;
    }

    private static int to12Hour(int hour) {
        // Example: 0 and 12 both give 12, 13 gives 1, and 23 gives 11.
        int h = hour % 12;
        return h == 0 ? 12 : h;
    }

    private static String period(Context context, int hour) {
        // Hours 0 to 11 use the am string, and 12 to 23 use pm.
        return context.getString(hour < 12 ? R.string.am : R.string.pm);
    }
}
