/*
 * Holds the fields of the command-30 request: the request id at tag 1, and dialog, account, device
 * and sync position at tags 10 to 13. It is a plain value holder whose fields stay 0 until set,
 * and every setter returns void.
 */
package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(30)
public class ClearMsgRequestEntity extends RequestEntity {
    /**
     * 协议RID
     */
    @TagValue(1)
    private int RID;

    /**
     * 请求放SessionID
     */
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
     * 本次同步位置
     */
    @TagValue(13)
    private long syncKey;

    /**
     * Replaces the base class no-op, which drops the id, so the value lands in the tag-1 field
     * that getRequestId reads back.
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
     * The sync position this request sends. There is no range check, so any long, including 0 or a
     * negative value, is kept as given.
     */
    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    @Override
    public int getRequestId() {
        return RID;
    }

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
        return "ClearMsgRequestEntity{" +
                "RID=" + RID +
                ", dialogId=" + dialogId +
                ", imAccountId=" + imAccountId +
                ", registId=" + registId +
                ", syncKey=" + syncKey +
                '}';
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }
}
