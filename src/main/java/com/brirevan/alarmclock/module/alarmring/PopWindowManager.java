/*
 * Lazily created singleton that shows one AlarmRingView in a full-screen window over the lock
 * screen and removes it again. showAlarmRing creates the view only when none exists and adds it
 * only when it has no parent, so repeated calls give a single window. hideAlarmRing removes the
 * view and drops the reference, so the next show builds a fresh view for the new id.
 */
package com.brirevan.alarmclock.module.alarmring;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.ScreenUtils;

public class PopWindowManager {
    private static PopWindowManager popWindowManager;

    private final Context             context;
    private final WindowManager      windowManager;
    private final LayoutParams      windowLayoutParams;
    private       AlarmRingView alarmRingView;

    private PopWindowManager(Context context) {
        // Keeps the application context, so the singleton does not hold the caller's context.
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        // The window covers the whole screen from the top-left corner, shows over the lock screen,
        // turns the screen on and keeps it on while present.
        windowLayoutParams = new LayoutParams();
        windowLayoutParams.type = LayoutParams.TYPE_PHONE;
        windowLayoutParams.flags =
                LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | LayoutParams.FLAG_KEEP_SCREEN_ON
                        | LayoutParams.FLAG_DITHER
                        | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | LayoutParams.FLAG_TURN_SCREEN_ON;
        windowLayoutParams.format = PixelFormat.RGBA_8888;
        windowLayoutParams.gravity = Gravity.START | Gravity.TOP;
        windowLayoutParams.width = ScreenUtils.getScreenWidth(context);
        windowLayoutParams.height = ScreenUtils.getScreenHeight(context);
        windowLayoutParams.x = 0;
        windowLayoutParams.y = 0;
        windowLayoutParams.softInputMode =
                LayoutParams.SOFT_INPUT_STATE_HIDDEN | LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
    }

    public static PopWindowManager getInstance(Context context) {
        if (popWindowManager == null) {
            popWindowManager = new PopWindowManager(context);
        }
        return popWindowManager;
    }


    /**
     * 移除闹钟响铃界面
     */
    public void hideAlarmRing() {
        LogUtil.d("Clock_Wakeup", "hideWindowCharge");
        if (alarmRingView != null) {
            if (alarmRingView.getParent() != null)
                windowManager.removeView(alarmRingView);
            // Removal triggers the view's onDetachedFromWindow cleanup; clearing the reference
            // lets the next showAlarmRing build a new view.
            alarmRingView = null;
        }
    }


    /**
     * 添加闹钟响铃界面
     */
    public void showAlarmRing(int currentId) {
        LogUtil.d("Clock_Wakeup", "");
        // An existing view is reused as it is, so a different currentId passed while a view exists
        // is ignored.
        if (alarmRingView == null) {

            alarmRingView = new AlarmRingView(context,currentId);
            alarmRingView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (alarmRingView.getParent() == null)
            windowManager.addView(alarmRingView, windowLayoutParams);
    }
}
