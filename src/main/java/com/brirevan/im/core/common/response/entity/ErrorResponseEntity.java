/*
 * Holds an error reply under command 1000 with the common rid, code and desc fields under tags 1
 * to 3. The ResponseEntity overrides expose them, so PushResponse.getCode and getDesc return this
 * entity's values. Command 1000 is not among the commands that PushResponse.isTerminal lists.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(1000)
public class ErrorResponseEntity extends ResponseEntity {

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
        return "ErrorResponseEntity{"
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
