/*
 * Stand-in for the maker's voice assistant library (com.brirevan.assistantapi): the base of a
 * directive's payload. It holds no fields of its own.
 */
package com.brirevan.assistantapi.message;

import android.os.Parcel;
import android.os.Parcelable;

public class Payload implements Parcelable {

    public Payload() {
    }

    protected Payload(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
