/*
 * Records whether any alarm is switched on and broadcasts that flag. update stores the flag
 * through SharedTool, then sends it as a boolean extra on the CLOCK_ACTION broadcast. updateWidget
 * asks the alarm repository for the flag and passes it to update.
 */
package com.brirevan.alarmclock.util;

import android.content.Context;
import android.content.Intent;

import com.brirevan.alarmclock.data.AlarmRepository;

/**
 * 闹钟开关状态变化：保存并广播是否有打开的闹钟
 */
public class ClockStateChange {

    private static final String CLOCK_BROADCAST_UPDATE_ACTION = "com.brirevan.alarmclock.action.CLOCK_ACTION";
    private static final String CLOCK_BROADCAST_KEY = "com.brirevan.alarmclock.key.CLOCK_STATE";

    public static void update(Context context, boolean anyOpen) {
        // The flag is stored before the broadcast goes out, so the saved value already matches it.
        SharedTool.saveClockState(context, anyOpen);
        Intent intent = new Intent(CLOCK_BROADCAST_UPDATE_ACTION);
        intent.putExtra(CLOCK_BROADCAST_KEY, anyOpen);
        context.sendBroadcast(intent);
    }

    public static void updateWidget(Context context) {
        update(context, AlarmRepository.getInstance(context).hasAlarmOpened());
    }
}
