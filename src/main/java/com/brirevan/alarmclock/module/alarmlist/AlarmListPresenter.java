/*
 * Presenter for the alarm list: it turns taps on list positions into model calls and pushes the
 * lists that come back to the view. It reads clocks from a ClockAdapter that must be set with
 * setClockAdapter before any position-based method runs. Model Observables do their work on the io
 * scheduler, and results are observed on the main thread before touching the view. A snapshot of
 * the last list is kept in mLegacyClock: updateList refreshes it, and updateClockBehavior compares
 * it with the adapter to report list changes to BehaviorManager. registerListener and
 * unregisterListener pair a broadcast receiver and EventBus registration, which trigger list
 * refreshes.
 */
package com.brirevan.alarmclock.module.alarmlist;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.behavior.BehaviorManager;
import com.brirevan.alarmclock.behavior.DeleteBehavior;
import com.brirevan.alarmclock.data.AlarmRepository;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.event.AlarmListScrollEvent;
import com.brirevan.alarmclock.module.alarminfo.AlarmInfoActivity;
import com.brirevan.alarmclock.module.timeselect.TimeSelectActivity;
import com.brirevan.alarmclock.net.HolidayAcquireUtil;
import com.brirevan.alarmclock.util.ClockStateChange;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Completable;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlarmListPresenter extends AlarmListBasePresenter {

    /**
     * nonemptyAddAlarm refuses to add a new alarm once this many shown clocks are counted.
     */
    public static final int MAX_NUM_CLOCK = 20;
    private static final String TAG = "AlarmListPresenter";
    private final Context mContext;
    private final Contract.Model mModel;
    private NotificationManager mNotificationManager;
    /**
     * Held only to read clocks by position; every position-based method dereferences it without a
     * null check.
     */
    private ClockAdapter adapter;
    @NonNull
    private final List<DbClock> mLegacyClock = new ArrayList<>(); // 保存进入到产品之后,保存上一次的数值

    public AlarmListPresenter(Context context) {
        this.mContext = context;
        this.mModel = new AlarmListModel(mContext);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 反复比较之前的和现在的最新的闹钟数据，如果发生了变化，我们就需要进行捕获做相应的通知处理
     *
     * @return true - 发生了变化；false - 没有发生变化
     */
    private boolean compareList() {
        // Compares the adapter's current clocks with mLegacyClock and replaces the snapshot
        // whenever a change is found. For example, a snapshot of 3 and 2 clocks now is a change,
        // and so is 3 and 0, which empties the snapshot. Two empty lists are not a change.
        List<DbClock> newData = adapter.getClocks();
        boolean isChanged = false;
        // An empty snapshot is treated as a first fill: any non-empty new list counts as a change
        // and is copied.
        if (mLegacyClock.size() == 0) {
            if (newData.size() != 0) {
                isChanged = true;
                mLegacyClock.addAll(newData);
            }
        } else {
            // Equal sizes are compared index by index, so the same clocks in another order count
            // as a change.
            if (newData.size() != 0 && newData.size() == mLegacyClock.size()) {
                // 如果新的闹钟数据size和之前符合记录的数据条数相等的话，我们就需要比较其中的每一项数据
                for (int i = 0; i < newData.size(); i++) {
                    DbClock legacyClock = mLegacyClock.get(i);
                    DbClock newClock = newData.get(i);
                    if (!legacyClock.getMinute().equals(newClock.getMinute())) {
                        isChanged = true;
                    }
                    if (!legacyClock.getHour().equals(newClock.getHour())) {
                        isChanged = true;
                    }
                    if (!legacyClock.getDays().equals(newClock.getDays())) {
                        isChanged = true;
                    }
                    if (!legacyClock.getOpen().equals(newClock.getOpen())) {
                        isChanged = true;
                    }
                    // Objects.equals is used because a label may be null; the other fields are
                    // compared with equals on the legacy value and are assumed non-null.
                    if (!Objects.equals(legacyClock.getAlarmLabel(), newClock.getAlarmLabel())) {
                        isChanged = true;
                    }
                    // The loop stops at the first index with a difference, since one change is
                    // enough to replace the whole snapshot.
                    if (isChanged) {
                        break;
                    }
                }
            } else {
                isChanged = true;
            }
            // 清空之后将最新的闹钟数据添加到之前的旧数据中
            if (isChanged) {
                mLegacyClock.clear();
                mLegacyClock.addAll(newData);
            }
        }
        return isChanged;
    }

    /**
     * days 0 and isUpdate false tell TimeSelectActivity this is a new alarm;
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
     */
    private void goToAddNewAlarm() {
        Intent intent = new Intent(mContext, TimeSelectActivity.class);
        intent.putExtra("days", 0);
        intent.putExtra("isUpdate", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void showToast(final String message) {
        // Hops to the main thread so the Toast can be shown from callbacks that may run on the io
        // thread.
        Observable.just(message).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void checkLegalHoliday() {
        // Fire-and-forget: the holiday check runs on the io scheduler and nothing observes its
        // result.
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                LogUtil.d(TAG, "call: checkLegalHoliday");
                HolidayAcquireUtil holidayAcquireUtil = new HolidayAcquireUtil(mContext);
                holidayAcquireUtil.checkLegalHoliday();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 关闭闹钟
     *
     * @param position
     */
    @Override
    public void closeAlarm(int position) {
        // Here position indexes the adapter directly, while deleteAlarm and goToAlarmInfo subtract
        // one from theirs.
        final DbClock clock = adapter.getItem(position);
        if (clock != null) {
            mModel.closeAlarm(mContext, mNotificationManager, clock).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<DbClock>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<DbClock> dbClocks) {
                            if (getView() != null) {
                                getView().showAlarmList(dbClocks);
                            }
                            // The widget is refreshed even when the view has detached, because the
                            // stored open state has already changed.
                            ClockStateChange.updateWidget(mContext);
                        }
                    });
        }
    }

    /**
     * 删除闹钟
     *
     * @param position
     */
    @Override
    public void deleteAlarm(int position) {
        LogUtil.w("Clock_:", "remove position=" + position + " | clocks=" + adapter.getClocks());
        // Positions here are 1-based: with 3 clocks, only 1 to 3 are accepted, and position 2
        // deletes the item at index 1.
        if (position > 0 && position <= adapter.getClocks().size()) {
            DbClock clock = adapter.getItem(position - 1);
            if (clock != null) {
                mModel.deleteAlarm(mContext, mNotificationManager, clock).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.e(TAG, e);
                            }

                            @Override
                            public void onNext(Boolean bool) {
                                if (getView() != null) {
                                    if (bool) {
                                        LogUtil.i(TAG, "delete completed");
                                        // The list is reloaded through the model rather than
                                        // removing one adapter item, because every row sharing the
                                        // createTime was deleted.
                                        updateList();
                                        if (adapter.getCount() == 0) {
                                            getView().showAddNewAlarm();
                                        }
                                        ClockStateChange.updateWidget(mContext);
                                        getView().showDeleteAlarmSuccess();
                                    } else {
                                        getView().showDeleteAlarmFailure();
                                    }
                                }
                            }
                        });
            }
        } else {
            // Out-of-range positions report failure without touching the model.
            getView().showDeleteAlarmFailure();
        }
    }

    /**
     * 当总的闹钟数量为空的时候点击加号添加闹钟
     */
    @Override
    public void emptyAddAlarm() {
        goToAddNewAlarm();
    }

    /**
     * 点击闹钟标题进入闹钟详情页面
     *
     * @param position
     */
    @Override
    public void goToAlarmInfo(int position) {
        // Same 1-based position as deleteAlarm: position 1 opens the first clock.
        DbClock clock = adapter.getItem(position - 1);
        if (clock != null) {
            Intent intent = new Intent(mContext, AlarmInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", clock.getId());
            intent.putExtra("isUpdate", true);
            LogUtil.d("Clock_:", "点击的闹钟Item的id---------->>" + clock.getId() + "------" + clock);
            mContext.startActivity(intent);
        }
    }


    /**
     * 当列表已经有存在闹钟的情况下，我们点击“+”号加号添加闹钟，我们需要判断是否超过了最大的闹钟数量
     */
    @Override
    public void nonemptyAddAlarm() {
        LogUtil.d("AlarmListPresenter", "0");
        // The dialog-showing flag is set before counting, so repeated taps while checking or while
        // the dialog is up do nothing.
        if (!getView().isTooMuchDialogShowing()) {
            getView().setTooMuchDialogShowing(true);
            int showAlarmNum = 0;
            int listCount = adapter.getCount();
            LogUtil.d("AlarmListPresenter", "count=" + listCount);
            if (listCount != 0) {
                for (int i = 0; i < listCount; i++) {
                    DbClock clock = adapter.getItem(i);
                    // Only clocks with show set count toward the limit; null items are skipped.
                    if (clock != null && clock.getShow()) {
                        showAlarmNum++;
                        // With 20 shown clocks, the twentieth match shows the dialog and returns,
                        // leaving the flag set so the dialog stays the only response.
                        if (showAlarmNum >= MAX_NUM_CLOCK) {
                            getView().showTooMuchDialog();
                            return;
                        }
                    }
                }
            }
            // Under the limit, the flag is cleared before opening the add screen, so the next tap
            // is accepted.
            getView().setTooMuchDialogShowing(false);
            goToAddNewAlarm();
        }
    }

    /**
     * Runs on the main thread whenever an AlarmListScrollEvent is posted while registerListener is
     * in effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)// 默认为ThreadMode.POSTING, 执行在发送数据的线程
    public void onEventMainThread(AlarmListScrollEvent event) {
        final int position = event.position;
        LogUtil.d("AlarmListPresenter", "position=" + position);
        mModel.getAllShowedClock().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<DbClock>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("AlarmListPresenter", e);
            }

            @Override
            public void onNext(List<DbClock> clockList) {
                if (getView() != null) {
                    // Scrolls only when showAlarmList returns true, so the position is applied to
                    // the list that was just shown.
                    if (getView().showAlarmList(clockList)){
                        getView().scrollToListPosition(position);
                    }
                }
            }
        });
    }

    /**
     * 打开某一个闹钟
     *
     * @param position
     */
    @Override
    public void openAlarm(int position) {
        // Like closeAlarm, position indexes the adapter directly; the refreshed isShow list
        // replaces the view's list.
        final DbClock clock = adapter.getItem(position);
        if (clock != null) {
            mModel.openAlarm(mContext, clock).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<DbClock>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e("AlarmListPresenter", e);
                        }

                        @Override
                        public void onNext(List<DbClock> clockList) {
                            if (getView() != null) {
                                getView().showAlarmList(clockList);
                            }
                            ClockStateChange.updateWidget(mContext);
                        }
                    });
        }
    }

    @Override
    public void registerListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.alarmclock.UPDATE_ALARM_LIST");
        // Must be paired with unregisterListener; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        mContext.registerReceiver(uiRefresher, intentFilter);
        EventBus.getDefault().register(this);
    }

    @Override
    public void setClockAdapter(ClockAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void unregisterListener() {
        mContext.unregisterReceiver(uiRefresher);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void updateAlarmRing(final String uri, final String ringName, final String ringFrom,
                                final int ringFromType, final int systemRingType) {
        // A one-element array lets the io-thread step record the selection size while staying
        // readable from the final callback.
        final int[] selectSize = new int[1];
        Observable.just(true)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Boolean, Observable<DbClock>>() {
                    @Override
                    public Observable<DbClock> call(Boolean v) {
                        // The adapter's selection is read on the io thread, after the hop made by
                        // observeOn above.
                        List<DbClock> selectClocks = adapter.getSelectDbClocks();
                        // With no selection, an empty stream reaches toList, which emits an empty
                        // list, so no toast is shown.
                        if (CollectionUtil.a(selectClocks)) {
                            return Observable.empty();
                        }
                        selectSize[0] = selectClocks.size();
                        return Observable.from(selectClocks);
                    }
                })
                .flatMap(new Func1<DbClock, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(DbClock clock) {
                        // Every row of the alarm (one per repeat day, same createTime) gets the
                        // ring fields, each by its own id.
                        AlarmRepository repository = AlarmRepository.getInstance(mContext);
                        boolean updated = true;
                        for (DbClock row : repository.getClock(clock.getCreateTime())) {
                            row.setSelectRingURL(uri);
                            row.setRingName(ringName);
                            row.setRingFrom(ringFrom);
                            row.setRingFromType(ringFromType);
                            row.setSystemRingType(systemRingType);
                            // updated stays true only if every row's update succeeds; a single
                            // failure ends the stream through the error branch.
                            updated &= repository.updateBy(row, "id", row.getId());
                        }
                        if (updated) {
                            return Observable.just(true);
                        } else {
                            return Observable.error(new RuntimeException("update failed"));
                        }
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Boolean>>() {
                    @Override
                    public void call(List<Boolean> result) {
                        if (result.size() > 0) {
                            LogUtil.d(TAG, "result.size(): " + result.size() + ", selectSize[0]" +
                                    selectSize[0]);
                            // Success needs one result per selected clock: 3 selected and 3
                            // results shows the success toast, any other count shows failure.
                            if (result.size() == selectSize[0]) {
                                showToast(mContext.getString(R.string.alarm_ring_setting_success));
                            } else {
                                showToast(mContext.getString(R.string.alarm_ring_setting_failure));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Reached when any clock's update fails, because the error ends the stream
                        // before toList emits.
                        LogUtil.e(TAG, "error: " + e.getMessage());
                        showToast(mContext.getString(R.string.alarm_ring_setting_failure));
                    }
                });
    }

    /**
     * 通过BehaviorManager更新整个闹钟的行为
     */
    @Override
    public void updateClockBehavior() {
        // The open-alarm state is queried synchronously on the calling thread before the list
        // comparison.
        ClockStateChange.update(mContext, mModel.hasAlarmOpened());
        boolean isChanged = compareList();
        LogUtil.d("AlarmListPresenter", "updateClockBehavior:compareList=" + isChanged);
        if (isChanged) {
            // mLegacyClock already holds the new list here, because compareList replaced it on
            // change.
            BehaviorManager.ALARM_CLOCK_LIST_CHANGE(mContext, mLegacyClock);
        }
        // The delete behaviour is reported whenever either static DeleteBehavior counter is
        // non-zero, whether or not the list changed.
        if (DeleteBehavior.longClickToDelete != 0 || DeleteBehavior.swipeToDelete != 0) {
            BehaviorManager.ALARM_CLOCK_DELETE_BEHAVIOR(mContext);
        }
    }

    @Override
    public void updateList() {
        mModel.getAllShowedClock().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DbClock>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);
                    }

                    @Override
                    public void onNext(List<DbClock> clockList) {
                        if (getView() != null) {
                            // After the view accepts the list, the snapshot is reset to the
                            // adapter's clocks, so the next compareList call does not count this
                            // refresh as a change.
                            if (getView().showAlarmList(clockList)) {
                                mLegacyClock.clear();
                                mLegacyClock.addAll(adapter.getClocks());
                            }
                        }
                    }
                });
    }

    /**
     * Refreshes the list when the UPDATE_ALARM_LIST broadcast arrives; the action is checked again
     * because onReceive gets every intent delivered to this receiver.
     */
    private final BroadcastReceiver uiRefresher = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.brirevan.alarmclock.UPDATE_ALARM_LIST".equals(intent.getAction())) {
                // 收到更新广播后刷新闹钟列表
                LogUtil.i(TAG, "准备闹钟uiRefresher");
                updateList();
            }
        }
    };
}
