/*
 * Carries the fields of one command-18 request: the request id at tag 1, and session, account,
 * device, URL, method, body and extra bytes at tags 10 to 16. Values go in through setters and
 * come back out through getters. Three of the setters return this, so they can be chained. The
 * class has no logic of its own beyond toString.
 */
package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(18)
public class AllSetRequestEntity extends RequestEntity {
    /**
     * 协议RID
     */
    @TagValue(1)
    private int RID;

    /**
     * 请求放SessionID
     */
    @TagValue(10)
    private long dialogId;

    /**
     * IM账号ID
     */
    @TagValue(11)
    private long imAccountId;

    /**
     * 设备注册ID
     */
    @TagValue(12)
    private long registId;

    /**
     * URL
     */
    @TagValue(13)
    private String url;

    /**
     * 方法名
     */
    @TagValue(14)
    private int method;

    /**
     * 消息体
     */
    @TagValue(15)
    private byte[] body;

    /**
     * 扩展数据
     */
    @TagValue(16)
    private byte[] extraData;

    /**
     * Overrides the base no-op so the request id is kept in the tag-1 field, where getRequestId
     * reads it. It stays 0 until this is called.
     */
    @Override
    public void setRequestId(int RID) {
        this.RID = RID;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    @Override
    public int getRequestId() {
        return RID;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public long getDialogId() {
        return dialogId;
    }

    public byte[] getBody() {
        return body;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public int getMethod() {
        return method;
    }

    public long getRegistId() {
        return registId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Leaves out body and extraData, so the byte payloads never appear in the text form.
     */
    @Override
    public String toString() {
        return "AllSetRequestEntity{" +
                "RID=" + RID +
                ", dialogId=" + dialogId +
                ", imAccountId=" + imAccountId +
                ", registId=" + registId +
                ", url='" + url + '\'' +
                ", method=" + method +
                '}';
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * Stores the caller's array itself, not a copy. Returns this so setUrl and setMethod can
     * follow in one chain.
     */
    public AllSetRequestEntity setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    public AllSetRequestEntity setUrl(String url) {
        this.url = url;
        return this;
    }

    public AllSetRequestEntity setMethod(int method) {
        this.method = method;
        return this;
    }
}
