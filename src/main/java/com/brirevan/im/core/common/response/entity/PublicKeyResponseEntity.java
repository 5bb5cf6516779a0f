/*
 * Holds the reply to command 23. It has the common rid, code and desc fields and three byte arrays
 * under tags 10 to 12: the key, its hash and its signature. The common fields go through
 * ResponseEntity overrides and the arrays through plain setters and getters.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(23)
public class PublicKeyResponseEntity extends ResponseEntity {

    @TagValue(1)
    private int rid;

    @TagValue(2)
    private int code;

    @TagValue(3)
    private String desc;

    /**
     * Each array setter stores the caller's array itself, so later changes to that array show
     * through the matching getter.
     */
    @TagValue(10)
    private byte[] publicKey;

    @TagValue(11)
    private byte[] publicKeyHash;

    @TagValue(12)
    private byte[] publicKeySign;

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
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

    public byte[] getPublicKeySign() {
        return publicKeySign;
    }

    public byte[] getPublicKeyHash() {
        return publicKeyHash;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    @Override
    public String toString() {
        // Prints only rid, code and desc; none of the three byte arrays appears in the text.
        return "PublicKeyResponseEntity{"
                + "RID=" + rid
                + ", code=" + code
                + ", desc='" + desc + '\''
                + '}';
    }

    public void setPublicKeySign(byte[] publicKeySign) {
        this.publicKeySign = publicKeySign;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPublicKeyHash(byte[] publicKeyHash) {
        this.publicKeyHash = publicKeyHash;
    }
}
