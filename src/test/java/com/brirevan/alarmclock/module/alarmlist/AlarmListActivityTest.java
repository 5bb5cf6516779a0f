/*
 * Robolectric tests drive AlarmListActivity through its real views. Each test resets the shared
 * statics and marks privacy as accepted in setUp, then stores alarms through AppTestSupport. It
 * starts the activity with start(), which builds it and settles queued work before the list is
 * read. The ListView holds a header at position 0, one row per shown alarm group and a footer, so
 * alarm rows begin at position 1. Navigation is checked through the next intent started on the
 * application shadow, while gestures are fed as MotionEvents and dialogs and toasts are read from
 * Robolectric's shadows.
 */
package com.brirevan.alarmclock.module.alarmlist;

import static com.brirevan.alarmclock.AppTestSupport.alarms;
import static com.brirevan.alarmclock.AppTestSupport.clickText;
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

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.alarmclock.AppTestSupport;
import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.module.alarminfo.AboutAlarmActivity;
import com.brirevan.alarmclock.module.alarminfo.AlarmInfoActivity;
import com.brirevan.alarmclock.module.timeselect.TimeSelectActivity;
import com.brirevan.alarmclock.util.SharedTool;
import com.brirevan.ui.widget.privacy.PrivacyUriActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class AlarmListActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        // Accepted privacy keeps the privacy dialog from opening on start; the privacy test sets
        // it back to false to make the dialog appear.
        SharedTool.savePrivacyRequest(context(), true);
    }

    static AlarmListActivity start(Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so the list is laid
        // out and rows can be fetched by position.
        AlarmListActivity activity = Robolectric.buildActivity(AlarmListActivity.class, intent).setup().get();
        // Lets work queued during start-up run, so the caller reads a list that already holds the
        // stored alarms.
        settle();
        return activity;
    }

    static AlarmListActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    private static ListView list(AlarmListActivity activity) {
        return activity.findViewById(R.id.lv_alarm_clock);
    }

    /** The row view of list position, laid out. */
    private static View row(ListView list, int position) {
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible one: position 5 with 3 first visible is child 2. An off-screen position
        // gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A finger slides the row at this list position to the right. */
    private static void swipeRight(ListView list, int position) {
        View row = row(list, position);
        // The vertical centre of the row, so every event of the gesture stays inside it.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes 20, 60, 260 px across at one height, 10 ms apart: the first move passes
        // the touch slop and the second carries the row 240 px right before lifting.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 260, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 260, y, 0));
        settle();
    }

    private static Intent nextStarted() {
        // The shadow hands out each started intent once, so successive calls see successive
        // starts; null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Moves the stored trigger of the group's shown row to now plus millis, giving the row's
     * "Rings in" text a known gap.
     */
    private static void ringsIn(long createTime, long millis) {
        DbClock clock = shown(createTime);
        clock.setTriggerTime(System.currentTimeMillis() + millis);
        repository().update(clock);
    }

    @Test
    public void listShowsShownAlarmsSortedWithTheirTexts() {
        // Days 0 is a one-time alarm; 1 | 4 appears below as "Mon Wed".
        long once = createAlarm(0, 9, 0, "", false);
        createAlarm(1 | 4, 6, 5, "Gym", false);
        long later = createAlarm(0, 10, 0, "", false);
        // Next rings 10 h 59 min 30 s and 25 h from now: the rounded-up minute carries.
        ringsIn(once, TimeUnit.MINUTES.toMillis(659) + 30000);
        ringsIn(later, TimeUnit.HOURS.toMillis(25));
        AlarmListActivity activity = start();
        ListView list = list(activity);
        // Header, three rows, footer; the earlier time first.
        assertEquals(5, list.getCount());
        TextView first = row(list, 1).findViewById(R.id.tv_clock_time);
        // Rows follow hour and minute, so the 6:05 alarm is row 1 ahead of 9:00 and 10:00.
        assertEquals("6:05 AM", first.getText().toString());
        assertEquals("Mon Wed, Gym", ((TextView) row(list, 1).findViewById(R.id.tv_clock_week)).getText().toString());
        // A one-time alarm shows "Once", and an empty label is shown as "Alarm".
        assertEquals("Once, Alarm", ((TextView) row(list, 2).findViewById(R.id.tv_clock_week)).getText().toString());
        assertEquals("Rings in 11 h", ((TextView) row(list, 2).findViewById(R.id.tv_clock_time_interval)).getText().toString());
        // A gap of 25 h is shown in whole days, 1 d.
        assertEquals("Rings in 1 d", ((TextView) row(list, 3).findViewById(R.id.tv_clock_time_interval)).getText().toString());
        // With any alarm shown, the large add view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_add_alarm_large).getVisibility());
    }

    @Test
    public void emptyListShowsTheLargeAddViewWhichOpensTimeSelect() {
        AlarmListActivity activity = start();
        View add = activity.findViewById(R.id.layout_add_alarm_large);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Intent intent = nextStarted();
        assertEquals(TimeSelectActivity.class.getName(), intent.getComponent().getClassName());
        // The empty-list add opens time selection for a new alarm: days 0 and isUpdate false.
        assertEquals(0, intent.getIntExtra("days", -1));
        assertFalse(intent.getBooleanExtra("isUpdate", true));
    }

    @Test
    public void privacyDialogAllowSavesAndRefuseCloses() {
        // With privacy not yet accepted, start shows the dialog; Allow saves acceptance and leaves
        // the activity running.
        SharedTool.savePrivacyRequest(context(), false);
        AlarmListActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(clickText(dialog.getWindow().getDecorView(), "Allow"));
        assertTrue(SharedTool.getPrivacyRequest(context()));
        assertFalse(activity.isFinishing());

        // Reset so the second activity shows the dialog again; Refuse finishes that activity.
        SharedTool.savePrivacyRequest(context(), false);
        AlarmListActivity refused = start();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Refuse"));
        assertTrue(refused.isFinishing());
    }

    @Test
    public void headerOpensTimeSelectAndRowOpensAlarmInfo() {
        long createTime = createAlarm(0, 9, 0, "", false);
        ListView list = list(start());
        // Position 0 is the header, which opens time selection.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(TimeSelectActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Clearing the static lastClickTime lets the row click, made right after the header click,
        // start an activity.
        AppTestSupport.setStatic(AlarmListActivity.class.getName(), "lastClickTime", 0L);
        list.performItemClick(row(list, 1), 1, 1);
        Intent info = nextStarted();
        assertEquals(AlarmInfoActivity.class.getName(), info.getComponent().getClassName());
        // The info screen gets the database id of the group's shown row and isUpdate true.
        assertEquals(shown(createTime).getId().intValue(), info.getIntExtra("id", 0));
        assertTrue(info.getBooleanExtra("isUpdate", false));
    }

    @Test
    public void twentyAlarmsShowTheTooManyDialogThatClosesItself() {
        // Twenty one-time alarms at 5:00 through 5:19.
        for (int i = 0; i < 20; i++) {
            createAlarm(0, 5, i, "", false);
        }
        ListView list = list(start());
        // A finger's tap, which presses the row before the click.
        View header = row(list, 0);
        float x = list.getWidth() / 2f;
        float y = header.getTop() + header.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding 200 ms lets the pressed state set before the finger lifts; the 500 ms after let
        // the click and dialog run.
        AppTestSupport.idleFor(200);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.idleFor(500);
        settle();
        // At twenty alarms the header starts no time-select screen.
        assertNull(nextStarted());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Shown over a blurred copy of the list screen.
        assertTrue(dialog.findViewById(R.id.toast_layout_root).getBackground() instanceof android.graphics.drawable.BitmapDrawable);
        // After 2100 ms the dialog has dismissed itself.
        AppTestSupport.idleFor(2100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void switchTurnsTheGroupOffAndOn() {
        // Two day bits give two stored rows in the group, hence two scheduled alarms once
        // reopened.
        long createTime = createAlarm(1 | 2, 9, 0, "", false);
        ListView list = list(start());
        // Closing is database and alarm work: it waits for the io thread, not the tapping one.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        row(list, 1).findViewById(R.id.rl_enable_clock).performClick();
        // Right after the tap the row is still open, as the closing work waits on the test
        // scheduler.
        assertTrue(shown(createTime).getOpen());
        // The hook is removed before triggering, so io work started later runs on the normal
        // scheduler.
        RxJavaHooks.setOnIOScheduler(null);
        io.triggerActions();
        settle();
        // Every row of the group is closed, not only the shown one, and nothing stays scheduled.
        for (DbClock clock : group(createTime)) {
            assertFalse(clock.getOpen());
        }
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // The second tap reopens the group and both days are scheduled again.
        row(list, 1).findViewById(R.id.rl_enable_clock).performClick();
        settle();
        assertTrue(shown(createTime).getOpen());
        assertEquals(2, alarms().getScheduledAlarms().size());
    }

    @Test
    public void swipeDeletesTheAlarmGroup() {
        long createTime = createAlarm(1 | 2, 9, 0, "", false);
        ListView list = list(start());
        // Position 1 is the only alarm row; the swipe removes the whole group, unschedules it and
        // shows the delete toast.
        swipeRight(list, 1);
        assertTrue(group(createTime).isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(context().getString(R.string.toast_delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerDoesNotSlide() {
        createAlarm(0, 9, 0, "", false);
        ListView list = list(start());
        View header = row(list, 0);
        // The header gets the same swipe but keeps translation 0, and the alarm stays stored.
        swipeRight(list, 0);
        assertEquals(0f, header.getTranslationX(), 0f);
        assertEquals(1, repository().getAllShowedAlarm().size());
    }

    @Test
    public void longPressDeleteDialogDeletesTheAlarm() {
        // Ten alarms at 9:00 through 9:09, more than one screen holds.
        long[] createTimes = new long[10];
        for (int i = 0; i < createTimes.length; i++) {
            createTimes[i] = createAlarm(0, 9, i, "", false);
        }
        ListView list = list(start());
        // The lowest visible alarm, with the footer still below the screen.
        int last = list.getLastVisiblePosition();
        // With the footer below the screen, the last visible position is an alarm row.
        assertTrue(last < list.getCount() - 1);
        // Rows follow creation order here, and the header takes position 0, so list position last
        // is createTimes[last - 1].
        long createTime = createTimes[last - 1];
        // The long-click listener is called directly with the row view and its position.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, last), last, last);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(clickText(dialog.getWindow().getDecorView(), context().getString(R.string.delete)));
        settle();
        assertTrue(group(createTime).isEmpty());
        assertEquals(context().getString(R.string.toast_delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void footerOpensAboutWhoseEntriesOpenThePrivacyPages() {
        createAlarm(0, 9, 0, "", false);
        AlarmListActivity activity = start();
        activity.findViewById(R.id.view_about_alarm).performClick();
        Intent about = nextStarted();
        assertEquals(AboutAlarmActivity.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the captured intent, continuing the flow by hand.
        AboutAlarmActivity aboutActivity = Robolectric.buildActivity(AboutAlarmActivity.class, about).setup().get();
        aboutActivity.findViewById(R.id.about_rii_privacy_agreement).performClick();
        Intent page = shadowOf(aboutActivity).getNextStartedActivity();
        assertEquals(PrivacyUriActivity.class.getName(), page.getComponent().getClassName());
        // The privacy page receives its title and url as extras.
        assertEquals(context().getString(R.string.privacy_agreement), page.getStringExtra("title"));
        assertEquals(context().getString(R.string.https_privacy), page.getStringExtra("url"));
    }

    @Test
    public void selectModeWritesTheRingToCheckedAlarms() {
        // Three day bits, so the group has three stored rows to check below.
        long checked = createAlarm(1 | 4 | 16, 9, 0, "", false);
        long unchecked = createAlarm(0, 10, 0, "", false);
        // selectAlarm 1 opens the list in select mode carrying a ring's uri, name and source.
        Intent intent = new Intent().putExtra("selectAlarm", 1).putExtra("alarmRingUri", "content://media/ring/7")
                .putExtra("ringName", "Song").putExtra("ringFrom", "Kugou ring");
        AlarmListActivity activity = start(intent);
        ListView list = list(activity);
        CheckBox box = row(list, 1).findViewById(R.id.iv_select_alarm);
        // Select mode shows a checkbox on each row, and a row click checks it instead of opening
        // the info screen.
        assertEquals(View.VISIBLE, box.getVisibility());
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(box.isChecked());
        // The button writes the ring to every row of each checked group, shows a toast and
        // finishes.
        activity.findViewById(R.id.btn_ring_repeat).performClick();
        settle();
        List<DbClock> days = group(checked);
        assertEquals(3, days.size());
        for (DbClock clock : days) {
            assertEquals("content://media/ring/7", clock.getSelectRingURL());
            assertEquals("Song", clock.getRingName());
        }
        // The unchecked group keeps no ring URL.
        assertNull(shown(unchecked).getSelectRingURL());
        assertEquals(context().getString(R.string.alarm_ring_setting_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateBroadcastReloadsAndPowerKeyCloses() {
        // The activity starts empty and the alarm is created afterwards, so only the update
        // broadcast can bring it into the list.
        AlarmListActivity activity = start();
        createAlarm(0, 9, 0, "", false);
        context().sendBroadcast(new Intent("com.brirevan.alarmclock.UPDATE_ALARM_LIST"));
        settle();
        // Header, one row and footer.
        assertEquals(3, list(activity).getCount());

        context().sendBroadcast(new Intent("com.brirevan.i3launcher.module.powerkey.event.broadcast").putExtra("power_key_event", 1));
        settle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the clock-state action with state true, sent before the
        // activity finishes.
        Intent state = sent.get(sent.size() - 1);
        assertEquals("com.brirevan.alarmclock.action.CLOCK_ACTION", state.getAction());
        assertTrue(state.getBooleanExtra("com.brirevan.alarmclock.key.CLOCK_STATE", false));
        assertTrue(activity.isFinishing());
    }
}
