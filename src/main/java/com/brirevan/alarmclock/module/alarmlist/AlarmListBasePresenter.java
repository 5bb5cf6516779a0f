package com.brirevan.alarmclock.module.alarmlist;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;

/**
 * Contract for the alarm list presenter. setClockAdapter must be called before any method that
 * takes a position, because the implementation reads clocks from that adapter. registerListener
 * and unregisterListener must be called in pairs.
 */
public abstract class AlarmListBasePresenter extends MvpBasePresenter<Contract.View> {

    /**
     * 点击关闭闹钟
     * @param position
     */
    abstract void closeAlarm(int position);

    /**
     * 点击打开闹钟
     * @param position
     */
    abstract void openAlarm(int position);

    /**
     * 删除闹钟
     * @param position
     */
    abstract void deleteAlarm(int position);

    /**
     * 点击加号添加闹钟
     */
    abstract void emptyAddAlarm();

    /**
     * 点击闹钟修改
     * @param position
     */
    abstract void goToAlarmInfo(int position);

    /**
     * 当已有闹钟的时候点击加号添加闹钟
     */
    abstract void nonemptyAddAlarm();

    /**
     * 修改选中闹钟的铃声
     * @param uri
     * @param ringName
     * @param ringFrom
     * @param ringFromType
     * @param systemRingType
     */
    abstract void updateAlarmRing(String uri, String ringName, String ringFrom, int ringFromType, int systemRingType);

    /**
     * 更新整个行为，调用BehaviorManager
     */
    abstract void updateClockBehavior();

    /**
     * 更新整个闹钟列表数据
     */
    abstract void updateList();

    /**
     * 检查法定节假日
     */
    abstract void checkLegalHoliday();

    /**
     * 设置我们的Adapater，让Presenter持有这个Adapter的对象的引用，仅仅用来获取数据
     * @param adapter
     */
    abstract void setClockAdapter(ClockAdapter adapter);

    /**
     * 注册广播和EventBus
     */
    abstract void registerListener();

    /**
     * 取消注册广播及EventBus
     */
    abstract void unregisterListener();
}
