/*
 * Returns its argument unchanged, or throws a NullPointerException with no message when it is
 * null.
 */
package com.brirevan.alarmclock.util;

/**
 * 参数检查
 */
public class Check {

    public static <T> T preNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
