/*
 * Declares the MVP contract for the alarm list screen. Model supplies clock data as rx
 * Observables, and each open or close call emits a fresh list of DbClock, while deleteAlarm emits
 * a success flag. View is the screen side: it shows the list or an empty state, scrolls, shows the
 * too-many-alarms dialog and shows the delete results.
 */
package com.brirevan.alarmclock.module.alarmlist;

import android.app.NotificationManager;
import android.content.Context;

import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.architecture.mvp.core.MvpView;

import java.util.List;

import rx.Observable;

/**
 * description: 主界面闹钟列表MvpContract
 */
interface Contract {

    interface Model {

        Observable<List<DbClock>> closeAlarm(Context context, NotificationManager notificationManager, DbClock dbClock);

        Observable<List<DbClock>> openAlarm(Context context, DbClock dbClock);

        Observable<List<DbClock>> getAllShowedClock();

        Observable<Boolean> deleteAlarm(Context context, NotificationManager notificationManager, DbClock dbClock);

        boolean hasAlarmOpened();

    }

    interface View extends MvpView {

        boolean showAlarmList(List<DbClock> dbClocks);

        void showNullAlarm();

        void showAddNewAlarm();

        void scrollToListPosition(int position);

        boolean isTooMuchDialogShowing();

        void setTooMuchDialogShowing(boolean tooMuchDialogShowing);

        void showTooMuchDialog();

        void showDeleteAlarmFailure();

        void showDeleteAlarmSuccess();

    }

}
