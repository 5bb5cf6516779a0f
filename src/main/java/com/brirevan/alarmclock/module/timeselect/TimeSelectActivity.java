/*
 * Lets the user pick an alarm time on hour and minute wheels, plus an AM/PM wheel when the system
 * uses 12-hour format, and passes the result on to AlarmInfoActivity. onCreate builds the views,
 * then setDefaultTime reads the intent extras into oriHour, oriMinute, isUpdate, days and id and
 * lays out the wheels for the current format. Wheel listeners write finHour (always 24-hour) and
 * finMinute and set hourFlag or minuteFlag. On confirm, resetTime fills untouched values from the
 * originals, then the screen starts AlarmInfoActivity for a new alarm, returns a result for a
 * changed one, or just finishes. A time-mode broadcast re-lays out the wheels and keeps the chosen
 * hour.
 */
package com.brirevan.alarmclock.module.timeselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.AlarmRepository;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.module.alarminfo.AlarmInfoActivity;
import com.brirevan.alarmclock.util.ClassModeManger;
import com.brirevan.alarmclock.util.LanguageUtils;
import com.brirevan.alarmclock.widget.NumberPickerView;
import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.utils.ui.DimenUtil;

import java.util.Calendar;

/**
 *
 * @description 选择时间
 */
public class TimeSelectActivity extends BaseActivity {

  private static final String TAG = "TimeSelectActivity";
  /**
   * Values of wheelPeriod, matching the index of the am/pm labels built in initPeriodWheel.
   */
  private static final int PERIOD_MORNING = 0;
  private static final int PERIOD_AFTERNOON = 1;
  private NumberPickerView wheelHours;
  private NumberPickerView wheelMinutes;

  private LongSolidButton btnSure;
  private AlarmRepository mRepository;
  private DbClock clock;
  /**
   * Kept in 24-hour form (0–23) by every listener that writes it; stays 0 until the user moves a
   * wheel, which resetTime relies on.
   */
  private int finHour;
  private int finMinute;
  /**
   * 记录原生的时间，用于判断当前是否选择的时间有进行改变
   */
  private int oriHour = 1;
  private int oriMinute = 0;
  private boolean isUpdate = true;//更新情况
  private int id;//当前时间对应的闹钟id
  private int days;
  /**
   * Set once the user moves the hour or period wheel; decides whether the layout methods restore
   * finHour or oriHour.
   */
  private boolean hourFlag = false;
  private boolean minuteFlag = false;

  /**
   * Wheel labels, built lazily and reused when the time format switches back and forth.
   */
  private String[] hourStrIn24;

  private String[] hourStrIn12;

  /**
   * Stays null until 12-hour format is first seen, so setNumberPickIn24 must null-check it.
   */
  private NumberPickerView wheelPeriod;

  /**
   * 时间格式变化的广播接收者
   */
  private final BroadcastReceiver timeModeChangedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      LogUtil.d(TAG, "当前系统时间格式为：" + (android.text.format.DateFormat.is24HourFormat(context) ?
          "24小时制" : "12小时制"));
      setNumberPickWithDateFormat();
    }
  };

  /**
   * Time of the last accepted click, on the elapsedRealtime clock.
   */
  private long lastClickTime = 0;

  @Override
  public void initData() {
    mRepository = AlarmRepository.getInstance(this);
    setDefaultTime();
  }

  @Override
  public void initView() {
    wheelHours = (NumberPickerView) findViewById(R.id.time_wheel_hours);
    wheelMinutes = (NumberPickerView) findViewById(R.id.time_wheel_minutes);
    btnSure = (LongSolidButton) findViewById(R.id.btn_sure);
    btnSure.getTv().setText(R.string.sure);
    btnSure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.btn_sure:
            if (!isFastDoubleClick()) {
              setOrUpdateAlarmClock();
            } else {
              LogUtil.d("Clock_:", "setOrUpdateAlarmClock method fast click not deal");
            }
            break;
          default:
            break;
        }
      }
    });
  }

  /**
   * Only an accepted click moves lastClickTime, so rejected taps are measured against the last
   * accepted one: accepted at 5000 ms, a tap at 5400 gives timeD 400 and is rejected, a tap at
   * 6100 gives 1100 and is accepted.
   */
  public boolean isFastDoubleClick() {
    long time = SystemClock.elapsedRealtime();
    long timeD = time - lastClickTime;
    long BUTTON_CLICK_LIMIT = 1000;
    if (0 < timeD && timeD < BUTTON_CLICK_LIMIT) {
      return true;
    }
    lastClickTime = time;
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_time_select);
    // initView must run before initData because setDefaultTime configures the wheels found there.
    // The receiver is registered last so a broadcast never reaches wheels that are not set up yet.
    initView();
    initData();
    registerTimeModeChangedReceiver();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate; the receiver lives only as long as this activity.
    unRegisterTimeModeChangedReceiver();
  }

  @NonNull
  @Override
  public MvpBasePresenter createPresenter() {
    return new MvpBasePresenter();
  }

  @Override
  protected void onStart() {
    LogUtil.d(TAG, "0");
    // Checked each time the screen becomes visible, so an activity left in the background also
    // closes once class mode is running.
    checkClassMode();
    super.onStart();
  }

  /**
   * 设置时分，初始化时间
   */
  private void setDefaultTime() {
    // Missing extras fall back to id 0, hour and minute 0, and isUpdate true.
    id = getIntent().getIntExtra("id", 0);
    LogUtil.d("Clock_:", "选择时间界面的id--------->>" + id);
    oriHour = getIntent().getIntExtra("hour", 0);
    oriMinute = getIntent().getIntExtra("minute", 0);
    isUpdate = getIntent().getBooleanExtra("isUpdate", true);
    days = getIntent().getIntExtra("days", 0);
    // The clock is only read later for logging in updateClock.
    clock = mRepository.getClock(id);
    LogUtil.d("TimeSelectActivity",
        "oriHour" + oriHour + "," + oriMinute + "," + isUpdate);
    // A new alarm starts from the current time, so any hour and minute extras are ignored.
    if (!isUpdate) {
      getCurrentTime();
    }
    initHourWheel();
    initMinuteWheel();
    // initHourWheel only attaches a listener; the hour wheel's labels, range and starting value
    // come from this call.
    setNumberPickWithDateFormat();
  }

  /**
   * 设置小时
   */
  private void initHourWheel() {
    wheelHours.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // In 12-hour mode the wheel value is an index 0–11 for labels 01–12. The period turns it
        // into 24-hour form: index 11 with AM gives 12 and then 0, index 2 with PM gives 3 and
        // then 15, and index 11 with PM stays 12.
        if (!android.text.format.DateFormat.is24HourFormat(TimeSelectActivity.this)) {
          int curPeriod = wheelPeriod.getValue();
          newVal = newVal + 1;
          if (curPeriod == PERIOD_MORNING && newVal == 12) {
            newVal = 0;
          } else if (curPeriod == PERIOD_AFTERNOON && newVal < 12) {
            newVal += 12;
          }
        }
        finHour = newVal;
        hourFlag = true;
        LogUtil.d("Clock_:", "finHour---->>" + finHour + ",oldval = " + oldVal + ",newVal = " + (newVal));
      }
    });

  }

  /**
   * 设置分钟
   */
  private void initMinuteWheel() {
    // Labels 00–59, so the wheel value equals the minute itself.
    String[] minuteStrings = new String[60];
    for (int i = 0; i < minuteStrings.length; i++) {
      if (i < 10) {
        minuteStrings[i] = "0" + i;
      } else {
        minuteStrings[i] = String.valueOf(i);
      }
    }
    wheelMinutes.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        finMinute = newVal;
        minuteFlag = true;
        LogUtil.d("Clock_:", "finMinute-------->>,oldval = " + oldVal + ",newVal = " + newVal);
      }
    });
    wheelMinutes.setDisplayedValues(minuteStrings);
    wheelMinutes.setMinValue(0);
    wheelMinutes.setMaxValue(minuteStrings.length - 1);
    wheelMinutes.setValue(oriMinute);
  }

  /**
   * 创建警钟
   */
  private void createClock() {
    // Passes the final 24-hour time and the days extra to the alarm editor as a new alarm, then
    // closes this screen.
    resetTime();
    Intent intent = new Intent(this, AlarmInfoActivity.class);
    intent.putExtra("isUpdate", false);
    intent.putExtra("hour", finHour);
    intent.putExtra("minute", finMinute);
    intent.putExtra("days", days);
    startActivity(intent);
    finish();
  }

  /**
   * 如果没有对数组进行选择改动的话就设置为原生的时间
   */
  private void resetTime() {
    // Only a value the user never touched and that is still 0 is replaced. With oriHour 7, moving
    // only the minute wheel leaves finHour 0, and it becomes 7. A chosen midnight is kept because
    // hourFlag is set.
    if (!hourFlag) {
      if (finHour == 0) {
        finHour = oriHour;
      }
    }
    if (!minuteFlag) {
      if (finMinute == 0) {
        finMinute = oriMinute;
      }
    }
  }

  /**
   * 返回警钟编辑界面
   */
  private void backToAlarmInfo() {
    // Returns the chosen time to the calling screen as a RESULT_OK result rather than starting a
    // new activity.
    Intent intent = new Intent(this, AlarmInfoActivity.class);
    intent.putExtra("hour", finHour);
    intent.putExtra("minute", finMinute);
    LogUtil.d("TimeSelectActivity", "for back hour-->>" + finHour + "," + finMinute);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * 更新警钟
   */
  private void updateClock() {
    LogUtil.d("Clock_:", "alarm id------------->>" + id);
    // A missing clock is only logged; the time is still returned.
    if (clock == null) {
      LogUtil.d("Clock_:", "闹钟为空-------》》");
    }
    resetTime();
    LogUtil.d("TimeSelectActivity", "back to time-->>" + clock);
    backToAlarmInfo();
  }


  /**
   * 获取当前时间
   */
  private void getCurrentTime() {
    Calendar now = Calendar.getInstance();
    oriHour = now.get(Calendar.HOUR_OF_DAY);
    oriMinute = now.get(Calendar.MINUTE);
  }

  /**
   * 判断是否检测为课堂模式
   */
  private void checkClassMode() {
    if (ClassModeManger.isRunClassMode()) {
      finish();
    }
  }

  private void setOrUpdateAlarmClock() {
    LogUtil.d("TimeSelectActivity",
        "update =" + isUpdate + ",oriHour = " + oriHour + ",oriMinute = "
            + oriMinute + ",finHour =" + " " + finHour + ",finMinute = " + finMinute);
    resetTime();
    // Updating with an unchanged time finishes without setting a result. With ori 7:30 and fin
    // 7:30 the else branch runs; with fin 8:30 updateClock returns the new time.
    if (isUpdate && (oriHour != finHour || oriMinute != finMinute)) {
      LogUtil.d("TimeSelectActivity", "you1 updateClock");
      updateClock();
    } else if (!isUpdate) {
      LogUtil.d("TimeSelectActivity", "you2 createClock");
      createClock();
    } else {
      LogUtil.d("TimeSelectActivity", "there is no update here");
      finish();
    }
  }

  /**
   * 注册时间格式改变的广播接收者
   */
  private void registerTimeModeChangedReceiver() {
    IntentFilter filter = new IntentFilter();
    // A custom action, so only senders that broadcast this exact string trigger a rebuild.
    filter.addAction("com.brirevan.initservice.action.CHANGE_TIME_MODE");
    registerReceiver(timeModeChangedReceiver, filter);
  }

  /**
   * 注销时间格式变更监听器
   */
  private void unRegisterTimeModeChangedReceiver() {
    unregisterReceiver(timeModeChangedReceiver);
  }

  /**
   * 初始化上下午视图
   */
  private void initPeriodWheel() {
    // The listener, labels and range are set up once; later calls only change visibility and
    // value.
    if (wheelPeriod != null) {
      return;
    }
    //增加上下午视图
    wheelPeriod = (NumberPickerView) findViewById(R.id.time_wheel_period);
    String[] periodStrings = {
        getString(R.string.am),
        getString(R.string.pm)
    };
    wheelPeriod.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        if (!android.text.format.DateFormat.is24HourFormat(TimeSelectActivity.this)) {
          // Recomputes the hour from the hour wheel's current index under the new period, using
          // the same conversion as the hour listener, so switching AM/PM alone updates finHour.
          int curHour = wheelHours.getValue() + 1;
          if (newVal == PERIOD_MORNING && curHour == 12) {
            curHour = 0;
          } else if (newVal == PERIOD_AFTERNOON && curHour < 12) {
            curHour += 12;
          }
          finHour = curHour;
          hourFlag = true;
        }
      }
    });
    wheelPeriod.setDisplayedValues(periodStrings);
    wheelPeriod.setMinValue(PERIOD_MORNING);
    wheelPeriod.setMaxValue(PERIOD_AFTERNOON);
  }

  /**
   * 以时间格式来设置选择器视图
   */
  private void setNumberPickWithDateFormat() {
    // The format is queried on every call, so a broadcast after a settings change picks up the new
    // mode.
    if (android.text.format.DateFormat.is24HourFormat(this)) {
      setNumberPickIn24();
    } else {
      initPeriodWheel();
      setNumberPickIn12();
    }
  }

  /**
   * 12小时制时间选择器设置
   */
  private void setNumberPickIn12() {
    int period = 0;
    int hour;
    if (hourFlag) {
      hour = finHour;
    } else {
      hour = oriHour;
    }
    // Hours 12–23 map to PM, and 0–11 to AM.
    period = (hour < 12) ? PERIOD_MORNING : PERIOD_AFTERNOON;
    wheelPeriod.setValue(period);
    wheelPeriod.setVisibility(View.VISIBLE);
    RelativeLayout.LayoutParams periodParams = (RelativeLayout.LayoutParams) wheelPeriod
        .getLayoutParams();
    // In Chinese the period wheel sits at the start, before the hours; otherwise it sits at the
    // end, after the minutes.
    if (LanguageUtils.isChinese(this)) {
      periodParams.addRule(RelativeLayout.ALIGN_PARENT_START);
      periodParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
    } else {
      periodParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
      periodParams.addRule(RelativeLayout.ALIGN_PARENT_END);
    }
    wheelPeriod.setLayoutParams(periodParams);
    if (hourStrIn12 == null) {
      hourStrIn12 = new String[12];
      for (int i = 0; i < hourStrIn12.length; i++) {
        // Index i shows hour i+1, zero-padded below 10: index 0 is "01" and index 11 is "12".
        if (i < 9) {
          hourStrIn12[i] = "0" + (i + 1);
        } else {
          hourStrIn12[i] = String.valueOf(i + 1);
        }
      }
    }
    // Coming from 24-hour mode, the wheel may have a maximum of 23. It is lowered first so the
    // range never exceeds the 12 labels being installed.
    if (wheelHours.getMaxValue() > hourStrIn12.length - 1) {
      wheelHours.setMaxValue(hourStrIn12.length - 1);
    }
    wheelHours.setDisplayedValues(hourStrIn12);
    wheelHours.setMinValue(0);
    wheelHours.setMaxValue(hourStrIn12.length - 1);
    if (hourFlag) {
      // Example: 0 gives 0, then 12, then index 11; 15 gives 3, then index 2.
      hour = finHour % 12;
    } else {
      hour = oriHour % 12;
    }
    hour = hour == 0 ? 12 : hour;
    wheelHours.setValue(hour - 1);
    wheelHours.setTextSizeNormal(DimenUtil.e(this, 20f));
    wheelHours.setTextSizeSelected(getResources().getDimensionPixelOffset(R.dimen
        .time_wheel_hours_TextSizeSelected_small));
    RelativeLayout.LayoutParams hoursParams = (RelativeLayout.LayoutParams) wheelHours
        .getLayoutParams();
    // In Chinese the hours sit between period and minutes; otherwise the hours start the row.
    if (LanguageUtils.isChinese(this)) {
      hoursParams.addRule(RelativeLayout.END_OF, R.id.time_wheel_period);
      hoursParams.addRule(RelativeLayout.START_OF, R.id.time_wheel_minutes);
      hoursParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
    } else {
      hoursParams.removeRule(RelativeLayout.END_OF);
      hoursParams.removeRule(RelativeLayout.START_OF);
      hoursParams.addRule(RelativeLayout.ALIGN_PARENT_START);
    }
    wheelHours.setLayoutParams(hoursParams);
    wheelMinutes.setTextSizeNormal(DimenUtil.e(this, 20f));
    wheelMinutes.setTextSizeSelected(getResources().getDimensionPixelOffset(R.dimen
        .time_wheel_hours_TextSizeSelected_small));

    RelativeLayout.LayoutParams minutesParams = (RelativeLayout.LayoutParams) wheelMinutes
        .getLayoutParams();
    // The minutes wheel is placed to match: last in Chinese, or between hours and period
    // otherwise.
    if (LanguageUtils.isChinese(this)) {
      minutesParams.removeRule(RelativeLayout.END_OF);
      minutesParams.removeRule(RelativeLayout.START_OF);
      minutesParams.addRule(RelativeLayout.ALIGN_PARENT_END);
    } else {
      minutesParams.addRule(RelativeLayout.END_OF, R.id.time_wheel_hours);
      minutesParams.addRule(RelativeLayout.START_OF, R.id.time_wheel_period);
      minutesParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
    }
    wheelMinutes.setLayoutParams(minutesParams);
  }

  /**
   * 24小时制时间选择器设置
   */
  private void setNumberPickIn24() {
    // The period wheel is only hidden, not removed, so switching back to 12-hour mode reuses it.
    if (wheelPeriod != null) {
      wheelPeriod.setVisibility(View.GONE);
    }
    if (hourStrIn24 == null) {
      hourStrIn24 = new String[24];
      for (int i = 0; i < hourStrIn24.length; i++) {
        if (i < 10) {
          hourStrIn24[i] = "0" + i;
        } else {
          hourStrIn24[i] = String.valueOf(i);
        }
      }
    }
    wheelHours.setDisplayedValues(hourStrIn24);
    wheelHours.setMinValue(0);
    wheelHours.setMaxValue(hourStrIn24.length - 1);
    // finHour and oriHour are already 24-hour values, so they serve directly as indexes into
    // labels 00–23.
    if (hourFlag) {
      wheelHours.setValue(finHour);
    } else {
      wheelHours.setValue(oriHour);
    }
    wheelHours.setTextSizeNormal(DimenUtil.e(this, 19f));
    wheelHours.setTextSizeSelected(
        getResources().getDimensionPixelOffset(R.dimen.time_wheel_hours_TextSizeSelected));
    // With no period wheel, the hours are anchored at the start and the minutes at the end, and
    // the rules tying them to the period wheel are cleared.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wheelHours.getLayoutParams();
    params.removeRule(RelativeLayout.START_OF);
    params.removeRule(RelativeLayout.END_OF);
    params.addRule(RelativeLayout.ALIGN_PARENT_START);
    wheelHours.setLayoutParams(params);
    wheelMinutes.setTextSizeNormal(DimenUtil.e(this, 19f));
    wheelMinutes.setTextSizeSelected(
        getResources().getDimensionPixelOffset(R.dimen.time_wheel_hours_TextSizeSelected));
    RelativeLayout.LayoutParams miParams = (RelativeLayout.LayoutParams) wheelMinutes
        .getLayoutParams();
    miParams.removeRule(RelativeLayout.START_OF);
    miParams.removeRule(RelativeLayout.END_OF);
    miParams.addRule(RelativeLayout.ALIGN_PARENT_END);
    wheelMinutes.setLayoutParams(miParams);
  }
}
