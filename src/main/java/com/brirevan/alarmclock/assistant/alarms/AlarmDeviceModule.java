/*
 * Turns voice-assistant directives into stored and scheduled alarms. handleDirective dispatches by
 * directive name. A SetAlert payload goes to fireOnSetAlert, which loads the shown alarms and
 * refuses when the limit is reached. Otherwise it converts the scheduled time to the device zone,
 * derives hour, minute and a weekday bit mask, and hands them to realCreateAlarm. realCreateAlarm
 * writes one DbClock row for a one-shot alarm or one row per repeat entry, and gives each stored
 * row to the repository to schedule with AlarmManager. supportPayload pairs each directive with
 * its payload class, the pairing the casts in handleDirective rely on.
 */
package com.brirevan.alarmclock.assistant.alarms;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.assistant.alarms.message.SetAlertPayload;
import com.brirevan.alarmclock.assistant.alarms.message.ShowAlarmsPayload;
import com.brirevan.alarmclock.data.AlarmRepository;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.event.AlarmListScrollEvent;
import com.brirevan.alarmclock.module.alarmlist.AlarmListModel;
import com.brirevan.alarmclock.module.alarmlist.AlarmListPresenter;
import com.brirevan.alarmclock.util.ParseWeekUtil;
import com.brirevan.assistantapi.DeviceModuleManager;
import com.brirevan.assistantapi.LogTag;
import com.brirevan.assistantapi.client.BaseDeviceModule;
import com.brirevan.assistantapi.core.IMessageSender;
import com.brirevan.assistantapi.exception.HandleDirectiveException;
import com.brirevan.assistantapi.message.Directive;
import com.brirevan.assistantapi.message.Payload;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 语音闹钟设备模块（DeviceModule）
 */
public class AlarmDeviceModule extends BaseDeviceModule {

    private static final String TAG = LogTag.a("AppDeviceModule");

    /**
     * Used for string resources, toasts, the alarm system service and the message sender calls.
     */
    private Context mContext;

    private final AlarmRepository mRepository;

    /**
     * 手表闹钟
     */
    private static final String ALARM_TYPE = "ALARM";
    /**
     * 手表计时器
     */
    private static final String TIMER_TYPE = "TIMER";

    /**
     * Repeat type values compared against RepeatBean.getType() in convertAlarmRepeatDay.
     */
    private static final String REPEAT_DAILY      = "DAILY";
    private static final String REPEAT_WEEKLY     = "WEEKLY";
    /**
     * Weekday codes from the weekly list, which coverWeek maps to bits from MO = 1 up to SU = 64.
     */
    private static final String REPEAT_WEEKLY_MO  = "MO";
    private static final String REPEAT_WEEKLY_TU  = "TU";
    private static final String REPEAT_WEEKLY_WE  = "WE";
    private static final String REPEAT_WEEKLY_TH  = "TH";
    private static final String REPEAT_WEEKLY_FR  = "FR";
    private static final String REPEAT_WEEKLY_SA  = "SA";
    private static final String REPEAT_WEEKLY_SU  = "SU";
    private static final String REPEAT_YEARLY   = "YEARLY";
    private static final String REPEAT_MONTHLY  = "MONTHLY";

    public AlarmDeviceModule(Context context) {
        // Registers the module under the alert namespace defined in ApiConstants.
        super(ApiConstants.NAMESPACE);
        mContext = context;
        mRepository = AlarmRepository.getInstance(context);
    }

    /**
     * 接收directive信息的
     *
     * @param directive
     */
    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        String headerName = directive.getName();
        LogUtil.d(TAG, "handleDirective: headerName = " + headerName);
        Payload payload = directive.getPayload();
        LogUtil.d(TAG, "handleDirective: payload = " + payload);
        // A directive without a payload is dropped before dispatch, so neither handler ever
        // receives null.
        if (payload == null) {
            return;
        }
        // Names are compared here without the namespace prefix. The casts assume the payload class
        // paired with each name in supportPayload; any other class would throw ClassCastException.
        if (ApiConstants.Directives.SetAlert.NAME.equals(headerName)) {
            fireOnSetAlert((SetAlertPayload) payload);
        } else if (ApiConstants.Directives.ShowAlarms.NAME.equals(headerName)) {
            fireOnShowAlarms((ShowAlarmsPayload) payload);
        } else {
            LogUtil.d(TAG, "handleDirective: no handler");
        }
    }

    private void fireOnShowAlarms(ShowAlarmsPayload payload) {

    }

    /**
     * 服务端回传的关于用户对闹钟进行设置或者修改的指示
     *
     * @param payload
     */
    private void fireOnSetAlert(SetAlertPayload payload) {

        // This call runs before the alarm list is checked, so it happens even when the limit or a
        // parse error later stops creation.
        IMessageSender messageSender = DeviceModuleManager.c().a();
        messageSender.a(mContext, mContext.getString(R.string.assistant_setting_alarm), "000002");

        final String scheduledTime = payload.getScheduledTime();
        AlarmListModel model = new AlarmListModel(mContext);
        // The shown alarms are loaded asynchronously and handled on the main thread, which the
        // Toast below needs. All creation happens in onNext, so fireOnSetAlert returns before any
        // alarm exists.
        model.getAllShowedClock().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<DbClock>>() {
            @Override
            public void onCompleted() {
                LogUtil.i(TAG, "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is only logged, so no alarm is created and no toast is shown.
                LogUtil.e(TAG, "onError " + e.getMessage());
            }

            @Override
            public void onNext(List<DbClock> dbClocks) {

                // Creation is refused once the number of shown alarms reaches
                // AlarmListPresenter.MAX_NUM_CLOCK, and only the toast tells the user.
                if (!CollectionUtil.a(dbClocks) && dbClocks.size() >= AlarmListPresenter.MAX_NUM_CLOCK) {
                    LogUtil.i(TAG, "db clocks too much, can not set");
                    Toast.makeText(mContext, R.string.alarm_full_alert, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The Z pattern matches the numeric offset that convertTimezone appends, for
                // example +0800, so parsing restores the same instant.
                DateFormat dfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                try {
                    // 先转成手机默认时区，再取出对应的时间字段
                    String scheduledTimeInDefaultTimeZone = convertTimezone(scheduledTime,
                            TimeZone.getDefault());
                    // The calendar reads the instant in the default zone, so a scheduled time of
                    // T07:30:00 gives hour 7 and minute 30. dayOfWeek and dayOfMonth are only
                    // logged, and the whole calendar is passed on so a one-shot alarm keeps the
                    // requested date.
                    Date date = dfs.parse(scheduledTimeInDefaultTimeZone);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    LogUtil.d(TAG, "fireOnSetAlert: scheduledTime = " + scheduledTime);
                    LogUtil.d(TAG, "fireOnSetAlert: dayOfWeek = " + dayOfWeek);
                    LogUtil.d(TAG, "fireOnSetAlert: dayOfMonth = " + dayOfMonth);
                    LogUtil.d(TAG, "fireOnSetAlert: hour = " + hour);
                    LogUtil.d(TAG, "fireOnSetAlert: minute = " + minute);

                    // 服务端返回的重复规则
                    SetAlertPayload.RepeatBean repeat = payload.getRepeat();
                    int days = convertAlarmRepeatDay(repeat);
                    // A missing or empty content becomes an empty label rather than null.
                    String alarmLabel = TextUtils.isEmpty(payload.getContent()) ? "" : payload.getContent();
                    realCreateAlarm(hour, minute, days, alarmLabel, calendar);
                } catch (ParseException e) {
                    // A malformed time is logged and nothing is stored.
                    LogUtil.e(TAG , "parse方法错误" ,  e);
                }

            }
        });
    }

    /**
     * 真正创建一个闹钟，这个闹钟的创建其实就是：
     * 1.先去看，这个闹钟是否是一个不重复的闹钟，也就是一个单发闹钟。这种闹钟只需要真的去管理一个闹钟，也就是如果设置一个闹钟，则就管理这个闹钟；
     * <p>
     * 2.如果设置的是一个重复的闹钟，则就看设置的这个闹钟有几个闹钟同时生效。如果有2个重复的闹钟，则需要管理两个闹钟，如果有3个，则需要管理3个闹钟；
     * <p>
     * 如：如果你设置的一个9:30的重复闹钟，一星期的每天都闹，则这个闹钟其实就是管理了7个闹钟；
     * [MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY]
     */
    private void realCreateAlarm(int hour, int minute, int repeat, String alarmLable, Calendar scheduled) {
        // parseRepeat turns the mask into a comma-separated list. A single entry "0" selects the
        // one-shot branch; otherwise each entry is parsed as an int and produces one row.
        String repeatWeek = ParseWeekUtil.parseRepeat(repeat);
        String[] repeatWeeks = repeatWeek.split(",");

        // This is today's date with the requested hour and minute and zeroed seconds.
        // firstClockTime is the base instant that ParseWeekUtil.caluateTime receives for every
        // repeat entry.
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.set(Calendar.HOUR_OF_DAY, hour);
        curCalendar.set(Calendar.MINUTE, minute);
        curCalendar.set(Calendar.SECOND, 0); //秒和毫秒置0
        curCalendar.set(Calendar.MILLISECOND, 0);
        // A single wall-clock reading taken here serves as the createTime for every row written in
        // this call.
        long clockId = System.currentTimeMillis();
        long firstClockTime = curCalendar.getTimeInMillis();

        if (repeatWeeks.length == 1 && "0".equals(repeatWeeks[0])) { //repeatWeeks[0] == "0"说明是单发闹钟

            DbClock dbClock = new DbClock();
            dbClock.setHour(hour);
            dbClock.setMinute(minute);
            dbClock.setAlarmLabel(alarmLable);
            dbClock.setDays(0);
            dbClock.setOpen(true);
            dbClock.setShow(true);
            // A one-time alarm rings on the requested day; setAnAlarm moves a passed time a day on.
            curCalendar.set(scheduled.get(Calendar.YEAR), scheduled.get(Calendar.MONTH), scheduled.get(Calendar.DAY_OF_MONTH));
            dbClock.setTriggerTime(curCalendar.getTimeInMillis());
            dbClock.setCreateTime(clockId);
            // The trigger is scheduled only when the insert succeeds; after a failed insert
            // nothing is registered.
            boolean result = mRepository.insert(dbClock);

            if (result) {
                LogUtil.d("Clock_:", "第一次设置了一个单次的闹钟-----------》》》" + dbClock);
                AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                mRepository.setAnAlarm(mContext, alarmManager, dbClock);
            } else {
                LogUtil.d("Clock_:", "clock set success.");
            }
        } else {  //重复的闹钟需要先存储一份显示到界面的数据，之后生成全部的闹钟并且存储db
            // The rows share hour, minute, mask, label and createTime and differ only in trigger
            // time and visibility. A list of three entries writes three rows, and only the first
            // is shown.
            for (int i = 0; i < repeatWeeks.length; i++) {

                DbClock dbClock = new DbClock(); //存入db需要重新new对象，否则保存到后台的值还是一个--
                // An entry that is not an integer makes Integer.parseInt throw
                // NumberFormatException.
                long triggerTime = ParseWeekUtil.caluateTime(Integer.parseInt(repeatWeeks[i]), firstClockTime);

                //第一个闹钟是存入db，且进行显示给用户设置的那个
                if (i == 0) {
                    dbClock.setShow(true);
                } else {
                    //其他闹钟管理，默认都是隐藏
                    dbClock.setShow(false);
                }

                dbClock.setHour(hour);
                dbClock.setMinute(minute);
                dbClock.setDays(repeat);
                dbClock.setAlarmLabel(alarmLable);
                dbClock.setOpen(true);
                dbClock.setTriggerTime(triggerTime);
                dbClock.setCreateTime(clockId);  //同一批闹钟共用同一个CreateTime
                boolean result = mRepository.insert(dbClock);

                if (result) {
                    LogUtil.d("Clock_:", "设置的flagId--------->>" + clockId);
                    mRepository.update(dbClock);
                    LogUtil.d("Clock_:", "设置了一个重复的闹钟-----------》》》" + dbClock);
                    AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                    mRepository.setAnAlarm(mContext, alarmManager, dbClock);
                }
            }
        }

        // Runs after either branch, including after failed inserts, and posts the shown-alarm
        // count plus one.
        AlarmListScrollEvent.post(mRepository.getAllShowedAlarm().size()+1);

        // Runs once per call, after every row has been handled.
        DeviceModuleManager.c().a().a(mContext, "", "000001");
    }

    /**
     * 服务端重复规则转为闹钟重复天数的位掩码
     */
    private int convertAlarmRepeatDay(SetAlertPayload.RepeatBean repeat) {

        // With no repeat rule the mask is 0.
        if (repeat == null) {
            return 0;
        }

        int dayOfWeek = 0;
        String type = repeat.getType();
        LogUtil.d(TAG, "convertAlarmRepeatDay: repeat = " + repeat);
        if (REPEAT_DAILY.equals(type)) {
            // 127 sets all seven bits (1 + 2 + 4 + 8 + 16 + 32 + 64), so the alarm repeats every
            // day from Monday to Sunday.
            dayOfWeek = 127;
        } else if (REPEAT_WEEKLY.equals(type)) {
            List<String> weekly = repeat.getWeekly();
            // When the check on the weekly list passes, the mask is 1, the Monday bit in
            // coverWeek's mapping. Otherwise the bits of the listed days are summed, so MO, WE, FR
            // gives 1 + 4 + 16 = 21.
            if (CollectionUtil.a(weekly)) {
                dayOfWeek = 1;
            } else {
                for (String week : weekly) {
                    dayOfWeek += coverWeek(week);
                }
            }
        }

        // Any other type, such as YEARLY or MONTHLY, leaves 0 and is treated like having no repeat
        // rule.
        return dayOfWeek;
    }

    /**
     * 人和人工智能服务器时间的时区问题
     */
    public static String convertTimezone(String date, TimeZone timezone) throws ParseException {
        // The input carries no zone, so it is read in the device's default zone. The output
        // appends the target zone's offset: T07:30:00 read and written for a +0800 zone becomes
        // T07:30:00+0800.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date parse = dateFormat.parse(date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        format.setTimeZone(timezone);
        return format.format(parse);
    }

    private int coverWeek(String week) {
        LogUtil.d(TAG, "coverWeek: week = " + week);
        // Empty codes and unknown codes both contribute 0, so they add no day to the mask.
        if (TextUtils.isEmpty(week)) {
            return 0;
        }
        int remainder = 0;
        switch (week) {
            case REPEAT_WEEKLY_MO: //周一
                remainder = 1;
                break;
            case REPEAT_WEEKLY_TU: //周二
                remainder = 2;
                break;
            case REPEAT_WEEKLY_WE: //周三
                remainder = 4;
                break;
            case REPEAT_WEEKLY_TH: //周四
                remainder = 8;
                break;
            case REPEAT_WEEKLY_FR: //周五
                remainder = 16;
                break;
            case REPEAT_WEEKLY_SA: //周六
                remainder = 32;
                break;
            case REPEAT_WEEKLY_SU: //周日
                remainder = 64;
                break;
            default:
                remainder = 0;
                break;
        }
        return remainder;
    }

    /**
     * 如果当前模块有与服务端交互的事件，则在HashMap中返回这些实时的事件及其对应的Payload类型
     * 如果当前模块仅用于接收服务端返回的指示，则在HashMap中返回这些指示及其对应的Payload类型
     *
     * @return 期望关注的那些事件及指示对应的HashMap<header.name, Payload>
     */
    @Override
    public HashMap<String, Class<?>> supportPayload() {
        // Keys join getNameSpace() and the directive name with no separator, while handleDirective
        // matches only the bare name from directive.getName().
        HashMap<String, Class<?>> hashmap = new HashMap<>();
        hashmap.put(getNameSpace() + ApiConstants.Directives.SetAlert.NAME, SetAlertPayload.class);
        hashmap.put(getNameSpace() + ApiConstants.Directives.ShowAlarms.NAME, ShowAlarmsPayload.class);
        return hashmap;
    }

    /**
     * 如果不再使用，可实现此方法进行一些释放性操作
     */
    @Override
    public void release() {

    }
}
