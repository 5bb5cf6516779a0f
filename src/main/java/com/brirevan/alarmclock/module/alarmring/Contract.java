/*
 * Defines how the ringing screen's parts talk to each other: AlarmRingView calls only
 * Contract.Presenter, and the presenter updates the screen through Contract.View and reads or
 * closes alarms through Contract.Model.
 */
package com.brirevan.alarmclock.module.alarmring;

import com.brirevan.alarmclock.data.localsource.DbClock;

public interface Contract {
    interface View {
        void showToast(int resId);

        void showAlarmTime();

        void showAnimation();
    }

    interface Model {
        DbClock getClock(int id);

        boolean closeAlarm(DbClock clock);

        boolean hasAlarmOpened();
    }

    interface Presenter {
        void start();

        void snoozeAlarm(boolean autoSnooze);

        void stopAlarm();

        DbClock getCurrentDbClock();

        void setAutoFinish();

        void cancelAutoFinish();
    }
}
