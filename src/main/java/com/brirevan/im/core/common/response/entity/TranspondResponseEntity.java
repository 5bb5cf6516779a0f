/*
 * Holds the response under command 21. The request id, code and description sit at tags 1 to 3,
 * followed by two byte payloads, body and attachment, and a separate statusCode at tags 10 to 12.
 * The code and statusCode are independent ints; setting one never changes the other. Accessors
 * store values as given, the arrays by reference.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * @Desc 消息透传回执实体
 */
@CommandValue(21)
public class TranspondResponseEntity extends ResponseEntity {

    /**
     * 请求id
     */
    @TagValue(1)
    private int RID;

    @TagValue(2)
    private int code;

    @TagValue(3)
    private String desc;

    /**
     * 回复消息
     */
    @TagValue(10)
    private byte[] body;

    /**
     * 回复事件消息
     */
    @TagValue(11)
    private byte[] attachment;
    /**
     * statusCode sits at tag 12 apart from code at tag 2; when unset it reads as 0.
     */
    @TagValue(value = 12)
    private int statusCode;

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setRid(int RID) {
        this.RID = RID;
    }

    public void setAttachment(byte[] attachment) {
        this.attachment = attachment;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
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

    public byte[] getAttachment() {
        return attachment;
    }

    public byte[] getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        // Omits body and attachment, printing only the four scalar fields.
        return "TranspondResponseEntity{" +
                "RID=" + RID +
                ", code=" + code +
                ", desc='" + desc + '\'' +
                ", statusCode=" + statusCode +
                '}';
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
