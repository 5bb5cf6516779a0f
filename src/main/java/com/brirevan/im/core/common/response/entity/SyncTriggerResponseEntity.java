/*
 * Carries only the request id, result code and description of the response tagged as command 26,
 * at TagValue numbers 1, 2 and 3. Its overrides of the base accessors keep the values, so a code
 * and description set here read back unchanged through a ResponseEntity reference.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * @Desc 同步触发回执
 */
@CommandValue(26)
public class SyncTriggerResponseEntity extends ResponseEntity {

    /**
     * 请求id
     */
    @TagValue(1)
    private int RID;

    @TagValue(2)
    private int code;

    @TagValue(3)
    private String desc;

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setRid(int RID) {
        this.RID = RID;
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

    @Override
    public String toString() {
        return "SyncTriggerResponseEntity{" +
                "RID=" + RID +
                ", code=" + code +
                ", desc='" + desc + '\'' +
                '}';
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }
}
