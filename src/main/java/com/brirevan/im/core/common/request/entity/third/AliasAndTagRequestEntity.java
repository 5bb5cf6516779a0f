/*
 * Carries an alias-and-tag request for command 100: a request id under tag 1, then registId,
 * appKey, alias and tag under tags 10 to 13. The RequestEntity overrides setRequestId and
 * getRequestId write and read rid. Every other field has a plain setter and getter, and toString
 * prints all five fields.
 */
package com.brirevan.im.core.common.request.entity.third;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;
import com.brirevan.im.core.common.request.entity.RequestEntity;

@CommandValue(100)
public class AliasAndTagRequestEntity extends RequestEntity {
  @TagValue(1)
  private int rid;

  @TagValue(10)
  private long registId;

  @TagValue(11)
  private String appKey;

  @TagValue(12)
  private String alias;

  /**
   * Tag 13 is a String here, while ThirdSyncRequestEntity and ThirdSyncFinAckRequestEntity put a
   * long syncKey under the same tag number.
   */
  @TagValue(13)
  private String tag;

  @Override
  public void setRequestId(int rid) {
    this.rid = rid;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  public int getRequestId() {
    return rid;
  }

  public String getAlias() {
    return alias;
  }

  public String getAppKey() {
    return appKey;
  }

  public long getRegistId() {
    return registId;
  }

  public String getTag() {
    return tag;
  }

  @Override
  public String toString() {
    return "AliasAndTagRequestEntity{" +
        "RID=" + rid +
        ", registId=" + registId +
        ", appKey='" + appKey + '\'' +
        ", alias='" + alias + '\'' +
        ", tag='" + tag + '\'' +
        '}';
  }

  public void setRegistId(long registId) {
    this.registId = registId;
  }
}
