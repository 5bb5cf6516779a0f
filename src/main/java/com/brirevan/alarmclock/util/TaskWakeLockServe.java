/*
 * Holds one process-wide PARTIAL_WAKE_LOCK that callers take for a bounded time and give back.
 * getInstance creates the single instance without locking, acquire restarts the lock with a new
 * timeout, and release drops it when held; both do nothing if no PowerManager was available.
 */
package com.brirevan.alarmclock.util;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

import com.brirevan.log.LogUtil;

import java.util.concurrent.atomic.AtomicReference;

/**
 * desc：定时任务，保持cpu和清醒
 *
 */

public class TaskWakeLockServe {
    private static final String WAKELOCK_TAG = "AlarmClock_:TaskWakeLockServe";
    private static final String TAG = "TaskWakeLockServe";
    private static final AtomicReference<TaskWakeLockServe> INSTANCE = new AtomicReference<>();
    private PowerManager.WakeLock  wakeLock;

    private TaskWakeLockServe(Application application) {

        PowerManager pm = (PowerManager) application.getSystemService(Context.POWER_SERVICE);


        // wakeLock is always null in a fresh object, so this only guards against a missing
        // PowerManager.
        if (pm != null && wakeLock == null) {
            //PARTIAL_WAKE_LOCK :保持CPU 运转，屏幕和键盘灯有可能是关闭的。
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG);
        }

    }

    public static TaskWakeLockServe getInstance(Application application) {
        // Racing threads may each build an instance; compareAndSet stores only the first, and the
        // others loop and return it.
        while (true) {
            TaskWakeLockServe instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            TaskWakeLockServe newInstance = new TaskWakeLockServe(application);
            if (INSTANCE.compareAndSet(null, newInstance)) {
                return newInstance;
            }
        }
    }


    public void acquire(long timeout) {
        if(wakeLock == null)return;
        // Wake locks are reference-counted by default, so releasing a held lock first stops
        // repeated acquires from stacking and leaves the new timeout as the only one in force.
        if (wakeLock.isHeld()) {
            try {
                wakeLock.release();
            }catch (Exception e){
                LogUtil.e(TAG, "acquire exception: ",e);
            }
        }
        LogUtil.i(TAG, "acquire wakeLock");
        wakeLock.acquire(timeout);
    }

    public void release() {
        LogUtil.i(TAG, "release wakeLock");
        if(wakeLock != null && wakeLock.isHeld()){
            try {
                wakeLock.release();
            }catch (Exception e){
                LogUtil.e(TAG, "release exception: ",e);
            }
        }
    }
}
