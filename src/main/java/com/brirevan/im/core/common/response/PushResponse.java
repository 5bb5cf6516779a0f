/*
 * Wraps one decoded ResponseEntity together with raw bytes so the pair can cross process
 * boundaries as a Parcelable. The accessors delegate to the entity. The is* methods classify the
 * response by the entity's command and code against the Code constants. writeToParcel, the Parcel
 * constructor and readFromParcel must keep the same field order.
 */
package com.brirevan.im.core.common.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.im.core.common.response.entity.ResponseEntity;

/**
 * 推送的IMResponse
 */
public class PushResponse implements Parcelable {

  private ResponseEntity responseEntity;

  private byte[] data;

  public void setData(byte[] data) {
    this.data = data;
  }

  /**
   * Every delegating accessor dereferences responseEntity, so a PushResponse built with a null
   * entity throws NullPointerException here.
   */
  public int getCommand() {
    return responseEntity.getCommand();
  }

  public String getDesc() {
    return responseEntity.getDesc();
  }

  public int getRid() {
    return responseEntity.getRid();
  }

  public ResponseEntity getResponseEntity() {
    return responseEntity;
  }

  public byte[] getData() {
    return data;
  }

  /**
   * 是否被服务器拒绝
   *
   * @return true-被拒绝， false-未被拒绝
   */
  public boolean isServerRejected() {
    // Command 34 is the number EncryptSetResponseEntity is annotated with. Only that command with
    // code 5200 counts as rejected.
    return responseEntity.getCommand() == 34 && responseEntity.getCode() == Code.REJECTED;
  }

  /**
   * 是否要同步
   *
   * @return true-要同步， false-无需同步
   */
  public boolean isSyncRequired() {
    // Command 4 is LoginResponseEntity's number. Code 4200 asks for a sync and code 3200, in
    // isPollNeeded, asks for a poll.
    return responseEntity.getCommand() == 4 && responseEntity.getCode() == Code.SYNC_REQUIRED;
  }

  /**
   * 是否终止命令
   *
   * @return true-是终止命令， false-无需处理该命令
   */
  public boolean isTerminal() {
    // True for commands 11, 24, 112, 35 and 8 whatever their code, and for any other command whose
    // code is 200. For example, command 8 with code 1 is terminal, and so is command 4 with code
    // 200.
    int command = responseEntity.getCommand();
    return command == 11 || command == 24 || command == 112 || command == 35
        || command == 8 || responseEntity.getCode() == PushResponse.Code.OK;
  }

  /**
   * 是否可恢复
   *
   * @return true-可恢复， false-不可恢复
   */
  public boolean isRecoverable() {
    // Excludes the same five commands and also requires code 1, so this and isTerminal are never
    // both true. Command 4 with code 1 is recoverable, while command 4 with code 2 is neither
    // terminal nor recoverable.
    int command = responseEntity.getCommand();
    return command != 11 && command != 24 && command != 112 && command != 35
        && command != 8 && responseEntity.getCode() == PushResponse.Code.SUCCESS;
  }

  public boolean isPollNeeded() {
    return responseEntity.getCommand() == 4 && responseEntity.getCode() == Code.POLL_REQUIRED;
  }

  @Override
  public String toString() {
    return "PushResponse{"
        + "responseEntity=" + responseEntity
        + '}';
  }

  // implement for Parcelable
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue accepts only types Parcel can write, so the entity's runtime class must be one of
    // them. Writing the entity before the bytes fixes the order that both readers follow.
    dest.writeValue(this.responseEntity);
    dest.writeByteArray(this.data);
  }

  public void setResponseEntity(ResponseEntity responseEntity) {
    this.responseEntity = responseEntity;
  }

  public int getCode() {
    return responseEntity.getCode();
  }

  public interface Code {

    /** 回包成功 */
    int SUCCESS = 1;

    /** 回包错误 */
    int ERROR = 2;

    /** 可恢复错误码 */
    int RETRY = 3;

    /** 超时 */
    int TIMEOUT = 4;

    /** 链路断开 */
    int CLOSED = 5;

    /** 命令拒绝 */
    int DENIED = 6;

    /** 未知原因 */
    int UNKNOWN = 7;

    /** 命令的服务器响应, 例in:{2,null,pkgAck} out:200  */
    int OK = 200;

    /** 命令的服务器响应, in:login_response */
    int POLL_REQUIRED = 3200;

    /** 命令的服务器响应, in:login_response */
    int SYNC_REQUIRED = 4200;

    /** 命令的服务器响应, in:encrypt_set_response(认证失败) */
    int REJECTED = 5200;
  }

  protected PushResponse(Parcel in) {
    // Passes PushResponse's class loader so that readValue can load the entity class.
    // createByteArray returns null when a null array was written.
    this.responseEntity = (ResponseEntity) in.readValue(PushResponse.class.getClassLoader());
    this.data = in.createByteArray();
  }

  public void readFromParcel(Parcel in) {
    this.responseEntity = (ResponseEntity) in.readValue(PushResponse.class.getClassLoader());
    this.data = in.createByteArray();
  }

  public PushResponse(ResponseEntity responseEntity, byte[] data) {
    this.responseEntity = responseEntity;
    this.data = data;
  }

  /**
   * Parcelable requires this static CREATOR; createFromParcel rebuilds an instance through the
   * Parcel constructor.
   */
  public static final Creator<PushResponse> CREATOR = new Creator<PushResponse>() {
    @Override
    public PushResponse createFromParcel(Parcel source) {
      return new PushResponse(source);
    }

    @Override
    public PushResponse[] newArray(int size) {
      return new PushResponse[size];
    }
  };
}
