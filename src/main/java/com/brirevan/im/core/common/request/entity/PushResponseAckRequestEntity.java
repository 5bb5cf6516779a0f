/*
 * Holds the command-36 acknowledgement: account, device and a sync key at tags 11 to 13, plus the
 * request id at tag 1. The dialog id at tag 10 is marked deprecated on its field, getter and
 * setter. It still sits among the tagged fields, still appears in toString, and stays 0 unless
 * setDialogId is called.
 */
package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(36)
public class PushResponseAckRequestEntity extends RequestEntity {
    /**
     * 协议RID
     */
    @TagValue(1)
    private int RID;

    /**
     * 请求放SessionID
     */
    @Deprecated
    @TagValue(10)
    private long dialogId;

    /**
     * IM账号ID
     */
    @TagValue(11)
    private long imAccountId;

    /**
     * 设备注册ID
     */
    @TagValue(12)
    private long registId;

    /**
     * 最大SyncKey
     */
    @TagValue(13)
    private long syncKey;

    /**
     * Stores the id in the tag-1 field in place of the base class no-op.
     */
    @Override
    public void setRequestId(int RID) {
        this.RID = RID;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    /**
     * No check is made against earlier values, so a key smaller than a previous one is stored
     * unchanged.
     */
    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    @Override
    public int getRequestId() {
        return RID;
    }

    @Deprecated
    public long getDialogId() {
        return dialogId;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public long getRegistId() {
        return registId;
    }

    public long getSyncKey() {
        return syncKey;
    }

    @Override
    public String toString() {
        return "PushResponseAckRequestEntity{" +
                "RID=" + RID +
                ", dialogId=" + dialogId +
                ", imAccountId=" + imAccountId +
                ", registId=" + registId +
                ", syncKey=" + syncKey +
                '}';
    }

    @Deprecated
    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }
}
