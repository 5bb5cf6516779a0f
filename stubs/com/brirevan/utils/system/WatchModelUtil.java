/*
 * Stand-in for the maker's utility library (com.brirevan.utils): which hardware model the watch
 * is. This host is no watch, so each check reads a system property and is false without it.
 */
package com.brirevan.utils.system;

public class WatchModelUtil {

    public static boolean q() {
        return SystemPropertyUtil.a("ro.watch.model.q", false);
    }

    public static boolean C() {
        return SystemPropertyUtil.a("ro.watch.model.c", false);
    }
}
