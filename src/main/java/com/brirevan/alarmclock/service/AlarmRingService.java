/*
 * Rings an alarm after it fires. A start intent makes the service run in the foreground, fades the
 * volume up, starts a looping vibration and, five seconds later, plays the chosen sound; it then
 * shows the ring popup and stops the service after 65 seconds. An incoming call, an outgoing call,
 * the video-call start broadcast or shutdown ends the ring early by posting a snooze or stop event
 * and calling stopSelf, and a mode-change broadcast pauses playback when a restricted mode is
 * active. onCreate must run first: it takes the wake lock, creates the MediaPlayer, vibrator and
 * audio manager, and registers the receivers that onDestroy removes. The isDestroyed flag stops
 * delayed callbacks from vibrating or ringing after teardown.
 */
package com.brirevan.alarmclock.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.AlarmRepository;
import com.brirevan.alarmclock.data.Constant;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.event.AlarmRefreshEvent;
import com.brirevan.alarmclock.module.alarmring.PopWindowManager;
import com.brirevan.alarmclock.module.alarmsong.RingUtil;
import com.brirevan.alarmclock.util.AlarmClockTopUtil;
import com.brirevan.alarmclock.util.ModeHelper;
import com.brirevan.alarmclock.util.RxUtils;
import com.brirevan.alarmclock.util.TaskWakeLockServe;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.SystemPropertyUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述：报警铃声处理
 */
@SuppressWarnings("deprecation")
public class AlarmRingService extends Service {

    private static final String TAG = "AlarmRingService";

    /**
     * Custom broadcast action that ActionReceiver handles like an outgoing call: it snoozes the
     * alarm and stops the service.
     */
    private static final String AUDIO_START_BROADCAST = "com.brirevan.videochat.start";
    /**
     * Event name under which uploadAlarmInfo sends its statistics map.
     */
    private static final String ALARM_RING_MSG = "alarm_ring_msg";
    /**
     * 65000 ms, the time after which setTimer checks the top activity and stops the service; it
     * matches the wake lock timeout in lightScreen.
     */
    private static final int RING_TIMEOUT = 65 * 1000;
    /**
     * Notification ID passed to startForeground on each onStartCommand; InnerService uses its own
     * ID, 1111.
     */
    private static final int FOREGROUND_SERVICE_NOTIFICATION_ID = 10000;

    private Timer mTimer;
    /**
     * Created by setAudioTimer and cancelled in onDestroy, so a pending snooze cannot fire after
     * teardown.
     */
    private Timer mTimerAudio;
    /**
     * 判断当前页面最前面是否是“时间到”界面
     */
    private boolean wakeUpActivityOnTop;
    /**
     * 是否为呼出电话
     */
    public static boolean IsOutgoingCall = false;
    /**
     * 当前是否有电话呼入呼出
     */
    private TelephonyManager telephonyManager;
    /**
     * 监听电话是否呼入呼出
     */
    private PhoneStateChangedListener mPhoneStateChangedListener;
    /**
     * Created and registered in initData, unregistered in onDestroy.
     */
    private ActionReceiver mActionReceiver = null;
    /**
     * 点亮屏幕，防止休眠
     */
    private PowerManager powerManager;
    /**
     * Created in lightScreen with a 65 s timeout, possibly acquired again without a timeout by
     * dealAlarmOnTime, and released either by that method's 2 s timer or in onDestroy if it is
     * still held.
     */
    private PowerManager.WakeLock mWakelock;
    //Wake lock 唤醒时长 65s
    private static final int WAKEUP_LOCK_DURATION = 65 * 1000;

    /**
     * 闹钟ID
     */
    private int id;

    /**
     * These three are set in initMediaPlayer, which onCreate runs before any start command, so
     * later methods assume they are non-null.
     */
    private Vibrator mVibrator;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;

    /**
     * Full volume, the target that the fade-in in onStartCommand ramps toward.
     */
    private static final float ALARM_VOLUME = 1.0f;

    /**
     * Fade-in target volume, copied from ALARM_VOLUME in initMediaPlayer and used by both onTick
     * and onFinish.
     */
    private float mediaVolume;
    /**
     * When true, onDestroy cancels the vibrator. dealAlarmOnTime sets it to false because its own
     * 2 s timer stops the short vibration.
     */
    private boolean stopVibrator = true;
    /**
     * From the "ring" extra, default true. It decides whether the fade-in timer starts and whether
     * sound plays after the vibration delay; when false the alarm only vibrates.
     */
    private boolean isRing;
    /**
     * Fade-in timer. It is replaced on each ringing start and cancelled in onDestroy so it never
     * calls a released player.
     */
    private CountDownTimer countDownTime;
    private String ringFrom;
    private String ringName;
    private int ringFromType;
    /**
     * Together with ringFrom and ringFromType, this decides the data source in ringTheAlarm and
     * playCallMusic.
     */
    private Uri selectedUri; //歌曲(外部导入或酷狗音乐)发送闹钟时的Uri,和本地铃声发送本地铃声名称
    private boolean isAvoidHoliday;
    private int systemRingType;
    /**
     * Static, so entries outlive one service instance. An alarm id marked "isRing" here keeps that
     * mark, and later reports will not list it as "noRing".
     */
    private static HashMap<String, String> map = new HashMap<>();
    /**
     * Set first in onDestroy. The 5 s ring callback, startVibrate and the focus listener check it
     * and return, because they can run after the player is released.
     */
    private boolean isDestroyed = false;
    /**
     * True from onCreate until onDestroy. The phone listener passes it to dealAlarmOnTime, so an
     * off-hook event after teardown does nothing.
     */
    private boolean isServiceWorking;

    /**
     * Static, assigned in onCreate and read on an IO thread by uploadAlarmInfo.
     */
    private static AlarmRepository mRepository;
    private ForbidModeReceiver forbidModeReceiver;

    //播放经典铃声
    private static final String song = "fixclock2.mp3";

    /**
     * 音量渐增回调间隔时间
     */
    private static final long interval = 300;
    /**
     * 音量渐增总时长
     */
    private static final long duration = 3000;

    /**
     * 广播接收器
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent carries no action and is ignored.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Outgoing call: set the static flag, post a snooze event and stop ringing.
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
                LogUtil.d(TAG, "ACTION_NEW_OUTGOING_CALL---->>");
                // Static flag that other classes can read; initData resets it to false for each
                // new service instance.
                IsOutgoingCall = true;
                AlarmRefreshEvent.post("com.brirevan.alarmclock.SNOOZE_CURRENT_ALARM");
                stopSelf();
            }
            // 播放视频通话
            else if (AUDIO_START_BROADCAST.equals(action)) {
                // Video call start is treated like an outgoing call (snooze), but the static flag
                // is not set.
                LogUtil.d(TAG, "ACTION_NEW_OUTGOING_CALL---->>");
                AlarmRefreshEvent.post("com.brirevan.alarmclock.SNOOZE_CURRENT_ALARM");
                stopSelf();
            } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                // Shutdown posts a stop event rather than a snooze, so the alarm is not scheduled
                // again.
                AlarmRefreshEvent.post("com.brirevan.alarmclock.STOP_CURRENT_ALARM");
                stopSelf();
            }
        }
    }

    /**
     * 通话改变监听处理
     */
    private class PhoneStateChangedListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            LogUtil.d(TAG, "state---->>" + state);
            // IDLE is ignored. OFFHOOK gives the toast, screen wake and short vibration instead of
            // the full ring. RINGING snoozes the alarm and stops the service.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // isServiceWorking keeps this from touching the wake lock or vibrator once
                    // onDestroy has run.
                    dealAlarmOnTime(isServiceWorking);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.d(TAG, "PhoneStateChangedListener CALL_STATE_RINGING------->>");
                    // An incoming call snoozes the alarm rather than dismissing it.
                    AlarmRefreshEvent.post("com.brirevan.alarmclock.SNOOZE_CURRENT_ALARM");
                    stopSelf();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 时间到处理
     *
     * @param isOpenWorking 时间到是否处于工作模式
     */
    private void dealAlarmOnTime(boolean isOpenWorking) {
        //若时间到时间处于开启模式，则处理短震动与点亮屏幕
        if (isOpenWorking) {
            // Used while a call is active: the alarm is shown only by a toast, a brief screen wake
            // and a short vibration, with no sound.
            LogUtil.d(TAG, "PhoneStateChangedListener CALL_STATE_OFFHOOK------->>");
            //提示时间到
            Toast.makeText(getApplicationContext(), getString(R.string.on_alarm_time), Toast.LENGTH_LONG).show();
            //点亮屏幕，唤醒设备
            if (!mWakelock.isHeld()) {
                LogUtil.d("Clock_:", "Acquire wakeup lock");
                // Acquired with no timeout, so the 2 s timer below must release it; onDestroy also
                // releases it if it is still held.
                mWakelock.acquire();
            }
            // Keeps onDestroy from cancelling the vibrator, since the timer below cancels it after
            // 2 s.
            stopVibrator = false;
            shortVibrate();

            Func1<Long, Object> releaseWakeLock = new Func1<Long, Object>() {
                @Override
                public Object call(Long time) {
                    //释放唤醒锁
                    LogUtil.d("Clock_:", "Release wakeup lock");
                    if (mWakelock.isHeld()) {
                        mWakelock.release();
                    }
                    //短暂震动后，停止所有震动
                    stopVibrate();
                    return null;
                }
            };

            // In RxJava 1, Observable.timer runs on the computation scheduler, so the lock is
            // released and vibration stopped off the main thread 2 s after this call.
            Observable.timer(2, TimeUnit.SECONDS).map(releaseWakeLock).subscribe(new Subscriber<Object>() {

                @Override
                public void onCompleted() {
                    LogUtil.d("Clock_:", "Release lock onCompleted ");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e("Clock_:", "Release lock onError " + e.getMessage());
                }

                @Override
                public void onNext(Object o) {
                    LogUtil.d("Clock_:", "Release lock onNext ");
                }
            });
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; a bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "AlarmRingService onCreate------->>>" + new Date(System.currentTimeMillis()));

        // The repository is set before anything else because uploadAlarmInfo reads it later from a
        // background thread.
        mRepository = AlarmRepository.getInstance(getApplicationContext());
        isServiceWorking = true;
        // The wake lock is taken before the player and listeners are set up, so the screen turns
        // on as soon as the service is created.
        lightScreen();
        initMediaPlayer();
        initData();

        forbidModeReceiver = new ForbidModeReceiver();
        registerForbidModeChangeBroadcast();
        // On API 19 and below, this service and InnerService both call startForeground with ID
        // 1111. InnerService then stops itself at once and removes its notification in onDestroy.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            InnerService.startForeground(this);
            startService(new Intent(this, InnerService.class));
        }


    }

    /**
     * SCREEN_DIM_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, and the 65 s timeout
     * matches RING_TIMEOUT. This service's lock is acquired before release is called on the
     * TaskWakeLockServe instance.
     */
    private void lightScreen() {
        // 获取电源管理器对象
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是调试用的Tag
        mWakelock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "com.brirevan.alarmclock");
        //取得唤醒锁，65s后失效
        LogUtil.d("Clock_:", "Acquire wakeup lock");
        mWakelock.acquire(WAKEUP_LOCK_DURATION);
        TaskWakeLockServe.getInstance(getApplication()).release();
    }


    private void initData() {
        // Reset on every service creation, because the flag is static and would otherwise carry
        // over from an earlier alarm.
        IsOutgoingCall = false;
        //初始化电话服务，监听通话状态
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mPhoneStateChangedListener = new PhoneStateChangedListener();
        // Routes call state changes to PhoneStateChangedListener until onDestroy calls listen with
        // LISTEN_NONE.
        telephonyManager.listen(mPhoneStateChangedListener, PhoneStateListener.LISTEN_CALL_STATE);
        mActionReceiver = new ActionReceiver();

        //注册广播接收，设置通话、视频通话开启广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(Intent.ACTION_SHUTDOWN);

        //注册视频开启广播
        filter.addAction(AUDIO_START_BROADCAST);
        // One receiver handles outgoing calls, shutdown and the video-call start action; onDestroy
        // unregisters it.
        registerReceiver(mActionReceiver, filter);
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The stream type is set on the new player before any data source is set, so all playback
        // uses the alarm stream.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        //如果闹铃音量通道为0，且不是禁用模式，则设置音量通道大小
        if (0 == audioManager.getStreamVolume(AudioManager.STREAM_ALARM) && !isForbidMode()) {
            LogUtil.d(TAG, "闹钟音量通道为0");
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, DEFAULT_VOLUME, AudioManager.FLAG_ALLOW_RINGER_MODES);
        }

        mediaVolume = ALARM_VOLUME;
    }

    /**
     * Alarm stream volume index used only when the stream is at 0 and no restricted mode is
     * active.
     */
    private static final int DEFAULT_VOLUME = 3;

    /**
     * Reads the mode system property, with an empty default. Empty or "normal" gives false, and
     * "class", "official_disable" and "sleep" give true. Any other value gives false, so an
     * unknown mode never blocks the volume raise in initMediaPlayer.
     */
    public static boolean isForbidMode() {
        String mode = SystemPropertyUtil.a("persist.sys.modestatus", "");
        LogUtil.i(TAG, "当前模式 : mode = " + mode);
        if (TextUtils.isEmpty(mode) || "normal".equals(mode)) {
            return false;
        }
        switch (mode) {
            case "class":
            case "official_disable":
            case "sleep":
                return true;
            default:
                return false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent stops the service at once; the start extras below are needed to ring.
        if (null != intent) {
            // Called on every start so the service runs in the foreground for the whole ring.
            startForeground(FOREGROUND_SERVICE_NOTIFICATION_ID, new Notification.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.ic_app)
                    .setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .build());
            // During a call there is no ringtone, only the toast, the screen wake and a short
            // vibration. The method then returns before any ring or popup is set up; the timer
            // still ends the service.
            if (AlarmClockTopUtil.isActiveCall(this)) {
                // During an active call, only the silent handling runs and the timer is still set,
                // so the service still ends after 65 s; no popup and no sound.
                dealAlarmOnTime(true);
                setTimer();
                return START_NOT_STICKY;
            }

            // Missing extras default to id 0, an unknown source type and a non-system ring type.
            id = intent.getIntExtra("id", 0);
            //系统铃声(ringName)，歌曲(外部导入或酷狗音乐)发送闹钟时的Uri,和本地铃声(RingFrom)
            ringFrom = intent.getStringExtra("ringFrom");
            ringFromType = intent.getIntExtra("ringFromType", Constant.TYPE_FROM_UNKNOWN);
            systemRingType = intent.getIntExtra("systemRingType", Constant.NOT_SYSTEM_RING);
            String mSelectedUri = intent.getStringExtra("selectedUri");
            // With an unknown type, the URI is used only when ringFrom equals the song-ring label;
            // with the custom type, any non-empty URI is used. When RingUtil.deleteEmptyFile
            // returns true, ringFrom falls back to the classic-ring label.
            if (ringFromType == Constant.TYPE_FROM_UNKNOWN) {
                //已经有铃声uri并且来自歌曲铃声
                if (!TextUtils.isEmpty(mSelectedUri) && TextUtils.equals(getString(R.string.kugou_ring), ringFrom)) {
                    selectedUri = Uri.parse(mSelectedUri);
                    if (RingUtil.deleteEmptyFile(this, RingUtil.getPathFromUri(this, selectedUri), ringFrom, selectedUri)) {
                        ringFrom = getString(R.string.classic_ring);
                    }
                }
            } else if (!TextUtils.isEmpty(mSelectedUri) && ringFromType == Constant.TYPE_FROM_CUSTOM) {
                selectedUri = Uri.parse(mSelectedUri);
                if (RingUtil.deleteEmptyFile(this, RingUtil.getPathFromUri(this, selectedUri), ringFrom, selectedUri)) {
                    ringFrom = getString(R.string.classic_ring);
                }
            }

            ringName = intent.getStringExtra("ringName");
            isAvoidHoliday = intent.getBooleanExtra("isAvoidHoliday", false);
            // Defaults to true, so an intent without the extra rings.
            isRing = intent.getBooleanExtra("ring", true);
            LogUtil.d("Clock_RingVolume", "ringFrom=" + ringFrom + " ringName=" + ringName + " ringFromType=" + ringFromType + " systemRingType=" + systemRingType);
            LogUtil.d("Clock_RingVolume", "id=" + id + " isRing=" + isRing);

            if (isRing) {
                // A repeated start must not leave two fade timers setting the volume at the same
                // time.
                if (countDownTime != null) {//如果定时器存在，先取消
                    countDownTime.cancel();
                }
                // The player starts silent; the timer raises the volume in 300 ms steps over 3 s.
                mediaPlayer.setVolume(0, 0);
                //启动音量渐增监听，在3s内完成0-1渐变
                countDownTime = new CountDownTimer(duration, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {//每间隔300ms回调一次
                        LogUtil.i("Clock_RingVolume", "millisUntilFinished=" + millisUntilFinished);
                        // Volume = target × elapsed share. With a 1.0 target and a duration of
                        // 3000: at 2700 ms left, 1 − 2700/3000 = 0.1; at 300 ms left, 0.9.
                        float innerMediaVolume = mediaVolume - (millisUntilFinished * mediaVolume / duration);
                        // setVolume can throw if the player is in a bad state; the error is logged
                        // so the fade timer keeps running.
                        try {
                            mediaPlayer.setVolume(innerMediaVolume, innerMediaVolume);
                        } catch (Exception e) {
                            LogUtil.e("Clock_:", e);
                        }
                    }

                    @Override
                    public void onFinish() {//3s结束之后回调
                        try {
                            // The last tick can stop short of full volume, so onFinish sets the
                            // exact target.
                            mediaPlayer.setVolume(mediaVolume, mediaVolume);
                        } catch (Exception e) {
                            LogUtil.e("Clock_:", e);
                        }
                    }
                };
                countDownTime.start();
            }
            //处理振动或者响铃
            dealRingOrVibrate();
            //设置定时器，定时时长为65s
            setTimer();
            //弹出闹钟报警页面
            startWakeUpActivity();
            LogUtil.d(TAG, "service from id -->>" + id);

        } else {
            LogUtil.d("Clock_:", "onStartCommand: intent is null");
            stopSelf();
        }
        // The system does not recreate the service after it is killed; a new alarm needs a new
        // start intent.
        return START_NOT_STICKY;
    }

    /**
     * Helper service used only on API 19 and below (see onCreate of the outer service); it runs in
     * the foreground briefly with the shared ID and stops itself.
     */
    public static class InnerService extends Service {

        public static void startForeground(Service service) {
            final int innerId = 1111;
            Notification.Builder builder = new Notification.Builder(service);
            builder.setContentTitle("")
                    .setAutoCancel(true);
            // getNotification is the deprecated builder call, which the class-level
            // SuppressWarnings covers.
            service.startForeground(innerId, builder.getNotification());
        }

        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(this);
            stopSelf();
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Removes the notification posted with ID 1111 when the helper is destroyed.
            stopForeground(true);
        }
    }

    /**
     * Replaces any pending audio timer. After 2000 ms it posts a snooze event and stops the
     * service from the Timer's thread.
     */
    private void setAudioTimer() {
        if (null != mTimerAudio) {
            mTimerAudio.cancel();
        }
        mTimerAudio = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                LogUtil.d(TAG, "AlarmRingService Audio setTimer------->>>" + new Date(System.currentTimeMillis()));
                //发送中断信息，表示闹钟被中断
                AlarmRefreshEvent.post("com.brirevan.alarmclock.SNOOZE_CURRENT_ALARM");
                stopSelf();
            }
        };
        mTimerAudio.schedule(task, 2000);
    }

    /**
     * 设置定时器，定时时长为65s
     */
    private void setTimer() {
        // Runs when the 65 s timer fires and reports whether WakeUpActivity is still the top
        // activity.
        Func1<Long, Boolean> isRingScreenOnTop = new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long aLong) {
                LogUtil.d(TAG, "AlarmRingService setTimer------->>>" + new Date(System.currentTimeMillis()));
                // 响铃指定时间后检测顶部页面是否是WakeUpActivity页面
                wakeUpActivityOnTop = getTopActivity();
                if (wakeUpActivityOnTop) {//时间到界面仍在最前
                    LogUtil.d(TAG, "不操作，屏幕亮屏40s，发送延迟广播---->>" + new Date(System.currentTimeMillis()));
                }
                return wakeUpActivityOnTop;
            }
        };
        //启动延迟定时器，延迟时间65s
        Observable.timer(RING_TIMEOUT, TimeUnit.MILLISECONDS).map(isRingScreenOnTop)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "setTimer onError " + e.getMessage());
                    }

                    @Override
                    public void onNext(Boolean isAlarmAlive) {
                        // If the ring screen is still on top, a short toast
                        // (alarm_ring_after_5_min) is shown. The service stops in either case, and
                        // the result arrives on the main thread, which the Toast needs.
                        if (isAlarmAlive) {
                            Toast.makeText(getApplicationContext(), R.string.alarm_ring_after_5_min, Toast.LENGTH_SHORT).show();
                        }

                        //停止闹钟服务
                        stopSelf();
                    }
                });
    }

    /**
     * Compares the top task's topActivity string with WakeUpActivity's component string. An empty
     * or null task list gives false.
     */
    private boolean getTopActivity() {
        //如果时间到界面存在，并处于正在展示的界面
        boolean isRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 21, getRunningTasks returns only the caller's own tasks, which still covers
        // WakeUpActivity in this package; with no task of its own the list is empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
            //含有时间到界面
            if ("ComponentInfo{com.brirevan.alarmclock/com.brirevan.alarmclock.module.wake.view.WakeUpActivity}"
                    .equals(runningTaskInfo.get(0).topActivity.toString())) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    private void startWakeUpActivity() {
        showAlarm();
    }

    /**
     * 报警提示框
     */
    private void showAlarm() {
        LogUtil.d("Clock_Wakeup", "showAlarm: ");
        // The popup is keyed by the alarm id read from the start intent, 0 if the extra was
        // missing.
        PopWindowManager.getInstance(getApplicationContext()).showAlarmRing(id);
    }

    /**
     * Called on AUDIOFOCUS_GAIN. It rebuilds the player from the same source rules as ringTheAlarm
     * and restarts the looping sound; any failure is printed and playback stays stopped.
     */
    public void playCallMusic() {
        if (mediaPlayer == null) {
            return;
        }

        try {
            LogUtil.e(TAG, "playCallMusic");
            // setDataSource needs the player in the Idle state, which reset gives whether it was
            // playing, paused or stopped.
            mediaPlayer.reset();
            // Unknown type: the system-ring label reads asset audio/<name>.mp3 from ringName, the
            // song label uses selectedUri, and anything else uses the classic asset. System type:
            // asset chosen by systemRingType. Custom type: selectedUri. Classic type: classic
            // asset. Any other type sets no source, so prepare throws and the catch handles it.
            if (ringFromType == Constant.TYPE_FROM_UNKNOWN) {
                if (TextUtils.equals(getString(R.string.system_ring), ringFrom)) {
                    // If RingUtil returns "x" for ringName, the path becomes "audio/x.mp3".
                    String path = String.format("audio/%s", RingUtil.getRingFliesName(this, ringName)).concat(".mp3");
                    AssetFileDescriptor mFileDescriptor = getAssets().openFd(path);
                    mediaPlayer.setDataSource(mFileDescriptor.getFileDescriptor(), mFileDescriptor.getStartOffset(), mFileDescriptor.getLength());
                    mFileDescriptor.close();
                } else if (TextUtils.equals(getString(R.string.kugou_ring), ringFrom)) {
                    mediaPlayer.setDataSource(this, selectedUri);
                } else {
                    AssetFileDescriptor mFileDescriptor = getAssets().openFd(song);
                    mediaPlayer.setDataSource(mFileDescriptor.getFileDescriptor(), mFileDescriptor.getStartOffset(),
                            mFileDescriptor.getLength());
                    mFileDescriptor.close();
                }
            } else if (ringFromType == Constant.TYPE_FROM_SYSTEM) {
                String path = String.format("audio/%s", RingUtil.getRingFliesName(systemRingType)).concat(".mp3");
                AssetFileDescriptor mFileDescriptor = getAssets().openFd(path);
                mediaPlayer.setDataSource(mFileDescriptor.getFileDescriptor(), mFileDescriptor.getStartOffset(),
                        mFileDescriptor.getLength());
                mFileDescriptor.close();
            } else if (ringFromType == Constant.TYPE_FROM_CUSTOM) {
                mediaPlayer.setDataSource(this, selectedUri);
            } else if (ringFromType == Constant.TYPE_FROM_CLASSIC) {
                AssetFileDescriptor mFileDescriptor = getAssets().openFd(song);
                mediaPlayer.setDataSource(mFileDescriptor.getFileDescriptor(), mFileDescriptor.getStartOffset(),
                        mFileDescriptor.getLength());
                mFileDescriptor.close();
            }
            // prepare is synchronous and may block while the file or URI is read.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
            mediaPlayer.start(); // MediaPlayer开始播放闹钟铃声
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理震动或者响铃
     */
    private void dealRingOrVibrate() {

        //开始振动，5秒后响铃
        Func1<Boolean, Object> startVibrating = new Func1<Boolean, Object>() {
            // Starts the repeating vibration as soon as the chain is subscribed, before the 5 s
            // delay.
            @Override
            public Object call(Boolean isVibrate) {
                LogUtil.d("Clock_:", "run: isvibrate");
                startVibrate();
                return null;
            }
        };

        // Order: vibrate at once, wait 5 s, then request focus and ring. The subscriber runs after
        // the delay, so the service may already be destroyed by then, which ringTheAlarm checks.
        Observable.just(true).map(startVibrating).delay(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object aBoolean) {
                // With isRing false the alarm keeps only the vibration, until the timer or an
                // event stops the service.
                if (isRing) {//如果有铃声
                    //申请AUDIOFOCUS_GAIN，使其他正在播放铃声停止播放
                    audioManager.requestAudioFocus(mAudioFocusChangeListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    ringTheAlarm();
                } else {
                    LogUtil.d(TAG, "don't ring.");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors in the chain are only logged; the service still ends through setTimer.
                LogUtil.e(TAG, throwable);
            }
        });
    }

    /**
     * 开始响铃，并上传报警信息
     */
    private void ringTheAlarm() {
        LogUtil.d("Clock_RingVolume", "ringTheAlarm: ");
        // The player is released in onDestroy, and this call arrives 5 s after the start, so it
        // returns if teardown has already happened.
        if (isDestroyed) {
            return;
        }

        try {
            // Stays null for URI sources, so only asset descriptors are closed after playback
            // starts.
            AssetFileDescriptor mFileDescriptor = null;

            // Gives up audio focus when playback completes.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //播放结束，释放音频焦点，使其他铃声恢复播放
                    audioManager.abandonAudioFocus(mAudioFocusChangeListener);
                }
            });


            // Returns the player to Idle so a new data source can be set even after the fade or an
            // earlier ring.
            mediaPlayer.reset();
            if (ringFromType == Constant.TYPE_FROM_UNKNOWN) {
                if (TextUtils.equals(getString(R.string.system_ring), ringFrom)) {
                    String path = String.format("audio/%s", RingUtil.getRingFliesName(this, ringName)).concat(".mp3");
                    mFileDescriptor = getAssets().openFd(path);
                    mediaPlayer.setDataSource(mFileDescriptor.getFileDescriptor(), mFileDescriptor.getStartOffset(), mFileDescriptor.getLength());
                } else if (TextUtils.equals(getString(R.string.kugou_ring), ringFrom)) {
                    mediaPlayer.setDataSource(this, selectedUri);
                } else {
                    mFileDescriptor = getAssets().openFd(song);
                    mediaPlayer.setDataSource(mFileDescriptor.getFileDescriptor(), mFileDescriptor.getStartOffset(), mFileDescriptor.getLength());
                }
            } else if (ringFromType == Constant.TYPE_FROM_SYSTEM) {
                String path = String.format("audio/%s", RingUtil.getRingFliesName(systemRingType)).concat(".mp3");
                mFileDescriptor = getAssets().openFd(path);
                mediaPlayer.setDataSource(mFileDescriptor.getFileDescriptor(), mFileDescriptor.getStartOffset(), mFileDescriptor.getLength());
            } else if (ringFromType == Constant.TYPE_FROM_CUSTOM) {
                mediaPlayer.setDataSource(this, selectedUri);
            } else if (ringFromType == Constant.TYPE_FROM_CLASSIC) {
                mFileDescriptor = getAssets().openFd(song);
                mediaPlayer.setDataSource(mFileDescriptor.getFileDescriptor(), mFileDescriptor.getStartOffset(), mFileDescriptor.getLength());
            }

            // Looping is set before prepare here; playback repeats until stopTheAlarm or release.
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start(); // MediaPlayer开始播放闹钟铃声
            // The asset descriptor is closed only after prepare and start have run without
            // throwing.
            if (mFileDescriptor != null) {
                mFileDescriptor.close();
            }
        } catch (Exception e) {
            LogUtil.e("Clock_:", e);
        } finally {
            //上传报警信息
            RxUtils.runOnIoThread(new Runnable() {
                @Override
                public void run() {
                    // Runs from finally, so the ring is reported whether or not playback started;
                    // the database reads happen off the calling thread.
                    uploadAlarmInfo();
                }
            });
        }



    }

    /**
     * 上传报警信息
     */
    private void uploadAlarmInfo() {
        // Reads the alarm by the id from the start intent; its fields fill the statistics map
        // below.
        DbClock clock = mRepository.getClock(id);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Marks this alarm as rung in the static map, so the loop below does not record it as
        // "noRing".
        map.put(String.valueOf(id), "isRing");
        map.put("creatTime", simpleDateFormat.format(clock.getCreateTime()));
        map.put("triggerTime", simpleDateFormat.format(clock.getTriggerTime()));
        map.put("currentTime", simpleDateFormat.format(System.currentTimeMillis()));

        /*
         * 触发时间与当前时间相差一分钟及以上，视为误报
         */
        map.remove("falseAlarm");
        // More than a minute off counts as a false alarm. Trigger 08:00:00 with now 08:01:05 gives
        // 65000 ≥ 60000, so the flag is set; at 08:00:40 it is not. The earlier remove clears a
        // flag left in the static map by a previous report.
        if (Math.abs(clock.getTriggerTime() - System.currentTimeMillis()) >= 60000L) {
            map.put("falseAlarm", "error");
        }

        //  上传详细数据，用于统计；
        map.put("alarmId", String.valueOf(id));
        map.put("alarmRingName", clock.getRingName());
        map.put("ringFrom", clock.getRingFrom());
        map.put("isAvoidHoliday", String.valueOf(clock.getIsAvoidHoliday()));
        map.put("isShow", String.valueOf(clock.getShow()));
        map.put("autoSnoozeTime", String.valueOf(clock.getAutoSnoozeTime()));
        // Reports the alarm stream's current volume index, which may include the raise to 3 from
        // initMediaPlayer.
        map.put("voiceLevel", String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_ALARM)));

        map.put("isOpen", String.valueOf(clock.getOpen()));
        // The raw mode property, empty if it is not set.
        map.put("mode", SystemPropertyUtil.a("persist.sys.modestatus", ""));
        List<DbClock> dbClockList = mRepository.getAllAlarm();
        // Every open alarm whose trigger time has passed and that has no entry in the map is
        // recorded as "noRing"; a null open flag is skipped.
        for (DbClock alarm : dbClockList) {//已过触发时间且开启的闹钟没有响铃记录，则记为未响
            if (alarm.getTriggerTime() < System.currentTimeMillis() && alarm.getOpen() != null && alarm.getOpen() && TextUtils.isEmpty(map.get(String.valueOf
                    (alarm.getId())))) {
                map.put(String.valueOf(alarm.getId()), "noRing");
            }
        }
        // Sends the whole accumulated map, including entries kept from earlier reports in this
        // process.
        BehaviorUtil.customEvent(getApplicationContext(), ALARM_RING_MSG, map);
    }

    /**
     * 短暂震动
     */
    public void shortVibrate() {
        // Vibrates only when bit 0 of the current ring mode is set and the device has a vibrator.
        if ((ModeHelper.getInstance(this).getCurrentRingMode() & 1) == 1) {
            if (mVibrator.hasVibrator()) {
                // Vibrator patterns start with an off time, so this waits 50 ms, vibrates 150 ms,
                // and does not repeat (index −1).
                LogUtil.d(TAG, "震动");
                //震动50ms，间隔150ms
                mVibrator.vibrate(new long[]{50, 150}, -1);
            }
        }
    }

    /**
     * 开启震动
     */
    private void startVibrate() {
        LogUtil.d(TAG, "startVibrate");
        // Called from the 5 s chain after subscription, so it returns if the service is being torn
        // down.
        if (isDestroyed) {
            return;
        }

        if (mVibrator.hasVibrator()) {
            LogUtil.i("Clock_:", "震动");
            long[] pattern = {1000, 500, 1000, 500}; // OFF/ON/OFF/ON...这里设置震动频率
            // Pattern off 1000, on 500, off 1000, on 500; repeat index 0 loops it until
            // stopVibrate cancels it.
            mVibrator.vibrate(pattern, 0);
        }
    }

    /**
     * 音频焦点监听
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        // Focus loss or transient loss pauses playback and abandons focus. A duck request is
        // ignored, so the alarm keeps full volume. A gain rebuilds and restarts playback through
        // playCallMusic.
        @Override
        public void onAudioFocusChange(int focusChange) {
            //如果服务被摧毁，则不处理
            if (isDestroyed) {
                return;
            }

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtil.d(TAG, "AudioManager.AUDIOFOCUS_LOSS");
                    pauseMusic(true);
                    abandonAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtil.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    pauseMusic(true);
                    abandonAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtil.d(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    LogUtil.d(TAG, "AudioManager.AUDIOFOCUS_GAIN");
                    playCallMusic();
                    break;
            }
        }
    };


    /**
     * Listens for the launcher's mode-change action; onDestroy unregisters it.
     */
    private void registerForbidModeChangeBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.launcher.mode.changed");
        registerReceiver(forbidModeReceiver,intentFilter);
    }

    /**
     * Pauses only while playing; a released or bad-state player throws, and the error is only
     * logged.
     */
    private void pauseMusic(boolean requestAudioFocus) {
        //暂停音乐
        try {
            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                LogUtil.d(TAG, ">>>>>>>>>>>>>>> pauseMusic()　即将暂停");
                mediaPlayer.pause();

            } else {
                LogUtil.d(TAG, ">>>>>>>>>>>>>>> pauseMusic()  不暂停，mediaPlayer == null || !mediaPlayer.isPlaying()");
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "error :" + e.getMessage());
        }
    }


    private void stopTheAlarm() {
        // stop runs only while playing, so a paused or idle player is left for release in
        // onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * 停止震动
     */
    private void stopVibrate() {
        if (mVibrator != null) {
            LogUtil.d(TAG, "stopVibrate");
            mVibrator.cancel();
        }
    }

    public void abandonAudioFocus() {
        if (null != audioManager) {
            audioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    @Override
    public void onDestroy() {
        // Set before anything else so pending callbacks that check it return instead of using the
        // released player.
        isDestroyed = true;
        LogUtil.i("Clock_:", "onDestroy: ");
        if (null != mTimerAudio) {
            mTimerAudio.cancel();
            mTimerAudio = null;
        }
        if (null != countDownTime) {
            countDownTime.cancel();
            countDownTime = null;
        }

        isServiceWorking = false;
        // Sound stops before release, and vibration is cancelled unless dealAlarmOnTime took over
        // stopping it.
        stopTheAlarm();

        if (stopVibrator) {
            stopVibrate();
        }

        // After release the player cannot be used; the timers that touch it are cancelled above.
        mediaPlayer.release();

        //判断当前是否持有唤醒锁，如果为true，表示释放时钟响铃所持有的唤醒锁
        boolean isHeld = mWakelock.isHeld();
        LogUtil.d(TAG, "mWakelock.isHeld() before--->>" + isHeld);

        //注销电话服务
        telephonyManager.listen(mPhoneStateChangedListener, PhoneStateListener.LISTEN_NONE);//0 不监听事件

        // 注销广播接收
        unregisterReceiver(mActionReceiver);
        // Both receivers were registered in onCreate, so both are removed here.
        unregisterReceiver(forbidModeReceiver);

        audioManager.abandonAudioFocus(mAudioFocusChangeListener);

        LogUtil.d(TAG, "铃声关闭");
        // isHeld was read earlier; the lock is released only if it was still held, since the 65 s
        // timeout or the 2 s timer may already have freed it.
        if (isHeld) {
            LogUtil.d("Clock_:", "Release wakeup lock");
            mWakelock.release();
        }

        LogUtil.d(TAG, "mWakelock.isHeld() after--->>" + mWakelock.isHeld());
        super.onDestroy();
    }

    /**
     * Pauses playback when the mode changes to a restricted mode. The service keeps running, and
     * the 65 s timer still stops it.
     */
    private class ForbidModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("com.brirevan.launcher.mode.changed".equals(intent.getAction())) {
                // Only a restricted mode pauses; a change back to normal does not resume playback.
                if (isForbidMode()) {//如果为禁用模式
                    LogUtil.d(TAG,"FORBID_MODE_CHANGED---->>");
                    pauseMusic(true);
                }
            }
        }
    }
}
