/*
 * Holds the data for one row of the alarm ring list, whether header, ring, silent or jump entry.
 * The title-only constructor makes a header row, and the full constructor sets every field. The
 * adapter picks the layout and selection state from itemType, ringUri, ringFrom and
 * systemRingType.
 */
package com.brirevan.alarmclock.module.alarmsong;

import android.net.Uri;

/**
 * 铃声实体类
 */
public class Ring {
    /**
     * item类型
     */
    private int itemType;
    /**
     * 铃声名称
     */
    private String title;

    /**
     * 铃声信息
     */
    private Uri ringUri;

    /**
     * 铃声来源，或者说是副title是什么
     */
    private String ringFrom;

    /**
     * 铃声从那一路径获取
     */
    private int ringFromType;

    /**
     * 系统铃声的类型
     */
    private int systemRingType;

    /**
     * 模式
     * */
    private int mode;

    public int getItemType() {
        return itemType;
    }

    public int getMode() {
        return mode;
    }

    public String getRingFrom() {
        return ringFrom;
    }

    public int getRingFromType() {
        return ringFromType;
    }

    public Uri getRingUri() {
        return ringUri;
    }

    public int getSystemRingType() {
        return systemRingType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only title, Uri, source type and system type can change after construction; item type,
     * source text and mode are fixed.
     */
    public void setRingFromType(int ringFromType) {
        this.ringFromType = ringFromType;
    }

    public void setRingUri(Uri ringUri) {
        this.ringUri = ringUri;
    }

    public void setSystemRingType(int systemRingType) {
        this.systemRingType = systemRingType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Header rows keep the defaults: a null Uri and source text, and 0 for mode and both type
     * fields.
     */
    public Ring(String title) {
        this.title = title;
        this.itemType = RingAdapter.TYPE_TITLE;
    }

    /**
     * The argument order differs from the field declaration order. Mode comes before ringFromType,
     * then systemRingType, so callers must keep the positions straight.
     */
    public Ring(String title, Uri ringUri, String ringFrom, int itemType, int mode, int ringFromType,
            int systemRingType) {
        this.title = title;
        this.ringUri = ringUri;
        this.ringFrom = ringFrom;
        this.itemType = itemType;
        this.mode = mode;
        this.ringFromType = ringFromType;
        this.systemRingType = systemRingType;
    }

    @Override
    public String toString() {
        return "Ring{itemType=" + itemType + ", title=\'" + title + "\'" + ", ringUri=" + ringUri + "\'"
                + ", ringFromType=" + ringFromType + "\'" + ", systemRingType=" + systemRingType + "}";
    }
}
