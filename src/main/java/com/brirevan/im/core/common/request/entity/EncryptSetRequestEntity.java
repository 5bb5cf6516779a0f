/*
 * Carries the command-33 request: an encryption type at tag 10 and key bytes at tag 11, next to
 * the tag-1 request id. Its setters and getters only move values in and out.
 */
package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

import java.util.Arrays;

@CommandValue(33)
public class EncryptSetRequestEntity extends RequestEntity {

    /**
     * 协议RID
     */
    @TagValue(1)
    private int RID;

    /**
     * 加密类型
     */
    @TagValue(10)
    private int encryptType;

    /**
     * 密钥
     */
    @TagValue(11)
    private byte[] encryptKey;

    @Override
    public void setRequestId(int RID) {
        this.RID = RID;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    @Override
    public int getRequestId() {
        return RID;
    }

    public byte[] getEncryptKey() {
        return encryptKey;
    }

    public int getEncryptType() {
        return encryptType;
    }

    /**
     * Arrays.toString prints each key byte, and prints null when no key was set.
     */
    @Override
    public String toString() {
        return "EncryptSetRequestEntity{" +
                "RID=" + RID +
                ", encryptType=" + encryptType +
                ", encryptKey=" + Arrays.toString(encryptKey) +
                '}';
    }

    /**
     * Keeps the passed array by reference, so changing that array afterwards changes the key this
     * request holds.
     */
    public void setEncryptKey(byte[] encryptKey) {
        this.encryptKey = encryptKey;
    }
}
