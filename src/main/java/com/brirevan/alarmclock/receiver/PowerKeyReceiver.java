/*
 * Handles the launcher's power-key broadcast. On a short press with the screen on (flag 1), it
 * broadcasts whether any alarm is open. Every power-key event, whatever its flag, is then passed
 * to the listener set on this receiver instance, if one is set.
 */
package com.brirevan.alarmclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.alarmclock.data.AlarmRepository;
import com.brirevan.log.LogUtil;

/**
 * 电源键按下、亮屏短按、点亮屏幕 广播接收者
 */
public class PowerKeyReceiver extends BroadcastReceiver {

    private static final String TAG = "PowerKeyReceiver";

    public static final String ACTION_POWER_KEY = "com.brirevan.i3launcher.module.powerkey.event.broadcast";

    /**
     * 电源键 Action intent 键
     */
    private static final String EXTRA_POWER_KEY = "power_key_event";

    private static final String CLOCK_BROADCAST_UPDATE_ACTION = "com.brirevan.alarmclock.action.CLOCK_ACTION";
    private static final String CLOCK_BROADCAST_KEY = "com.brirevan.alarmclock.key.CLOCK_STATE";

    private PowerKeyListener mPowerKeyListener;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null or empty action returns before any extra is read.
        if (TextUtils.isEmpty(action)){
            return;
        }

        if (ACTION_POWER_KEY.equals(action)){
            // Missing extras read as -1, or null for the package name, and the listener receives
            // those values unchanged.
            int flag = intent.getIntExtra(EXTRA_POWER_KEY, -1);
            int windowType = intent.getIntExtra("windowType", -1);
            String winPackageName = intent.getStringExtra("winPackageName");
            LogUtil.d(TAG, "flag = "+flag +"---windowType = "+windowType+"---winPackageName = "+winPackageName);

            // Flag 0 and any value other than 1 are only logged; they still reach the listener
            // below.
            if (flag == 0){
                LogUtil.d(TAG, "按键点亮屏");
            }else if (flag == 1){
                LogUtil.d(TAG, "亮屏短按按键");
                // 亮屏短按按键时广播当前闹钟开启状态
                AlarmRepository alarmRepository = AlarmRepository.getInstance(context);
                Intent updateIntent = new Intent();
                updateIntent.setAction(CLOCK_BROADCAST_UPDATE_ACTION);
                updateIntent.putExtra(CLOCK_BROADCAST_KEY, alarmRepository.hasAlarmOpened());
                context.sendBroadcast(updateIntent);
            }

            if (mPowerKeyListener != null){
                mPowerKeyListener.powerKeyEvent(flag, windowType, winPackageName);
            }
        }
    }

    /**
     * Receives the raw flag, window type and window package name from the broadcast extras.
     */
    public interface PowerKeyListener{
        void powerKeyEvent(int flag, int windowType, String winPackageName);
    }

    public void setPowerKeyListener(PowerKeyListener powerKeyListener) {
        mPowerKeyListener = powerKeyListener;
    }
}
