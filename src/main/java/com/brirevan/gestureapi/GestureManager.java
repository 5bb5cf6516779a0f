/*
 * Provides static helpers that talk to a settings content provider reached through BASE_URI.
 * isGestureSceneSwitchOn queries the switch-state path for one config and combines a row column
 * with a cursor extra. notifyAlgorithmSwitch signals a change by calling getType on an open or
 * close path. No state is kept between calls.
 */
package com.brirevan.gestureapi;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.brirevan.log.LogUtil;

/**
 * 手势识别API
 * 开头为 ERROR 的表示错误码
 * 开头为 SWITCH 的表示开关
 */

public class GestureManager {
    public static final String TAG = "GestureManager";

    // 开头为 ERROR 的表示错误码
    public static final int ERROR_CODE_400 = 400;
    public static final int ERROR_CODE_401 = 401;
    public static final int ERROR_CODE_402 = 402;
    public static final int ERROR_CODE_403 = 403;
    public static final int ERROR_CODE_404 = 404;
    public static final int ERROR_CODE_405 = 405;

    // 开头为 SWITCH 的表示开关控制值
    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 0;

    // 挥一挥控制开关在查询结果extras中的key
    public static final String GESTURE_SCENE_SWITCH_KEY = "gestureSceneSwitch";

    /**
     * Appended to BASE_URI to form the query URI used by isGestureSceneSwitchOn.
     */
    public static final String SWITCH_STATE_PATH = "switchState";

    // 算法开关改变后，通过getType把相应的uri传给Provider来通知
    public static final String ALGORITHM_SWITCH_OPEN_PATH = "algorithmSwitchOpen";
    public static final String ALGORITHM_SWITCH_CLOSE_PATH = "algorithmSwitchClose";

    public static final String BASE_URI = "content://com.brirevan.setting.GestureCommandsProvider/";

    /**
     * 根据config的id来判断手势识别开关是否打开
     * @param context 上下文
     * @param configId 对应config的id
     * @return 是否打开
     */
    public static boolean isGestureSceneSwitchOn(Context context, String configId) {
        Uri queryUri = Uri.parse(BASE_URI + SWITCH_STATE_PATH);
        String configItem = "configDefault";
        // Selects the row whose configId equals the caller's value, bound as an argument rather
        // than concatenated.
        String where = "configId = ?";
        String[] whereArgs ={configId};
        String[] columns = {configItem};

        // try-with-resources closes the cursor; a null or empty cursor falls through to return
        // false.
        try (Cursor cursor = context.getContentResolver().query(queryUri, columns, where, whereArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(configItem);
                // A provider without the configDefault column reports off instead of reading index
                // -1.
                if (index < 0) {
                    return false;
                }
                final Bundle bundle = cursor.getExtras();
                boolean gestureSwitchOn = false;
                if (bundle != null) {
                    // A missing key reads as false, so absent extras keep the scene switch off.
                    gestureSwitchOn = bundle.getBoolean(GESTURE_SCENE_SWITCH_KEY);
                }
                LogUtil.d(TAG, "result : "+ cursor.getInt(index) + " gestureSceneSwitch ：" + gestureSwitchOn);
                // Both conditions must hold: a column value of 1 with the extra false still
                // returns false.
                return cursor.getInt(index) == SWITCH_ON && gestureSwitchOn;
            }
        }
        return false;
    }

    /**
     * 通知算法开关改变的方法，通过ContentResolver的getType把对应的uri传给Provider
     * @param context 应用程序上下文
     * @param algorithmSwitch 算法开关值，SWITCH_ON 表示打开
     */
    public static void notifyAlgorithmSwitch(Context context , int algorithmSwitch) {
        // Any value other than SWITCH_ON, such as 5, picks the close path; getType's result is
        // ignored because the call only signals the provider.
        context.getContentResolver().getType((algorithmSwitch == SWITCH_ON) ? Uri.parse(BASE_URI + ALGORITHM_SWITCH_OPEN_PATH) : Uri.parse(BASE_URI + ALGORITHM_SWITCH_CLOSE_PATH));
    }
}
