/*
 * Derives a high-temperature flag from the persist.sys.bt.rejectcall property through
 * SystemPropertyUtil and maps it to an int code; isHigh compares that code with Temperature_High,
 * so each isHigh call goes through getProperties and logs.
 */
package com.brirevan.alarmclock.data;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.SystemPropertyUtil;

/**
 * 温升状态-本地数据中心
 */
public final class TemperatureRepository {

    private static final String TAG = "TemperatureRepository";

    public static final int Temperature_High = 1;
    public static final int Temperature_NotHigh = 0;
    public static final int Temperature_Unknown = -1;

    /**
     * 获取系统的状态值查看设备是否高温状态
     *
     * @return 0 未过温  1 过温
     */
    public static int getProperties() {
        boolean isRejectCall = SystemPropertyUtil.a("persist.sys.bt.rejectcall", false);
        // Only 1 or 0 come out here; Temperature_Unknown is never returned.
        int result = isRejectCall ? Temperature_High : Temperature_NotHigh;
        LogUtil.d(TAG, "result=" + result);
        return result;
    }

    /**
     * 是否是高温警告状态
     *
     * @return true 高温  false 未过温
     */
    public static boolean isHigh() {
        return getProperties() == Temperature_High;
    }
}
