/*
 * Builds string maps for three analytics events and sends each through BehaviorUtil.customEvent
 * after logging it. The delete event reads the counters that DeleteBehavior keeps in static
 * fields, so its numbers are whatever has built up since the last init. The list event turns every
 * DbClock into an AlarmListBean and stores the whole list as one JSON string under a single key.
 * The startup event reports the package name together with the two given timings, all as strings.
 */
package com.brirevan.alarmclock.behavior;

import android.content.Context;

import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.util.AlarmTimeFormatUtil;
import com.brirevan.alarmclock.util.HandleWeekUtils;
import com.brirevan.bigdata.common.utils.JSONUtil;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行为日志
 */
public final class BehaviorManager {

    private static final String TAG = "BehaviorManager";

    //删除闹钟行为 KEY
    private static final String KEY_SWIPE_TO_DELETE = "swipeToDelete";
    private static final String KEY_LONG_CLICK_TO_DELETE = "longClickToDelete";

    //创建闹钟列表 KEY
    private static final String KEY_ALARM_CLOCK_LIST = "alarmClockList";

    /**
     * Counts are sent as strings, and nothing in this method resets them, so repeated calls report
     * running totals until DeleteBehavior.init runs again.
     */
    public static void ALARM_CLOCK_DELETE_BEHAVIOR(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_SWIPE_TO_DELETE, String.valueOf(DeleteBehavior.swipeToDelete));
        map.put(KEY_LONG_CLICK_TO_DELETE, String.valueOf(DeleteBehavior.longClickToDelete));
        LogUtil.d(TAG, "ALARM_CLOCK_DELETE_BEHAVIOR:map=" + map);
        BehaviorUtil.customEvent(context, "FUNCTION_ALARM_CLOCK_DELETE_BEHAVIOR", map);
    }

    /**
     * An empty clock list still sends the event, with the JSON of an empty list as its only value.
     */
    public static void ALARM_CLOCK_LIST_CHANGE(Context context, List<DbClock> clocks) {
        List<AlarmListBean> list = new ArrayList<>();
        for (DbClock clock : clocks) {
            AlarmListBean bean = new AlarmListBean();
            // Each row is turned into user-visible text: the time formatter gets false as its last
            // flag, and the days value goes through the weekday display helper, so the report
            // holds labels rather than the stored hour, minute and days numbers.
            String time = AlarmTimeFormatUtil.getTimeFormat(context, clock.getHour(), clock.getMinute(), false);
            String week = HandleWeekUtils.weekIntDisplay(context, clock.getDays());
            boolean enabled = clock.getOpen();
            bean.time = time;
            bean.daysOfWeek = week;
            bean.enabled = enabled;
            list.add(bean);
        }

        Map<String, String> map = new HashMap<>();
        map.put(KEY_ALARM_CLOCK_LIST, JSONUtil.toJSON(list));
        LogUtil.d(TAG, "ALARM_CLOCK_LIST_CHANGE:map=" + map);
        BehaviorUtil.customEvent(context, "FUNCTION_ALARM_CLOCK_LIST_CHANGE", map);
    }

    private static final String Extend_AppName = "AppName";

    private static final String Extend_AppCostTimeMillis = "ApplicationCost";

    private static final String Extend_MainCostTimeMillis = "ActivityCost";

    /**
     * Both timing values are forwarded exactly as given; no subtraction or unit change happens
     * here.
     */
    public static void startAppTimeCost(Context context,
                                        long appStartTimeMillis, long activityStartTimeMillis) {
        Map<String, String> data = new HashMap<>();
        data.put(Extend_AppName, context.getPackageName());
        data.put(Extend_AppCostTimeMillis, String.valueOf(appStartTimeMillis));
        data.put(Extend_MainCostTimeMillis, String.valueOf(activityStartTimeMillis));
        LogUtil.d(TAG, "startAppTimeCost:data=" + data);
        BehaviorUtil.customEvent(context, "APP_Start_CostTime", data);
    }

}
