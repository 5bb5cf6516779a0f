/*
 * Base for the response entities in this package: it supplies request-id, code and description
 * accessors whose setters drop the value and whose getters return 0 or null, so only subclasses
 * that override them actually hold those fields.
 */
package com.brirevan.im.core.common.response.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.request.Entity;

@CommandValue(0)
public class ResponseEntity extends Entity implements Parcelable {

    // 通用返回实体
    public ResponseEntity() {}

    /**
     * Reads nothing from the parcel, matching writeToParcel, which writes nothing.
     */
    protected ResponseEntity(Parcel in) {}


    public void setCode(int code) {}

    public void setRid(int RID) {}

    public void setDesc(String desc) {}


    public int getCode() { return 0; }

    public String getDesc() { return null; }

    public int getRid() { return 0; }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}

    /**
     * Always builds a plain ResponseEntity with default values, never a subclass instance,
     * whatever was parceled.
     */
    public static final Parcelable.Creator<ResponseEntity> CREATOR = new Parcelable.Creator<ResponseEntity>() {
        @Override
        public ResponseEntity createFromParcel(Parcel source) {
            return new ResponseEntity(source);
        }

        @Override
        public ResponseEntity[] newArray(int size) {
            return new ResponseEntity[size];
        }
    };
}
