/*
 * Stand-in for the maker's utility library (com.brirevan.utils): reads and writes system
 * properties through android.os.SystemProperties, which is hidden and so reached by reflection.
 */
package com.brirevan.utils.system;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertyUtil {

    private static final String TAG = "SystemPropertyUtil";

    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod(name, types);
            return method.invoke(null, args);
        } catch (Exception e) {
            Log.w(TAG, name + " failed", e);
            return null;
        }
    }

    public static boolean a(String key, boolean def) {
        Object value = call("getBoolean", new Class<?>[]{String.class, boolean.class}, key, def);
        return value == null ? def : (Boolean) value;
    }

    public static String a(String key, String def) {
        Object value = call("get", new Class<?>[]{String.class, String.class}, key, def);
        return value == null ? def : (String) value;
    }

    public static void setBoolean(String key, boolean value) {
        call("set", new Class<?>[]{String.class, String.class}, key, String.valueOf(value));
    }
}
