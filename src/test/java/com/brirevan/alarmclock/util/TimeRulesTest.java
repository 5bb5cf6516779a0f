/*
 * Tests the alarm app's time helpers: the repeat bitmask and its text, next-trigger arithmetic,
 * 12- and 24-hour formatting, ClockAdapter's list order and the holiday-aware next-ring interval.
 * In the bitmask 1 is Monday and each doubling moves one day on, up to 64 for Sunday, as the
 * parseRepeat cases show; day numbers run from 1 for Monday to 7 for Sunday.
 */
package com.brirevan.alarmclock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import com.brirevan.alarmclock.AppTestSupport;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.module.alarmlist.ClockAdapter;
import com.brirevan.alarmclock.net.HolidayAcquireUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeRulesTest {

    private static final long DAY = 24 * 3600 * 1000L;
    private final Context context = AppTestSupport.context();

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
    }

    @Test
    public void parseRepeatListsDaysMondayFirst() {
        assertEquals("0", ParseWeekUtil.parseRepeat(0));
        // 21 is 1+4+16, the first, third and fifth days; 65 is 1+64, Monday and Sunday.
        assertEquals("1,3,5", ParseWeekUtil.parseRepeat(21));
        assertEquals("1,7", ParseWeekUtil.parseRepeat(65));
        assertEquals("1,2,3,4,5,6,7", ParseWeekUtil.parseRepeat(127));
    }

    @Test
    public void caluateTimeMovesToTheWeekdayAndPastNow() {
        Calendar now = Calendar.getInstance();
        // Sunday's DAY_OF_WEEK 1 gives (1+5)%7+1 = 7 and Monday's 2 gives (2+5)%7+1 = 1.
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday 1 .. Sunday 7
        long pastToday = now.getTimeInMillis() - 3600 * 1000L;
        // Today's weekday already gone by: next week.
        assertEquals(pastToday + 7 * DAY, ParseWeekUtil.caluateTime(today, pastToday));
        long futureToday = now.getTimeInMillis() + 3600 * 1000L;
        assertEquals(futureToday, ParseWeekUtil.caluateTime(today, futureToday));
        int tomorrow = today % 7 + 1;
        assertEquals(pastToday + DAY, ParseWeekUtil.caluateTime(tomorrow, pastToday));
        // One-time: a past time moves one day.
        assertEquals(pastToday + DAY, ParseWeekUtil.caluateTime(0, pastToday));
    }

    @Test
    public void weekIntDisplayNamesTheRepeat() {
        assertEquals("Once", HandleWeekUtils.weekIntDisplay(context, 0));
        assertEquals("Every day", HandleWeekUtils.weekIntDisplay(context, 127));
        // 31 sets the five bits from Monday to Friday; 1|4|64 is 69, Monday, Wednesday and Sunday,
        // listed in week order.
        assertEquals("Working days", HandleWeekUtils.weekIntDisplay(context, 31));
        assertEquals("Mon Wed Sun", HandleWeekUtils.weekIntDisplay(context, 1 | 4 | 64));
    }

    @Test
    public void twelveHourFormat() {
        // Hour 0 shows as 12 AM and 13 as 1 PM; the 12-hour form leaves the hour unpadded while
        // the 24-hour form pads it to 07.
        assertEquals("12:05 AM", AlarmTimeFormatUtil.getTimeFormat(context, 0, 5, true));
        assertEquals("1:30 PM", AlarmTimeFormatUtil.getTimeFormat(context, 13, 30, true));
        assertEquals("12:00 PM", AlarmTimeFormatUtil.getTimeIn12HourFormat(context, 12, 0, 17).toString());
        assertEquals("07:05", AlarmTimeFormatUtil.getTimeFormat(context, 7, 5, false));
    }

    @Test
    public void listSortsByTimeThenNewestFirstEvenMonthsApart() {
        List<DbClock> clocks = new ArrayList<>();
        // Expected order is 6:30, then the newer 7:00, then the older. Ninety days is
        // 7,776,000,000 ms, beyond the int range, so the tie-break must hold for create-time gaps
        // an int cannot hold.
        long[][] rows = {{7, 0, 0L}, {6, 30, 0L}, {7, 0, 90L * DAY}};
        for (long[] row : rows) {
            DbClock clock = new DbClock();
            clock.setHour((int) row[0]);
            clock.setMinute((int) row[1]);
            clock.setCreateTime(row[2]);
            clocks.add(clock);
        }
        ClockAdapter.clocksSort(clocks);
        assertEquals(6, clocks.get(0).getHour().intValue());
        assertEquals(90L * DAY, clocks.get(1).getCreateTime());
        assertEquals(0L, clocks.get(2).getCreateTime());
    }

    @Test
    public void nextRingSkipsListedHolidaysOnlyWhenAsked() {
        Calendar now = Calendar.getInstance();
        // From noon on that Wednesday, 07:00 Thursday is 12 hours to midnight plus 7, the 19 hours
        // asserted below.
        now.set(2026, Calendar.SEPTEMBER, 30, 12, 0, 0); // a Wednesday, the eve of 1 October
        now.set(Calendar.MILLISECOND, 0);
        int[] thursday = {Calendar.THURSDAY};
        // The two calls differ only in the fifth argument, which asks for listed holidays to be
        // skipped.
        Pair<Long, Long> plain = HandleWeekUtils.getNextAlarmTimeAndInterval(thursday, 7, 0, now, false, context);
        Pair<Long, Long> skipping = HandleWeekUtils.getNextAlarmTimeAndInterval(thursday, 7, 0, now, true, context);
        assertEquals(19 * 3600 * 1000L, plain.second.longValue());
        // 1 October is listed, so the ring moves to Thursday 8 October.
        assertEquals(plain.second + 7 * DAY, skipping.second.longValue());

        Calendar holiday = Calendar.getInstance();
        holiday.set(2026, Calendar.OCTOBER, 1);
        // The holiday list is checked directly too: the skipped Thursday is listed and the Friday
        // eight days later is not.
        HolidayAcquireUtil holidays = new HolidayAcquireUtil(context);
        assertTrue(holidays.isLegalHoliday(holiday));
        holiday.set(2026, Calendar.OCTOBER, 9);
        assertTrue(!holidays.isLegalHoliday(holiday));
    }
}
