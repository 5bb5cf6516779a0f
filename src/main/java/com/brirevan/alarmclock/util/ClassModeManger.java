/*
 * Class mode counts as on only when the value looked up for the persist.sys.modestatus key is
 * exactly "class".
 */
package com.brirevan.alarmclock.util;

import com.brirevan.utils.system.SystemPropertyUtil;

/**
 * 上课模式
 */
public class ClassModeManger {

    public static boolean isRunClassMode() {
        return "class".equals(SystemPropertyUtil.a("persist.sys.modestatus", ""));
    }
}
