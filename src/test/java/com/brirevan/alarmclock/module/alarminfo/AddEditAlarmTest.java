/*
 * Drives the add and edit screens through Robolectric the way a user would: turning time wheels,
 * picking repeat days, choosing a ring and typing a label. Results are then checked in the
 * repository and in the scheduled alarms. Sub-screens started for a result are answered either by
 * feeding their intent back to the caller or by running them and reading their result intent.
 * Shared helpers in AppTestSupport provide the context, the repository, settling of queued work
 * and the hosted media player.
 */
package com.brirevan.alarmclock.module.alarminfo;

import static com.brirevan.alarmclock.AppTestSupport.alarms;
import static com.brirevan.alarmclock.AppTestSupport.context;
import static com.brirevan.alarmclock.AppTestSupport.createAlarm;
import static com.brirevan.alarmclock.AppTestSupport.drag;
import static com.brirevan.alarmclock.AppTestSupport.group;
import static com.brirevan.alarmclock.AppTestSupport.repository;
import static com.brirevan.alarmclock.AppTestSupport.settle;
import static com.brirevan.alarmclock.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brirevan.alarmclock.AppTestSupport;
import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.module.alarmsong.AlarmSongActivity;
import com.brirevan.alarmclock.module.timeselect.TimeSelectActivity;
import com.brirevan.alarmclock.module.weekselect.AlarmTimeSelectActivity;
import com.brirevan.alarmclock.module.weekselect.WeekSelectActivity;
import com.brirevan.alarmclock.widget.EditableRightIconItem;
import com.brirevan.alarmclock.widget.NumberPickerView;
import com.brirevan.ui.widget.item.clickScale.RightIconItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AddEditAlarmTest {

    @Before
    public void setUp() {
        // The time format is set to 24 hours before each test so the hour wheel counts 0 to 23.
        // The 12-hour test switches the format itself.
        AppTestSupport.resetStatics();
        timeFormat("24");
    }

    private static void timeFormat(String format) {
        // Writes the system 12/24-hour setting that the time screen reads when it builds its
        // wheels.
        Settings.System.putString(context().getContentResolver(), Settings.System.TIME_12_24, format);
    }

    private static NumberPickerView wheel(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** One wheel step is a third of the wheel's height. */
    private static void scroll(NumberPickerView wheel, int steps) {
        // The drag is negative to raise the value. The extra pixel per step keeps rounding from
        // stopping one step short; with a height of 300, two steps drag -202 pixels.
        drag(wheel, -steps * (wheel.getHeight() / 3f + 1));
    }

    @Test
    public void addAlarmFromTheTimeWheelThroughTheInfoScreen() {
        // A days value of 0 with isUpdate false starts a new alarm rather than an edit.
        Intent start = new Intent().putExtra("days", 0).putExtra("isUpdate", false);
        TimeSelectActivity timeSelect = Robolectric.buildActivity(TimeSelectActivity.class, start).setup().get();
        Calendar now = Calendar.getInstance();
        NumberPickerView hours = wheel(timeSelect, R.id.time_wheel_hours);
        NumberPickerView minutes = wheel(timeSelect, R.id.time_wheel_minutes);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), hours.getValue());
        scroll(hours, 2);
        scroll(minutes, 1);
        // The hour wraps past midnight: 23 plus two steps gives 1.
        int hour = (now.get(Calendar.HOUR_OF_DAY) + 2) % 24;
        // The minute is read back from the wheel because its starting value is not asserted. It is
        // -1 when the hour wheel missed its target, so the later checks fail.
        int minute = hours.getValue() == hour ? minutes.getValue() : -1;
        timeSelect.findViewById(R.id.btn_sure).performClick();
        // Because isUpdate is false, confirming opens AlarmInfoActivity with hour and minute
        // extras instead of returning a result.
        Intent info = shadowOf(timeSelect).getNextStartedActivity();
        assertEquals(AlarmInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(hour, info.getIntExtra("hour", -1));
        assertEquals(minute, info.getIntExtra("minute", -1));

        // Confirming on the info screen stores the new alarm with the vitality_ring default,
        // schedules exactly one broadcast and finishes the screen.
        AlarmInfoActivity infoActivity = Robolectric.buildActivity(AlarmInfoActivity.class, info).setup().get();
        infoActivity.findViewById(R.id.btn_alarm_info).performClick();
        settle();
        List<DbClock> alarms = repository().getAllShowedAlarm();
        assertEquals(1, alarms.size());
        DbClock clock = alarms.get(0);
        assertEquals(hour, clock.getHour().intValue());
        assertEquals(minute, clock.getMinute().intValue());
        assertEquals(context().getString(R.string.vitality_ring), clock.getRingName());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertTrue(infoActivity.isFinishing());
    }

    @Test
    public void twelveHourModeShowsThePeriodAndStoresPmHours() {
        timeFormat("12");
        // With isUpdate true, the time screen hands its choice back through setResult instead of
        // opening the info screen.
        Intent start = new Intent().putExtra("hour", 9).putExtra("minute", 30).putExtra("isUpdate", true);
        TimeSelectActivity timeSelect = Robolectric.buildActivity(TimeSelectActivity.class, start).setup().get();
        NumberPickerView period = wheel(timeSelect, R.id.time_wheel_period);
        assertEquals(View.VISIBLE, period.getVisibility());
        // In 12-hour mode the wheel value is one below the hour it displays, so 09 sits at value
        // 8.
        assertEquals(8, wheel(timeSelect, R.id.time_wheel_hours).getValue()); // "09"
        // One step on the period wheel turns AM into PM, so 9 comes back as hour 21.
        scroll(period, 1); // AM -> PM
        timeSelect.findViewById(R.id.btn_sure).performClick();
        ShadowActivity shadow = shadowOf(timeSelect);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(21, shadow.getResultIntent().getIntExtra("hour", -1));

        // This screen is built in 12-hour mode, after which the format flips to 24. The broadcast
        // makes the screen redraw: it hides the period wheel, widens hours to 0..23 and puts 9 at
        // value 9.
        TimeSelectActivity redrawn = Robolectric.buildActivity(TimeSelectActivity.class, start).setup().get();
        timeFormat("24");
        context().sendBroadcast(new Intent("com.brirevan.initservice.action.CHANGE_TIME_MODE"));
        settle();
        assertEquals(View.GONE, wheel(redrawn, R.id.time_wheel_period).getVisibility());
        assertEquals(23, wheel(redrawn, R.id.time_wheel_hours).getMaxValue());
        assertEquals(9, wheel(redrawn, R.id.time_wheel_hours).getValue());
    }

    private static AlarmInfoActivity openInfo(DbClock clock) {
        // The id with isUpdate true opens the screen on a stored row, and settle lets the row
        // finish loading before the test clicks.
        Intent intent = new Intent().putExtra("id", clock.getId()).putExtra("isUpdate", true);
        AlarmInfoActivity activity = Robolectric.buildActivity(AlarmInfoActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static void answer(AlarmInfoActivity activity, int itemId, Intent result) {
        // The clicked item must start an activity for a result; otherwise
        // getNextStartedActivityForResult returns null and the next line throws. The given intent
        // is returned as RESULT_OK, as if the picker had answered.
        activity.findViewById(itemId).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    @Test
    public void editTimeRepeatRingAndLabelReplacesTheGroup() {
        // Starts from a two-day group so that the later 127 mask visibly replaces it with seven
        // rows.
        long createTime = createAlarm(1 | 4, 6, 0, "", false);
        AlarmInfoActivity info = openInfo(shown(createTime));
        answer(info, R.id.lii_alarm_time, new Intent().putExtra("hour", 7).putExtra("minute", 15));
        answer(info, R.id.lii_alarm_repeat, new Intent().putExtra("days", 127).putExtra("isAvoidHoliday", true));
        // These extras mirror what AlarmSongActivity returns for the cheerful ring in the ring
        // test below.
        answer(info, R.id.lii_alarm_ring, new Intent().putExtra("filename", "system_ring_3")
                .putExtra("ringName", context().getString(R.string.cheerful_ring))
                .putExtra("ringFrom", context().getString(R.string.system_ring))
                .putExtra("ringFromType", 1).putExtra("systemRingType", 3).putExtra("isUpdate", true));
        assertEquals("School", typeLabel(info, "School"));

        info.findViewById(R.id.btn_alarm_info).performClick();
        settle();
        List<DbClock> rows = group(createTime);
        // A mask of 127 covers all seven days, so the two old rows become seven rows with seven
        // scheduled alarms.
        assertEquals(7, rows.size());
        DbClock clock = shown(createTime);
        assertEquals(7, clock.getHour().intValue());
        assertEquals(15, clock.getMinute().intValue());
        assertTrue(clock.getIsAvoidHoliday());
        assertEquals(3, clock.getSystemRingType());
        assertEquals("School", clock.getAlarmLabel());
        assertEquals(7, alarms().getScheduledAlarms().size());

        // A cleared label shows the placeholder and is stored empty.
        AppTestSupport.idleFor(2000);
        info = openInfo(clock);
        // An empty label displays the app_name placeholder on screen but is stored as an empty
        // string.
        assertEquals(context().getString(R.string.app_name), typeLabel(info, ""));
        info.findViewById(R.id.btn_alarm_info).performClick();
        settle();
        assertEquals("", shown(createTime).getAlarmLabel());
    }

    /** Types into the label editor and presses Enter; returns the label the screen shows. */
    private static String typeLabel(AlarmInfoActivity info, String text) {
        // Clicking the item adds its editor as the last child, and Enter commits the text to the
        // item's content view.
        EditableRightIconItem label = info.findViewById(R.id.item_alarm_label);
        label.performClick();
        View editor = label.getChildAt(label.getChildCount() - 1);
        ((EditText) editor).setText(text);
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return label.getContentTextView().getText().toString();
    }

    @Test
    public void confirmingWithNothingChangedStoresNothing() {
        long createTime = createAlarm(0, 6, 0, "", false);
        DbClock before = shown(createTime);
        AlarmInfoActivity info = openInfo(before);
        info.findViewById(R.id.btn_alarm_info).performClick();
        settle();
        // The shown row keeps its id, which shows an unchanged confirm did not replace the group.
        assertEquals(before.getId(), shown(createTime).getId());
        assertTrue(info.isFinishing());
    }

    @Test
    public void repeatPickerRowsGiveTheirMasks() {
        // Row 0 gives 0, row 1 gives all days (127), and row 2 gives 31 with the holiday flag set.
        // Row 3 opens the custom day screen and returns whatever that screen sends back.
        assertEquals(127, pickRepeat(1, null).getIntExtra("days", -1));
        Intent working = pickRepeat(2, null);
        assertEquals(31, working.getIntExtra("days", -1));
        assertTrue(working.getBooleanExtra("isAvoidHoliday", false));
        assertEquals(0, pickRepeat(0, null).getIntExtra("days", -1));
        assertEquals(1 | 64, pickRepeat(3, new Intent().putExtra("days", 1 | 64)).getIntExtra("days", -1));
    }

    private static Intent pickRepeat(int row, Intent custom) {
        // Each pick starts the picker from a mask of 4, so the result comes from the clicked row
        // rather than from the starting value.
        AlarmTimeSelectActivity picker = Robolectric.buildActivity(AlarmTimeSelectActivity.class,
                new Intent().putExtra("days", 4)).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_content);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        // Row 1's clickable view is nested one level deeper than the clickable view of the other
        // rows.
        View clickable = row == 1 ? ((ViewGroup) ((ViewGroup) item).getChildAt(0)).getChildAt(0)
                : ((ViewGroup) item).getChildAt(0);
        clickable.performClick();
        if (custom != null) {
            // The custom row starts WeekSelectActivity for a result, and the given mask is fed
            // back as that screen's answer.
            ShadowActivity shadow = shadowOf(picker);
            Intent weekSelect = shadow.getNextStartedActivityForResult().intent;
            assertEquals(WeekSelectActivity.class.getName(),
                    weekSelect.getComponent().getClassName());
            shadow.receiveResult(weekSelect, Activity.RESULT_OK, custom);
        }
        picker.findViewById(R.id.btn_week_repeat).performClick();
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void customDaysScreenReturnsTheToggledDays() {
        // The screen starts with Monday (1) and the holiday flag set. Turning Monday off and
        // Sunday on leaves 64, and the flag passes through unchanged.
        WeekSelectActivity week = Robolectric.buildActivity(
                WeekSelectActivity.class,
                new Intent().putExtra("days", 1).putExtra("isAvoidHoliday", true)).setup().get();
        ViewGroup days = week.findViewById(R.id.ll_week_days);
        days.getChildAt(0).performClick(); // Monday off
        days.getChildAt(6).performClick(); // Sunday on
        week.findViewById(R.id.btn_week_sure).performClick();
        Intent result = shadowOf(week).getResultIntent();
        assertEquals(64, result.getIntExtra("days", -1));
        assertTrue(result.getBooleanExtra("isAvoidHoliday", false));
    }

    /** A user's device with its media volume up, as the preview needs. */
    private static void mediaVolumeUp() {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to level 5 with no flags, so the preview has sound to play.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    }

    @Test
    public void ringScreenListsPreviewsAndReturnsTheChoice() {
        // The hosted player records each preview in PLAYED, which the test checks after the click.
        AppTestSupport.hostMediaPlayer();
        mediaVolumeUp();
        Settings.Global.putInt(context().getContentResolver(), "module_switch_3319", 1);
        Intent start = new Intent().putExtra("ringName", context().getString(R.string.vitality_ring))
                .putExtra("ringFrom", context().getString(R.string.system_ring)).putExtra("ringFromType", 1)
                .putExtra("systemRingType", 1).putExtra("isUpdate", true);
        AlarmSongActivity songs = Robolectric.buildActivity(AlarmSongActivity.class, start).setup().get();
        settle();
        AppTestSupport.idleFor(100);
        RecyclerView list = songs.findViewById(R.id.lv_setting_ring);
        // Header, four built-in rings, silent, the jump row.
        assertEquals(7, list.getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        // Scrolling each position into view and idling binds its holder;
        // findViewHolderForAdapterPosition returns null for rows that are off screen.
        for (int i = 1; i <= 4; i++) {
            list.scrollToPosition(i);
            AppTestSupport.idleFor(50);
            names.add(((RightIconItem)
                    list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rii_phone_ring_list))
                    .getTextView().getText().toString());
        }
        assertTrue(names.contains(context().getString(R.string.cheerful_ring)));

        list.scrollToPosition(3);
        AppTestSupport.idleFor(50);
        View cheerful = null;
        // The cheerful row is found by its text rather than its position. If no row matches,
        // cheerful stays null and the click throws.
        for (int i = 1; i <= 4; i++) {
            RightIconItem item = (RightIconItem)
                    list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rii_phone_ring_list);
            if (context().getString(R.string.cheerful_ring).contentEquals(item.getTextView().getText())) {
                cheerful = item;
            }
        }
        cheerful.performClick();
        settle();
        assertFalse(AppTestSupport.PLAYED.isEmpty());

        songs.findViewById(R.id.btn_ring_repeat).performClick();
        Intent result = shadowOf(songs).getResultIntent();
        // The chosen ring comes back as file system_ring_3, with systemRingType 3 and ringFromType
        // 1.
        assertEquals("system_ring_3", result.getStringExtra("filename"));
        assertEquals(context().getString(R.string.cheerful_ring), result.getStringExtra("ringName"));
        assertEquals(3, result.getIntExtra("systemRingType", -1));
        assertEquals(1, result.getIntExtra("ringFromType", -1));
    }

    @Test
    public void silentVibratesAndJumpRowWithoutRingAppShowsItsToast() {
        AppTestSupport.hostMediaPlayer();
        Settings.Global.putInt(context().getContentResolver(), "module_switch_3319", 1);
        Intent start = new Intent().putExtra("ringName", context().getString(R.string.vitality_ring))
                .putExtra("ringFrom", context().getString(R.string.system_ring)).putExtra("systemRingType", 1);
        AlarmSongActivity songs = Robolectric.buildActivity(AlarmSongActivity.class, start).setup().get();
        settle();
        RecyclerView list = songs.findViewById(R.id.lv_setting_ring);
        AppTestSupport.idleFor(100);
        // Position 5 is the silent row; choosing it starts the vibrator instead of playing a
        // sound.
        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.rii_phone_silent_list).performClick();
        assertTrue(shadowOf((Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        list.scrollToPosition(6);
        AppTestSupport.idleFor(100);
        // Position 6 is the jump row. Nothing handles its jump here, so clicking it shows the
        // failure toast.
        View jump = list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.view_jump_music_app);
        assertEquals(View.VISIBLE, jump.getVisibility());
        jump.performClick();
        settle();
        assertEquals(context().getString(R.string.jump_third_failture_tip), ShadowToast.getTextOfLatestToast());
    }
}
