/*
 * Tests hand AlarmListActivity assistant directives as intents whose extra holds a JSON header and
 * payload, either at launch or by newIntent to an activity already running. They then check stored
 * alarms, scheduled alarms, the reply code and the list. setAlert builds a SetAlert payload for a
 * time a number of days from today, and launch builds, sets up and settles the activity, returning
 * its controller so later intents can be delivered.
 */
package com.brirevan.alarmclock.module.alarmlist;

import static com.brirevan.alarmclock.AppTestSupport.alarms;
import static com.brirevan.alarmclock.AppTestSupport.context;
import static com.brirevan.alarmclock.AppTestSupport.createAlarm;
import static com.brirevan.alarmclock.AppTestSupport.repository;
import static com.brirevan.alarmclock.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.brirevan.alarmclock.AppTestSupport;
import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.util.SharedTool;
import com.brirevan.assistantapi.DeviceModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AssistantDirectiveTest {

    /**
     * The first slot takes the directive name, the second the payload JSON inserted as it is.
     */
    private static final String HEADER = "{\"header\":{\"namespace\":\"ai.dueros.device_interface.extensions.alert_nlu\",\"name\":\"%s\"},\"payload\":%s}";

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        SharedTool.savePrivacyRequest(context(), true);
    }

    private static Intent directive(String name, String payload) {
        return new Intent("com.brirevan.assistantapi.directive")
                .putExtra("assistantapi-directive", String.format(Locale.US, HEADER, name, payload));
    }

    /**
     * Builds {"scheduledTime":"yyyy-MM-ddTHH:mm:00"} in local time; extra goes inside the object
     * as it is, so it must start with a comma. setAlert(0, 9, 40, "") asks for 09:40 today.
     */
    private static String setAlert(int daysAhead, int hour, int minute, String extra) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Calendar months count from 0, hence the +1.
        String time = String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:00", day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), hour, minute);
        return "{\"scheduledTime\":\"" + time + "\"" + extra + "}";
    }

    private static ActivityController<AlarmListActivity> launch(Intent intent) {
        ActivityController<AlarmListActivity> controller = Robolectric.buildActivity(AlarmListActivity.class, intent).setup();
        settle();
        return controller;
    }

    @Test
    public void setAlertStoresAndSchedulesAOneTimeAlarmAndReplies() {
        ActivityController<AlarmListActivity> controller = launch(directive("SetAlert", setAlert(0, 9, 40, "")));
        List<DbClock> stored = repository().getAllShowedAlarm();
        assertEquals(1, stored.size());
        DbClock clock = stored.get(0);
        assertEquals(9, clock.getHour().intValue());
        assertEquals(40, clock.getMinute().intValue());
        // Days 0: the directive is stored as a one-time alarm with one scheduled alarm.
        assertEquals(0, clock.getDays().intValue());
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The activity's reply is read back from the device module's last code.
        assertEquals("000001", DeviceModuleManager.c().a().getLastCode());
        ListView list = controller.get().findViewById(R.id.lv_alarm_clock);
        // Header, the new row and footer.
        assertEquals(3, list.getCount());
    }

    @Test
    public void oneTimeAlertForALaterDayRingsOnThatDay() {
        launch(directive("SetAlert", setAlert(3, 9, 40, "")));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        Calendar rings = Calendar.getInstance();
        rings.setTimeInMillis(repository().getAllShowedAlarm().get(0).getTriggerTime());
        // Compared by day of year: the trigger lands three days out, and the scheduled alarm uses
        // the stored trigger.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), rings.get(Calendar.DAY_OF_YEAR));
        assertEquals(rings.getTimeInMillis(), alarms().getScheduledAlarms().get(0).triggerAtTime);
    }

    @Test
    public void setAlertSentToTheRunningScreenStoresRepeatingAlarms() {
        ActivityController<AlarmListActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        // newIntent delivers the directive to the running activity; MO and WE become day bits 1 |
        // 4 with one stored row each.
        controller.newIntent(directive("SetAlert", setAlert(0, 6, 15,
                ",\"content\":\"Swim\",\"repeat\":{\"type\":\"WEEKLY\",\"weekly\":[\"MO\",\"WE\"]}")));
        settle();
        controller.newIntent(directive("SetAlert", setAlert(0, 7, 0, ",\"repeat\":{\"type\":\"DAILY\"}")));
        settle();
        List<DbClock> stored = repository().getAllShowedAlarm();
        assertEquals(2, stored.size());
        // The stored order is not relied on; each alarm is picked by its hour.
        DbClock weekly = stored.get(0).getHour() == 6 ? stored.get(0) : stored.get(1);
        DbClock daily = stored.get(0).getHour() == 7 ? stored.get(0) : stored.get(1);
        assertEquals(1 | 4, weekly.getDays().intValue());
        assertEquals("Swim", weekly.getAlarmLabel());
        assertEquals(2, repository().getClock(weekly.getCreateTime()).size());
        // DAILY sets all seven day bits, 127, with seven stored rows.
        assertEquals(127, daily.getDays().intValue());
        assertEquals(7, repository().getClock(daily.getCreateTime()).size());
    }

    @Test
    public void setAlertWithTwentyAlarmsStoresNothing() {
        for (int i = 0; i < 20; i++) {
            createAlarm(0, 5, i, "", false);
        }
        launch(directive("SetAlert", setAlert(0, 9, 40, "")));
        // At twenty alarms nothing is stored and the full-alarm toast shows.
        assertEquals(20, repository().getAllShowedAlarm().size());
        assertEquals(context().getString(R.string.alarm_full_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showAlarmsAndBadDirectivesChangeNothing() {
        createAlarm(0, 5, 0, "", false);
        // ShowAlarms leaves the activity open; malformed JSON and an unknown name then change
        // nothing.
        ActivityController<AlarmListActivity> controller = launch(directive("ShowAlarms", "{}"));
        assertFalse(controller.get().isFinishing());
        controller.newIntent(new Intent("com.brirevan.assistantapi.directive").putExtra("assistantapi-directive", "{not json"));
        controller.newIntent(directive("Unknown", "{}"));
        settle();
        assertEquals(1, repository().getAllShowedAlarm().size());
        assertTrue(((ListView) controller.get().findViewById(R.id.lv_alarm_clock)).getCount() == 3);
    }
}
