/*
 * Drives the alarm ring screen for one clock id, which the constructor loads through the model.
 * start either ends the ring at once (during an outgoing call, or when the clock is missing) or
 * shows the view, listens for broadcasts and bus events, and arms a 40-second auto-snooze timer.
 * All signals funnel into the two exits, snoozeAlarm and stopAlarm, which share an isFinishing
 * guard so only the first call does any work. Each exit unregisters listeners, cancels the timer,
 * stops the ring service, announces the stop by broadcast, refreshes clock state and hides the
 * ring window.
 */
package com.brirevan.alarmclock.module.alarmring;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.event.AlarmRefreshEvent;
import com.brirevan.alarmclock.service.AlarmRingService;
import com.brirevan.alarmclock.util.Check;
import com.brirevan.alarmclock.util.ClockStateChange;
import com.brirevan.alarmclock.util.RxUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmRingPresenter implements Contract.Presenter {

    /**
     * These values come from the battery broadcast. The state stays Unknown until the first one
     * arrives, so the sticky battery intent delivered on registration only records the state. Only
     * a later switch from battery to charger stops the alarm.
     */
    private static final int BatteryState_Unknown = -1;
    private static final int BatteryState_OnBattery = 0;
    private static final int BatteryState_PluggedIn = 1;
    private final Context mContext;
    private final Contract.View mView;
    private final int mId;
    private final Contract.Model mModel;
    private static final String ALARM_DELAY_MSG="alarm_delay_msg";
    private int mBatteryState = BatteryState_Unknown;
    /**
     * A one-way flag set by whichever exit runs first; later snooze or stop calls return
     * immediately.
     */
    private boolean isFinishing;
    /**
     * Lets unregisterListener run from both exits without unregistering the receiver or the bus
     * subscriber twice.
     */
    private boolean isRegisterListener;
    private Timer mAutoFinishTimer;
    private static final String TAG = "AlarmRingPresenter";
    private DbClock mDbClock;

    AlarmRingPresenter(Context context, @NonNull Contract.View view, int clockId) {
        Check.preNonNull(view);
        this.mContext = context;
        mView = view;
        mId = clockId;
        mModel = new AlarmRingModel(mContext);
        // May be null when no row has this id; start() checks for that and stops the alarm instead
        // of showing it.
        mDbClock = mModel.getClock(this.mId);
        LogUtil.d(TAG, "提醒界面获取的闹钟id--------------->>>"+clockId+" mDbClock="+((mDbClock == null ? "null" : mDbClock.toString())));
    }


    /**
     * Builds a PendingIntent equal to the alarm's ring intent: same action and request code mId.
     * AlarmManager.cancel matches on intent equality and ignores extras, so any alarm registered
     * this way for this id is removed.
     */
    private void cancelAlarmIntent() {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.alarmclock.action.RING_ALARM");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("id", mId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, mId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private void cancelCurrentNotification() {
        NotificationManager manager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the clock id, so this clears only this clock's notification.
        manager.cancel(mId);
    }

    private void dealAllBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        // 监听到 关闭闹钟的指令
        if ("com.brirevan.speech.action.CLOSE_ALARM".equals(action)) {
            LogUtil.d(TAG, "监听到关闭闹钟的广播");
            snoozeAlarm(true);
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // A missing extra yields -1, which counts as unplugged. Wireless charging also counts
            // as unplugged, since only AC and USB are tested.
            final int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            LogUtil.d("Clock_:", "充电广播: plugged=" + plugged);
            boolean isPluggedInNow
                    = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;

            LogUtil.d("Clock_:", "充电广播: mBatteryState=" + mBatteryState + " isPluggedInNow=" + isPluggedInNow);

            // For example, with state OnBattery and plugged equal to AC, the alarm stops. With
            // state Unknown, the same broadcast only records PluggedIn.
            if (mBatteryState == BatteryState_OnBattery && isPluggedInNow) {
                stopAlarm();
            }
            mBatteryState = isPluggedInNow ? BatteryState_PluggedIn : BatteryState_OnBattery;
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Turning the screen off counts as an automatic snooze, not as closing the alarm.
            LogUtil.d("Clock_:", "接到息屏广播 , 延迟闹钟!");
            snoozeAlarm(true);
        } else if ("com.brirevan.setting.WATCH.LOSS".equals(action)) {
            // The extra defaults to false, so a broadcast without it never stops the alarm.
            boolean watchLoss = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
            if (watchLoss) {
                stopAlarm();
            }
        } else {
            LogUtil.w("Clock_:","未知广播的action!");
        }
    }

    private void registerListener() {
        LogUtil.d("Clock_:","registerListener: isRegisterListener="+isRegisterListener);
        isRegisterListener = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.speech.action.CLOSE_ALARM");
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("com.brirevan.setting.WATCH.LOSS");
        mContext.registerReceiver(broadcastReceiver, intentFilter);
        // Registers onAlarmClockEvent, so events reach it only between start() and the first exit.
        EventBus.getDefault().register(this);
    }

    private void sendSnoozeBroadcast(boolean isAutoSnooze) {
        Intent snoozeIntent = new Intent();
        snoozeIntent.setAction("com.brirevan.alarmclock.action.RING_ALARM");
        snoozeIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The clock id travels under the key "snooze", while the cancel intent above uses "id";
        // the receiver tells the two apart by these keys.
        snoozeIntent.putExtra("snooze", mId);
        snoozeIntent.putExtra("isAutoSnooze",isAutoSnooze);

        mContext.sendBroadcast(snoozeIntent);
    }

    private void stopRingService() {
        Intent intent = new Intent(mContext, AlarmRingService.class);
        mContext.stopService(intent);
    }

    private void unregisterListener() {
        // Both exits call this method, and the flag makes the second call a no-op.
        if (isRegisterListener) {
            EventBus.getDefault().unregister(this);
            mContext.unregisterReceiver(broadcastReceiver);
            isRegisterListener = false;
        }
    }

    private void updateAlarmList() {
        Intent intent_update = new Intent("com.brirevan.alarmclock.UPDATE_ALARM_LIST");
        mContext.sendBroadcast(intent_update);
    }

    /**
     * 取消界面的自动结束 在用户有操作界面让其不自动结束时需要使用
     */
    @Override
    public void cancelAutoFinish() {
        if (mAutoFinishTimer != null) {
            LogUtil.d("Clock_:","mAutoFinishTimer");
            mAutoFinishTimer.cancel();
            mAutoFinishTimer = null;
        }
    }

    @Override
    public DbClock getCurrentDbClock() {
        return mDbClock;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlarmClockEvent(AlarmRefreshEvent event) {
        LogUtil.d(TAG, "AlarmRefreshEvent--->>" + event.getAction());
        String action = event.getAction();
        // Stopping all alarms only asks for a list refresh here; this ring screen keeps running.
        if ("com.brirevan.alarmclock.STOP_ALL_ALARM".equals(action)) {
            mContext.sendBroadcast(new Intent("com.brirevan.alarmclock.UPDATE_ALARM_LIST"));
        } else if ("com.brirevan.alarmclock.STOP_CURRENT_ALARM".equals(action)) {
            snoozeAlarm(true);
        } else if ("com.brirevan.alarmclock.SNOOZE_CURRENT_ALARM".equals(action)) {
            //关闭当前响铃提醒
            snoozeAlarm(true);
        } else {
            LogUtil.i(TAG, "Other event.");
        }
    }

    /**
     * 将界面的自动结束设置为new TimerTask()任务下任务时间后自动结束
     */
    @Override
    public void setAutoFinish() {
        // TimerTask runs on the Timer's background thread, so the snooze is posted to the main
        // looper before it touches the view.
        mAutoFinishTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The ring window and its toast belong to the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        snoozeAlarm(true);
                    }
                });
            }
        };
        // 40000 ms: if the user does nothing for 40 seconds, the ring auto-snoozes, unless
        // cancelAutoFinish ran first.
        mAutoFinishTimer.schedule(timerTask, 40000L);
    }

    /**
     * 用来处理闹铃延迟的方法
     */
    @Override
    public void snoozeAlarm(final boolean autoSnooze) {
        LogUtil.d("Clock_:", "处理闹钟延迟方法开始执行: snoozeAlarm ");
        // Returns at once if snoozeAlarm or stopAlarm already ran, so the toast, broadcasts and
        // analytics fire once per ring.
        if (isFinishing) {
            return;
        }
        isFinishing = true;
        unregisterListener();
        // Picks the toast. A manual snooze always shows the "ring after 5 minutes" text. An auto
        // snooze shows it when getAutoSnoozeTime() is below 5, for example 3, and shows the
        // "closed" text from 5 upward.
        if(!autoSnooze){
            mView.showToast(R.string.alarm_ring_after_5_min);
        }else{
            if (mDbClock.getAutoSnoozeTime() < 5){
                mView.showToast(R.string.alarm_ring_after_5_min);
            }else{
                mView.showToast(R.string.alarm_has_been_closed);
            }
        }
        cancelAutoFinish();
        stopRingService();
        // A one-time clock has its pending ring intent cancelled. A repeating clock keeps its
        // schedule.
        if (mDbClock != null && mDbClock.getDays() == 0) {
            cancelAlarmIntent();
        }
        // Tells the ring receiver which clock to snooze and whether the snooze was automatic or
        // chosen by the user.
        sendSnoozeBroadcast(autoSnooze);
        LogUtil.d("Clock_:","发送延迟闹铃广播: snoozeAlarm()");
        // Analytics run off the main thread. They record the id, whether the trigger was auto or
        // user, the local time and the auto-snooze value under the alarm_delay_msg event.
        RxUtils.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> map = new HashMap<String, String>();
                map.put("alarmId",String.valueOf(mId));
                map.put("reason",autoSnooze?"auto":"user" );
                map.put("currentTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                map.put("SnoozeTime",String.valueOf(mDbClock.getAutoSnoozeTime()));
                BehaviorUtil.customEvent(mContext,ALARM_DELAY_MSG,map);
            }
        });
        updateAlarmList();
        mContext.sendBroadcast(new Intent("com.brirevan.alarmclock.action.ALARM_STOP"));
        LogUtil.d("Clock_:","闹钟停止（页面不显示）广播: snoozeAlarm ：ALARM_STOP");
        // Refreshes the shared clock state with whether any alarm remains open, after the stop
        // broadcast has gone out.
        ClockStateChange.update(mContext, mModel.hasAlarmOpened());
        PopWindowManager.getInstance(mContext).hideAlarmRing();
    }

    /**
     * 闹铃启动时判断是否处于通话中或闹钟是否存在
     */
    @Override
    public void start() {
        // A static flag read from the ring service. During an outgoing call the screen is never
        // shown; the ring is snoozed, or stopped if the clock is missing.
        if (AlarmRingService.IsOutgoingCall) {
            if(mDbClock == null) {
                stopAlarm();
            } else {
                snoozeAlarm(true);
            }
        } else if (mDbClock == null) {
                stopAlarm();
        } else {
            mView.showAnimation();
            cancelCurrentNotification();
            registerListener();
            setAutoFinish();
            // Sent only when the ring view is actually shown, after the listeners and timer are in
            // place.
            mContext.sendBroadcast(new Intent("com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING"));
        }
        // Runs on every branch, including those that end the ring at once.
        ClockStateChange.updateWidget(mContext);
    }

    /**
     * 停止闹铃的方法
     */
    @Override
    public void stopAlarm() {
        LogUtil.d("Clock_:","处理结束闹钟方法 stopAlarm 开始执行 : stopAlarm ");
        if (isFinishing) {
            return;
        }
        isFinishing = true;
        mView.showToast(R.string.alarm_has_been_closed);
        unregisterListener();
        cancelAutoFinish();
        stopRingService();
        // For a one-time clock, the database is closed before the list-update broadcast goes out,
        // and the pending intent is then cancelled. A repeating clock is left scheduled.
        if (mDbClock != null && mDbClock.getDays() == 0) {
            mModel.closeAlarm(mDbClock);
            mContext.sendBroadcast(new Intent("com.brirevan.alarmclock.UPDATE_ALARM_LIST"));
            LogUtil.d("Clock_:","发送更新闹铃列表广播: stopAlarm：UPDATE_ALARM_LIST");
            cancelAlarmIntent();
        }
        mContext.sendBroadcast(new Intent("com.brirevan.alarmclock.action.ALARM_STOP"));
        LogUtil.d("Clock_:","闹钟停止（页面不显示）广播: stopAlarm：ALARM_STOP");
        ClockStateChange.update(mContext, mModel.hasAlarmOpened());
        PopWindowManager.getInstance(mContext).hideAlarmRing();
    }

    /**
     * A single receiver serves all four registered actions; dealAllBroadcast dispatches on the
     * action.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dealAllBroadcast(context,intent);
        }
    };

}
