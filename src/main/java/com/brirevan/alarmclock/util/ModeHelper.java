/*
 * Reads and sets the phone's sound profile by combining AudioManager's ringer mode with the system
 * VIBRATE_WHEN_RINGING setting, using four codes of its own. getCurrentRingMode turns ringer mode
 * NORMAL into ring-only or ring-plus-vibrate according to that setting. setCurrentRingMode routes
 * a code to a private setter that writes the ringer mode and, for the two ringing codes, the
 * setting too. One instance is cached, and its constructor re-applies ring-plus-vibrate when it
 * finds that mode.
 */
package com.brirevan.alarmclock.util;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.brirevan.log.LogUtil;

/**
 * 声音设置工具类
 */

public class ModeHelper {
    private static final String TAG = ModeHelper.class.getSimpleName();
    /**
     * Built by the first getInstance call; the Context passed to any later call is ignored.
     */
    private static ModeHelper modeHelper;


    private Context context;
    private AudioManager audioManager;
    //响声模式
    public static final int RINGER_MODE_RING = 0x10;

    //震动模式
    public static final int RINGER_MODE_VIBRATE = 0x01;

    //静音模式
    public static final int RINGER_MODE_SILENT = 0x00;

    //响声+震动模式
    public static final int RINGER_MODE_RING_AND_VIBRATE = 0x11;

    private ModeHelper(Context context) {
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initRingMode();
    }


    public static ModeHelper getInstance(Context context) {
        if (modeHelper == null) {
            modeHelper = new ModeHelper(context);
        }
        return modeHelper;
    }




    private boolean getVibrateWhenRinging() {
        // Any stored value other than 1 reads as off, and an absent value reads as on.
        int value = Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
        return (value == 1) ? true : false;
    }


    /**
     * 初始化声音模式
     *
     */
    private void initRingMode() {
        int ringMode = getCurrentRingMode();
        LogUtil.d(TAG, "initRingMode ringMode = " + ringMode);
        // A missing VIBRATE_WHEN_RINGING value also reads as ring-plus-vibrate because the read
        // defaults to 1, so this call then stores 1 explicitly.
        if (ringMode == RINGER_MODE_RING_AND_VIBRATE) {
            setRingAndVibrateMode();
        }
    }
    /**
     * 响铃+震动模式
     *
     */
    private void setRingAndVibrateMode() {
        LogUtil.d(TAG, "setNormalMode");
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        setVibrateWhenRinging(true);
    }

    /**
     * 设置响声模式
     *
     */
    private void setRingMode() {
        LogUtil.d(TAG, "setNormalMode");
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        setVibrateWhenRinging(false);
    }


    /**
     * 静音模式
     *
     */
    private void setSilentMode() {
        LogUtil.d(TAG, "setSilentMode");
        // Leaves VIBRATE_WHEN_RINGING as it was; only the two ringing setters write it.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * 震动模式
     *
     */
    private void setVibrateMode() {
        LogUtil.d(TAG, "setVibrateMode");
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    /**
     * 启动系统震动模式
     */
    private void setVibrateWhenRinging(boolean enable) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING,
                enable ? 1 : 0);

        // Reads the value back, defaulting to 0, so the log shows what was actually stored.
        LogUtil.d(TAG, "setVibrateWhenRinging = " + Settings.System.getInt(context.getContentResolver(),
                Settings.System.VIBRATE_WHEN_RINGING, 0));
    }

    public int getCurrentRingMode() {
        // AudioManager's SILENT (0) and VIBRATE (1) equal this class's silent and vibrate codes,
        // so they are returned unchanged; only NORMAL (2) is replaced below.
        int ringMode = audioManager.getRingerMode();
        if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
            //再判断，当前的音模式是否是响声+震动模式
            if (getVibrateWhenRinging()) {
                ringMode = RINGER_MODE_RING_AND_VIBRATE;
            } else {
                //响声模式
                ringMode = RINGER_MODE_RING;
            }

        }
        return ringMode;
    }

    /**
     * 设置当前的声音模式
     */
    public void setCurrentRingMode(int ringMode) {
        LogUtil.d(TAG, "setCurrentRingMode ringMode = " + ringMode);
        // Any code other than the three tested here, including RINGER_MODE_RING_AND_VIBRATE or
        // AudioManager's NORMAL value 2, ends in ring-plus-vibrate.
        if (ringMode==RINGER_MODE_VIBRATE){
            setVibrateMode();
        } else if (ringMode==RINGER_MODE_SILENT){
            setSilentMode();
        } else if (ringMode==RINGER_MODE_RING){
            setRingMode();
        } else {
            setRingAndVibrateMode();
        }
    }
}
