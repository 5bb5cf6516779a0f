/*
 * Wraps one opaque merge payload at tag 10 for command 29, next to the tag-1 request id.
 */
package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(29)
public class MessageMergeRequestEntity extends RequestEntity {
    /**
     * 协议RID
     */
    @TagValue(1)
    private int RID;

    /**
     * 消息合并数据
     */
    @TagValue(10)
    private byte[] mergeData;

    /**
     * Stores the id that the base class would otherwise discard.
     */
    @Override
    public void setRequestId(int RID) {
        this.RID = RID;
    }

    @Override
    public int getRequestId() {
        return RID;
    }

    public byte[] getMergeData() {
        return mergeData;
    }

    /**
     * Prints only the request id; mergeData is left out.
     */
    @Override
    public String toString() {
        return "MessageMergeRequestEntity{" +
                "RID=" + RID +
                '}';
    }

    /**
     * Stores the array as passed, without copying.
     */
    public void setMergeData(byte[] mergeData) {
        this.mergeData = mergeData;
    }
}
