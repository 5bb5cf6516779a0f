/*
 * Sends an action string over the default EventBus so subscribers can tell which alarm update,
 * stop or snooze request happened; post wraps the string in a new event. The actions are plain
 * strings, so receivers match getAction() by value against these constants.
 */
package com.brirevan.alarmclock.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc: 闹钟通知刷新事件
 */

public class AlarmRefreshEvent {

    /**
     * 更新闹钟列表
     */
    public static final String UPDATE_ALARM_LIST = "com.brirevan.alarmclock.UPDATE_ALARM_LIST";

    /**
     * 关闭当前正在运行的闹钟
     */
    public static final String STOP_CURRENT_ALARM = "com.brirevan.alarmclock.STOP_CURRENT_ALARM";

    /**
     * 停止所有闹钟
     */
    public static final String STOP_ALL_ALARM = "com.brirevan.alarmclock.STOP_ALL_ALARM";

    /**
     * 贪睡当前正在运行的闹钟
     */
    public static final String SNOOZE_ALARM = "com.brirevan.alarmclock.SNOOZE_CURRENT_ALARM";

    /**
     * 更新闹钟状态
     */
    public static final String UPDATE_ALARM_STATE = "com.brirevan.alarmclock.UPDATE_ALARM_STATE";

    /**
     * 立即关闭此闹钟
     */
    public static final String STOP_ALARM_NOW = "com.brirevan.alarmclock.STOP_THIS_ALARM";


    /**
     * Mutable through setAction, and EventBus hands the same posted instance to every subscriber,
     * so a change made by one is seen by those after it.
     */
    private String action;

    public AlarmRefreshEvent(String action) {
        this.action = action;
    }

    public static void post(String action) {
        EventBus.getDefault().post(new AlarmRefreshEvent(action));
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
