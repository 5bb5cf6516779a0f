/*
 * Stand-in for the maker's watch account service (com.brirevan.system): whether a function module
 * of the watch is switched on. Not rebuilt: the switch is read from Settings.Global under
 * "module_switch_<id>" (1 on, 0 off), else the caller's default.
 */
package com.brirevan.system.account;

import android.content.Context;
import android.provider.Settings;

public class WatchAccountBase {

    public static boolean queryModuleSwitchByBoolean(Context context, int moduleId, boolean def) {
        int value = Settings.Global.getInt(context.getContentResolver(), "module_switch_" + moduleId, def ? 1 : 0);
        return value == 1;
    }
}
