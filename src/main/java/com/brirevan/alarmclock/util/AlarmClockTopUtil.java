package com.brirevan.alarmclock.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 通话状态
 */
public class AlarmClockTopUtil {

    /**
     * @return whether a voice or video call is active
     */
    public static boolean isActiveCall(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
