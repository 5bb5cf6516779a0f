/*
 * Holds the response under command 11 with only three fields: a deprecated dialogId, the account
 * id and a sync key, tagged 10, 11 and 12. It declares no request-id, code or description fields.
 * Those accessors come from ResponseEntity and yield 0 or null whatever is set.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * @Desc 同步通知回执实体
 */
@CommandValue(11)
public class SyncInformResponseEntity extends ResponseEntity {

    /**
     * 消息投递的唯一目标
     */
    @TagValue(10)
    @Deprecated
    private long dialogId;
    @TagValue(11)
    private long imAccountId;
    /**
     * Written as value = 12, which in Java means the same as the shorter TagValue(12) form used on
     * the other fields.
     */
    @TagValue(value = 12)
    private long syncKey;

    @Deprecated
    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    @Deprecated
    public long getDialogId() {
        return dialogId;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public long getSyncKey() {
        return syncKey;
    }

    @Override
    public String toString() {
        return "SyncInformResponseEntity{" +
                "dialogId=" + dialogId +
                ", imAccountId=" + imAccountId +
                ", syncKey=" + syncKey +
                '}';
    }
}
