/*
 * Holds the response under command 24 with dialog, account, registration and receiver ids, a byte
 * payload and its content type, tagged 10 to 15. It declares no request-id, code or description
 * fields, so those accessors return the base class defaults. Unlike PushResponseEntity, content
 * sits at tag 13 and tag 14 carries reciverId, so the same field name maps to a different number
 * here.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * @Desc 语音流回执实体
 */
@CommandValue(24)
public class VoiceSliceResponseEntity extends ResponseEntity {
    @TagValue(value = 10)
    private long dialogId;
    @TagValue(value = 11)
    private long imAccountId;
    @TagValue(value = 12)
    private long registId;
    /**
     * Payload bytes, passed in and out by reference with no copy.
     */
    @TagValue(value = 13)
    private byte[] content;
    @TagValue(value = 14)
    private long reciverId;
    @TagValue(value = 15)
    private int contentType;


    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public void setReciverId(long reciverId) {
        this.reciverId = reciverId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public int getContentType() {
        return contentType;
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

    public long getReciverId() {
        return reciverId;
    }

    public long getRegistId() {
        return registId;
    }

    @Override
    public String toString() {
        // Leaves out content and prints only the five numeric fields.
        return "VoiceSliceResponseEntity{" +
                "dialogId=" + dialogId +
                ", imAccountId=" + imAccountId +
                ", registId=" + registId +
                ", reciverId=" + reciverId +
                ", contentType=" + contentType +
                '}';
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
