/*
 * Robolectric tests follow an alarm from AlarmManager to its end. fire() sends the PendingIntent
 * the shadow AlarmManager holds, the receiver decides whether to start AlarmRingService, and
 * runStartedService creates and starts that service, which adds an AlarmRingView to the window
 * manager. Tests then snooze, stop or wait out the ring, and read back stored DbClock rows,
 * scheduled alarms, notifications, broadcasts and services. The clock field, returned by
 * hostWatch, is advanced to run the service's timed work; the After method closes any ring window
 * left open.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.alarmclock.AppTestSupport;
import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.module.alarmring.AlarmRingView;
import com.brirevan.alarmclock.service.AlarmRingService;
import com.brirevan.alarmclock.util.SharedTool;
import com.brirevan.setting.GestureCommandsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

    private static final String RING_ALARM = "com.brirevan.alarmclock.action.RING_ALARM";
    /**
     * Advancing it moves the service's timed steps: ringing starts after 5 s and the service stops
     * itself by 65 s.
     */
    private TestScheduler clock;

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        clock = AppTestSupport.hostWatch();
    }

    @After
    public void closeRingWindow() {
        // A ring window left open snoozes itself 40 s later, in whichever test then runs.
        AlarmRingView window = ringWindow();
        if (window != null) {
            // Tapping the wake-up area snoozes the alarm and removes the window.
            window.findViewById(R.id.layout_wake_up).performClick();
            settle();
        }
    }

    private static void inCall() {
        ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
    }

    private static Application app() {
        return (Application) context();
    }

    /** AlarmManager fires the PendingIntent it holds for this alarm. */
    private static void fire(int id) throws Exception {
        // Sends the held intent as AlarmManager would at the trigger time; an id with nothing
        // scheduled throws.
        alarmFor(id).operation.send();
        settle();
    }

    /** The service the receiver started, run as the system would. */
    private AlarmRingService runStartedService() {
        // Each started intent is handed out once; the test fails here if the receiver started no
        // service.
        Intent started = shadowOf(app()).getNextStartedService();
        assertNotNull(started);
        AlarmRingService service = Robolectric.buildService(AlarmRingService.class, started).create().startCommand(0, 1).get();
        settle();
        return service;
    }

    private static AlarmRingView ringWindow() {
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        // The ring window is looked up among views added to the shadow window manager; null when
        // none.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof AlarmRingView) {
                return (AlarmRingView) view;
            }
        }
        return null;
    }

    /** An alarm set for the current minute: when AlarmManager fires it, it is due. */
    private static long createDueAlarm(int days, String label) {
        Calendar now = Calendar.getInstance();
        return createAlarm(days, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), label, false);
    }

    private static List<DbClock> hiddenSnoozes(long createTime) {
        List<DbClock> result = new ArrayList<>();
        for (DbClock clock : group(createTime)) {
            // A snooze is stored as a hidden one-time row sharing the alarm's createTime.
            if (!clock.getShow() && clock.getDays() == 0) {
                result.add(clock);
            }
        }
        return result;
    }

    @Test
    public void firedAlarmRingsWithItsRingAndShowsTheRingWindow() throws Exception {
        long createTime = createAlarm(0, 7, 30, "Wake up", false);
        DbClock alarm = shown(createTime);
        fire(alarm.getId());
        Intent started = shadowOf(app()).peekNextStartedService();
        assertEquals(alarm.getId().intValue(), started.getIntExtra("id", 0));
        // A new alarm carries ring type 4 and source type 1, which RingUtilTest maps to the
        // classic ring and the system source.
        assertEquals(4, started.getIntExtra("systemRingType", -1));
        assertEquals(1, started.getIntExtra("ringFromType", -1));

        AlarmRingService service = runStartedService();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        AlarmRingView window = ringWindow();
        assertNotNull(window);
        assertEquals("Wake up", ((TextView) window.findViewById(R.id.tv_alarm_label)).getText().toString());
        assertNotNull(((ImageView) window.findViewById(R.id.iv_alarm_minute1)).getDrawable());

        // After 5 s the ring has begun: a four-entry vibration pattern and one played sound.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        settle();
        assertEquals(4, shadowOf((Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE)).getPattern().length);
        assertEquals(1, AppTestSupport.PLAYED.size());
    }

    @Test
    public void tapSnoozesFiveMinutesAndTheNotificationCancelsTheSnooze() throws Exception {
        // Due now, so the tap below makes a snooze.
        long createTime = createDueAlarm(0, "");
        DbClock alarm = shown(createTime);
        fire(alarm.getId());
        runStartedService();
        ringWindow().findViewById(R.id.layout_wake_up).performClick();
        settle();

        assertNull(ringWindow());
        assertEquals(AlarmRingService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        List<DbClock> snoozes = hiddenSnoozes(createTime);
        assertEquals(1, snoozes.size());
        DbClock snooze = snoozes.get(0);
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        // Calendar is lenient, so minute 62 rolls over: 23:57 plus 5 gives hour 0, minute 2.
        expected.set(Calendar.MINUTE, alarm.getMinute() + 5);
        assertEquals(expected.get(Calendar.MINUTE), snooze.getMinute().intValue());
        assertEquals(expected.get(Calendar.HOUR_OF_DAY), snooze.getHour().intValue());
        assertNotNull(alarmFor(snooze.getId()));
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(snooze.getId()));
        // The notification's view is inflated so its text can be read.
        View notice = shadowOf(nm).getNotification(snooze.getId()).contentView.apply(context(), null);
        String again = ((TextView) notice.findViewById(R.id.tv_snooze_again)).getText().toString();
        assertTrue(again, again.endsWith(" " + context().getString(R.string.will_be_alarm).trim()));

        // Cancelling by snooze id removes the notification, the hidden row and its scheduled
        // alarm.
        context().sendBroadcast(new Intent(RING_ALARM).putExtra("cancelSnoozeId", snooze.getId()));
        settle();
        assertNull(shadowOf(nm).getNotification(snooze.getId()));
        assertTrue(hiddenSnoozes(createTime).isEmpty());
        assertNull(alarmFor(snooze.getId()));
    }

    /** A one-time alarm this many minutes from now (apart from the others' triggers), ringing. */
    private long ringingAlarm(int minutesAhead) throws Exception {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutesAhead);
        long createTime = createAlarm(0, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), "", false);
        fire(shown(createTime).getId());
        runStartedService();
        return createTime;
    }

    @Test
    public void key405ScreenOffAndOutgoingCallSnoozeToo() throws Exception {
        long first = ringingAlarm(0);
        // Key code 405, screen off and an outgoing call each snooze the ringing alarm once.
        ringWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 405));
        settle();
        assertEquals(1, hiddenSnoozes(first).size());

        long second = ringingAlarm(1);
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertEquals(1, hiddenSnoozes(second).size());

        long third = ringingAlarm(2);
        context().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        settle();
        assertNull(ringWindow());
        assertEquals(1, hiddenSnoozes(third).size());
    }

    @Test
    public void alarmWithNoRingFieldsPlaysTheClassicSong() throws Exception {
        // Stored as the voice assistant stores a one-time alarm: no ring fields.
        DbClock alarm = new DbClock();
        alarm.setHour(7);
        alarm.setMinute(30);
        alarm.setDays(0);
        alarm.setOpen(true);
        alarm.setShow(true);
        alarm.setTriggerTime(System.currentTimeMillis() + 60000);
        alarm.setCreateTime(System.currentTimeMillis());
        repository().insert(alarm);
        // Scheduling it lets fire() find its PendingIntent.
        repository().setAnAlarm(context(), (AlarmManager) context().getSystemService(Context.ALARM_SERVICE), alarm);
        fire(alarm.getId());
        runStartedService();
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        settle();
        // The missing ring fields still lead to one played sound.
        assertEquals(1, AppTestSupport.PLAYED.size());
    }

    @Test
    public void sixthAutomaticSnoozeCancelsInstead() throws Exception {
        long createTime = createDueAlarm(0, "");
        DbClock alarm = shown(createTime);
        // At an auto-snooze count of 5, a further automatic snooze cancels: no snooze row and
        // nothing scheduled.
        alarm.setAutoSnoozeTime(5);
        repository().update(alarm);
        context().sendBroadcast(new Intent(RING_ALARM).putExtra("snooze", alarm.getId()).putExtra("isAutoSnooze", true));
        settle();
        assertTrue(hiddenSnoozes(createTime).isEmpty());
        assertNull(alarmFor(alarm.getId()));

        long other = createDueAlarm(0, "");
        DbClock once = shown(other);
        // At a count of 1, the snooze row is stored with the count raised to 2.
        once.setAutoSnoozeTime(1);
        repository().update(once);
        context().sendBroadcast(new Intent(RING_ALARM).putExtra("snooze", once.getId()).putExtra("isAutoSnooze", true));
        settle();
        List<DbClock> snoozes = hiddenSnoozes(other);
        assertEquals(1, snoozes.size());
        assertEquals(2, snoozes.get(0).getAutoSnoozeTime());
    }

    @Test
    public void lateSnoozeStepsPastNow() {
        // Alarms that rang an hour ago and are snoozed only now, as after a call. The repeating
        // one moved its stored trigger time a week on when it rang.
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        hourAgo.set(Calendar.SECOND, 0);
        hourAgo.set(Calendar.MILLISECOND, 0);
        for (int days : new int[]{0, 127}) {
            long createTime = createAlarm(days, hourAgo.get(Calendar.HOUR_OF_DAY), hourAgo.get(Calendar.MINUTE), "", false);
            DbClock alarm = group(createTime).get(0);
            // The repeating row's trigger sits a week after the ring.
            alarm.setTriggerTime(hourAgo.getTimeInMillis() + (days == 0 ? 0 : TimeUnit.DAYS.toMillis(7)));
            repository().update(alarm);
            context().sendBroadcast(new Intent(RING_ALARM).putExtra("snooze", alarm.getId()).putExtra("isAutoSnooze", false));
            settle();
            DbClock snooze = hiddenSnoozes(createTime).get(0);
            long now = System.currentTimeMillis();
            // The snooze trigger falls within five minutes from now, not five minutes after the
            // stale ring.
            assertTrue(snooze.getTriggerTime() >= now);
            assertTrue(snooze.getTriggerTime() < now + TimeUnit.MINUTES.toMillis(5));
        }
    }

    @Test
    public void repeatingAlarmFiredDuringACallIsSnoozedAndStaysArmedForNextWeek() throws Exception {
        // During a call the repeating alarm starts no service, stores a snooze and is re-armed
        // exactly 7 days on.
        inCall();
        long weekly = createAlarm(127, 6, 0, "", false);
        DbClock row = group(weekly).get(0);
        long armedFor = alarmFor(row.getId()).triggerAtTime;
        fire(row.getId());
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals(1, hiddenSnoozes(weekly).size());
        assertEquals(armedFor + TimeUnit.DAYS.toMillis(7), alarmFor(row.getId()).triggerAtTime);
    }

    @Test
    public void ringServiceEndsItselfWithNoTaskOfTheAppAndDuringACall() throws Exception {
        // Since API 21 the watch lists only the app's own tasks: none while it is closed.
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        long createTime = createAlarm(0, 7, 30, "", false);
        fire(shown(createTime).getId());
        AlarmRingService service = runStartedService();
        assertNotNull(ringWindow());
        // With no task of the app, 65 s after ringing the service stops itself.
        clock.advanceTimeBy(65, TimeUnit.SECONDS);
        settle();
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A call that began after the alarm was handed to the service: no ring, and the service
        // still ends.
        inCall();
        // The service is started directly with the alarm id, skipping the receiver's call check.
        AlarmRingService duringCall = Robolectric.buildService(AlarmRingService.class,
                new Intent(context(), AlarmRingService.class).putExtra("id", shown(createTime).getId()))
                .create().startCommand(0, 1).get();
        settle();
        clock.advanceTimeBy(65, TimeUnit.SECONDS);
        settle();
        assertTrue(shadowOf(duringCall).isStoppedBySelf());
    }

    /**
     * Drags the ring window's swipe view 240 px right; the 500 ms idle lets the swipe finish.
     */
    private static void swipeRight(AlarmRingView window) {
        View swipe = window.findViewById(R.id.swipe);
        long t = SystemClock.uptimeMillis();
        float y = swipe.getHeight() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 250, y, 0));
        AppTestSupport.idleFor(500);
        settle();
    }

    @Test
    public void swipeRightStopsAOneTimeAlarmAndKeepsARepeatingOneArmed() throws Exception {
        long once = createAlarm(0, 7, 30, "", false);
        fire(shown(once).getId());
        runStartedService();
        swipeRight(ringWindow());
        assertNull(ringWindow());
        // A one-time alarm is closed and unscheduled.
        assertFalse(shown(once).getOpen());
        assertNull(alarmFor(shown(once).getId()));

        long weekly = createAlarm(127, 6, 0, "", false);
        DbClock row = group(weekly).get(0);
        long armedFor = alarmFor(row.getId()).triggerAtTime;
        fire(row.getId());
        runStartedService();
        swipeRight(ringWindow());
        // A repeating alarm stays open and is re-armed 7 days on.
        assertTrue(repository().getClock(row.getId()).getOpen());
        assertEquals(armedFor + TimeUnit.DAYS.toMillis(7), alarmFor(row.getId()).triggerAtTime);
    }

    @Test
    public void holidayKeepsSkipHolidayAlarmSilentButArmedForNextWeek() throws Exception {
        Calendar today = Calendar.getInstance();
        Set<String> holidays = new HashSet<>();
        // Today's date as yyyy-MM-dd is placed in the static holiday set.
        holidays.add(String.format(Locale.US, "%04d-%02d-%02d", today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
        AppTestSupport.setStatic("com.brirevan.alarmclock.net.HolidayAcquireUtil", "sHolidays", holidays);
        // The last argument turns on holiday avoidance, read back by getIsAvoidHoliday.
        long weekly = createAlarm(127, 6, 0, "", true);
        DbClock row = group(weekly).get(0);
        long armedFor = alarmFor(row.getId()).triggerAtTime;
        fire(row.getId());
        // On a holiday no service starts; a stop broadcast is sent and the alarm is re-armed for
        // next week.
        assertNull(shadowOf(app()).getNextStartedService());
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        boolean stopSent = false;
        for (Intent intent : sent) {
            stopSent |= "com.brirevan.alarmclock.action.ALARM_STOP".equals(intent.getAction());
        }
        assertTrue(stopSent);
        assertEquals(armedFor + TimeUnit.DAYS.toMillis(7), alarmFor(row.getId()).triggerAtTime);
        // The weekly re-arm keeps the alarm's settings.
        assertTrue(repository().getClock(row.getId()).getIsAvoidHoliday());

        // An alarm without holiday avoidance still rings on the holiday.
        long plain = createAlarm(0, 6, 30, "", false);
        fire(shown(plain).getId());
        assertNotNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void sameTriggerRingsOnce() throws Exception {
        long createTime = createAlarm(0, 7, 30, "", false);
        DbClock alarm = shown(createTime);
        // A trigger equal to the saved last ring time starts no service and closes the row.
        SharedTool.saveLastRingTime(context(), alarm.getTriggerTime());
        fire(alarm.getId());
        assertNull(shadowOf(app()).getNextStartedService());
        assertFalse(repository().getClock(alarm.getId()).getOpen());
    }

    @Test
    public void ringWindowTurnsTheGestureAlgorithmOnAndOff() throws Exception {
        Robolectric.setupContentProvider(GestureCommandsProvider.class, "com.brirevan.setting.GestureCommandsProvider");
        // These static fields keep their values between tests, so they are set before each use.
        GestureCommandsProvider.configDefault = 1;
        GestureCommandsProvider.gestureSceneSwitch = true;
        GestureCommandsProvider.lastAlgorithmPath = null;
        long createTime = createAlarm(0, 7, 30, "", false);
        fire(shown(createTime).getId());
        runStartedService();
        // Starting the ring writes the open path, and swiping it away writes the close path.
        assertEquals("algorithmSwitchOpen", GestureCommandsProvider.lastAlgorithmPath);
        swipeRight(ringWindow());
        assertEquals("algorithmSwitchClose", GestureCommandsProvider.lastAlgorithmPath);
    }

    @Test
    public void snoozingARepeatingAlarmKeepsItsNextRing() throws Exception {
        long weekly = createDueAlarm(127, "");
        DbClock row = group(weekly).get(0);
        fire(row.getId());
        runStartedService();
        ringWindow().findViewById(R.id.layout_wake_up).performClick();
        settle();
        assertEquals(1, hiddenSnoozes(weekly).size());

        // Snoozing leaves the repeating row's own alarm armed, holding its id and no
        // cancelSnoozeId.
        ShadowAlarmManager.ScheduledAlarm next = alarmFor(row.getId());
        assertNotNull(next);
        Intent held = shadowOf(next.operation).getSavedIntent();
        assertEquals(row.getId().intValue(), held.getIntExtra("id", 0));
        assertEquals(0, held.getIntExtra("cancelSnoozeId", 0));

        // Next week the held PendingIntent fires and rings.
        shadowOf(app()).clearStartedServices();
        fire(row.getId());
        assertNotNull(shadowOf(app()).getNextStartedService());
    }
}
