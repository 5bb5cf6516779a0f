/*
 * Holds the reply to command 10. It has the common rid, code and desc fields under tags 1 to 3 and
 * a syncKey under tag 10. The common fields go through ResponseEntity overrides, and syncKey has a
 * plain setter and getter.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(10)
public class MessageResponseEntity extends ResponseEntity {

    @TagValue(1)
    private int rid;

    @TagValue(2)
    private int code;

    @TagValue(3)
    private String desc;

    /**
     * A long under tag 10. It has the same type as the syncKey fields that the sync request
     * entities send under tag 13.
     */
    @TagValue(10)
    private long syncKey;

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

    public long getSyncKey() {
        return syncKey;
    }

    @Override
    public String toString() {
        return "MessageResponseEntity{"
                + "RID=" + rid
                + ", code=" + code
                + ", desc='" + desc + '\''
                + ", syncKey=" + syncKey
                + '}';
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }
}
