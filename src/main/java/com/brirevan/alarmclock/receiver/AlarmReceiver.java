/*
 * Handles the alarm ring broadcast on an io thread and decides whether the alarm rings, snoozes,
 * is cancelled or is skipped. When the shared flag says the old database has not been migrated,
 * updateDataBase runs the migration before handleAction. After handleAction returns, or when an
 * error reaches the subscriber, the PendingResult from goAsync is finished. handleAction fills the
 * per-broadcast fields (mId, mSnoozeId, mCancelSnoozeId, mIsAutoSnooze), and initData sets the
 * repository and NotificationManager that every later step uses. The clock field is shared between
 * steps and reloaded from the repository by each one. Repeating clocks are moved one week on, and
 * snoozes are saved as new hidden single clocks with a notification.
 */
package com.brirevan.alarmclock.receiver;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.AlarmRepository;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.event.AlarmRefreshEvent;
import com.brirevan.alarmclock.module.alarmring.AlarmRingModel;
import com.brirevan.alarmclock.module.alarmring.Contract;
import com.brirevan.alarmclock.net.HolidayAcquireUtil;
import com.brirevan.alarmclock.service.AlarmRingService;
import com.brirevan.alarmclock.util.AlarmClockTopUtil;
import com.brirevan.alarmclock.util.ClassModeManger;
import com.brirevan.alarmclock.util.ClockStateChange;
import com.brirevan.alarmclock.util.SharedTool;
import com.brirevan.alarmclock.util.TaskWakeLockServe;
import com.brirevan.alarmclock.util.WatchLossManager;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.ui.widget.toast.view.ToastUtil;
import com.brirevan.utils.system.SystemPropertyUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * description： 接收闹铃广播
 */

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";
    /**
     * A days value of 0 marks a single, non-repeating clock; isSingleDay and the days checks
     * compare against it.
     */
    public static final int SINGLE_DAY_NUM = 0;
    /**
     * Intent extra keys: a missing id, snooze or cancelSnoozeId extra reads as 0, which means "not
     * set"; isAutoSnooze and isToShowToast default to true when absent.
     */
    public static final String ExtraBool_IsToShowToast = "isToShowToast";
    public static final String ExtraInt_Id = "id";
    public static final String ExtraInt_Snooze = "snooze";
    public static final String ExtraInt_CancelSnoozeId = "cancelSnoozeId";
    public static final String ExtraBool_IsAutoSnooze="isAutoSnooze";
    //当前上下文对象
    private Context mContext;
    /**
     * Set by initData on each ring broadcast before any method below touches it.
     */
    private AlarmRepository mRepository;


    /**
     * Id of the alarm that fired, 0 when the extra is absent; it is also the notification id that
     * gets cancelled.
     */
    private int mId;
    /**
     * Nonzero when the broadcast asks to snooze that clock id; deleteOldClockAndSaveSnoozeAlarm
     * later overwrites it with the code passed to the notification.
     */
    private int mSnoozeId;
    private int mCancelSnoozeId;
    /**
     * When true, each snooze adds one to the clock's autoSnoozeTime and dealSnoozeAlarm stops
     * after five; when false the new snooze clock's counter is reset to 0.
     */
    private boolean mIsAutoSnooze;
    /**
     * Last clock loaded; dealDifAlarmMode reads it after dealSnoozeAlarm to decide whether to
     * reschedule a repeating clock.
     */
    private DbClock clock;
    private NotificationManager mNotificationManager;
    private boolean isAvoidHoliday;

    /**
     * Copied from the clock in buildServiceIntent and passed to AlarmRingService as extras.
     */
    private String selectedUri;
    private String ringFrom;
    private String ringName;
    private int ringFromType;
    private int systemRingType;
    private PendingResult mPendingResult;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The broadcast stays active, so the process is kept, until the io work below finishes it.
        mPendingResult = goAsync();
        Observable.just("onReceive...")
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        LogUtil.d(TAG, "onReceive");
                        // Once updateDataBase has stored the success flag, the migration is
                        // skipped on later broadcasts; otherwise updateDataBase finishes the
                        // PendingResult itself.
                        if (SharedTool.getUpdateOldDataBase(context)) {
                            handleAction(context, intent);
                            mPendingResult.finish();
                        } else {
                            updateDataBase(context, intent);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "onReceive error", throwable);
                        mPendingResult.finish();
                    }
                });
    }

    /**
     * Runs the repository's migration observable. On success or failure the updating flag is
     * cleared and the action is still handled, so the alarm is not lost when migration fails. Only
     * a true result stores the flag, so a false result or an error retries the migration on the
     * next broadcast.
     */
    private void updateDataBase(final Context context, final Intent intent) {
        Observable<Boolean> observable = AlarmRepository.getInstance(context).updateOldDataBase(context);
        if (observable != null) {
            observable.subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    LogUtil.d(TAG, "updateOldDataBase success = " + aBoolean);
                    if (aBoolean) {
                        SharedTool.saveUpdateOldDataBase(context, true);
                    }
                    AlarmRepository.getInstance(context).setOldDataBaseUpdating(false);
                    handleAction(context, intent);
                    mPendingResult.finish();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    AlarmRepository.getInstance(context).setOldDataBaseUpdating(false);
                    LogUtil.d(TAG, "updateOldDataBase error", throwable);
                    handleAction(context, intent);
                    mPendingResult.finish();
                }
            });
        } else {
            // Without an observable there is nothing to wait for, so the action is handled at
            // once.
            handleAction(context, intent);
            mPendingResult.finish();
        }
    }

    private void handleAction(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Actions other than the ring action are ignored, but the caller still finishes the
        // PendingResult.
        if ("com.brirevan.alarmclock.action.RING_ALARM".equals(action)) {
            this.mContext = context;
            TaskWakeLockServe.getInstance((Application) this.mContext.getApplicationContext()).acquire(5000L);

            // The extras are read again on every broadcast because the receiver's fields carry no
            // meaning between broadcasts.
            mId = intent.getIntExtra(ExtraInt_Id, 0);
            mSnoozeId = intent.getIntExtra(ExtraInt_Snooze, 0);
            mCancelSnoozeId = intent.getIntExtra(ExtraInt_CancelSnoozeId, 0);
            mIsAutoSnooze=intent.getBooleanExtra(ExtraBool_IsAutoSnooze,true);

            LogUtil.d(TAG, "\nid=" + mId
                    + "\n延迟闹钟snooze=" + mSnoozeId
                    + "\n是否自动延迟isAutoSnooze=" + mIsAutoSnooze
                    + "\n取消延迟闹钟cancelSnoozeId=" + mCancelSnoozeId);

            initData();

            // When WatchLossManager.isRunWatchLoss is true, a fired alarm with a nonzero id is
            // cancelled through cancelSnoozeAlarm and nothing rings; the snooze and cancel extras
            // are not examined.
            if (WatchLossManager.isRunWatchLoss()) {
                if (mId != 0) {
                    LogUtil.d(TAG, "挂失模式下，关闭单次闹钟");
                    cancelSnoozeAlarm(mId);
                }
                return;
            } else if (SystemPropertyUtil.a("sys.xtc.ab_ota", false)) {
                if (mId != 0) {
                    LogUtil.d(TAG, "系统升级，延时5分钟闹钟");
                    clock = mRepository.getClock(mId);
                    snoozeAlarm(clock, false, false);
                }
                return;
            }
            dealDifAlarmMode(intent, mContext);
        }
    }

    private void initData() {
        mRepository = AlarmRepository.getInstance(mContext);
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * description：对不同闹钟的不同处理
     *
     */
    private void dealDifAlarmMode(Intent intent, Context context) {
        // When the module switch read for key 2742 is off (it defaults to on), the broadcast is
        // dropped without ringing or snoozing.
        boolean isSwitchOn = WatchAccountBase.queryModuleSwitchByBoolean(context, 2742, true);
        LogUtil.i(TAG, "0 , isSwitchOn = " + isSwitchOn);
        if (!isSwitchOn) {
            return;
        }
        // Precedence: a snooze extra wins over a cancel extra, which wins over a plain ring of
        // mId.
        if (mSnoozeId != 0) {
            dealSnoozeAlarm(mSnoozeId, false, false);
        } else if (mCancelSnoozeId != 0) {
            LogUtil.d(TAG, "cancelSnoozeId---------->>" + mCancelSnoozeId);
            cancelSnoozeAlarm(mCancelSnoozeId);
        } else {
            boolean isInCall;
            // Up to KitKat a call is detected from the TelephonyManager call state; later versions
            // ask TelecomManager.isInCall.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                isInCall = manager != null && manager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
            } else {
                TelecomManager manager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
                isInCall = manager.isInCall();
            }
            LogUtil.i(TAG, "isInCall=" + isInCall);
            boolean isInVC = AlarmClockTopUtil.isActiveCall(context);
            boolean isCurrentActivityDisplayAlarm = isCurrentActivityDisplayAlarm(mContext);
            // Rings only when there is no phone call, AlarmClockTopUtil reports no active call,
            // and the top activity allows display; otherwise the alarm is snoozed as in-call.
            if (!isInCall && !isInVC && isCurrentActivityDisplayAlarm) { // 闹钟时间到
                dealRingAlarm();
            } // 闹钟延迟
            else {
                LogUtil.d(TAG, "isInCall:" + isInCall + "isInVC" + isInVC + " isCurrentActivityDisplayAlarm" + isCurrentActivityDisplayAlarm);
                // With isToShowToast true (the default) the snooze also shows the on-time toast
                // and vibrates. Both calls pass isInCall as true, so the snooze notification gets
                // the +10000 code.
                boolean isToShowToast = intent.getBooleanExtra(ExtraBool_IsToShowToast, true);
                if (isToShowToast) {
                    dealSnoozeAlarm(mId, true, true);
                } else {
                    dealSnoozeAlarm(mId, true, false);
                }
                // A repeating clock snoozed here still rings next week, as after a ring.
                if (clock != null && clock.getDays() != 0) {
                    setRepeatAlarmAgain(clock);
                }
            }
        }
    }

    /**
     * description：闹钟时间到之后的处理
     *
     */
    private void dealRingAlarm() {
        LogUtil.i(TAG, "come into dealRingAlarm");
        // Reloaded here because the clock field may still hold a clock from an earlier step.
        clock = mRepository.getClock(mId);
        LogUtil.d(TAG, "响铃的闹钟-----clock----->>" + clock + "-----id----" + mId);
        if (clock == null) {
            LogUtil.w(TAG, "dealRingAlarm为空----------->>");
        } else if (clock.getIsAvoidHoliday()
                && new HolidayAcquireUtil(mContext).checkLegalHoliday()) {
            // 法定假日，广播通知闹钟停止
            mContext.sendBroadcast(new Intent("com.brirevan.alarmclock.action.ALARM_STOP"));
            LogUtil.d(TAG, "闹钟停止（页面不显示）广播: stopAlarm：ALARM_STOP");
            Contract.Model model = new AlarmRingModel(mContext);
            ClockStateChange.update(mContext, model.hasAlarmOpened());
            // A repeating clock skipped on a holiday still rings next week.
            if (clock.getDays() != 0) {
                setRepeatAlarmAgain(clock);
            }
        } else {
            //滤重操作
            if (clock.getTriggerTime() == SharedTool.getLastRingTime(mContext)) {
                LogUtil.d(TAG, "两个同样时间的闹钟，第二个闹钟不响铃----------->>>");
                if (clock.getDays() == SINGLE_DAY_NUM) {
                    AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                    mRepository.turnOffAllSameTimeAlarm(mContext, alarmManager, clock);
                    AlarmRefreshEvent.post("com.brirevan.alarmclock.STOP_ALL_ALARM");
                }
                cancelOldNotification();
            } else {
                ringAlarm();
                // Saved after the service starts, so a second clock with the same trigger time
                // takes the branch above.
                SharedTool.saveLastRingTime(mContext, clock.getTriggerTime());
            }
            LogUtil.d(TAG, "响铃的闹钟-------------》》" + clock);
            // Both the ringing and the deduplicated repeating clock are moved a week on.
            if (clock.getDays() != 0) {
                setRepeatAlarmAgain(clock);
            }
        }
    }

    /**
     * description：处理延迟闹钟
     *
     */
    private void dealSnoozeAlarm(int snoozeAlarmId, boolean isInCall, boolean isToShowToast) {
        LogUtil.i(TAG, "snoozeAlarmId=" + snoozeAlarmId + " isIncall=" + isInCall + " isToShowToast=" + isToShowToast);
        // Clears the notification under mId before the snooze notification is posted.
        mNotificationManager.cancel(mId);
        clock = mRepository.getClock(snoozeAlarmId);
        if (clock == null) {
            LogUtil.e(TAG, "处理延迟的闹钟广播,此时clock居然为空");
            return;
        }
        LogUtil.d(TAG, "clock-->>" + clock);
        boolean isShowToast = false;
        // isShowToast ends up true only when no toast was requested and there is no call, which is
        // the path from the ring screen. It selects the setAnAlarm overload without the false
        // argument.
        if (isToShowToast) {
            onAlarmTimeNotify();
        } else if (!isInCall) {
            isShowToast = true;
        }
        // The ringing service is stopped before the clock is rescheduled, so a snooze silences any
        // sound that is playing.
        stopRingService();
        // 自动延迟次数少于5次时继续延迟，否则取消
        if (!mIsAutoSnooze || clock.getAutoSnoozeTime() < 5) {
            snoozeAlarm(clock, isShowToast, isInCall);
        } else {
            cancelSnoozeAlarm(snoozeAlarmId);
        }
    }

    /**
     * Clears the notification for the id, closes the single clocks that share its createTime,
     * cancels the alarm itself with the false flag, and asks the list to refresh. If the id has no
     * clock, only the notification is cleared.
     */
    private void cancelSnoozeAlarm(int alarmId) {
        LogUtil.d(TAG, "取消的id" + alarmId);
        mNotificationManager.cancel(alarmId);
        clock = mRepository.getClock(alarmId);
        if (clock != null) {
            closeSingleDayClock(clock);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            mRepository.cancelAnAlarm(mContext, alarmManager, clock, false);
            mContext.sendBroadcast(new Intent("com.brirevan.alarmclock.UPDATE_ALARM_LIST"));
        }
    }

    /**
     * Builds a copy of the clock with its trigger time one week (604,800,000 ms) later, writes it
     * over the row with the same id, and arms it. For example, a trigger on Monday 07:00 becomes
     * next Monday 07:00.
     */
    private void setRepeatAlarmAgain(DbClock clock) {
        LogUtil.i(TAG, "0");
        // 一周后再次响铃
        long time = clock.getTriggerTime() + DateUtils.WEEK_IN_MILLIS;
        // 将DbClock里的新时间设置到数据库里（Days不为0的闹钟才重复设闹）
        DbClock alarmClock = new DbClock();
        alarmClock.setId(clock.getId());
        alarmClock.setHour(clock.getHour());
        alarmClock.setMinute(clock.getMinute());
        alarmClock.setDays(clock.getDays());
        alarmClock.setOpen(clock.getOpen());
        alarmClock.setShow(clock.getShow());
        alarmClock.setCreateTime(clock.getCreateTime());
        alarmClock.setTriggerTime(time);
        alarmClock.setIsAvoidHoliday(clock.getIsAvoidHoliday());
        alarmClock.setRingFromType(clock.getRingFromType());
        alarmClock.setSystemRingType(clock.getSystemRingType());
        alarmClock.setAlarmLabel(clock.getAlarmLabel());
        alarmClock.setSelectRingURL(clock.getSelectRingURL());
        alarmClock.setRingName(clock.getRingName());
        alarmClock.setRingFrom(clock.getRingFrom());
        mRepository.updateBy(alarmClock, "id", clock.getId());

        LogUtil.d(TAG, "设置的下一个闹钟和取消的闹钟----------》》" + alarmClock + "-----------" + clock);

        AlarmManager alarmManager = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        mRepository.setAnAlarm(mContext, alarmManager, alarmClock);
    }

    /**
     * description：将闹钟延迟5分钟
     */
    private void snoozeAlarm(DbClock clock, final boolean isShowToast, boolean isInCall) {
        LogUtil.i(TAG, "isShowToast=" + isShowToast);
        if (clock == null) {
            LogUtil.e(TAG, "Get null clock");
            return;
        }

        // Adds five minutes to the stored hour and minute, carrying into the hour: 07:58 becomes
        // 08:03.
        int minute = clock.getMinute();
        int hour = clock.getHour();
        String alarmLabel = clock.getAlarmLabel();
        minute = minute + 5;
        if (minute >= 60) {
            minute = minute - 60;
            hour = hour + 1;
            if (hour > 24) {
                hour = 1;
            }
        }

        LogUtil.d(TAG, "data id and clock--------------->>>>" + mId + "," + clock);
        // The snooze time is placed on today's date; seconds and milliseconds are zeroed so the
        // alarm lands on the minute.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long time = calendar.getTimeInMillis();

        //当前时间大于所设的时间，重新延时
        if (time < System.currentTimeMillis()) {
            LogUtil.d(TAG, "由于延迟超过5分钟响铃而重新设置延迟时间的闹钟---------->>>" + clock);
            resetSnoozeTime(clock, isInCall);
        } else {
            // Example: 23:58 plus five gives hour 24, minute 3. The lenient Calendar turns that
            // into 00:03 tomorrow, and the stored hour becomes 0.
            if (hour == 24) {
                hour = 0;
            }
            deleteOldClockAndSaveSnoozeAlarm(clock, hour, minute, time, alarmLabel, isShowToast, isInCall);
        }
    }

    /**
     * description：删除旧闹钟, 存入闹钟进入数据库, 显示闹钟, 存闹钟在notification当中
     */
    private void deleteOldClockAndSaveSnoozeAlarm(DbClock clock, int hour, int minute
            , long time, String alarmLabel, boolean isShowToast, boolean isInCall) {
        LogUtil.i(TAG, "clock=" + clock + " isToShowToast=" + isShowToast);
        // The snooze clock is open, single and hidden, and it copies the ring settings. Keeping
        // the original createTime lets getAlarmIdByCreateTime and closeSingleDayClock find it
        // later.
        DbClock snoozeClock = new DbClock();
        snoozeClock.setHour(hour);
        snoozeClock.setMinute(minute);
        snoozeClock.setOpen(true);
        snoozeClock.setDays(0);
        snoozeClock.setShow(false);
        snoozeClock.setAlarmLabel(alarmLabel);
        snoozeClock.setTriggerTime(time);
        snoozeClock.setCreateTime(clock.getCreateTime());
        snoozeClock.setSelectRingURL(clock.getSelectRingURL());
        snoozeClock.setRingName(clock.getRingName());
        snoozeClock.setRingFrom(clock.getRingFrom());
        snoozeClock.setRingFromType(clock.getRingFromType());
        snoozeClock.setSystemRingType(clock.getSystemRingType());

        int autoSnoozeTime=0;
        if(mIsAutoSnooze) {
            autoSnoozeTime=clock.getAutoSnoozeTime()+1;
        }
        snoozeClock.setAutoSnoozeTime(autoSnoozeTime);
        LogUtil.d(TAG, "snoozeClock----------->>" + snoozeClock);
        //只有单次闹钟才需要删除
        if (clock.getDays() == 0 && !clock.getShow()) {
            mRepository.deleteByColumnName("id", clock.getId());
        }

        //存储并显示闹钟
        int alarmId = 0;
        // alarmId stays 0 when the insert fails, so the notification below is posted with id 0.
        boolean isInsertSuccess = mRepository.insert(snoozeClock);
        if (isInsertSuccess) {
            alarmId = mRepository.getAlarmIdByCreateTime(hour, minute, clock.getCreateTime());
            LogUtil.d(TAG, "alarmId------->>" + alarmId + "," + hour + "," + minute + "," + clock.getCreateTime());
        }
        AlarmManager alarmManager = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        if (isShowToast) {
            mRepository.setAnAlarm(mContext, alarmManager, snoozeClock);
        } else {
            mRepository.setAnAlarm(mContext, alarmManager, snoozeClock, false);
        }
        if (isInCall) {
            // During a call the notification gets alarmId + 10000, for example 7 becomes 10007.
            mSnoozeId = alarmId + 10000;
        } else if (mSnoozeId != 0) {
            // From the ring screen mSnoozeId is the ringing alarm's own id, whose PendingIntent
            // AlarmManager holds; a negative code, as on the boot path, keeps the two apart.
            mSnoozeId = -alarmId;
        }
        LogUtil.i(TAG, "mSnoozeId=" + mSnoozeId + " alarmId=" + alarmId);
        // When neither branch above applied, mSnoozeId keeps the snooze extra's value, which is 0
        // when the extra was absent.
        mRepository.showAlarmNotification(mContext, hour, minute, alarmId, mNotificationManager, mSnoozeId);
    }

    /**
     * description: 闹钟时间到提醒
     *
     */
    private void onAlarmTimeNotify() {
        //Toast提醒
        ToastUtil.showLongCover(mContext, mContext.getString(R.string.on_alarm_time));
        LogUtil.d(TAG, "toast闹钟时间到");
        //震动
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            LogUtil.i("Clock_:", "震动");
            // Pattern {50, 150} with repeat -1 waits 50 ms, vibrates 150 ms, and does not repeat.
            vibrator.vibrate(new long[] {50, 150}, -1);
        }
    }

    /**
     * description: 通话时间的延迟，重新设置延迟时间的闹钟
     *
     */
    private void resetSnoozeTime(DbClock clock, boolean isInCall) {
        LogUtil.i(TAG, "0");
        int minute = clock.getMinute();
        int hour = clock.getHour();
        // A repeating clock's stored trigger time moved a week on when it rang; this week's ring
        // is a week earlier.
        long time = clock.getDays() == 0 ? clock.getTriggerTime() : clock.getTriggerTime() - DateUtils.WEEK_IN_MILLIS;
        String label = clock.getAlarmLabel();
        // Steps from the trigger time until it is in the future, for example a 07:00 clock
        // handled at 07:12 goes 07:05, 07:10, 07:15. If the trigger time is already in the future
        // the loop is skipped and hour and minute stay unchanged.
        while (time < System.currentTimeMillis()) {
            minute = minute + 5;
            if (minute >= 60) {
                minute = minute - 60;
                hour = hour + 1;
                if (hour > 24) {
                    hour = 1;
                }
            }

            LogUtil.d(TAG, "data id and clock--------------->>>>" + mId + "," + clock);
            // Each step rebuilds today's calendar from the new hour and minute; hour 24 rolls into
            // the next day through the lenient Calendar.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            time = calendar.getTimeInMillis();
        }

        // The stored hour uses 0 for midnight, as in snoozeAlarm.
        if (hour == 24) {
            hour = 0;
        }
        LogUtil.d(TAG, "延迟响铃而重新设置的闹钟的时间hour,minute,time------->>" + hour + "," + minute + "," + time);
        // Passes isShowToast as true, so this snooze is armed with the setAnAlarm overload that
        // omits the false argument.
        deleteOldClockAndSaveSnoozeAlarm(clock, hour, minute, time, label, true, isInCall);
    }

    /**
     * description: 开启服务让用户选择取消或者是延迟闹铃
     *
     */
    private void ringAlarm() {
        LogUtil.d(TAG, "收到广播的时间" + System.currentTimeMillis() + "和id--------->>" + mId);
        // Briefly turns the screen on, then starts AlarmRingService with the clock's ring
        // settings. clock must already be loaded, since buildServiceIntent reads it.
        acquireWakeLock();
        Intent intent = buildServiceIntent(mContext);
        mContext.startService(intent);
    }

    /**
     * description：停止响铃服务
     *
     */
    private void stopRingService() {
        LogUtil.i(TAG, "0");
        // Stopping a service that is not running has no effect, so this is called on every snooze.
        mContext.stopService(new Intent(mContext, AlarmRingService.class));
    }

    /**
     * description：build service intent object
     *
     */
    private Intent buildServiceIntent(Context context) {
        Intent intent = new Intent(context, AlarmRingService.class);
        // Needs a non-null clock; dealRingAlarm only reaches ringAlarm after its null check.
        selectedUri = clock.getSelectRingURL();
        ringFrom = clock.getRingFrom();
        ringName = clock.getRingName();
        isAvoidHoliday = clock.getIsAvoidHoliday();
        ringFromType = clock.getRingFromType();
        systemRingType = clock.getSystemRingType();

        intent.putExtra(ExtraInt_Id, mId);
        intent.putExtra("selectedUri", selectedUri);
        intent.putExtra("ringFrom", ringFrom);
        intent.putExtra("ringName", ringName);
        intent.putExtra("isAvoidHoliday", isAvoidHoliday);
        intent.putExtra("ringFromType", ringFromType);
        intent.putExtra("systemRingType", systemRingType);

        // In class mode the service receives "ring" set to false; otherwise the extra is absent.
        if (ClassModeManger.isRunClassMode()) {
            intent.putExtra("ring", false);
        }
        return intent;
    }

    /**
     * description：cancel old notification
     *
     */
    private void cancelOldNotification() {
        LogUtil.d("Clock_:", "cancel old notification=" + mId);
        // Used when a duplicate-time clock is suppressed, so its notification does not remain.
        mNotificationManager.cancel(mId);
    }

    /**
     * 关闭同一创建时间下的单次闹钟
     *
     * @param clock 闹钟
     */
    private void closeSingleDayClock(DbClock clock) {
        LogUtil.i(TAG, "0");
        // Only a single clock triggers the sweep. Every single clock with the same createTime,
        // including this one and its snooze copies, is then cancelled with the true flag, while
        // repeating clocks sharing that createTime are left alone.
        if (isSingleDay(clock.getDays())) {
            LogUtil.d(TAG, "1");
            List<DbClock> clockList = mRepository.getClock(clock.getCreateTime());
            if (clockList != null) {
                for (int i = 0; i < clockList.size(); i++) {
                    DbClock localClock = clockList.get(i);
                    //单次闹钟
                    if (localClock != null && isSingleDay(localClock.getDays())) {
                        LogUtil.d(TAG, "closeSingleDayClock" + localClock.toString());
                        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                        mRepository.cancelAnAlarm(mContext, alarmManager, localClock, true);
                    }
                }
            }
        }
    }

    private boolean isSingleDay(int dayValue) {
        return dayValue == SINGLE_DAY_NUM;
    }

    /**
     * description：获取唤醒锁
     *
     */
    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "XtcAlarmclockAlarmReceiver");
        LogUtil.d("Clock_:", "Acquire wakeup lock");
        wakeLock.acquire(100L);
    }

    /**
     * description：判断当前page是否显示闹铃
     *
     */
    private boolean isCurrentActivityDisplayAlarm(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is needed to read its top activity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        // Since API 21 only the app's own tasks are listed; with none, nothing on top bars it.
        if (runningTaskInfos.isEmpty()) {
            return true;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        ComponentName topActivity = runningTaskInfo.topActivity;
        PackageManager packageManager = context.getPackageManager();
        try {
            // The top activity's meta-data decides whether the alarm may show. Missing meta-data,
            // a missing flag or an unknown activity all count as allowed, so the alarm rings
            // unless an activity sets the flag to false.
            ActivityInfo info = packageManager.getActivityInfo(topActivity,
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            boolean isDisplayAlarm = metaData == null
                    || metaData.getBoolean("com.brirevan.alarmclock.display", true);

            LogUtil.i(TAG, String.format(Locale.ROOT, "Display alarm? %s - %b",
                    topActivity, isDisplayAlarm));
            return isDisplayAlarm;
        } catch (PackageManager.NameNotFoundException ignored) {
            return true;
        }
    }

}
