package com.brirevan.alarmclock;

import android.app.Application;
import android.os.SystemClock;

import com.brirevan.alarmclock.data.Constant;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.database.ormlite.DatabaseHelper;

/**
 * 闹钟应用
 */
public class ClockApp extends Application {

    /**
     * onCreate 耗时（毫秒），闹钟列表首次显示时上报后清零
     */
    public static long sAppCreateCostTimeMillis;

    @Override
    public void onCreate() {
        long start = SystemClock.elapsedRealtime();
        super.onCreate();
        // Opens clock.db with the clock table, as ClockBackupAgent does, so AlarmRepository's DAO
        // finds it.
        DatabaseHelper.a(this, Constant.DB_NAME, Constant.DB_VERSION).b(DbClock.class);
        sAppCreateCostTimeMillis = SystemClock.elapsedRealtime() - start;
    }
}
