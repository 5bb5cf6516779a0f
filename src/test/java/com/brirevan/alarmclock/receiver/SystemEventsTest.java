/*
 * Drives the alarm app's broadcast receivers and backup agent under Robolectric and checks what
 * they leave behind. Most tests seed alarms through AppTestSupport, send a system or app
 * broadcast, call settle() and then inspect database rows, the alarms armed in the shadow
 * AlarmManager (via alarmFor) and posted notifications. The backup test instead calls
 * ClockBackupAgent's backup and restore entry points directly, passing the backup's contents from
 * one agent instance to another. tearDown puts back the default time zone recorded in setUp,
 * because the time-zone test changes it.
 */
package com.brirevan.alarmclock.receiver;

import static com.brirevan.alarmclock.AppTestSupport.alarmFor;
import static com.brirevan.alarmclock.AppTestSupport.alarms;
import static com.brirevan.alarmclock.AppTestSupport.context;
import static com.brirevan.alarmclock.AppTestSupport.createAlarm;
import static com.brirevan.alarmclock.AppTestSupport.group;
import static com.brirevan.alarmclock.AppTestSupport.repository;
import static com.brirevan.alarmclock.AppTestSupport.settle;
import static com.brirevan.alarmclock.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelFileDescriptor;

import com.brirevan.alarmclock.AppTestSupport;
import com.brirevan.alarmclock.backup.ClockBackupAgent;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.util.SharedTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {

    private TimeZone zone;

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        zone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Cancels each alarm the shadow AlarmManager holds, so alarms armed while createAlarm ran are
     * forgotten and whatever is armed afterwards must come from the boot broadcast.
     */
    private static void forgetScheduledAlarms() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            ((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
    }

    /** A hidden one-time copy of the alarm, as a snooze stores it. */
    private static DbClock insertSnoozeCopy(long createTime, int hour, int minute, long triggerTime) {
        DbClock snooze = new DbClock();
        snooze.setHour(hour);
        snooze.setMinute(minute);
        snooze.setDays(0);
        snooze.setOpen(true);
        snooze.setShow(false);
        // createTime is set to the value createAlarm returned for the parent alarm, which is what
        // ties the copy to group(parent) when the boot test counts rows.
        snooze.setCreateTime(createTime);
        snooze.setTriggerTime(triggerTime);
        repository().insert(snooze);
        return snooze;
    }

    @Test
    public void bootArmsOpenAlarmsAgainAndClosesPastOnes() {
        // Bits 1 and 4 are Monday and Wednesday; each row in this alarm's group must be armed
        // again after boot.
        long repeating = createAlarm(1 | 4, 6, 0, "", false);
        long future = createAlarm(0, 7, 0, "", false);
        long past = createAlarm(0, 8, 0, "", false);
        DbClock pastRow = shown(past);
        // A trigger a minute in the past makes this one-time alarm one that fell due while the
        // device was off, so boot must close it and leave it unarmed.
        pastRow.setTriggerTime(System.currentTimeMillis() - 60000);
        repository().update(pastRow);
        // A pending snooze copy of the future alarm, ten minutes from now.
        DbClock snooze = insertSnoozeCopy(future, 7, 5, System.currentTimeMillis() + 600000);
        // A one-time alarm whose snooze passed while the watch was off.
        long snoozed = createAlarm(0, 9, 0, "", false);
        // This copy fell due a minute ago: after boot the group shrinks from the alarm plus the
        // copy to one row, and the alarm itself is closed.
        insertSnoozeCopy(snoozed, 9, 5, System.currentTimeMillis() - 60000);
        forgetScheduledAlarms();

        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        for (DbClock row : group(repeating)) {
            assertNotNull(alarmFor(row.getId()));
        }
        assertNotNull(alarmFor(snooze.getId()));
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(snooze.getId()));
        assertFalse(shown(past).getOpen());
        assertEquals(null, alarmFor(pastRow.getId()));
        assertEquals(1, group(snoozed).size());
        assertFalse(shown(snoozed).getOpen());
    }

    @Test
    public void oldDatabaseMigrationRunsOnceOnBoot() {
        // Clearing the done flag makes the one-time migration of old rows due on the next boot.
        SharedTool.saveUpdateOldDataBase(context(), false);
        // A row written by an older version: ring names only, in Chinese.
        DbClock old = new DbClock();
        old.setHour(6);
        old.setMinute(0);
        old.setDays(0);
        old.setOpen(false);
        old.setShow(true);
        old.setRingFrom("系统铃声");
        old.setRingName("欢快明朗");
        old.setSystemRingType(-1);
        repository().insert(old);

        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        DbClock migrated = repository().getClock(old.getId());
        assertEquals(1, migrated.getRingFromType());
        assertEquals(3, migrated.getSystemRingType());
        // The flag is set again, and a second call to updateOldDataBase returning null shows the
        // migration will not redo its work.
        assertTrue(SharedTool.getUpdateOldDataBase(context()));
        assertEquals(null, repository().updateOldDataBase(context()));
    }

    @Test
    public void timeZoneChangeKeepsWallClockTimesAndSettings() {
        // Alarms are created under one zone and the default then moves to another, so trigger
        // instants computed at creation no longer fall at 07:00 and 06:30 local time unless the
        // receiver rearms them.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        long once = createAlarm(0, 7, 0, "", false);
        long weekly = createAlarm(1 | 16, 6, 30, "Gym", true);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));

        context().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Europe/London"));
        settle();
        // Calendar.getInstance reads fields in the new default zone, so hour 7 means the alarm was
        // rearmed for local 07:00 rather than kept at its old instant.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarmFor(shown(once).getId()).triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        List<DbClock> rows = group(weekly);
        // Bits 1 and 16, Monday and Friday, give two rows; each must keep its label, avoid-holiday
        // flag, ring type and ring name through the rearm.
        assertEquals(2, rows.size());
        for (DbClock row : rows) {
            assertEquals("Gym", row.getAlarmLabel());
            assertTrue(row.getIsAvoidHoliday());
            assertEquals(4, row.getSystemRingType());
            assertNotNull(row.getRingName());
            at.setTimeInMillis(alarmFor(row.getId()).triggerAtTime);
            assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, at.get(Calendar.MINUTE));
        }
        // Only the last broadcast the app sent is checked, so the alarm-list update must come
        // after any other broadcast this event causes.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.brirevan.alarmclock.UPDATE_ALARM_LIST", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void resetBroadcastDeletesTheDatabase() {
        createAlarm(0, 7, 0, "", false);
        assertTrue(context().getDatabasePath("clock.db").exists());
        context().sendBroadcast(new Intent("com.brirevan.alarmclock.action.RECOVER_DB"));
        settle();
        assertFalse(context().getDatabasePath("clock.db").exists());
    }

    @Test
    public void backupWritesTheAlarmsAndRestoreBringsThemBackArmed() throws Exception {
        createAlarm(0, 7, 0, "Work", false);
        // Bits 1, 4 and 16 are Monday, Wednesday and Friday; after restore the test expects three
        // rows armed on exactly those weekdays.
        long weekly = createAlarm(1 | 4 | 16, 6, 40, "Gym", false);
        ClockBackupAgent agent = Robolectric.setupBackupAgent(ClockBackupAgent.class);
        try {
            // With no output descriptor the call ends in the caught NullPointerException;
            // clock.bak in the files directory is read next regardless.
            agent.onFullBackup(null);
        } catch (NullPointerException hostHasNoBackupTransport) {
            // The backup transport is the system's; the app's part ends with clock.bak written.
        }
        File backup = new File(context().getFilesDir(), "clock.bak");
        String json = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        assertTrue(json.contains("Work"));

        // Emptying the database and moving the JSON to another file makes the restore rebuild
        // every alarm from the stream alone; clock.bak is deleted so it can be the restore
        // destination.
        repository().clearAllAlarm();
        File sent = new File(context().getCacheDir(), "sent.bak");
        try (FileOutputStream out = new FileOutputStream(sent)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        backup.delete();
        ClockBackupAgent restoring = Robolectric.setupBackupAgent(ClockBackupAgent.class);
        try (ParcelFileDescriptor in = ParcelFileDescriptor.open(sent, ParcelFileDescriptor.MODE_READ_ONLY)) {
            restoring.onRestoreFile(in, sent.length(), backup, 1, -1, 0);
        }
        restoring.onDestroy();
        List<DbClock> restored = repository().getAllShowedAlarm();
        assertEquals(2, restored.size());
        // The order of getAllShowedAlarm is not relied on; the Work alarm is picked from the two
        // rows by label.
        DbClock work = "Work".equals(restored.get(0).getAlarmLabel()) ? restored.get(0) : restored.get(1);
        assertNotNull(alarmFor(work.getId()));
        List<DbClock> days = group(weekly);
        assertEquals(3, days.size());
        Calendar at = Calendar.getInstance();
        Set<Integer> armedDays = new HashSet<>();
        for (DbClock row : days) {
            assertEquals(4, row.getSystemRingType());
            at.setTimeInMillis(alarmFor(row.getId()).triggerAtTime);
            armedDays.add(at.get(Calendar.DAY_OF_WEEK));
        }
        assertEquals(new HashSet<>(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.FRIDAY)), armedDays);
    }
}
