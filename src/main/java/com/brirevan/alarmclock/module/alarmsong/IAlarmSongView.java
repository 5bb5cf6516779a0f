package com.brirevan.alarmclock.module.alarmsong;

import com.brirevan.architecture.mvp.core.MvpView;

import java.util.List;

/**
 * mvp view接口层
 *
 * @Description: get song list
 */
public interface IAlarmSongView extends MvpView{

    /**
     * 得到铃声列表信息
     */
    void onLoadSongListSuccess(List<Ring> ringList);
    /**
     * Called on the main thread when building the song list throws.
     */
    void onLoadSongListFailure();
}
