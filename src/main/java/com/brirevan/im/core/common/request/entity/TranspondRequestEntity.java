/*
 * Holds a forwarding request for command 20: a request id, a URL, a method number, a body and
 * extra bytes, each marked with a tag number. Callers fill it through the setters and read it back
 * through the getters. setRequestId and getRequestId are the RequestEntity overrides and store the
 * id in rid, tag 1.
 */
package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 请求参数实体-转发
 */
@CommandValue(20)
public class TranspondRequestEntity extends RequestEntity {

  @TagValue(1)
  private int rid;

  @TagValue(10)
  private String url;

  @TagValue(11)
  private int method;

  @TagValue(12)
  private byte[] body;

  @TagValue(13)
  private byte[] extraData;

  @Override
  public void setRequestId(int requestId) {
    this.rid = requestId;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public int getRequestId() {
    return rid;
  }

  public byte[] getExtraData() {
    return extraData;
  }

  /**
   * 转发的内容
   */
  public byte[] getBody() {
    return body;
  }

  public int getMethod() {
    return method;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public String toString() {
    // Prints only rid, url and method, leaving out body and extraData. For example, rid 5, url "a"
    // and method 1 give TranspondRequestEntity{RID=5, url='a', method=1}.
    return "TranspondRequestEntity{"
        + "RID=" + rid
        + ", url='" + url + '\''
        + ", method=" + method
        + '}';
  }

  public void setExtraData(byte[] extraData) {
    this.extraData = extraData;
  }

  public void setMethod(int method) {
    this.method = method;
  }

  public void setBody(byte[] body) {
    this.body = body;
  }
}
