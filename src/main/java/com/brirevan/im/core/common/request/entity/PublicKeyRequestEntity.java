/*
 * Command-22 request whose only field is the tag-1 request id, so an instance carries nothing but
 * that id.
 */
package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(22)
public class PublicKeyRequestEntity extends RequestEntity {
    /**
     * 协议RID
     */
    @TagValue(1)
    private int RID;

    /**
     * Without this override the id would go to the base no-op, and getRequestId would report 0.
     */
    @Override
    public void setRequestId(int RID) {
        this.RID = RID;
    }

    @Override
    public int getRequestId() {
        return RID;
    }

    @Override
    public String toString() {
        return "PublicKeyRequestEntity{" +
                "RID=" + RID +
                '}';
    }
}
