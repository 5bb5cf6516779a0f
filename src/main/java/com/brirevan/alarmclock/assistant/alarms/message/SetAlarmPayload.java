/*
 * Carries an alarm request's hour, minutes, message, day names and viberate flag as a Payload that
 * can cross process boundaries through Android's Parcel. writeToParcel and the Parcel constructor
 * must stay in lockstep: the base Payload fields go first, then these five fields in the same
 * order. CREATOR is how the platform rebuilds an instance from that stream.
 */
package com.brirevan.alarmclock.assistant.alarms.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.assistantapi.message.Payload;

import java.util.List;

/**
 * 设置闹钟
 */
public class SetAlarmPayload extends Payload {

    private int hour;

    private int minutes;

    private String message;

    /**
     * Day entries are kept as plain strings; writeToParcel writes them with writeStringList and
     * the Parcel constructor reads them back into a new ArrayList.
     */
    private List<String> days;

    private boolean viberate;

    public SetAlarmPayload(int hour, int minutes, String message, List<String> days, boolean viberate) {
        this.hour = hour;
        this.minutes = minutes;
        this.message = message;
        this.days = days;
        this.viberate = viberate;
    }

    
    public List<String> getDays() {
        return days;
    }

    
    public int getHour() {
        return hour;
    }

    
    public String getMessage() {
        return message;
    }

    
    public int getMinutes() {
        return minutes;
    }

    
    public boolean isViberate() {
        return viberate;
    }

    
    public void setDays(List<String> days) {
        this.days = days;
    }

    
    public void setHour(int hour) {
        this.hour = hour;
    }

    
    public void setMessage(String message) {
        this.message = message;
    }

    
    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    
    public void setViberate(boolean viberate) {
        this.viberate = viberate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first because the Parcel constructor calls super(in) before
        // reading anything of its own; reordering either side shifts every later value.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.hour);
        dest.writeInt(this.minutes);
        dest.writeString(this.message);
        dest.writeStringList(this.days);
        // The flag goes out as a single byte, 1 or 0, and the Parcel constructor reads any
        // non-zero byte back as true.
        dest.writeByte(this.viberate ? (byte) 1 : (byte) 0);
    }

    protected SetAlarmPayload(Parcel in) {
        super(in);
        this.hour = in.readInt();
        this.minutes = in.readInt();
        this.message = in.readString();
        this.days = in.createStringArrayList();
        this.viberate = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to unparcel the type; newArray only allocates an
     * empty array of the given size.
     */
    public static final Parcelable.Creator<SetAlarmPayload> CREATOR = new Parcelable.Creator<SetAlarmPayload>() {
        @Override
        public SetAlarmPayload createFromParcel(Parcel source) {
            return new SetAlarmPayload(source);
        }

        @Override
        public SetAlarmPayload[] newArray(int size) {
            return new SetAlarmPayload[size];
        }
    };
}
