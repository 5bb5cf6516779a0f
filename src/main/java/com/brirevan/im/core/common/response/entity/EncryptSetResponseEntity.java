/*
 * Holds the reply to command 34 with the common rid, code and desc fields under tags 1 to 3, each
 * accessed through a ResponseEntity override. PushResponse.isServerRejected reads getCode here and
 * reports a rejection when the code is 5200.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(34)
public class EncryptSetResponseEntity extends ResponseEntity {

    @TagValue(1)
    private int rid;

    @TagValue(2)
    private int code;

    @TagValue(3)
    private String desc;

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setRid(int rid) {
        this.rid = rid;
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

    @Override
    public String toString() {
        return "EncryptSetResponseEntity{"
                + "RID=" + rid
                + ", code=" + code
                + ", desc='" + desc + '\''
                + '}';
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }
}
