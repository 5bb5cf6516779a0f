/*
 * Wraps SharedManager.c(context) with one save and one get method per key from SharedConstant.
 * Each save calls b with the key and the value, and each get calls a with the key and false, or 0L
 * for the ring time.
 */
package com.brirevan.alarmclock.util;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

import static com.brirevan.alarmclock.util.SharedConstant.CLOCK_RING_TIME;
import static com.brirevan.alarmclock.util.SharedConstant.CLOCK_STATE;
import static com.brirevan.alarmclock.util.SharedConstant.KEY_IS_UPDATE_OLD_DATABASE;
import static com.brirevan.alarmclock.util.SharedConstant.PRIVACY_PERMISSION_REQUEST;

/**
 * desc SharedPreferences 的存取工具类
 * @desc 主要存储，是否已经更新数据库的标识
 *
 */

public class SharedTool {

    /**
     * 是否执行过移植旧的数据库数据
     */
    public static void saveUpdateOldDataBase(Context application, boolean isUpdate) {
        SharedManager.c(application).b(KEY_IS_UPDATE_OLD_DATABASE, isUpdate);
    }

    /**
     * 获取 是否执行过移植旧的数据库数据
     */
    public static boolean getUpdateOldDataBase(Context context) {
        return SharedManager.c(context).a(KEY_IS_UPDATE_OLD_DATABASE, false);
    }


    public static void savePrivacyRequest(Context context, boolean request) {
        SharedManager.c(context).b(PRIVACY_PERMISSION_REQUEST, request);
    }

    public static boolean getPrivacyRequest(Context context) {
        return SharedManager.c(context).a(PRIVACY_PERMISSION_REQUEST, false);
    }

    public static void saveLastRingTime(Context context, long time) {
        SharedManager.c(context).b(CLOCK_RING_TIME, time);
    }

    public static long getLastRingTime(Context context){
        // The 0L literal keeps the second argument a long, matching the long that saveLastRingTime
        // passes to b.
        return SharedManager.c(context).a(CLOCK_RING_TIME, 0L);
    }

    public static void saveClockState(Context context, Boolean state) {
        // Unboxes the state, so a null Boolean throws NullPointerException here before anything is
        // passed on.
        SharedManager.c(context).b(CLOCK_STATE, state.booleanValue());
    }

    public static Boolean getClockState(Context context){
        return SharedManager.c(context).a(CLOCK_STATE, false);
    }
}
