/*
 * A request to show alarms that carries nothing beyond the base Payload, so its parcel form is
 * exactly the base fields written and read by the superclass.
 */
package com.brirevan.alarmclock.assistant.alarms.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.assistantapi.message.Payload;

/**
 * 显示闹钟
 */
public class ShowAlarmsPayload extends Payload {


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public ShowAlarmsPayload(){
        super();
    }

    protected ShowAlarmsPayload(Parcel in) {
        super(in);
    }

    /**
     * Android uses this field to rebuild instances from a Parcel; createFromParcel defers to the
     * protected constructor.
     */
    public static final Parcelable.Creator<ShowAlarmsPayload> CREATOR = new Parcelable.Creator<ShowAlarmsPayload>() {
        @Override
        public ShowAlarmsPayload createFromParcel(Parcel source) {
            return new ShowAlarmsPayload(source);
        }

        @Override
        public ShowAlarmsPayload[] newArray(int size) {
            return new ShowAlarmsPayload[size];
        }
    };
}
