/*
 * Answers whether a calendar day is a statutory rest day by looking up its "yyyy-MM-dd" text in a
 * set of dates read from an app asset. The asset is read on the first lookup and kept in a static
 * set that every instance shares. Later lookups only test membership in that set.
 */
package com.brirevan.alarmclock.net;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 法定节假日：日期表随应用发布（assets/holidays.txt，每行一个 yyyy-MM-dd），读入后缓存
 */
public class HolidayAcquireUtil {

    private static final String TAG = "HolidayAcquireUtil";
    private static final String HOLIDAY_FILE = "holidays.txt";

    /**
     * Null until the first lookup, then shared by all instances for the life of the process.
     */
    private static Set<String> sHolidays;

    private final Context mContext;

    public HolidayAcquireUtil(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // object.
        mContext = context.getApplicationContext();
    }

    /**
     * @return whether today is a statutory rest day
     */
    public boolean checkLegalHoliday() {
        return isLegalHoliday(Calendar.getInstance());
    }

    public boolean isLegalHoliday(Calendar day) {
        // Calendar months count from 0, so one is added; January (0) becomes "01". Year, month and
        // day are zero-padded to match the asset lines exactly.
        String date = String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        return holidays().contains(date);
    }

    private synchronized Set<String> holidays() {
        if (sHolidays == null) {
            Set<String> dates = new HashSet<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    mContext.getAssets().open(HOLIDAY_FILE), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // Lines are trimmed. Blank lines and lines starting with "#" are skipped, and
                    // any other line counts only when its text matches exactly.
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        dates.add(line);
                    }
                }
            } catch (IOException e) {
                // On a read failure, the dates read so far are still cached below, possibly none.
                // The asset is not read again.
                Log.e(TAG, "read " + HOLIDAY_FILE, e);
            }
            sHolidays = dates;
        }
        return sHolidays;
    }
}
