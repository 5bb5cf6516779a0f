/*
 * Holds the reply to command 19. It has the common rid, code and desc fields under tags 1 to 3,
 * plus dialogId, imAccountId, registId, syncKey and a data byte array under tags 10 to 14. The
 * rid, code and desc accessors override ResponseEntity, so PushResponse.getCode, getRid and
 * getDesc return these fields when this entity is wrapped. The remaining fields have plain setters
 * and getters.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(19)
public class AllSetResponseEntity extends ResponseEntity {

    @TagValue(1)
    private int rid;

    @TagValue(2)
    private int code;

    @TagValue(3)
    private String desc;

    @TagValue(10)
    private long dialogId;

    @TagValue(11)
    private long imAccountId;

    @TagValue(12)
    private long registId;

    @TagValue(13)
    private long syncKey;

    /**
     * setData stores the caller's array itself, not a copy. Later changes to that array therefore
     * show through getData.
     */
    @TagValue(14)
    private byte[] data;

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setRid(int rid) {
        this.rid = rid;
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
        return rid;
    }

    public byte[] getData() {
        return data;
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
        // Prints every field except data, so the byte array never appears in the text.
        return "AllSetResponseEntity{"
                + "RID=" + rid
                + ", code=" + code
                + ", desc='" + desc + '\''
                + ", dialogId=" + dialogId
                + ", imAccountId=" + imAccountId
                + ", registId=" + registId
                + ", syncKey=" + syncKey
                + '}';
    }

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

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }
}
