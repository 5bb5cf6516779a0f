/*
 * Re-arms saved alarms after a boot broadcast or an alarm-function switch-on broadcast, working
 * only on rows stored as open. If the saved flag says the old-database migration has not finished,
 * the migration runs first, and the reset follows whether it succeeds or fails. Repeating alarms
 * (days not zero) are re-armed as they are. One-shot alarms split by the show flag: a shown row is
 * matched against a hidden delayed copy with the same create time, and a hidden copy is re-armed
 * with a notification while it is still ahead. Every time check treats an alarm due within 3000 ms
 * as already passed.
 */
package com.brirevan.alarmclock.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.alarmclock.data.AlarmRepository;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.util.ClockStateChange;
import com.brirevan.alarmclock.util.SharedTool;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class BootBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BootBroadcastReceiver";

    private static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";
    private static final String ACTION_SWITCH_ON = "com.brirevan.funmanager.action.ALARM_CLOCK_FUNCTION_SWITCH_ON";

    /**
     * Shown rows need the whole open list so they can find their delayed copy; hidden rows are
     * judged only by their own trigger time.
     */
    private static void rebootDealSingleAlarm(Context context, AlarmRepository dao, AlarmManager alarmMgr,
                                              List<DbClock> total, DbClock oneData) {
        if (oneData.getShow()) {
            rebootDealSingleUndelayedAlarm(context, dao, alarmMgr, total, oneData);
        } else {
            rebootDealSingleDelayedAlarm(context, dao, alarmMgr, oneData);
        }
    }

    private static void rebootDealSingleDelayedAlarm(final Context context, final AlarmRepository dao,
                                                     AlarmManager alarmMgr, final DbClock oneData) {
        long time = System.currentTimeMillis();
        // Strictly more than three seconds ahead is needed: with now = 10000 and trigger = 13000
        // the copy is skipped. A skipped copy is left untouched here, because the shown row's pass
        // deletes it.
        if (oneData.getTriggerTime() > time + 3000) {
            LogUtil.i("Clock_:", "Delayed alarm showing notification");
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Integer id = oneData.getId();
            dao.showAlarmNotification(context, oneData.getHour(), oneData.getMinute(),
                    id, manager, -id);
            startAnAlarmBoot(context, dao, alarmMgr, oneData);
        }
    }

    private static void rebootDealSingleUndelayedAlarm(Context context, AlarmRepository dao, AlarmManager alarmMgr,
                                                       List<DbClock> total, DbClock oneData) {
        long createTime = oneData.getCreateTime();
        DbClock newAlarmData = null;
        // Only open rows are searched, and if several hidden rows share the create time, the last
        // one in the list wins.
        for (DbClock data : total) {
            if (data.getCreateTime() == createTime && !data.getShow()) {
                newAlarmData = data;
            }
        }
        // With no delayed copy, a passed alarm is marked closed; otherwise it is kept open and
        // armed again. A passed delayed copy closes it too.
        if (newAlarmData == null) {
            // With now = 10000, a trigger of 13000 counts as passed and one of 13001 does not.
            long time = System.currentTimeMillis();
            //判断它的闹铃时间是否已经过了
            if (oneData.getTriggerTime() <= time + 3000) {
                //关掉它的闹铃，更新id对应的闹钟
                LogUtil.i("Clock_:", "Alarm has passed");
                updateAlarmIsOpen(context, dao, oneData, false);
            } else {
                LogUtil.i("Clock_:", "Alarm has not passed");
                updateAlarmIsOpen(context, dao, oneData, true);
                startAnAlarmBoot(context, dao, alarmMgr, oneData);
            }
        } else {
            LogUtil.i("Clock_:", "Has delayed alarm");
            long time = System.currentTimeMillis();
            //如果有延迟闹铃，判断它的延迟时间是否已经过了
            if (newAlarmData.getTriggerTime() <= time + 3000) {
                //如果新的闹铃的闹铃时间已经过了，则将未显示的那个数据删除掉
                LogUtil.d("Clock_:", "Delayed time has passed");
                // The passed copy is deleted and the original is closed, as a passed alarm is.
                dao.deleteByColumnName("id", newAlarmData.getId());
                updateAlarmIsOpen(context, dao, oneData, false);
            }
        }
    }

    private static void resetAlarmAfterBoot(Context context, AlarmRepository dao) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The list is read once and not refreshed. A copy deleted during the loop is still visited
        // later, but its passed trigger time makes the delayed-copy handler skip it.
        List<DbClock> total = dao.queryByColumnName("isOpen", true);
        if (CollectionUtil.a(total)) {
            return;
        } else {
            for (DbClock oneData : total) {
                LogUtil.d(TAG, "重启之后获取到的打开的闹钟------》》》》》》" + oneData);
                // days == 0 marks a one-shot alarm; any other value is re-armed without checking
                // its trigger time or show flag.
                if (oneData.getDays() == 0) {
                    rebootDealSingleAlarm(context, dao, alarmMgr, total, oneData);
                } else {
                    startAnAlarmBoot(context, dao, alarmMgr, oneData);
                }
            }
        }
    }

    private static void startAnAlarmBoot(Context context, AlarmRepository dao, AlarmManager alarmMgr, DbClock oneData) {
        LogUtil.d("Clock_:", "startAnAlarmBoot: clock=" + oneData);
        dao.setAnAlarm(context, alarmMgr, oneData);
    }


    /**
     * Writes a new bean by id instead of the loaded row, with only the open flag changed. It then
     * reports to ClockStateChange whether any alarm is still open, so this must run after the
     * update.
     */
    private static void updateAlarmIsOpen(Context context, AlarmRepository dao, DbClock oneData, boolean isOpen) {
        LogUtil.d(TAG, "come into  updateAlarmIsOpen");
        DbClock bean = new DbClock();
        bean.setId(oneData.getId());
        bean.setHour(oneData.getHour());
        bean.setMinute(oneData.getMinute());
        bean.setDays(oneData.getDays());
        bean.setAlarmLabel(oneData.getAlarmLabel());
        bean.setOpen(isOpen);
        bean.setShow(oneData.getShow());
        bean.setCreateTime(oneData.getCreateTime());
        bean.setTriggerTime(oneData.getTriggerTime());
        bean.setAutoSnoozeTime(oneData.getAutoSnoozeTime());
        bean.setSystemRingType(oneData.getSystemRingType());
        bean.setRingFromType(oneData.getRingFromType());
        dao.updateBy(bean, "id", oneData.getId());
        ClockStateChange.update(context, dao.hasAlarmOpened());
    }

    /**
     * The migration observable comes from the shared instance. When it is null, nothing needs
     * migrating and the reset runs at once.
     */
    private void updateDataBase(final Context context, final AlarmRepository alarmRepository) {
        Observable<Boolean> updateOldDataBase = AlarmRepository.getInstance(context).updateOldDataBase(context);
        if (updateOldDataBase != null) {
            updateOldDataBase.subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    LogUtil.d(TAG, "updateOldDataBase success = " + aBoolean);
                    // The done flag is saved only on a true result. After false or an error, the
                    // next boot or switch-on broadcast tries the migration again, and the reset
                    // runs anyway.
                    if (aBoolean) {
                        SharedTool.saveUpdateOldDataBase(context, true);
                    }
                    AlarmRepository.getInstance(context).setOldDataBaseUpdating(false);

                    // 重置当前应该刷新的闹钟
                    resetAlarmAfterBoot(context, alarmRepository);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    AlarmRepository.getInstance(context).setOldDataBaseUpdating(false);
                    LogUtil.d(TAG, "updateOldDataBase error", throwable);

                    // 重置当前应该刷新的闹钟
                    resetAlarmAfterBoot(context, alarmRepository);
                }
            });
        } else {
            // 重置当前应该刷新的闹钟
            resetAlarmAfterBoot(context, alarmRepository);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        LogUtil.d("Clock_:", "闹钟开机启动");

        // Any other action reaching this receiver is ignored.
        if (ACTION_BOOT.equals(intent.getAction()) || ACTION_SWITCH_ON.equals(intent.getAction())) {
            //获取闹钟数据库
            final AlarmRepository dao = AlarmRepository.getInstance(context);
            if (SharedTool.getUpdateOldDataBase(context)) {
                resetAlarmAfterBoot(context, dao);
            } else {
                updateDataBase(context, dao);
            }
        }
    }

}
