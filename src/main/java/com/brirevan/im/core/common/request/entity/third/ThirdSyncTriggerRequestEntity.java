/*
 * Carries a command-110 request that has only the shared third-party fields: the request id under
 * tag 1, and registId, appKey and alias under tags 10 to 12. The request id goes through the
 * RequestEntity overrides into rid, and toString prints all four fields.
 */
package com.brirevan.im.core.common.request.entity.third;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;
import com.brirevan.im.core.common.request.entity.RequestEntity;

@CommandValue(110)
public class ThirdSyncTriggerRequestEntity extends RequestEntity {
    @TagValue(1)
    private int rid;

    /**
     * A long, unlike the int rid. The registId fields of the other third-party request entities
     * use the same type and tag 10.
     */
    @TagValue(10)
    private long registId;

    @TagValue(11)
    private String appKey;

    @TagValue(12)
    private String alias;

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

    @Override
    public String toString() {
        return "ThirdSyncTriggerRequestEntity{" +
                "RID=" + rid +
                ", registId=" + registId +
                ", appKey='" + appKey + '\'' +
                ", alias='" + alias + '\'' +
                '}';
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }
}
