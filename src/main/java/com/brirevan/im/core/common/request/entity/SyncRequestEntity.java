/*
 * Carries the command-12 sync request: account, device, last handled sync key and wanted page size
 * at tags 11 to 14, with the request id at tag 1. Two fields are deprecated: dialog id at tag 10
 * and mode at tag 15. The dialog id's getter and setter carry the same mark, while getMode and
 * setMode do not. toString prints all seven fields.
 */
package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(12)
public class SyncRequestEntity extends RequestEntity {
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
     * 本次正常处理的SyncKey
     */
    @TagValue(13)
    private long syncKey;

    /**
     * 期望请求的记录数
     */
    @TagValue(14)
    private int pageSize;

    /**
     * 同步模式
     */
    @Deprecated
    @TagValue(15)
    private int mode;

    /**
     * Keeps the id in the tag-1 field; the base version would discard it.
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

    public int getMode() {
        return mode;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getRegistId() {
        return registId;
    }

    public long getSyncKey() {
        return syncKey;
    }

    @Override
    public String toString() {
        return "SyncRequestEntity{" +
                "RID=" + RID +
                ", dialogId=" + dialogId +
                ", imAccountId=" + imAccountId +
                ", registId=" + registId +
                ", syncKey=" + syncKey +
                ", pageSize=" + pageSize +
                ", mode=" + mode +
                '}';
    }

    @Deprecated
    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * Writes the deprecated mode field, even though this setter has no deprecation mark of its
     * own.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * No lower bound is applied, so 0 or a negative page size is stored as given. An unset size
     * stays 0.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
