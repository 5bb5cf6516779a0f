/*
 * Holds the reply to command 4. It has the common rid, code and desc fields, plus encryptKey,
 * encryptType and serverTime under tags 10 to 12. PushResponse checks this command's code: 3200
 * means a poll is needed and 4200 means a sync is required. The common fields go through the
 * ResponseEntity overrides and the rest through plain setters and getters.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(4)
public class LoginResponseEntity extends ResponseEntity {
    @TagValue(1)
    private int rid;

    @TagValue(2)
    private int code;

    @TagValue(3)
    private String desc;

    @TagValue(10)
    private String encryptKey;

    @TagValue(11)
    private int encryptType;

    @TagValue(12)
    private long serverTime;

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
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

    public String getEncryptKey() {
        return encryptKey;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public long getServerTime() {
        return serverTime;
    }

    @Override
    public String toString() {
        // encryptKey is replaced by '***' whenever it is set, and printed as null otherwise, so
        // the key text never reaches the string this method builds.
        return "LoginResponseEntity{"
                + "RID=" + rid
                + ", code=" + code
                + ", desc='" + desc + '\''
                + ", encryptKey=" + (encryptKey == null ? "null" : "'***'")
                + ", encryptType=" + encryptType
                + ", serverTime=" + serverTime
                + '}';
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

}
