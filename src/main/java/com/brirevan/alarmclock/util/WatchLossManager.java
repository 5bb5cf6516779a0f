/*
 * Returns SystemPropertyUtil.a for the persist.sys.watchlossstatus property, passing false as the
 * second argument.
 */
package com.brirevan.alarmclock.util;

import com.brirevan.utils.system.SystemPropertyUtil;

/**
 * desc 手表热备状态的管理类
 *
 */

public class WatchLossManager {
    public static boolean isRunWatchLoss() {
        return SystemPropertyUtil.a("persist.sys.watchlossstatus", false);
    }
}
