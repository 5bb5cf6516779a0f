/*
 * Carries the request id, result code and description of the response tagged as command 17, under
 * TagValue numbers 1, 2 and 3. Unlike the base class, its overrides of the code, description and
 * request-id accessors store and return real values, so a caller holding only a ResponseEntity
 * reference still sees them.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * @Desc 已读回执回执实体
 */
@CommandValue(17)
public class ReadAckResponseEntity extends ResponseEntity {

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
        return "ReadAckResponseEntity{" +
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
