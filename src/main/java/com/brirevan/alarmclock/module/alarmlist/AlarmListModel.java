/*
 * Applies alarm-list actions to stored clocks as RxJava Observables that run their work on the io
 * scheduler once subscribed. Close, open and delete each start from the tapped clock's createTime
 * and act on every stored row sharing it. Close and open flip each row's open flag, persist it by
 * id, then cancel or set it through the repository. After that they re-query the rows flagged
 * isShow, so the subscriber gets a fresh list. Delete batch-removes the rows, then cancels each
 * row's broadcast and notification and emits only whether it succeeded. hasAlarmOpened is the one
 * synchronous query.
 */
package com.brirevan.alarmclock.module.alarmlist;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirevan.alarmclock.data.AlarmRepository;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlarmListModel implements Contract.Model {

    private static final String TAG = "AlarmListModel";
    private AlarmRepository mRepository;

    public AlarmListModel(Context context) {
        // One shared repository instance backs every query and update in this model.
        mRepository = AlarmRepository.getInstance(context);
    }

    @Override
    public Observable<List<DbClock>> closeAlarm(final Context context, final NotificationManager notiManager, final DbClock clock) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Rows are matched by createTime rather than id, so every row sharing the tapped
                // clock's createTime is closed together.
                List<DbClock> dbClocks = mRepository.queryByColumnName("createTime",
                        clock.getCreateTime());
                // Rows are only closed when CollectionUtil.a returns false; either way true is
                // emitted below, so the list is still re-queried.
                if(!CollectionUtil.a(dbClocks)){
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    for(DbClock dbClock : dbClocks){
                        // The notification id is looked up from hour, minute and createTime rather
                        // than taken from the row id, so it must match the id used when the snooze
                        // notification was posted.
                        int cancelSnoozeAlarmId = mRepository.getAlarmIdByCreateTime(dbClock.getHour(),
                                dbClock.getMinute(), dbClock.getCreateTime());
                        LogUtil.d("Clock_List","cancelSnoozeAlarmId---->>"
                                +cancelSnoozeAlarmId+","+dbClock.getHour()+","
                                +dbClock.getMinute()+","+dbClock.getCreateTime());
                        notiManager.cancel(cancelSnoozeAlarmId);
                        // The open flag is saved before the alarm is cancelled, so the stored
                        // state says closed even if the cancel step changes nothing.
                        dbClock.setOpen(false);
                        mRepository.updateBy(dbClock,"id",dbClock.getId());
                        mRepository.cancelAnAlarm(context,alarmManager,dbClock,true);
                    }
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).map(new Func1<Boolean, List<DbClock>>() {
            @Override
            public List<DbClock> call(Boolean aVoid) {
                // The Boolean from the step above is ignored; this re-query of isShow rows is what
                // reaches the subscriber.
                return mRepository.queryByColumnName("isShow", true);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public synchronized Observable<Boolean> deleteAlarm(final Context context, final NotificationManager notiManager, final DbClock clock) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean isDelete;
                List<DbClock> dbClocks = mRepository.queryByColumnName("createTime",
                        clock.getCreateTime());
                LogUtil.d("Clock_List","dbClocks----------->>"+clock+"--------"+dbClocks);
                // When CollectionUtil.a returns true, nothing is deleted and false is emitted.
                if(!CollectionUtil.a(dbClocks)){
                    isDelete = mRepository.deleteForBatch(dbClocks);
                }else{
                    LogUtil.w("Clock_List", "DbClocks is null");
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }
                if (isDelete) {
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    for(DbClock dbClock : dbClocks){
                        // A null row stops the loop and emits false, though the batch delete has
                        // already run and earlier rows were cancelled.
                        if(dbClock==null){
                            LogUtil.w("Clock_List", "DbClock is null");
                            subscriber.onNext(false);
                            subscriber.onCompleted();
                            return;
                        }
                        LogUtil.i(TAG, "deleting alarm");
                        Intent intent = new Intent();
                        intent.setAction("com.brirevan.alarmclock.action.RING_ALARM");
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);// this is required for broadcast to be received while app is stopped
                        int id = dbClock.getId();
                        intent.putExtra("id", id);
                        // 在AlaramManager中取消这个闹钟
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmManager.cancel(pendingIntent);
                        LogUtil.i(TAG, "delete notification id=" + id);
                        // The row id also serves as the notification id, so any ringing or snooze
                        // notification for the row is removed too.
                        notiManager.cancel(id);
                    }
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else {
                    LogUtil.w("Clock_List", "Fail to delete.");
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<DbClock>> getAllShowedClock() {
        return Observable.create(new Observable.OnSubscribe<List<DbClock>>() {
            @Override
            public void call(Subscriber<? super List<DbClock>> subscriber) {
                List<DbClock> clocks = mRepository.getAllShowedAlarm();
                LogUtil.d("Clock_List", "所有设置成可见的闹钟----->>" + clocks);
                subscriber.onNext(clocks);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public boolean hasAlarmOpened() {
        // This runs synchronously on the caller's thread, unlike the other model methods.
        return mRepository.hasAlarmOpened();
    }

    @Override
    public Observable<List<DbClock>> openAlarm(final Context context, final DbClock clock) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Same row selection as closeAlarm; no notification is cancelled because opening
                // posts none.
                List<DbClock> dbClocks = mRepository.queryByColumnName("createTime",
                        clock.getCreateTime());
                if(!CollectionUtil.a(dbClocks)){
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    for(DbClock dbClock : dbClocks){
                        dbClock.setOpen(true);
                        mRepository.updateBy(dbClock,"id",dbClock.getId());
                        mRepository.setAnAlarm(context,alarmManager,dbClock);
                    }
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).map(new Func1<Boolean, List<DbClock>>() {
            @Override
            public List<DbClock> call(Boolean aVoid) {
                return mRepository.queryByColumnName("isShow", true);
            }
        }).subscribeOn(Schedulers.io());
    }
}
