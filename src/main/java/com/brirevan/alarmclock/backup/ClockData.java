/*
 * Bridges DbClock and the JSON stored in the backup file. The constructor copies an alarm's
 * persisted fields, Gson writes and reads them under the SerializedName keys, and toDbClock turns
 * a read-back entry into a new DbClock. The keys, including trigger_ime, are the file format, so
 * renaming one means entries from older backups no longer fill that field.
 */
package com.brirevan.alarmclock.backup;

import com.google.gson.annotations.SerializedName;
import com.brirevan.alarmclock.data.localsource.DbClock;

public class ClockData {
  /**
   * The id is kept, so a restored alarm carries its original id into insert.
   */
  @SerializedName("id")
  private Integer id;

  @SerializedName("hour")
  private Integer hour;
  @SerializedName("minute")
  private Integer minute;
  /**
   * Kept as a single integer, as DbClock holds it; the restore loop treats any non-zero value as a
   * repeating alarm.
   */
  @SerializedName("days")
  private Integer days;
  @SerializedName("is_open")
  private Boolean isOpen;

  @SerializedName("create_time")
  private long createTime;
  @SerializedName("trigger_ime")
  private long triggerTime;
  @SerializedName("alarm_label")
  private String alarmLabel;

  @SerializedName("select_ring_url")
  private String selectRingURL;
  @SerializedName("ring_name")
  private String ringName;
  @SerializedName("ring_from")
  private String ringFrom;
  @SerializedName("is_avoid_holiday")
  private boolean isAvoidHoliday;
  @SerializedName("ring_from_type")
  private int ringFromType;
  @SerializedName("system_ring_type")
  private int systemRingType;

  public ClockData(DbClock clock) {
    this.id = clock.getId();
    this.hour = clock.getHour();
    this.minute = clock.getMinute();
    this.days = clock.getDays();
    this.isOpen = clock.getOpen();
    this.createTime = clock.getCreateTime();
    this.triggerTime = clock.getTriggerTime();
    this.alarmLabel = clock.getAlarmLabel();

    this.selectRingURL = clock.getSelectRingURL();
    this.ringName = clock.getRingName();
    this.ringFrom = clock.getRingFrom();
    this.isAvoidHoliday = clock.getIsAvoidHoliday();
    this.ringFromType = clock.getRingFromType();
    this.systemRingType = clock.getSystemRingType();
  }

  public DbClock toDbClock() {
    DbClock clock = new DbClock();
    // Every restored clock is marked shown, since only shown alarms are written to the backup.
    clock.setShow(true);
    clock.setId(this.id);
    clock.setHour(hour);
    clock.setMinute(minute);
    clock.setDays(days);
    clock.setOpen(isOpen);
    clock.setCreateTime(createTime);
    clock.setTriggerTime(triggerTime);
    clock.setAlarmLabel(alarmLabel);
    clock.setSelectRingURL(selectRingURL);
    clock.setRingName(ringName);
    clock.setRingFrom(ringFrom);
    clock.setIsAvoidHoliday(isAvoidHoliday);
    clock.setRingFromType(ringFromType);
    clock.setSystemRingType(systemRingType);
    return clock;
  }
}
