package com.brirevan.alarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.alarmclock.data.AlarmRepository;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.util.SharedTool;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Shared test helpers: static singletons of the app outlive Robolectric's per-test application,
 * so they are cleared before each test.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void resetStatics() {
        setStatic("com.brirevan.alarmclock.data.AlarmRepository", "sInstance", null);
        setStatic("com.brirevan.alarmclock.service.AlarmRingService", "mRepository", null);
        setStatic("com.brirevan.alarmclock.module.alarmring.PopWindowManager", "popWindowManager", null);
        setStatic("com.brirevan.alarmclock.util.ModeHelper", "modeHelper", null);
        setStatic("com.brirevan.alarmclock.module.alarmlist.AlarmListActivity", "lastClickTime", 0L);
        setStatic("com.brirevan.alarmclock.module.alarminfo.AlarmInfoActivity", "lastClickTime", 0L);
        setStatic("com.brirevan.alarmclock.net.HolidayAcquireUtil", "sHolidays", null);
        setStatic("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        RxJavaHooks.reset();
        // Robolectric's clock starts near zero, where the screens' double-click guards would
        // swallow the first tap.
        idleFor(2000);
        // The old-database migration is the app's first-run step; tests start past it.
        SharedTool.saveUpdateOldDataBase(context(), true);
    }

    public static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AlarmRepository repository() {
        return AlarmRepository.getInstance(context());
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm AlarmManager holds for this alarm id, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarmFor(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0) == id) {
                return alarm;
            }
        }
        return null;
    }

    /** Runs the io work and then what it posted to the main thread. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            settleOnce();
        }
    }

    private static void settleOnce() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }

    private static long lastCreateTime = System.currentTimeMillis();

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Stores a one-time or repeating alarm the way the app does and waits for it. */
    public static long createAlarm(int days, int hour, int minute, String label, boolean avoidHoliday) {
        long createTime = ++lastCreateTime;
        final boolean[] created = new boolean[1];
        repository().createNewAlarm(context(), createTime, days, hour, minute, label, null,
                context().getString(R.string.classic_ring), context().getString(R.string.system_ring),
                avoidHoliday, 1, 4).subscribe(done -> created[0] = true);
        for (int i = 0; i < 200 && !created[0]; i++) {
            settleOnce();
        }
        return createTime;
    }

    public static DbClock shown(long createTime) {
        for (DbClock clock : repository().getClock(createTime)) {
            if (clock.getShow()) {
                return clock;
            }
        }
        return null;
    }

    /** Clicks the first view under root whose text is the given one. */
    public static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Data sources the host's MediaPlayer was given since hostMediaPlayer(). */
    public static final List<DataSource> PLAYED = new ArrayList<>();

    /** The host's part: Robolectric's MediaPlayer is told that every source is a 1 s sound. */
    public static void hostMediaPlayer() {
        PLAYED.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            PLAYED.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /**
     * The host's part for a ringing alarm: the watch's home screen is the top task, and the
     * computation scheduler (the ring delay and timers) runs on a clock the test moves.
     */
    public static TestScheduler hostWatch() {
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.watch.home", "com.watch.home.Home");
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(home));
        hostMediaPlayer();
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        return clock;
    }

    /** Drags a view vertically by dy pixels, as a finger would. */
    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    public static List<DbClock> group(long createTime) {
        return repository().getClock(createTime);
    }
}
