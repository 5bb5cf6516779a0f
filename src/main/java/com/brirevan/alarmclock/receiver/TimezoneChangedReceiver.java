/*
 * After a timezone change, recomputes trigger times for every shown alarm on an IO thread, then
 * broadcasts an alarm-list update on the main thread. A one-shot alarm keeps its row and gets its
 * hour and minute placed on today's date in the new zone. A repeating alarm has every repeating
 * row with its create time deleted, and the open ones cancelled, before the rows are rebuilt with
 * one row per repeat day. The empty error handler drops failures, so a failed pass sends no update
 * broadcast.
 */
package com.brirevan.alarmclock.receiver;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.alarmclock.data.AlarmRepository;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.util.ParseWeekUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 时区变化广播监听
 */
public class TimezoneChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmClockTimezoneChange";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            String timezone = intent.getStringExtra("time-zone");
            LogUtil.d(TAG, "时区变化，当前时区为：" + timezone);
            // The database and AlarmManager work runs off the main thread, where onReceive is
            // called, and the list update is sent only after that work finishes.
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    resetAlarmAfterTimezoneChanged(context);
                    // The value is always true and the subscriber ignores it; onNext only signals
                    // that the reset finished.
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {
                    Intent updateIntent = new Intent();
                    updateIntent.setAction("com.brirevan.alarmclock.UPDATE_ALARM_LIST");
                    context.sendBroadcast(updateIntent);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    /**
     * 时区变化后刷新闹钟
     * @param context 上下文
     */
    private void resetAlarmAfterTimezoneChanged(Context context) {
        AlarmRepository repository = AlarmRepository.getInstance(context);

        List<DbClock> allShowedAlarm = repository.getAllShowedAlarm();
        if (CollectionUtil.a(allShowedAlarm)) {
            return;
        }

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (DbClock clock : allShowedAlarm) {
            // days == 0 marks a one-shot alarm, as in the boot handling.
            if (clock.getDays() == 0) {
                resetSingleClock(context, alarmMgr, repository, clock);
            } else {
                // The delete must come before the add; otherwise the old rows for this create time
                // would remain next to the new ones. The shown row is deleted too, but its
                // in-memory copy still serves as the template.
                deleteOldRepeatClock(context, alarmMgr, repository, clock);
                addNewRepeatClock(context, alarmMgr, repository, clock);
            }
        }
    }

    /**
     * 重设单次闹钟
     */
    private void resetSingleClock(Context context, AlarmManager alarmMgr, AlarmRepository repository, DbClock clock) {
        // Calendar.getInstance uses the default zone, which is already the new one. Only the
        // time-of-day fields are replaced, so the date stays today's.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, clock.getHour());
        calendar.set(Calendar.MINUTE, clock.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        clock.setTriggerTime(calendar.getTimeInMillis());
        repository.updateBy(clock, "id", clock.getId());
        // A closed alarm only gets its row updated. An open one has its pending alarm cancelled by
        // id before being set again, so no old trigger survives.
        if (clock.getOpen()) {
            repository.cancelAlarmIntent(context, clock.getId(), alarmMgr);
            repository.setAnAlarm(context, alarmMgr, clock);
        }
    }

    /**
     * 删除旧的重复闹钟，并取消已打开闹钟的定时
     */
    private void deleteOldRepeatClock(Context context, AlarmManager alarmMgr, AlarmRepository repository, DbClock clock) {
        List<DbClock> showedClocks = repository.getClock(clock.getCreateTime());
        for (DbClock showedClock : showedClocks) {
            // Rows with days == 0 that share the create time are kept, so only repeating rows are
            // removed.
            if (showedClock.getDays() == 0) {
                continue;
            }
            repository.deleteByColumnName("id", showedClock.getId());
            if (showedClock.getOpen()) {
                repository.cancelAlarmIntent(context, showedClock.getId(), alarmMgr);
            }
        }
    }

    /**
     * 添加新闹钟时间
     */
    public static void addNewRepeatClock(Context context, AlarmManager alarmMgr, AlarmRepository repository, DbClock clock) {
        // The base is today at the alarm's hour and minute in the current zone. Each entry of the
        // comma-separated repeat string must parse as an int, or parseInt throws. For example, a
        // repeat string of "2,4" inserts two rows, each with its own trigger time and the first
        // one shown.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, clock.getHour());
        calendar.set(Calendar.MINUTE, clock.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int days = clock.getDays();
        String[] dayArr = ParseWeekUtil.parseRepeat(days).split(",");
        for (int i = 0; i < dayArr.length; i++) {
            // Millis is re-read from the unchanged calendar on each pass, so each day's trigger is
            // computed from the same base, not from the previous day's result.
            long millis = calendar.getTimeInMillis();
            int day = Integer.parseInt(dayArr[i]);
            millis = ParseWeekUtil.caluateTime(day, millis);
            LogUtil.d("AlarmClockTimezoneChange", "设置的闹钟时间---------->>" + new Date(millis));
            DbClock bean = new DbClock();
            // Only the first day's row is shown; the rest are hidden rows sharing the createTime.
            // New rows get no id; the ring and holiday fields are copied.
            if (i == 0) {
                bean.setShow(true);
            } else {
                bean.setShow(false);
            }
            bean.setAlarmLabel(clock.getAlarmLabel());
            bean.setHour(clock.getHour());
            bean.setMinute(clock.getMinute());
            bean.setDays(clock.getDays());
            bean.setOpen(clock.getOpen());
            bean.setTriggerTime(millis);
            bean.setCreateTime(clock.getCreateTime());
            bean.setAutoSnoozeTime(clock.getAutoSnoozeTime());
            bean.setSelectRingURL(clock.getSelectRingURL());
            bean.setRingName(clock.getRingName());
            bean.setRingFrom(clock.getRingFrom());
            bean.setRingFromType(clock.getRingFromType());
            bean.setSystemRingType(clock.getSystemRingType());
            bean.setIsAvoidHoliday(clock.getIsAvoidHoliday());
            repository.insert(bean);
            // Only rows that copied an open state are scheduled; closed ones are stored but left
            // unarmed.
            if (bean.getOpen()) {
                repository.setAnAlarm(context, alarmMgr, bean);
            }
        }
    }
}
