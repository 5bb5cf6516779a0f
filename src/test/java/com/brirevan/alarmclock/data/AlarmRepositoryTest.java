/*
 * Checks the alarm repository against the Robolectric database and the AlarmManager shadow. Each
 * test seeds alarms through AppTestSupport.createAlarm, whose returned creation time keys a group
 * of rows. It then reads that group back and matches each row to the broadcast scheduled under its
 * id. A repeating alarm stores one row per weekday, and only one row of each group is marked
 * shown. The tests cover creating, replacing, cancelling, partially updating and looking up by
 * time.
 */
package com.brirevan.alarmclock.data;

import static com.brirevan.alarmclock.AppTestSupport.alarmFor;
import static com.brirevan.alarmclock.AppTestSupport.alarms;
import static com.brirevan.alarmclock.AppTestSupport.context;
import static com.brirevan.alarmclock.AppTestSupport.createAlarm;
import static com.brirevan.alarmclock.AppTestSupport.group;
import static com.brirevan.alarmclock.AppTestSupport.repository;
import static com.brirevan.alarmclock.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirevan.alarmclock.AppTestSupport;
import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.localsource.DbClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AlarmRepositoryTest {

    @Before
    public void setUp() {
        // Runs before each test, so rows and pending alarms from one test never count in the next
        // test's size checks.
        AppTestSupport.resetStatics();
    }

    private static Intent alarmIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The PendingIntent shadow keeps the intent it was built from, which lets a test read the
        // action the alarm will broadcast.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void oneTimeAlarmIsStoredShownAndScheduledExactly() {
        // A mask of 0 makes a one-time alarm, so the group holds a single row that is both shown
        // and open.
        long createTime = createAlarm(0, 7, 30, "wake", false);
        List<DbClock> rows = group(createTime);
        assertEquals(1, rows.size());
        DbClock clock = rows.get(0);
        assertTrue(clock.getShow());
        assertTrue(clock.getOpen());

        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(clock.getId());
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        assertEquals("com.brirevan.alarmclock.action.RING_ALARM", alarmIntent(alarm).getAction());
        // The trigger is rolled forward past now and is the stored one, at 07:30.
        assertTrue(alarm.triggerAtTime >= System.currentTimeMillis());
        // The time stored in the row must equal the time handed to AlarmManager.
        assertEquals(alarm.triggerAtTime, repository().getClock(clock.getId()).getTriggerTime());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(repository().hasAlarmOpened());
        assertEquals(clock.getId().intValue(), repository().getClockIdByCreateTime(createTime));
    }

    @Test
    public void repeatingAlarmGetsOneRowPerDayEachOnItsWeekday() {
        // Monday + Wednesday + Friday.
        long createTime = createAlarm(1 | 4 | 16, 6, 0, "", false);
        // Each set bit gives its own row, so three bits give three rows and three scheduled
        // alarms.
        List<DbClock> rows = group(createTime);
        assertEquals(3, rows.size());
        int shownRows = 0;
        Set<Integer> weekdays = new HashSet<>();
        for (DbClock clock : rows) {
            shownRows += clock.getShow() ? 1 : 0;
            ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(clock.getId());
            assertNotNull(alarm);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            weekdays.add(at.get(Calendar.DAY_OF_WEEK));
            assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        }
        // Of the three rows only one is shown, so the list of shown alarms counts the group once.
        assertEquals(1, shownRows);
        assertEquals(new HashSet<>(java.util.Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.FRIDAY)), weekdays);
        assertEquals(1, repository().getAllShowedAlarm().size());
    }

    @Test
    public void updateOldAlarmReplacesTheGroup() {
        long createTime = createAlarm(1 | 4, 6, 0, "", false);
        List<DbClock> before = group(createTime);
        final boolean[] done = new boolean[1];
        // The mask is changed from 1 | 4 to 0, so the two-day group must collapse into one row at
        // 09:15 labelled "new".
        repository().updateOldAlarm(context(), createTime, 0, 9, 15, "new", null, "ring", "from", true, 1, 2)
                .subscribe(ok -> done[0] = true);
        // The update finishes asynchronously. Up to 100 settle rounds run until the subscriber
        // fires; if it never fires, the asserts below fail instead of the test hanging.
        for (int i = 0; i < 100 && !done[0]; i++) {
            AppTestSupport.settle();
        }
        List<DbClock> after = group(createTime);
        assertEquals(1, after.size());
        DbClock clock = after.get(0);
        assertEquals(9, clock.getHour().intValue());
        assertEquals("new", clock.getAlarmLabel());
        assertTrue(clock.getIsAvoidHoliday());
        // Every old row's alarm must be gone, which shows the group was replaced rather than added
        // to.
        for (DbClock old : before) {
            assertNull(alarmFor(old.getId()));
        }
        assertNotNull(alarmFor(clock.getId()));
    }

    @Test
    public void cancelClosesShownRowAndRemovesItsAlarm() {
        long createTime = createAlarm(0, 8, 0, "", false);
        DbClock clock = shown(createTime);
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // Cancelling keeps the row but closes it and removes its pending alarm, so no open alarm
        // remains.
        repository().cancelAnAlarm(context(), am, clock, true);
        assertNull(alarmFor(clock.getId()));
        assertFalse(repository().getClock(clock.getId()).getOpen());
        assertFalse(repository().hasAlarmOpened());
    }

    @Test
    public void partialUpdateKeepsFieldsItDoesNotCarry() {
        long createTime = createAlarm(0, 8, 0, "label", true);
        DbClock clock = shown(createTime);
        // Only three fields are set on a fresh DbClock. updateBy matches on the id column and
        // leaves the unset label, ring and hour as stored, including the classic_ring and
        // system_ring defaults.
        DbClock partial = new DbClock();
        partial.setOpen(false);
        partial.setSystemRingType(4);
        partial.setIsAvoidHoliday(true);
        repository().updateBy(partial, "id", clock.getId());
        DbClock read = repository().getClock(clock.getId());
        assertFalse(read.getOpen());
        assertEquals("label", read.getAlarmLabel());
        assertEquals(context().getString(R.string.classic_ring), read.getRingName());
        assertEquals(context().getString(R.string.system_ring), read.getRingFrom());
        assertEquals(8, read.getHour().intValue());
    }

    @Test
    public void snoozeNotificationIdIsTheOneTimeRowOfThatTime() {
        long createTime = createAlarm(0, 10, 5, "", false);
        DbClock clock = shown(createTime);
        // The lookup matches on hour, minute and creation time. At 10:06 no row matches, so the
        // result is 0.
        assertEquals(clock.getId().intValue(), repository().getAlarmIdByCreateTime(10, 5, createTime));
        assertEquals(0, repository().getAlarmIdByCreateTime(10, 6, createTime));
    }
}
