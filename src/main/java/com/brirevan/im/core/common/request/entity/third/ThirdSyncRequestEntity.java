/*
 * Carries a command-113 sync request. It uses the shared request id, registId, appKey and alias
 * fields, and adds syncKey, pageSize and mode under tags 13 to 15. Callers fill it through the
 * setters; the request id goes through the RequestEntity overrides into rid, and toString prints
 * all seven fields.
 */
package com.brirevan.im.core.common.request.entity.third;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;
import com.brirevan.im.core.common.request.entity.RequestEntity;

@CommandValue(113)
public class ThirdSyncRequestEntity extends RequestEntity {
    @TagValue(1)
    private int rid;

    @TagValue(10)
    private long registId;

    @TagValue(11)
    private String appKey;

    @TagValue(12)
    private String alias;

    @TagValue(13)
    private long syncKey;

    /**
     * Neither the setter nor the getter checks the range, so zero or a negative page size is
     * stored and returned as given.
     */
    @TagValue(14)
    private int pageSize;

    /**
     * Although it is deprecated, mode still carries tag 15, a setter, a getter and a place in
     * toString. Deleting the field would remove tag 15 from this entity, and it would also break
     * any caller of setMode or getMode.
     */
    @TagValue(15)
    @Deprecated
    private int mode;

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

    public int getMode() {
        return mode;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getRegistId() {
        return registId;
    }

    public long getSyncKey() {
        return syncKey;
    }

    @Override
    public String toString() {
        return "ThirdSyncRequestEntity{" +
                "RID=" + rid +
                ", registId=" + registId +
                ", appKey='" + appKey + '\'' +
                ", alias='" + alias + '\'' +
                ", syncKey=" + syncKey +
                ", pageSize=" + pageSize +
                ", mode=" + mode +  // 将不被使用
                '}';
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
