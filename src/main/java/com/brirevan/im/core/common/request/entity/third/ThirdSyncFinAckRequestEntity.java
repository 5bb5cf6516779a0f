/*
 * Carries a command-116 request. It uses the request id, registId, appKey and alias layout that
 * the other third-party requests share under tags 1 and 10 to 12, and adds a long syncKey under
 * tag 13. The request id goes through the RequestEntity overrides, every other field through a
 * plain setter and getter, and toString prints all five fields.
 */
package com.brirevan.im.core.common.request.entity.third;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;
import com.brirevan.im.core.common.request.entity.RequestEntity;

@CommandValue(116)
public class ThirdSyncFinAckRequestEntity extends RequestEntity {
    @TagValue(1)
    private int rid;

    @TagValue(10)
    private long registId;

    @TagValue(11)
    private String appKey;

    @TagValue(12)
    private String alias;

    /**
     * Same tag number and type as ThirdSyncRequestEntity's syncKey, so a value read from one
     * entity can be set on the other unchanged.
     */
    @TagValue(13)
    private long syncKey;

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

    public long getSyncKey() {
        return syncKey;
    }

    @Override
    public String toString() {
        return "ThirdSyncFinAckRequestEntity{" +
                "RID=" + rid +
                ", registId=" + registId +
                ", appKey='" + appKey + '\'' +
                ", alias='" + alias + '\'' +
                ", syncKey=" + syncKey +
                '}';
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }
}
