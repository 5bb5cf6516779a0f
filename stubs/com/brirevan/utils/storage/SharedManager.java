/*
 * Stand-in for the maker's utility library (com.brirevan.utils): key-value settings kept in one
 * SharedPreferences file.
 */
package com.brirevan.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedManager {

    private final SharedPreferences preferences;

    private SharedManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("shared_manager", Context.MODE_PRIVATE);
    }

    public static SharedManager c(Context context) {
        return new SharedManager(context);
    }

    public boolean a(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long a(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void b(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void b(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
