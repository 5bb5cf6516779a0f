/*
 * Carries a list position over the default EventBus; post builds the event and sends it to the
 * subscribers registered at that moment.
 */
package com.brirevan.alarmclock.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 滚动列表删除时 scroll
 */

public class AlarmListScrollEvent {

    public int position;

    public AlarmListScrollEvent(int position) {
        this.position = position;
    }

    public static void post(int position) {
        EventBus.getDefault().post(new AlarmListScrollEvent(position));
    }
}
