/*
 * Holds the response under command 14: request id, code and description at tags 1 to 3, plus
 * account, registration and sync key fields at tags 10 to 13. It overrides the request-id, code
 * and description accessors so they keep their values, and exposes getters and setters for the
 * rest. dialogId at tag 10 is marked deprecated on the field and on both accessors, but it is
 * still stored, returned and printed.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * @Desc 同步结束回执实体
 */
@CommandValue(14)
public class SyncFinishResponseEntity extends ResponseEntity {
    /**
     * 请求id
     */
    @TagValue(1)
    private int RID;

    @TagValue(2)
    private int code;

    @TagValue(3)
    private String desc;
    /**
     * 消息投递的唯一目标
     */
    @TagValue(10)
    @Deprecated
    private long dialogId;
    @TagValue(11)
    private long imAccountId;
    @TagValue(12)
    private long registId;
    /**
     * Stored exactly as given, with no check on sign or range, and read back unchanged by
     * getSyncKey.
     */
    @TagValue(13)
    private long syncKey;

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setRid(int RID) {
        this.RID = RID;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public int getRid() {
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
        // Prints every field, the deprecated dialogId included; desc is quoted and shows as 'null'
        // when unset.
        return "SyncFinishResponseEntity{" +
                "RID=" + RID +
                ", code=" + code +
                ", desc='" + desc + '\'' +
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

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }
}
