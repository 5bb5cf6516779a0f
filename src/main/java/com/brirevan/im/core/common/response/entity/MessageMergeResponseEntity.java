/*
 * Holds the reply to command 41 with a rid under tag 1 and a code and description under tags 2 and
 * 3. Unlike the other response entities here, it keeps the code and description in respCode and
 * respDesc, with their own accessors. Only setRid and getRid override ResponseEntity.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(41)
public class MessageMergeResponseEntity extends ResponseEntity {

    @TagValue(1)
    private int rid;

    /**
     * Code-returning callers such as PushResponse go through getCode, which this class does not
     * override. The value of tag 2 is reached only through getRespCode.
     */
    @TagValue(2)
    private int respCode;

    @TagValue(3)
    private String respDesc;

    @Override
    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    @Override
    public int getRid() {
        return rid;
    }

    public int getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    @Override
    public String toString() {
        return "MessageMergeResponseEntity{"
                + "RID=" + rid
                + ", respCode=" + respCode
                + ", respDesc='" + respDesc + '\''
                + '}';
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }
}
