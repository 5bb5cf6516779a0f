/*
 * Holds the fields of one response under command number 35, each field marked with a TagValue
 * number from 10 to 18 and reached through a plain getter and setter pair. The class overrides
 * none of the code, description or request-id methods. Those calls therefore fall through to
 * ResponseEntity, where the setters store nothing and the getters return 0 or null. Field names
 * and tag numbers match SyncResponseEntity's fields 10 to 18 one for one.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * @Desc 回执实体
 */
@CommandValue(35)
public class PushResponseEntity extends ResponseEntity {

    @TagValue(10)
    private long dialogId;
    @TagValue(11)
    private long imAccountId;
    @TagValue(12)
    private long registId;
    @TagValue(13)
    private int msgType;
    @TagValue(14)
    private byte[] content;
    @TagValue(15)
    private long syncKey;
    @TagValue(16)
    private String msgId;
    @TagValue(17)
    private long createTime;
    @TagValue(18)
    private int contentType;

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public long getDialogId() {
        return dialogId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public byte[] getContent() {
        return content;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public long getRegistId() {
        return registId;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public long getSyncKey() {
        return syncKey;
    }

    @Override
    public String toString() {
        // Leaves content out, so the printed form never carries payload bytes; msgId is quoted and
        // prints as 'null' when it was never set.
        return "PushResponseEntity{" +
                "dialogId=" + dialogId +
                ", imAccountId=" + imAccountId +
                ", registId=" + registId +
                ", msgType=" + msgType +
                ", syncKey=" + syncKey +
                ", msgId='" + msgId + '\'' +
                ", createTime=" + createTime +
                ", contentType=" + contentType +
                "}";
    }
}
