/*
 * Stand-in for the maker's analytics service (com.brirevan.common.bigdata). Not rebuilt: it logs
 * each event.
 */
package com.brirevan.common.bigdata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class BehaviorUtil {

    public static void customEvent(Context context, String event, Map<String, String> data) {
        Log.i("BehaviorUtil", event + " " + data);
    }
}
