/*
 * ORMLite entity for the clock table, one row per alarm: fire time, repeat days, on and show
 * flags, snooze, label and ring details. Each @DatabaseField member becomes a column named after
 * the field, and id is a generated key set by the database on insert. The class only holds values
 * through getters and setters; toString renders them as JSON-like text.
 */
package com.brirevan.alarmclock.data.localsource;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 闹钟表实体
 */
@DatabaseTable(tableName = "clock")
public class DbClock {

    // 逻辑id
    @DatabaseField(generatedId = true)
    private Integer id;

    // 小时
    @DatabaseField
    private Integer hour;

    // 分钟
    @DatabaseField
    private Integer minute;

    // 闹钟使用位运算，根据右移的位数作为值来表示选择的天（xxxxx）
    // 低位为 周日-周六
    @DatabaseField
    private Integer days;

    // 是否开启此闹钟
    @DatabaseField
    private Boolean isOpen;

    // 是否展示在手表上
    @DatabaseField
    private Boolean isShow;

    // 闹钟创建时间
    @DatabaseField
    private long createTime;

    // 闹钟触发时间
    @DatabaseField
    private long triggerTime;

    // 贪睡时间
    @DatabaseField
    private int autoSnoozeTime;

    // 闹钟标签
    @DatabaseField
    private String alarmLabel;

    // 选择的铃声
    @DatabaseField
    private String selectRingURL;

    // 铃声名称
    @DatabaseField
    private String ringName;

    //铃声来源 0 来源不明  1 系统可以 2 手机自定义 3 第三方音乐
    @DatabaseField
    private int ringFromType;

    // 当前铃声的真实播放地址。
    @DatabaseField
    private String ringFrom;

    //仅休息日不响
    @DatabaseField
    private boolean isAvoidHoliday;

    //系统铃声类型 0、安静模式 1 活力早起 2、清晨微光 3、欢快明朗 4、经典永恒 -1表示不是系统铃声
    @DatabaseField
    private int systemRingType;

    public String getAlarmLabel() {
        return alarmLabel;
    }

    public int getAutoSnoozeTime() {
        return autoSnoozeTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Returns the raw mask; with bit 0 for Sunday through bit 6 for Saturday, a weekend-only alarm
     * stores 1 + 64 = 65 and a Monday-to-Friday alarm stores 2 + 4 + 8 + 16 + 32 = 62.
     */
    public Integer getDays() {
        return days;
    }

    public Integer getHour() {
        return hour;
    }

    /**
     * Null on a new object until it is created in the table, since id is a generated key that
     * ORMLite fills in on create.
     */
    public Integer getId() {
        return id;
    }

    public boolean getIsAvoidHoliday() {
        return isAvoidHoliday;
    }

    public Integer getMinute() {
        return minute;
    }

    /**
     * Boxed Boolean that stays null until set, so unboxing it directly, as in an if condition,
     * throws NullPointerException; the same holds for getShow, getHour, getMinute and getDays.
     */
    public Boolean getOpen() {
        return isOpen;
    }

    public String getRingFrom() {
        return ringFrom;
    }

    /**
     * Holds one of Constant's TYPE_FROM_* codes, 0 to 3.
     */
    public int getRingFromType() {
        return ringFromType;
    }

    public String getRingName() {
        return ringName;
    }

    public String getSelectRingURL() {
        return selectRingURL;
    }

    public Boolean getShow() {
        return isShow;
    }

    /**
     * Holds one of Constant's TYPE_SYSTEM_* codes, or NOT_SYSTEM_RING (-1) when the ring is not a
     * system ring.
     */
    public int getSystemRingType() {
        return systemRingType;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public void setAlarmLabel(String alarmLabel) {
        this.alarmLabel = alarmLabel;
    }

    public void setAutoSnoozeTime(int autoSnoozeTime) {
        this.autoSnoozeTime = autoSnoozeTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsAvoidHoliday(boolean isAvoidHoliday) {
        this.isAvoidHoliday = isAvoidHoliday;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    public void setOpen(Boolean open) {
        isOpen = open;
    }

    public void setRingFrom(String ringFrom) {
        this.ringFrom = ringFrom;
    }

    public void setRingFromType(int ringFromType) {
        this.ringFromType = ringFromType;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public void setSelectRingURL(String selectRingURL) {
        this.selectRingURL = selectRingURL;
    }

    public void setShow(Boolean show) {
        isShow = show;
    }

    public void setSystemRingType(int systemRingType) {
        this.systemRingType = systemRingType;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    /**
     * String fields are wrapped in quotes, so a null one prints as "null" in quotes, while numbers
     * and booleans print bare.
     */
    @Override
    public String toString() {
        return "{\"DbClock\":{\"id\":" + id + ",\"hour\":" + hour + ",\"minute\":" + minute + ",\"days\":" + days + ",\"isOpen\":" + isOpen + ",\"isShow\":" + isShow + ",\"createTime\":" + createTime + ",\"triggerTime\":" + triggerTime + ",\"autoSnoozeTime\":" + autoSnoozeTime + ",\"alarmLabel\":\"" + alarmLabel + "\",\"selectRingURL\":\"" + selectRingURL + "\",\"ringName\":\"" + ringName + "\",\"ringFrom\":\"" + ringFrom + "\",\"isAvoidHoliday\":" + isAvoidHoliday + ",\"ringFromType\":" + ringFromType + ",\"systemRingType\":" + systemRingType + "}}";
    }
}
