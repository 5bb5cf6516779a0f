/*
 * Shared constants for the alarm clock: the database name and version, built-in ring names, codes
 * for where a ring comes from and which system ring it is, and string keys whose values match
 * DbClock field names. As an interface with no methods, every field is implicitly public static
 * final, so callers read them as Constant.NAME.
 */
package com.brirevan.alarmclock.data;

public interface Constant {

    String DB_NAME = "clock.db";
    int DB_VERSION = 29;

    /**
     * The digit after system_ring_ equals the matching TYPE_SYSTEM_* code below, e.g. CLASSIC ends
     * in 4 and TYPE_SYSTEM_CLASSIC is 4, VITALITY ends in 1 and TYPE_SYSTEM_VITALITY is 1.
     */
    String CLASSIC = "system_ring_4";
    String CHEERFUL = "system_ring_3";
    String MORNING_LIGHT = "system_ring_2";
    String VITALITY = "system_ring_1";

    String AUDIO_TYPE = ".mp3";

    // 0 来源不明  1 系统可以 2 手机自定义 3 第三方音乐
    int TYPE_FROM_UNKNOWN = 0;
    int TYPE_FROM_SYSTEM = 1;
    int TYPE_FROM_CUSTOM = 2;
    int TYPE_FROM_CLASSIC = 3;

    // 0、安静模式-1 活力早起 2、清晨微光 3、欢快明朗 4、经典永恒
    int TYPE_SYSTEM_QUIETNESS = 0;
    int TYPE_SYSTEM_VITALITY = 1;
    int TYPE_SYSTEM_MORNING_LIGHT = 2;
    int TYPE_SYSTEM_CHEERFUL = 3;
    int TYPE_SYSTEM_CLASSIC = 4;

    String DAYS = "days";
    String ACTION_TIME_MODE = "com.brirevan.initservice.action.CHANGE_TIME_MODE";// 时间模式改变广播

    String SELECT_URI = "selectedUri";
    String FILENAME = "filename";
    String RING_FROM = "ringFrom";
    String RING = "ring";
    String IS_AVOID_HOLIDAY = "isAvoidHoliday";
    String RING_FROM_TYPE = "ringFromType";// 铃声来源类型
    String SYSTEM_RING_TYPE = "systemRingType";// 系统铃声类型
    String RING_NAME = "ringName";
    /**
     * Same value DbClock.systemRingType holds for a non-system ring, so it must stay outside the 0
     * to 4 range of TYPE_SYSTEM_*.
     */
    int NOT_SYSTEM_RING = -1;// 不是系统闹钟

    int MODE_SILENT = 0;

    String META_KEY_DISPLAY_ALARM = "com.brirevan.alarmclock.display";//该属性判断是否显示闹钟
    int MODULE_JUMP_THIRD_MUSIC = 3319;

    /**
     * 是否更新
     */
    String IS_UPDATE = "isUpdate";

    String SP_CTA_PERMISSION = "SP_CTA_PERMISSION";//cta权限
}
