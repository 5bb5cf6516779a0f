/*
 * Plain holder, with no tag annotations, for an alias together with its tag, the app package name,
 * an order, a page size and a sync key. The constructor sets every field except tag. Every field
 * has a setter and a getter, and toString prints all six fields.
 */
package com.brirevan.im.core.common.response;

public class AliasAndTagInfo {
    /**
     * The constructor does not set this field, so it stays null until setTag is called.
     */
    private String tag;

    /** 接入方app包名 */
    private String pkgName;

    private long syncKey;

    private String alias;

    private int order;

    private int pageSize;

    /**
     * The parameter order differs from the field order. Because order and pageSize are both int,
     * swapping them at a call site still compiles but stores each value in the other field.
     */
    public AliasAndTagInfo(String alias, String pkgName, int order, int pageSize, long syncKey) {
        this.alias = alias;
        this.pkgName = pkgName;
        this.order = order;
        this.pageSize = pageSize;
        this.syncKey = syncKey;
    }

    public String getAlias() {
        return alias;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "AliasAndTagInfo{" +
                "alias='" + alias + '\'' +
                ", tag='" + tag + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", order=" + order +
                ", pageSize=" + pageSize +
                ", syncKey=" + syncKey +
                '}';
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getOrder() {
        return order;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }
}
