/*
 * Key strings SharedTool uses for its migration flag, privacy-request flag, last ring time and
 * clock state.
 */
package com.brirevan.alarmclock.util;

public class SharedConstant {

    public static final String KEY_IS_UPDATE_OLD_DATABASE = "is_update_old_database";
    public static final String CLOCK_RING_TIME = "clock_ring_time";
    public static final String PRIVACY_PERMISSION_REQUEST = "privacy_permission_request";
    public static final String CLOCK_STATE = "clock_state";
}
