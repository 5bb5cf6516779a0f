/*
 * Stores alarms as DbClock rows in clock.db and schedules them with AlarmManager. One user alarm
 * is one row when it has no repeat days, or one row per repeat day, all sharing a createTime, with
 * only the first row marked shown; createTime is the key used to replace or turn off a whole
 * alarm. createAlarm inserts rows, then setAnAlarm rolls each stored trigger time forward past
 * now, writes it back and arms an exact wake-up broadcast whose request code is the row id.
 * Cancelling rebuilds that same action and request code so AlarmManager finds the match, and
 * reports whether any shown row is still open.
 */
package com.brirevan.alarmclock.data;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.module.alarmsong.RingUtil;
import com.brirevan.alarmclock.util.AlarmTimeFormatUtil;
import com.brirevan.alarmclock.util.ClockStateChange;
import com.brirevan.alarmclock.util.NotificationHelper;
import com.brirevan.alarmclock.util.ParseWeekUtil;
import com.brirevan.alarmclock.util.SharedTool;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 闹钟类仓库
 */
public class AlarmRepository implements AlarmDataSource {

    private static final String TAG = "AlarmRepository";

    private static AlarmRepository sInstance = null;

    private RxDao<DbClock> mDao = null;
    /**
     * Set true when a migration subscription starts running; while it is true, updateOldDataBase
     * returns the cached observable instead of building another one.
     */
    private volatile boolean isOldDataBaseUpdating = false;

    /**
     * Migration observable, built lazily by updateOldDataBase and then reused on later calls.
     */
    private volatile Observable<Boolean> observable;

    private AlarmRepository(Context context) {
        this.mDao = new RxDao<>(context, DbClock.class, "clock.db");
    }

    /**
     * The first caller's context builds the DAO; context arguments on later calls are ignored once
     * sInstance exists.
     */
    public static AlarmRepository getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AlarmRepository.class) {
                if (sInstance == null) {
                    sInstance = new AlarmRepository(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * This wrapper and the ones below hand their arguments to mDao unchanged and return its
     * result; the column names used across this class are DbClock fields such as id, createTime,
     * isShow, days and triggerTime.
     */
    public boolean insert(DbClock clock) {
        return mDao.b(clock);
    }

    public boolean update(DbClock clock) {
        return mDao.c(clock);
    }

    public <T> boolean updateBy(DbClock clock, String columnName, T columnValue) {
        return mDao.a(clock, columnName, columnValue);
    }

    public <T> DbClock queryForFirst(String columnName, T columnValue) {
        return mDao.e(columnName, columnValue);
    }

    public <T> List<DbClock> queryByColumnName(String columnName, T columnValue) {
        return mDao.d(columnName, columnValue);
    }

    /**
     * Matches rows where every map entry's column equals its value, through ORMLite's
     * queryForFieldValuesArgs. On SQLException it logs and returns null rather than an empty list,
     * so callers must check for null.
     */
    public <T> List<DbClock> queryByColumnName(Map<String, Object> queryFieldValue) {
        List<DbClock> clocks = null;
        try {
            clocks = mDao.d().queryForFieldValuesArgs(queryFieldValue);
        } catch (SQLException e) {
            LogUtil.e(TAG, "OrmLiteDao", e);
        }

        return clocks;
    }

    public boolean deleteForBatch(List<DbClock> clocks) {
        return mDao.a(clocks);
    }

    public <T> boolean deleteByColumnName(String columnName, T columnValue) {
        return mDao.a(columnName, columnValue);
    }

    public boolean clearAllAlarm() {
        return mDao.a();
    }

    public <T> DbClock queryForFirstByOrder(String columnName, T columnValue, String orderByColumnName, boolean ascending) {
        return mDao.a(columnName, columnValue, orderByColumnName, ascending);
    }

    public DbClock queryForFirstByOrder(Map<String, Object> queryFieldValue, String orderByColumnName, boolean ascending) {
        return mDao.a(queryFieldValue, orderByColumnName, ascending);
    }

    /**
     * Shown rows are the single row of a one-shot alarm or the first-day row of a repeating one,
     * so each user alarm appears once in this list.
     */
    public List<DbClock> getAllShowedAlarm() {
        return queryByColumnName("isShow", true);
    }

    /**
     * 判断所有闹钟数据是否有打开的闹钟
     *
     * @return 返回true表示有打开的闹钟；返回false表示没有打开的闹钟
     */
    public boolean hasAlarmOpened() {
        List<DbClock> showedClockList = getAllShowedAlarm();
        if (CollectionUtil.a(showedClockList)) {
            return false;
        }
        // Only shown rows are checked, so a repeating alarm's on state is read from its display
        // row alone; the first open row ends the scan with true.
        for (DbClock dbClock : showedClockList) {
            if (dbClock.getOpen()) {
                LogUtil.d("Clock_:", "hasAlarmOpened: true " + "showedClockList=" + showedClockList);
                return true;
            }
        }
        LogUtil.d("Clock_:", "hasAlarmOpened: false " + "showedClockList=" + showedClockList);
        return false;
    }

    /**
     * Returns every row created together for one alarm, which is one row per repeat day.
     */
    public List<DbClock> getClock(long createTime) {
        return mDao.d("createTime", createTime);
    }

    public DbClock getClock(int id) {
        return mDao.e("id", id);
    }

    /**
     * Picks the lowest-id row in that createTime group by ordering on id ascending. When no row
     * matches, it returns 1 instead of failing.
     */
    public int getClockIdByCreateTime(long createTime) {
        DbClock dc = mDao.a("createTime", createTime, "id", true);
        if (null != dc) {
            return dc.getId();
        }
        LogUtil.d(TAG, "取到的闹钟为空");
        return 1;
    }

    public List<DbClock> getAllAlarm() {
        return mDao.e();
    }

    /**
     * Defers createAlarm until something subscribes, runs it on the io scheduler and delivers true
     * on the main thread. True is emitted even when an insert inside fails, because createAlarm
     * only logs such failures.
     */
    public Observable<Boolean> createNewAlarm(final Context context, final long createTime, final int days, final int hour, final int minute, final String alarmLabel, final Uri selectRingURL, final String ringName, final String ringFrom, final boolean isAvoidHoliday, final int ringFromType, final int systemRingType) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                createAlarm(context, createTime, days, hour, minute, alarmLabel, selectRingURL, ringName, ringFrom, isAvoidHoliday, ringFromType, systemRingType);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> updateOldAlarm(final Context context, final long createTime, final int days, final int hour, final int minute, final String alarmLabel, final Uri selectRingURL, final String ringName, final String ringFrom, final boolean isAvoidHoliday, final int ringFromType, final int systemRingType) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Replaces an alarm in place. Every row in the createTime group has its
                // notification and broadcast cancelled and is deleted, then createAlarm rebuilds
                // the rows. When no row matches, nothing is recreated and only completion is
                // signalled, with no true emitted.
                List<DbClock> dbClocks = mDao.d("createTime", createTime);
                if (!CollectionUtil.a(dbClocks)) {
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    for (DbClock dbClock : dbClocks) {
                        // The notification id comes from the latest-triggering one-shot row with
                        // this hour, minute and createTime. The lookup yields 0 when nothing
                        // matches, and nm.cancel then targets id 0.
                        int alarmId = getAlarmIdByCreateTime(dbClock.getHour(), dbClock.getMinute(), dbClock.getCreateTime());
                        nm.cancel(alarmId);
                        // isTurnOff is true so the pending broadcast is removed whatever the row's
                        // shown and repeat state.
                        cancelAnAlarm(context, am, dbClock, true);
                        mDao.a("id", dbClock.getId());
                    }
                    deleteForBatch(dbClocks);
                    // Passes the caller's createTime on to the new rows, so later lookups by
                    // createTime still find the rebuilt alarm.
                    createAlarm(context, createTime, days, hour, minute, alarmLabel, selectRingURL, ringName, ringFrom, isAvoidHoliday, ringFromType, systemRingType);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Public so other code can change the flag that updateOldDataBase checks before reusing its
     * observable.
     */
    public void setOldDataBaseUpdating(boolean isOldDataBaseUpdating) {
        this.isOldDataBaseUpdating = isOldDataBaseUpdating;
    }

    public Observable<Boolean> updateOldDataBase(final Context context) {
        // Returns null once SharedTool records the migration as done, so callers must check for
        // null before subscribing.
        boolean isUpdated = SharedTool.getUpdateOldDataBase(context);
        if (isUpdated) {
            LogUtil.d(TAG, "is has update");
            return null;
        }
        if (isOldDataBaseUpdating) {
            LogUtil.d(TAG, "is isUpdating");
            return observable;
        }

        if (observable == null) {
            // Because the observable is created with Observable.create, each subscription reruns
            // the migration over all rows. Caching it here only avoids rebuilding the observable
            // object itself.
            this.observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    setOldDataBaseUpdating(true);
                    List<DbClock> dbClocks = mDao.e();
                    for (DbClock dbClock : dbClocks) {
                        // ringFromType is derived from the stored ringFrom for every row.
                        // systemRingType is filled only for rows whose type is
                        // Constant.TYPE_FROM_SYSTEM; other rows keep their previous value.
                        int ringFromType = RingUtil.getRingFromType(context, dbClock.getRingFrom());
                        dbClock.setRingFromType(ringFromType);
                        if (ringFromType == Constant.TYPE_FROM_SYSTEM) {
                            int typeByRingName = RingUtil.getSystemRingNameType(context, dbClock.getRingName());
                            dbClock.setSystemRingType(typeByRingName);
                        }
                    }
                    // All rows are written back in a single mDao.c call, and its boolean result is
                    // emitted. Because observeOn is io, the result arrives on an io thread, unlike
                    // the main-thread delivery in createNewAlarm and updateOldAlarm.
                    boolean update = mDao.c(dbClocks);
                    subscriber.onNext(update);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
        }
        return observable;
    }

    private void createAlarm(Context context, long createTime, int days, int hour, int minute, String alarmLabel, Uri selectRingURL, String ringName, String ringFrom, boolean isAvoidHoliday, int ringFromType, int systemRingType) {

        // parseRepeat turns the days value into a comma-separated list. Each entry is later read
        // with Integer.parseInt, so every entry must be numeric whenever days is non-zero.
        String weeks = ParseWeekUtil.parseRepeat(days);
        String[] weekStrs = weeks.split(",");
        LogUtil.d(TAG, "设置的闹钟周期---------》》" + weeks);
        for (int i = 0; i < weekStrs.length; i++) {
            LogUtil.d(TAG, "设置的闹钟时间---------》》" + weekStrs[i]);
        }
        // 处理时间
        Calendar c = Calendar.getInstance();
        // The base time is today at hour:minute with seconds and milliseconds cleared. It may
        // already be past, in which case setAnAlarm rolls it forward: creating an 08:30 one-shot
        // alarm at 09:00 arms it for tomorrow at 08:30.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // No repeat days means a single row that is shown, open and stored with days 0.
        if (days == 0) {

            DbClock dbClock = new DbClock();
            dbClock.setHour(hour);
            dbClock.setMinute(minute);
            dbClock.setDays(0);
            dbClock.setOpen(true);
            dbClock.setShow(true);
            dbClock.setAlarmLabel(alarmLabel);
            dbClock.setTriggerTime(c.getTimeInMillis());
            dbClock.setCreateTime(createTime);
            if (selectRingURL != null) {
                dbClock.setSelectRingURL(selectRingURL.toString());
            }
            dbClock.setRingName(ringName);
            dbClock.setRingFrom(ringFrom);
            dbClock.setIsAvoidHoliday(isAvoidHoliday);
            dbClock.setRingFromType(ringFromType);
            dbClock.setSystemRingType(systemRingType);
            // Only a successfully inserted row is armed. setAnAlarm uses the row id as its request
            // code, so the id must already be set on this object when it is called.
            if (insert(dbClock)) {
                LogUtil.d(TAG, "设置了一个单次的闹钟-----------》》》" + dbClock);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                setAnAlarm(context, alarmManager, dbClock);
            } else {
                LogUtil.w(TAG, "设置了一个单次的闹钟失败.");
            }

        } else {
            LogUtil.d(TAG, "设置的重复闹钟天数------》》" + days);
            //设置AlarmManager定时任务
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (int i = 0; i < weekStrs.length; i++) {
                //根据设置的闹钟的当前系统时间+设置的周期，算出一个时间，相当于是设置了闹钟的时间
                long time = ParseWeekUtil.caluateTime(Integer.parseInt(weekStrs[i]), c.getTimeInMillis());
                LogUtil.d(TAG, "设置的闹钟时间---------->>" + new Date(time));
                DbClock dbClock = new DbClock();
                // Only the first entry's row is shown, so the list displays the alarm once while
                // every repeat day keeps its own row and broadcast.
                if (i == 0) {
                    dbClock.setShow(true);
                } else {
                    dbClock.setShow(false);
                }
                //在有重复闹钟的时候，只保存一个且属性显示为true的闹钟，用于数据显示，但是都要添加定时任务
                dbClock.setHour(hour);
                dbClock.setMinute(minute);
                dbClock.setAlarmLabel(alarmLabel);
                dbClock.setDays(days);
                dbClock.setOpen(true);
                dbClock.setTriggerTime(time);
                dbClock.setCreateTime(createTime);
                if (selectRingURL != null) {
                    dbClock.setSelectRingURL(selectRingURL.toString());
                }
                dbClock.setRingName(ringName);
                dbClock.setRingFrom(ringFrom);
                dbClock.setRingFromType(ringFromType);
                dbClock.setSystemRingType(systemRingType);
                dbClock.setIsAvoidHoliday(isAvoidHoliday);
                if (insert(dbClock)) {
                    LogUtil.d(TAG, TAG + "设置了一个重复的闹钟-----------》》》" + dbClock);
                    // Each repeating row is armed separately, with a one-week step in setAnAlarm.
                    // A failed insert skips only that day, and the other days are still scheduled.
                    setAnAlarm(context, alarmManager, dbClock);
                } else {
                    LogUtil.w(TAG, "设置了一个重复的闹钟失败.");
                }

            }
        }

    }

    /**
     * 取消闹钟
     *
     * @param am      AlarmManager用于获取
     * @param dbClock 转换数据的类用闹钟对象获取
     */
    public void cancelAnAlarm(Context context, AlarmManager am, DbClock dbClock, boolean isTurnOff) {
        // After each cancellation, it passes whether any shown row is still open to
        // ClockStateChange.update.
        boolean state = cancelFunc(context, am, dbClock, isTurnOff);
        ClockStateChange.update(context, state);
    }

    /**
     * 剩下同样时间的所有闹钟全部关闭（批量关闭）
     *
     * @param am      AlarmManager用于定时唤醒
     */
    public void turnOffAllSameTimeAlarm(Context context, AlarmManager am, DbClock dbClock) {
        // Gets every row that shares this createTime, which means all the days of one alarm.
        List<DbClock> offSameTimeAlarmList = mDao.d("createTime", dbClock.getCreateTime());
        for (DbClock offSameTimeAlarm : offSameTimeAlarmList) {
            // Called with isTurnOff true, this closes only the shown row; the setOpen below also
            // stores closed for the hidden rows, which cancelFunc leaves as they are.
            cancelAnAlarm(context, am, offSameTimeAlarm, true);
            offSameTimeAlarm.setOpen(false);
            mDao.a(offSameTimeAlarm, "id", offSameTimeAlarm.getId());
            LogUtil.d(TAG, "闹钟设置关闭状态的-------->>" + offSameTimeAlarm);
        }
        // Sent once after the loop, so receivers see every row of the group already closed.
        context.sendBroadcast(new Intent("com.brirevan.alarmclock.UPDATE_ALARM_LIST"));
    }

    /**
     * 取消指定id的闹钟广播
     */
    public void cancelAlarmIntent(Context context, int alarmId, AlarmManager am) {
        // Rebuilds the action and request code that setAnAlarm uses. PendingIntent matching
        // ignores extras, so using the alarm id as the request code is what selects the right
        // broadcast to cancel.
        Intent intent = new Intent();
        intent.setAction("com.brirevan.alarmclock.action.RING_ALARM");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("id", alarmId);

        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    /**
     * 设置单一的闹钟任务
     */
    @TargetApi(19)
    public void setAnAlarm(Context context, AlarmManager am, DbClock clock) {
        LogUtil.d(TAG, "打开闹钟=" + clock);

        // 用于广播
        Intent intent = new Intent();
        intent.setAction("com.brirevan.alarmclock.action.RING_ALARM");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The row id is both the id extra and the request code, so each row gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT reuses a matching one and replaces its extras.
        int alarmId = clock.getId();
        intent.putExtra("id", alarmId);
        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // One-shot rows step forward by a day and repeating rows by a week until the stored
        // trigger time is no longer in the past.
        long intervalMillis = getIntervalMillis(clock);
        long triTime = resetIntervalMillis(intervalMillis, clock);

        // Saved before arming, so the next call starts rolling forward from this time rather than
        // from the original creation time.
        updateAlarmTriggerTime(clock, triTime);

        // setExact requires API 19, which is why the method carries that annotation. RTC_WAKEUP
        // fires at wall-clock time even while the device sleeps.
        am.setExact(AlarmManager.RTC_WAKEUP, triTime, pi);
    }

    @RequiresApi(api = 19)
    public void setAnAlarm(Context context, AlarmManager am, DbClock clock, boolean isToShowToast) {
        LogUtil.d(TAG, "打开闹钟=" + clock);

        // 用于广播
        Intent intent = new Intent();
        intent.setAction("com.brirevan.alarmclock.action.RING_ALARM");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        int alarmId = clock.getId();
        intent.putExtra("id", alarmId);
        // The extra is added only when false, so in the default case it is simply absent. Because
        // FLAG_UPDATE_CURRENT replaces extras, a later call to the other overload for the same id
        // drops it.
        if (!isToShowToast) {
            LogUtil.d(TAG, "set isToShowToast false");
            intent.putExtra("isToShowToast", false);
        }
        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long intervalMillis = getIntervalMillis(clock);
        long triTime = resetIntervalMillis(intervalMillis, clock);

        updateAlarmTriggerTime(clock, triTime);

        am.setExact(AlarmManager.RTC_WAKEUP, triTime, pi);
    }

    /**
     * 取消闹钟功能
     *
     * @param isTurnOff 是否强制关闭闹钟
     * @return 返回闹钟状态：有无闹钟正在打开
     */
    private boolean cancelFunc(Context context, AlarmManager am, DbClock dbClock, boolean isTurnOff) {

        // With isTurnOff true, the broadcast is cancelled, a shown row is stored as closed, and a
        // hidden one-shot row is deleted; hidden repeating rows are only cancelled. With isTurnOff
        // false, only hidden one-shot rows are cancelled and deleted, and everything else stays
        // armed.
        int id = dbClock.getId();
        LogUtil.d(TAG, "关闭一个闹钟------------->>>" + id + "------" + dbClock);
        Intent intent = new Intent();
        intent.setAction("com.brirevan.alarmclock.action.RING_ALARM");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("id", id);

        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (isTurnOff) {
            am.cancel(pi);
            if (dbClock.getShow()) {
                dbClock.setOpen(false);
                updateBy(dbClock, "id", dbClock.getId());
            } else {
                if (dbClock.getDays() == 0) {
                    //删除一次性闹钟
                    deleteByColumnName("id", id);
                }
            }
        } else {
            if (!dbClock.getShow() && dbClock.getDays() == 0) {
                am.cancel(pi);
                //删除一次性闹钟
                deleteByColumnName("id", id);
            }
        }

        // The result is read from the database after this change, so it already reflects the
        // closed or deleted row.
        boolean hasAlarm = hasAlarmOpened();
        LogUtil.d(TAG, "刷新状态state = " + hasAlarm);
        return hasAlarm;
    }

    @RequiresApi(api = 3)
    public void showAlarmNotification(Context context, int hour, int minute, int alramId, NotificationManager manager, int requestCode) {
        LogUtil.i(TAG, "0");
        boolean is24Hour = DateFormat.is24HourFormat(context);
        // The formatter receives the inverse of the system 24-hour setting as its last argument.
        String time = AlarmTimeFormatUtil.getTimeFormat(context, hour, minute, !is24Hour);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notifacation_snooze_alarm);
        remoteViews.setTextViewText(R.id.tv_snooze_again, time + context.getString(R.string.will_be_alarm));
        //取消贪睡模式
        Intent intent = new Intent();
        intent.setAction("com.brirevan.alarmclock.action.RING_ALARM");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The snooze id travels as cancelSnoozeId, not id. requestCode must differ from every
        // armed alarm id: extras are ignored in matching, so FLAG_UPDATE_CURRENT would otherwise
        // rewrite the extras of that alarm's ring broadcast.
        intent.putExtra("cancelSnoozeId", alramId);
        LogUtil.d(TAG, "extras=" + intent.getExtras().toString() + ",requestCode =" + requestCode);
        PendingIntent cancelSnoozeAlarm = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.tv_close_snooze_alarm, cancelSnoozeAlarm);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContent(remoteViews)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        NotificationHelper.adaptIcon(context, builder, R.drawable.ic_notice_small, R.drawable.ic_notice_alarmclock_large);

        Notification notification = builder.build();
        // Sound and vibration are cleared so the reminder appears silently.
        notification.sound = null;
        notification.vibrate = null;

        // flags is assigned rather than OR-ed, so flags the builder already set, including
        // auto-cancel from setAutoCancel, are replaced. When WatchModelUtil.C() is true only the
        // custom flag remains; otherwise it is the header flag plus ongoing.
        if (WatchModelUtil.C()) {
            notification.flags = NotificationFlag.NOTIFICATION_FLAG_CUSTOM;
        } else {
            notification.flags = NotificationFlag.NOTIFICATION_FLAG_HEADER | Notification.FLAG_ONGOING_EVENT;
        }

        LogUtil.i(TAG, "在通知栏显示的alarmId--------->>>>>>" + alramId);
        // The notification id is the alarm id, which is what updateOldAlarm later cancels through
        // getAlarmIdByCreateTime.
        manager.notify(alramId, notification);
    }

    /**
     * Writes a fresh copy carrying the new trigger time and the clock's other fields.
     */
    private void updateAlarmTriggerTime(DbClock clock, long triTime) {
        LogUtil.d("Clock_:", "updateAlarmTriggerTime: " + "clock=" + clock + " | " + "triggerTime=" + triTime);
        // Only triggerTime differs from clock; every other value, including the id that also
        // serves as the update key, is taken from clock.
        DbClock dbClock = new DbClock();
        dbClock.setId(clock.getId());
        dbClock.setHour(clock.getHour());
        dbClock.setMinute(clock.getMinute());
        dbClock.setDays(clock.getDays());
        dbClock.setOpen(clock.getOpen());
        dbClock.setShow(clock.getShow());
        dbClock.setAlarmLabel(clock.getAlarmLabel());
        dbClock.setCreateTime(clock.getCreateTime());

        dbClock.setTriggerTime(triTime);

        dbClock.setAutoSnoozeTime(clock.getAutoSnoozeTime());
        dbClock.setIsAvoidHoliday(clock.getIsAvoidHoliday());
        dbClock.setRingFromType(clock.getRingFromType());
        dbClock.setSystemRingType(clock.getSystemRingType());
        dbClock.setSelectRingURL(clock.getSelectRingURL());
        dbClock.setRingName(clock.getRingName());
        dbClock.setRingFrom(clock.getRingFrom());
        updateBy(dbClock, "id", clock.getId());
    }

    private long resetIntervalMillis(long intervalMillis, DbClock clock) {
        // Adds whole intervals until the trigger time is at or after now. For example, a one-shot
        // trigger 2.5 days old gets three 24-hour steps and lands half a day ahead. A trigger
        // already in the future is returned unchanged.
        long triggerTime = clock.getTriggerTime();
        LogUtil.d(TAG, "triTime----------->>" + triggerTime + "----" + System.currentTimeMillis());
        while (triggerTime < System.currentTimeMillis()) {
            triggerTime += intervalMillis;
        }
        return triggerTime;
    }

    private long getIntervalMillis(DbClock clock) {
        // This is 86,400,000 ms for one-shot rows and 604,800,000 ms for repeating ones; both
        // products fit in an int before being widened to long.
        return clock.getDays() == 0 ? 24 * 60 * 60 * 1000 : 7 * 24 * 60 * 60 * 1000;
    }

    public int getAlarmIdByCreateTime(int hour, int minute, long creatTime) {
        Map<String, Object> map = new HashMap<>();
        map.put("hour", hour);
        map.put("minute", minute);
        map.put("days", 0);
        map.put("createTime", creatTime);
        // Only one-shot rows (days 0) with this hour, minute and createTime match. Ordering by
        // triggerTime descending picks the latest one. The result is 0 when nothing matches or the
        // row has no id.
        DbClock dbClock = queryForFirstByOrder(map, "triggerTime", false);
        LogUtil.d(TAG, "小时和分钟-------->>" + hour + "-----" + minute + "-----" + dbClock);
        int id = 0;
        if (null != dbClock && dbClock.getId() != null) {
            id = dbClock.getId();
            LogUtil.d(TAG, "取到的id------------>>" + id + "----" + dbClock);
            return id;
        }
        return id;
    }

    /**
     * Each flag is a single bit inside the top byte that NOTIFICATION_FLAG_MASK covers;
     * showAlarmNotification uses HEADER and CUSTOM.
     */
    public interface NotificationFlag {
        int NOTIFICATION_FLAG_HEADER = 0x08000000;
        int NOTIFICATION_FLAG_START_NOT_DELETE = 0x40000000;
        int NOTIFICATION_FLAG_MUSIC = 0x01000000;
        int NOTIFICATION_FLAG_CUSTOM = 0x10000000;
        int NOTIFICATION_FLAG_NOT_IN_MAIN = 0x04000000;
        int NOTIFICATION_FLAG_BOOT_USE = 0x20000000;
        int NOTIFICATION_FLAG_REAL_TIME_CLOCK = 0x02000000;

        int NOTIFICATION_FLAG_MASK = 0xFF000000;
    }
}
