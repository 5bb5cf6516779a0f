/*
 * Holds the reply to command 31 with only the common rid, code and desc fields under tags 1 to 3.
 * All six accessors override ResponseEntity, so PushResponse reads its code, rid and description
 * straight from these fields.
 */
package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 清空消息回包实体类
 */
@CommandValue(31)
public class ClearMsgResponseEntity extends ResponseEntity {

  @TagValue(1)
  private int rid;

  /**
   * For example, a code of 200 with command 31 makes PushResponse.isTerminal true.
   */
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
    return "ClearMsgResponseEntity{" + "RID=" + rid + ", code=" + code + ", desc='" + desc + '\''
        + '}';
  }

  @Override
  public void setDesc(String desc) {
    this.desc = desc;
  }
}
