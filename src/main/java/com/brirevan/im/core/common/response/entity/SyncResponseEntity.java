/*
 * Holds one delivered message returned under command 13. The request id, code and description sit
 * at tags 1 to 3, and the message itself at tags 10 to 18, whose names and numbers match
 * PushResponseEntity field for field. Every field has a getter and a setter. The request-id, code
 * and description overrides store real values instead of the base class's no-ops.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * @Desc 消息投递回执
 */
@CommandValue(13)
public class SyncResponseEntity extends ResponseEntity {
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
    private long dialogId;
    @TagValue(11)
    private long imAccountId;
    @TagValue(12)
    private long registId;
    @TagValue(13)
    private int msgType;
    /**
     * Payload bytes; setContent and getContent pass the caller's array through by reference, so
     * later changes to that array show through this entity.
     */
    @TagValue(14)
    private byte[] content;
    @TagValue(15)
    private long syncKey;
    @TagValue(16)
    private String msgId;
    @TagValue(17)
    private long createTime;
    /**
     * Tag 18 is the last numbered field; an unset contentType reads back as 0, the int default,
     * which cannot be told apart from an explicit 0.
     */
    @TagValue(18)
    private int contentType;


    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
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

    public int getContentType() {
        return contentType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDialogId() {
        return dialogId;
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

    public int getMsgType() {
        return msgType;
    }

    public long getRegistId() {
        return registId;
    }

    public long getSyncKey() {
        return syncKey;
    }

    @Override
    public String toString() {
        // Lists every field except content; with RID 5, code 0 and nothing else set, it prints
        // RID=5, code=0, desc='null', msgId='null' and zeros for the remaining numeric fields.
        return "SyncResponseEntity{" +
                "RID=" + RID +
                ", code=" + code +
                ", desc='" + desc + '\'' +
                ", dialogId=" + dialogId +
                ", imAccountId=" + imAccountId +
                ", registId=" + registId +
                ", msgType=" + msgType +
                ", syncKey=" + syncKey +
                ", msgId='" + msgId + '\'' +
                ", createTime=" + createTime +
                ", contentType=" + contentType +
                '}';
    }

    @Override
    public void setRid(int RID) {
        this.RID = RID;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
