/*
 * Abstract base for the request entities, with a command value of 0 of its own. It gives a shallow
 * copy through clone, a request-id setter and getter pair that subclasses override, and a
 * Parcelable shape.
 */
package com.brirevan.im.core.common.request.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.request.Entity;

@CommandValue(0)
public abstract class RequestEntity extends Entity implements Cloneable, Parcelable {

    /**
     * 克隆请求实体
     *
     * @return {@link RequestEntity}
     * @throws CloneNotSupportedException 克隆异常
     */
    public RequestEntity copy() throws CloneNotSupportedException {
        // Because the class implements Cloneable, Object.clone does not throw here. The copy
        // shares its array and string fields with the source, so a change to a byte array shows up
        // in both.
        return (RequestEntity) clone();
    }

    /**
     * 浅克隆，直接使用{@link Object#clone()}
     *
     * @return {@link Object}
     * @throws CloneNotSupportedException 克隆异常
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Default no-op. A subclass that keeps its own RID field overrides this and getRequestId
     * together.
     */
    public void setRequestId(int RID) {

    }

    public int getRequestId() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<RequestEntity> CREATOR = new Parcelable.Creator<RequestEntity>() {
        @Override
        public RequestEntity createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public RequestEntity[] newArray(int size) {
            return null;
        }
    };
}
