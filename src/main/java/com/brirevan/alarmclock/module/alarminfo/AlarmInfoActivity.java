/*
 * Shows and edits one alarm's time, repeat days with a holiday-avoid flag, ring and label. The
 * alarm is either a new one built from intent extras or an existing one loaded by id from the
 * repository on an IO thread. The activity's fields hold the working copy of the alarm. Each row
 * opens a picker with startActivityForResult, onActivityResult writes the returned values into the
 * fields, and setAlarmMessage redraws every row from them. The confirm button saves the fields
 * through createNewAlarm or updateOldAlarm, then listScroll re-reads the shown clocks, sorts them
 * and posts the saved alarm's position. A receiver registered in onCreate and unregistered in
 * onDestroy redraws on time-mode broadcasts, and onStart closes the screen while class mode runs.
 */
package com.brirevan.alarmclock.module.alarminfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.AlarmRepository;
import com.brirevan.alarmclock.data.Constant;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.event.AlarmListScrollEvent;
import com.brirevan.alarmclock.module.alarmlist.ClockAdapter;
import com.brirevan.alarmclock.module.alarmsong.AlarmSongActivity;
import com.brirevan.alarmclock.module.alarmsong.RingUtil;
import com.brirevan.alarmclock.module.timeselect.TimeSelectActivity;
import com.brirevan.alarmclock.module.weekselect.AlarmTimeSelectActivity;
import com.brirevan.alarmclock.util.AlarmTimeFormatUtil;
import com.brirevan.alarmclock.util.ClassModeManger;
import com.brirevan.alarmclock.util.ClockStateChange;
import com.brirevan.alarmclock.util.HandleWeekUtils;
import com.brirevan.alarmclock.widget.EditableRightIconItem;
import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.item.clickScale.RightIconItemWithExtraInfo;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p>
 * 点击闹钟列表项跳转到的闹钟信息界面
 */
public class AlarmInfoActivity extends BaseActivity {
    private static final String TAG = "AlarmInfoActivity";

    /**
     * Request codes for the three pickers. Each matches one case in onActivityResult, so they must
     * stay distinct.
     */
    private static final int TIME_CHANGE = 100; // 闹钟时间变更
    private static final int DAYS_CHANGE = 101; // 闹钟重复
    private static final int RING_CHANGE = 102; // 闹钟铃声变更

    /**
     * Assigned in initData and used to load and save the alarm.
     */
    private AlarmRepository mRepository;
    //数据库存放小时
    private int hour;
    //数据库存放分钟
    private int minute;
    //数据库存放重复
    private int days;
    /**
     * An empty label is shown as the app name by setAlarmMessage, and refreshAlarmLabel maps that
     * text back to empty.
     */
    private String label; //数据库闹钟标签
    /**
     * Identifies the alarm. updateOldAlarm passes it to the repository, and listScroll finds the
     * saved alarm in the sorted list by comparing createTime.
     */
    private long createTime; //数据库闹钟创建时间
    //类集合，用于保存从数据库取到的关键数据
    private DbClock clock;
    private String ringName; //数据库铃声名称
    /**
     * When non-empty, setAlarmMessage replaces ringName with the name RingUtil resolves for this
     * file name.
     */
    private String fileName;
    private String ringFrom;
    /**
     * Compared with Constant.TYPE_FROM_SYSTEM to force the system ring source text.
     */
    private int ringFromType; //数据库铃声来源，1为系统铃声
    private int systemRingType;  //数据库系统铃声类型
    private boolean isAvoidHoliday;
    /**
     * Stays null unless a ring URI came from the database or the ring picker. It is passed
     * unchanged to the repository on save.
     */
    private Uri selectedUri;
    /**
     * Read from the intent only in update mode, so it stays 0 for a new alarm. It is sent to the
     * time and week pickers.
     */
    private int id;
    //记录上次点击时间
    private static long lastClickTime = 0;
    /**
     * Chooses update versus create on confirm. It is set from the intent and overwritten by the
     * ring picker's result.
     */
    private boolean isUpdate;

    private RightIconItemWithExtraInfo liiAlarmTime;
    private RightIconItemWithExtraInfo liiAlarmRepeat;
    private RightIconItemWithExtraInfo liiAlarmRing;
    private EditableRightIconItem alarmLabel;
    TextView tvAlarmTime;
    TextView tvAlarmDays;
    private TextView tvRingName;
    private TextView tvAlarmLabel;


    /**
     * <p>初始化控件及点击事件处理</p>
     */
    @Override
    public void initView() {
        liiAlarmTime = findViewById(R.id.lii_alarm_time);
        liiAlarmRepeat = findViewById(R.id.lii_alarm_repeat);
        liiAlarmRing = findViewById(R.id.lii_alarm_ring);
        alarmLabel = findViewById(R.id.item_alarm_label);

        liiAlarmTime.getImageView().setImageResource(R.drawable.next_icon);
        liiAlarmRepeat.getImageView().setImageResource(R.drawable.next_icon);
        liiAlarmRing.getImageView().setImageResource(R.drawable.next_icon);
        alarmLabel.getImageView().setImageResource(R.drawable.next_icon);

        // Direct references to the row text views, so setAlarmMessage can write to them without
        // looking them up again.
        tvAlarmTime = liiAlarmTime.getTvTitle();
        tvAlarmDays = liiAlarmRepeat.getTvTitle();
        tvRingName = liiAlarmRing.getTvTitle();
        tvAlarmLabel = alarmLabel.getContentTextView();

        liiAlarmTime.getTvExtra().setText(R.string.alarm_info_time);
        liiAlarmRepeat.getTvExtra().setText(R.string.alarm_info_repeat);
        liiAlarmRing.getTvExtra().setText(R.string.alarm_info_ring);
        alarmLabel.getTvExtra().setText(R.string.alarm_info_label);

        liiAlarmTime.setClickListener((view) -> {
            LogUtil.d(TAG, "time repeat-->>");
            startTimeSelectActivity();
        });

        liiAlarmRepeat.setClickListener((view) -> {
            LogUtil.d(TAG, "days repeat-->>");
            startWeekSelectActivity();
        });

        liiAlarmRing.setClickListener((view) -> {
            LogUtil.d(TAG, "change ring-->>");
            startAlarmSongActivity();
        });

        // The callback's content is only logged. refreshAlarmLabel re-reads the label from the
        // text view.
        alarmLabel.setCallBack(content -> {
            LogUtil.d(TAG, "onContentRefresh "+content);
            refreshAlarmLabel();
        });

        LongSolidButton btnAlarmInfo = findViewById(R.id.btn_alarm_info);
        btnAlarmInfo.getTv().setText(R.string.sure);
        btnAlarmInfo.setOnClickListener((view) -> {
            // Drops a tap that comes within one second of the last accepted tap, so one press
            // cannot save twice.
            if (AlarmInfoActivity.isFastDoubleClick()) {
                return;
            }
            if (isUpdate) {
                // In update mode clock is null when the load returned nothing or has not delivered
                // yet, and the screen closes without saving.
                if (clock == null) {
                    finish();
                    return;
                }
                // When hour, minute, days, label, ring name and the holiday flag all equal the
                // loaded record, nothing is written.
                if ((clock.getHour() == hour) && (clock.getMinute() == minute) && (clock.getDays() == days)
                        && Objects.equals(clock.getAlarmLabel(), label) && Objects.equals(clock.getRingName(),
                        ringName) && Objects.equals(clock.getIsAvoidHoliday(), isAvoidHoliday)) {
                    LogUtil.d(TAG, "not change");
                    finish();
                    return;
                }
                updateOldAlarm();
            } else {
                createNewAlarm();
            }
            // finish is called right after the save is issued.
            finish();
        });
    }

    /**
     * <p>初始化 根据isUpdate初始化数据库变量信息</p>
     */
    @Override
    public void initData() {
        mRepository = AlarmRepository.getInstance(this);
        // Defaults to false, so an intent without this extra opens the screen for a new alarm.
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            getOldAlarmInfo();
        } else {
            // Missing extras default to 0, for example 00:00 with a days value of 0.
            hour = getIntent().getIntExtra("hour", 0);
            minute = getIntent().getIntExtra("minute", 0);
            days = getIntent().getIntExtra("days", 0);
            // A new alarm starts with the system vitality ring and an empty label.
            fileName = "system_ring_1";
            ringName = getString(R.string.vitality_ring);
            ringFrom = getString(R.string.system_ring);
            ringFromType = Constant.TYPE_FROM_SYSTEM;
            systemRingType = Constant.TYPE_SYSTEM_VITALITY;
            isAvoidHoliday = false;
            label = "";
            // Only the create path redraws here. The update path redraws in onNext once the record
            // arrives.
            setAlarmMessage();
        }
    }

    /**
     * <p>拿老的id取数据库老的闹钟信息</p>
     */
    private void getOldAlarmInfo() {
        id = getIntent().getIntExtra("id", 0);
        LogUtil.d("Clock_:", "id=" + id);
        // The read runs on the IO scheduler and is delivered on the main thread, so onNext can
        // update views.
        Observable.create((Subscriber<? super DbClock> s) -> {
            s.onNext(mRepository.getClock(id));
            s.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DbClock>() {
            @Override
            public void onNext(DbClock clock) {
                // Stored before the null check so that the confirm button sees null and just
                // finishes.
                AlarmInfoActivity.this.clock = clock;
                if (clock == null) {
                    LogUtil.d("Clock_:", "getOldAlarmInfo: get null clock");
                    finish();
                    return;
                }
                LogUtil.d("Clock_:", "createTime=" + clock.getCreateTime());
                hour = clock.getHour();
                minute = clock.getMinute();
                days = clock.getDays();
                label = clock.getAlarmLabel();
                createTime = clock.getCreateTime();

                ringName = clock.getRingName();
                ringFromType = clock.getRingFromType();
                systemRingType = clock.getSystemRingType();
                // A file name derived from systemRingType overrides the stored ring name. If no
                // name results, the classic ring name is used.
                fileName = RingUtil.getRingFliesName(systemRingType);
                if (!TextUtils.isEmpty(fileName)) {
                    ringName = RingUtil.getRingName(getApplicationContext(), fileName);
                }
                if (TextUtils.isEmpty(ringName)) {
                    ringName = getString(R.string.classic_ring);
                }
                ringFrom = clock.getRingFrom();
                // System rings always show the localized system source text, whatever was stored.
                if (ringFromType == Constant.TYPE_FROM_SYSTEM) {
                    ringFrom = getString(R.string.system_ring);
                }
                isAvoidHoliday = clock.getIsAvoidHoliday();

                // 数据库中存有闹钟铃声uri时删除冗余文件
                if (null != clock.getSelectRingURL()) {
                    selectedUri = Uri.parse(clock.getSelectRingURL());
                    // When deleteEmptyFile returns true for the stored URI's path, the shown ring
                    // falls back to the classic system ring text.
                    String filePath = RingUtil.getPathFromUri(AlarmInfoActivity.this, selectedUri);
                    // 闹钟原铃声不存在时将闹钟铃声设为系统铃声---经典铃声
                    if (RingUtil.deleteEmptyFile(AlarmInfoActivity.this, filePath, ringFrom, selectedUri)) {
                        ringFrom = getString(R.string.system_ring);
                        ringName = getString(R.string.classic_ring);
                    }
                }

                setAlarmMessage();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }


    /**
     * 判断是否频繁点击
     *
     * @return true是/false否
     */
    public static boolean isFastDoubleClick() {
        // Uses elapsedRealtime, which wall-clock changes do not affect. Example: last accepted tap
        // at 5000 ms and this tap at 5600 ms gives 600, which returns true and leaves
        // lastClickTime at 5000. A tap at 6100 then gives 1100 and is accepted.
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * <p>保存新的列表项</p>
     */
    private void createNewAlarm() {
        // The new alarm's key is the current time, kept in the field so listScroll can find the
        // alarm afterwards.
        createTime = System.currentTimeMillis();
        mRepository.createNewAlarm(this, createTime, days, hour, minute, label, selectedUri, ringName, ringFrom,
                isAvoidHoliday, ringFromType, systemRingType).subscribe(
                new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean isOK) {
                        // The list position is looked up only after the repository emits a result.
                        listScroll();
                    }
                });
    }

    /**
     * <p>更新列表项信息</p>
     */
    private void updateOldAlarm() {
        LogUtil.i("Clock_:", "isUpdate=" + isUpdate);
        // The existing record is identified by the createTime read from the database.
        mRepository.updateOldAlarm(this, createTime, days, hour, minute, label, selectedUri, ringName, ringFrom,
                isAvoidHoliday, ringFromType, systemRingType).subscribe(
                new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean isOK) {
                        listScroll();

                    }
                });
    }

    /**
     *@param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "requestCode " + requestCode + "resultCode " + resultCode + "data " + data);

        // When the picker returns no intent, for example when it is backed out of, the fields keep
        // their values.
        if (data == null) {
            return;
        }
        Bundle bundle;
        switch (requestCode) {
            case TIME_CHANGE:
                bundle = data.getExtras();
                // Only the time changes here. Days, ring and label keep their values.
                hour = bundle.getInt("hour");
                minute = bundle.getInt("minute");
                LogUtil.d(TAG, "onActivityResult time-->>" + hour + "," + minute);
                setAlarmMessage();   //   设置时间
                break;
            case DAYS_CHANGE:
                bundle = data.getExtras();
                days = bundle.getInt("days");
                // The repeat picker returns both the day value and the holiday flag, and both are
                // replaced.
                isAvoidHoliday = bundle.getBoolean("isAvoidHoliday");
                LogUtil.d(TAG, "onActivityResult days-->>" + days + ",isAvoidHoliday -->" + isAvoidHoliday);
                setAlarmMessage();     //   设置星期重复
                break;
            case RING_CHANGE:
                bundle = data.getExtras();
                // A ring result replaces every ring field, and selectedUri is cleared when no URI
                // string comes back.
                fileName = bundle.getString("filename");
                ringName = bundle.getString("ringName");
                ringFrom = bundle.getString("ringFrom");
                ringFromType = bundle.getInt("ringFromType");
                systemRingType = bundle.getInt("systemRingType");
                final String uriString = bundle.getString("selectedUri"); // 铃声选择界面传来的铃声路径
                if (null != uriString) {
                    selectedUri = Uri.parse(uriString);
                } else {
                    selectedUri = null;
                }
                // Bundle.getBoolean returns false for a missing key, which would make the confirm
                // button create a new alarm.
                isUpdate = bundle.getBoolean("isUpdate");
                LogUtil.d(TAG, "isUpdate-->>" + isUpdate + ",ringName -->" + ringName + ", ringFrom -->" + ringFrom);
                setAlarmMessage();   //  设置铃声
                break;
            default:
                LogUtil.d(TAG, "invalid request.");
                break;
        }
    }

    /**
     * <p>刷新闹钟列表顺序</p>
     */
    private void listScroll() {
        // Runs on the IO scheduler with no observeOn, so onNext, including the widget update and
        // the event post, runs off the main thread.
        Observable.create((Subscriber<? super List<DbClock>> s) -> {
            List<DbClock> tempList = new RxDao<>(this, DbClock.class, "clock.db").d("isShow", true);
            s.onNext(tempList);
            s.onCompleted();
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<List<DbClock>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, e);
            }

            @Override
            public void onNext(List<DbClock> tempList) {
                // Home widgets are refreshed whenever the list is re-read after a save.
                ClockStateChange.updateWidget(AlarmInfoActivity.this);
                LogUtil.d(TAG, "0");
                // Sorted with the list adapter's own order, so an index here matches a position in
                // the alarm list.
                ClockAdapter.clocksSort(tempList);
                for(int i = 0; i <  tempList.size(); i++){
                    long clockId = tempList.get(i).getCreateTime();
                    LogUtil.d(TAG, "createTime=" + clockId + " <- " + createTime);
                    if(clockId == createTime){
                        LogUtil.d(TAG, "position - 1 =" + i);
                        //发送闹钟位置，滚动到指定位置
                        AlarmListScrollEvent.post(i + 1);
                    }
                }
            }
        });
    }

    /**
     * <p>时间选择界面跳转</p>
     */
    private void startTimeSelectActivity() {
        Intent toTimeIntent = new Intent(this, TimeSelectActivity.class);
        LogUtil.d(TAG, "跳转时间选择传入的id--------->>" + id);
        toTimeIntent.putExtra("id", id);
        toTimeIntent.putExtra("hour", hour);
        toTimeIntent.putExtra("minute", minute);
        // isUpdate is always true for the time picker, even when creating a new alarm.
        toTimeIntent.putExtra("isUpdate", true);
        toTimeIntent.putExtra("days", days);
        LogUtil.d(TAG, "old time" + hour + ":" + minute + ",,id:" + id);
        startActivityForResult(toTimeIntent, TIME_CHANGE);
    }

    /**
     * <p>星期repeat设置界面跳转</p>
     */
    private void startWeekSelectActivity() {
        Intent toDaysIntent = new Intent(this, AlarmTimeSelectActivity.class);
        toDaysIntent.putExtra("days", days);
        toDaysIntent.putExtra("id", id);
        toDaysIntent.putExtra("isAvoidHoliday", isAvoidHoliday);
        LogUtil.d(TAG, "old days:" + days + ",id:" + id + ",isAvoidHoliday: " + isAvoidHoliday);
        startActivityForResult(toDaysIntent, DAYS_CHANGE);
    }

    /**
     * <p>闹铃铃声选择界面跳转</p>
     */
    private void startAlarmSongActivity() {
        Intent toSongIntent = new Intent(this, AlarmSongActivity.class);
        // fileName is recomputed from the current ring name before the picker opens. The picker
        // itself receives the ring name, not the file name.
        fileName = RingUtil.getRingFliesName(getApplicationContext(), ringName);
        toSongIntent.putExtra("ringName", ringName);
        toSongIntent.putExtra("ringFrom", ringFrom);
        toSongIntent.putExtra("ringFromType", ringFromType);
        toSongIntent.putExtra("systemRingType", systemRingType);
        toSongIntent.putExtra("isUpdate", isUpdate);
        if (null != selectedUri) {
            // The URI is sent as a string and comes back the same way under "selectedUri".
            toSongIntent.putExtra("selectedUri", selectedUri.toString());
        }
        LogUtil.d(TAG, "currently selected ring " + ringName);
        startActivityForResult(toSongIntent, RING_CHANGE);
    }


    /**
     * <p>编辑闹钟标签,当用户未编辑时，默认为本应用名称</p>
     */
    private void refreshAlarmLabel() {
        // Reads from the text view rather than the callback argument.
        String content = tvAlarmLabel.getText().toString();
        // Text equal to the app name is the placeholder shown for an empty label, so label is
        // stored empty. This pairs with the fallback in setAlarmMessage.
        if (Objects.equals(content, getString(R.string.app_name))) {
            content = "";
        }
        label = content;
    }

    /**
     * <p>设置闹钟的明细信息</p>
     */
    private void setAlarmMessage() {
        // 根据手表的时间模式，设置时间
        if (!DateFormat.is24HourFormat(this)) {
            // Follows the system 12/24-hour setting at each redraw. The 12-hour text comes from a
            // span-formatted helper, and the 24-hour text from a format string with hour and
            // minute.
            tvAlarmTime.setText(AlarmTimeFormatUtil.getTimeIn12HourFormat(this, hour, minute, Spanned.SPAN_INCLUSIVE_EXCLUSIVE));
        } else {
            tvAlarmTime.setText(getString(R.string.time_format_for_24, hour, minute));
        }

        // The days value is turned into readable weekday text by HandleWeekUtils.
        tvAlarmDays.setText(HandleWeekUtils.weekIntDisplay(this, days));
        String labelStr = label;
        if (TextUtils.isEmpty(labelStr)) {
            labelStr = getString(R.string.app_name);
        }
        alarmLabel.setContentStr(labelStr);

        // A non-empty file name takes precedence over ringName, so the shown ring name is the one
        // RingUtil resolves.
        if (!TextUtils.isEmpty(fileName)) {
            ringName = RingUtil.getRingName(this, fileName);
        }
        tvRingName.setText(ringName);
        // The repeat row's caption changes to show that holidays are avoided.
        if (isAvoidHoliday) {
            liiAlarmRepeat.getTvExtra().setText(R.string.alarm_repeat_and_avoid_holiday);
        } else {
            liiAlarmRepeat.getTvExtra().setText(R.string.alarm_info_repeat);
        }

    }

    /**
     * <p>注册广播接收器,该广播跟随时钟设置中的时间格式一起变化</p>
     */
    private void registerTimeModeChangedReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Listens for a custom time-mode action, not the system time broadcast.
        intentFilter.addAction("com.brirevan.initservice.action.CHANGE_TIME_MODE");
        registerReceiver(timeModeChangedReceiver, intentFilter);
    }

    /**
     * <p>反注册广播接收器</p>
     */
    private void unRegisterTimeModeChangedReceiver() {
        unregisterReceiver(timeModeChangedReceiver);
    }

    /**
     * <p>时间格式变化监听器</p>
     */
    private final BroadcastReceiver timeModeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // DateFormat.is24HourFormat()返回值为当前系统时间格式，true:24小时制/false：12小时制
            LogUtil.d(TAG, "当前系统时间格式为：" + (DateFormat.is24HourFormat(context) ?
                    "24小时制" : "12小时制"));
            // Redrawing all rows picks up the new hour format.
            setAlarmMessage();
        }
    };

    @NonNull
    @Override
    public MvpBasePresenter createPresenter() {
        return new MvpBasePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_info);
        // Views must exist before initData, because the create path calls setAlarmMessage right
        // away.
        initView();
        initData();
        // Registered once per creation and paired with the unregister in onDestroy.
        registerTimeModeChangedReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterTimeModeChangedReceiver();
    }

    @Override
    protected void onStart() {
        LogUtil.d("0");
        // Checked on every start, so the screen closes whenever class mode is running, including
        // after returning from a picker.
        checkClassMode();
        super.onStart();
    }

    private void checkClassMode() {
        if (ClassModeManger.isRunClassMode()) {
            this.finish();
        }
    }

}
