/*
 * Binds a sorted list of DbClock rows to list items, each showing the time, a week and label line,
 * and the time left until the next ring. mAlarmShowType chooses the row mode: 0 shows an enable
 * switch whose toggles go to CallBack, and any other value shows a selection checkbox. Selection
 * lives in mChecked, a flag array indexed like mDbClocks. refreshDbClockList, removeItem and
 * clearAndRefresh each replace that array, so selection is cleared whenever the list changes.
 * Binding can also switch off an enabled clock whose next ring falls in the past, and reports that
 * through CallBack.
 */
package com.brirevan.alarmclock.module.alarmlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.util.AlarmTimeFormatUtil;
import com.brirevan.alarmclock.util.Check;
import com.brirevan.alarmclock.util.HandleWeekUtils;
import com.brirevan.alarmclock.util.MainHandlerUtil;
import com.brirevan.alarmclock.util.ParseWeekUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.toggleswitch.SwitchButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * description: 闹钟列表Adapter
 */
public class ClockAdapter extends BaseAdapter implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private static final String TAG = "ClockAdapter";
    /**
     * Milliseconds in one day (86,400,000). Seven of them (604,800,000) still fit in an int.
     */
    private static final int ONE_DAY = 24*60*60*1000;
    @NonNull
    private List<DbClock> mDbClocks = new ArrayList<>();
    private Context mContext;
    private CallBack mCallBack;
    /**
     * Row mode. 0 shows the enable switch, and any other value shows the selection checkbox.
     */
    private int mAlarmShowType;
    /**
     * Selection flags indexed like mDbClocks. The array stays null until refreshDbClockList runs.
     */
    private boolean[] mChecked;

    public ClockAdapter(Context context, CallBack callBack,int alarmShowType) {
        mContext = context;
        mCallBack = callBack;
        mAlarmShowType= alarmShowType;
    }

    @Override
    public int getCount() {
        return mDbClocks.size();
    }

    @Override
    public DbClock getItem(int position) {
        // A position past the end returns null rather than throwing.
        if(position<mDbClocks.size()){
            return mDbClocks.get(position);

        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in the view's tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_clock, parent, false);
            holder = new ViewHolder();
            holder.clockTime = (TextView) convertView.findViewById(R.id.tv_clock_time);
            holder.clockWeek = (TextView) convertView.findViewById(R.id.tv_clock_week);
            holder.clockInterval = (TextView) convertView.findViewById(R.id.tv_clock_time_interval);
            holder.clockEnabled = (SwitchButton) convertView.findViewById(R.id.iv_enable_clock);
            holder.iconButton = (CheckBox) convertView.findViewById(R.id.iv_select_alarm);
            holder.layoutRoot = (RelativeLayout) convertView.findViewById(R.id.layout_show_alarm_root);
            holder.alarmItem = (RelativeLayout) convertView.findViewById(R.id.layout_alarm_item);
            holder.enableClock = (RelativeLayout) convertView.findViewById(R.id.rl_enable_clock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        DbClock dbClock = mDbClocks.get(position);
        // A clock flagged as not shown still takes a row, but its content is set to GONE.
        if (!dbClock.getShow()) {
            holder.layoutRoot.setVisibility(View.GONE);
        } else {
            holder.layoutRoot.setVisibility(View.VISIBLE);
            if (!DateFormat.is24HourFormat(mContext)) {
                holder.clockTime.setText(AlarmTimeFormatUtil.getTimeIn12HourFormat(mContext,dbClock.getHour(), dbClock.getMinute(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE));
            } else {
                holder.clockTime.setText(mContext.getString(R.string.time_format_for_24, dbClock.getHour(), dbClock.getMinute()));
            }
            if(mAlarmShowType == 0){
                holder.iconButton.setVisibility(View.GONE);
                holder.clockEnabled.setVisibility(View.VISIBLE);
                holder.clockEnabled.setTag(position);
                // The listener is detached before setChecked, so restoring a recycled row's state
                // does not fire onCheckedChanged for the wrong clock.
                holder.clockEnabled.setOnCheckedChangeListener(null);
                holder.clockEnabled.setChecked(dbClock.getOpen());
                // The listener is reattached in a posted runnable, so it is set after the current
                // binding pass finishes.
                MainHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.clockEnabled.setOnCheckedChangeListener(ClockAdapter.this);
                    }
                });
                showTimeInterval(dbClock, holder, position);
                showClock(dbClock, holder);
                // Tapping the whole switch area is handled by onClick, which toggles the area's
                // first child.
                holder.enableClock.setOnClickListener(this);
            } else {
                holder.clockEnabled.setVisibility(View.GONE);
                holder.iconButton.setVisibility(View.VISIBLE);
                showTimeInterval(dbClock, holder, position);
                showClock(dbClock, holder);
            }
        }

        return convertView;
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {

        // The switch tag holds the row position set in getView. A position past the current list
        // size is only logged and dropped.
        int position = (int) switchButton.getTag();
        if (position>=mDbClocks.size()){
            LogUtil.d(TAG,"position="+position+" mDbClocks.size()="+mDbClocks.size());
            return;
        }
        mCallBack.isCheckBoxChecked(isChecked, position);

    }

    @Override
    public void onClick(View v) {

        // Expects the clicked group's first child to be a Checkable whose tag holds an Integer
        // position. The state is flipped by hand, then reported through CallBack.
        Checkable checkbox = (Checkable) ((ViewGroup) v).getChildAt(0);

        if (checkbox == null) {
            return;
        }
        boolean isChecked = !checkbox.isChecked();
        checkbox.setChecked(isChecked);
        LogUtil.i(TAG, "checked="+ isChecked);
        int position = (int) ((View) checkbox).getTag();
        if (position>=mDbClocks.size()){
            LogUtil.d(TAG,"position="+position+" mDbClocks.size()="+mDbClocks.size());
            return;
        }
        mCallBack.isCheckBoxChecked(isChecked, position);
    }

    public void refreshDbClockList(@NonNull List<DbClock> dbClocks) {
        Check.preNonNull(dbClocks);

        mDbClocks.clear();
        mDbClocks.addAll(dbClocks);
        // The list is sorted before notifyDataSetChanged, so row positions and mChecked indexes
        // follow the sorted order.
        clocksSort(mDbClocks);
        notifyDataSetChanged();
        // A fresh, all-false array drops any previous selection, and its size matches the new
        // list.
        mChecked = new boolean[dbClocks.size()];
    }


    /**
     *  取出选中的闹钟
     */
    public List<DbClock> getSelectDbClocks(){

        List<DbClock> clocks = getClocks();
        List<DbClock> selectClocks = new ArrayList<>();
        if(clocks!= null && mChecked!= null){

            // Index i of mChecked maps to index i of the sorted clock list.
            for(int i=0;i<mChecked.length;i++){

                if(isSelectChecked(i)){

                    selectClocks.add(clocks.get(i));
                }
            }
        }

        return selectClocks;

    }


    public List<DbClock> getClocks() {
        return mDbClocks;
    }

    public void removeItem(int position) {
        mDbClocks.remove(position);
        // Every selection flag is reset, not only the removed one, because the indexes after the
        // removed item shift down.
        mChecked = new boolean[mDbClocks.size()];
        notifyDataSetChanged();
    }

    public void selectChecked(CheckBox view, int position){

        if (view == null) {
            return;
        }
        view.setChecked(!view.isChecked());

        boolean isChecked = view.isChecked();
        LogUtil.d(TAG, "position--------->>" + position+",isChecked--------->>"+isChecked);
        // The list position is reduced by one before it is stored, so list position 3 sets
        // mChecked[2].
        setSelectChecked(getFilterHeadItem(position), isChecked);
    }

    private void showTimeInterval(DbClock dbClock, ViewHolder holder, int position) {

        // Disabled clocks show no countdown.
        if (!dbClock.getOpen()) {

            holder.clockInterval.setVisibility(View.GONE);
            return;

        }
        holder.clockInterval.setVisibility(View.VISIBLE);
        long timeIntervalMills = getNextAlarmTimeInterval(dbClock);

        // A negative interval means no future ring, so the clock is marked off locally and
        // reported as unchecked through CallBack.
        if (timeIntervalMills <0) {
            LogUtil.d(TAG, "showTimeInterval < 0 close clock");
            dbClock.setOpen(false);

            mCallBack.isCheckBoxChecked(false, position);

            return;
        }
        String text;
        // An interval of seven days or more shows a fixed one-week text.
        if (timeIntervalMills >= ONE_DAY *7) {
            text = mContext.getString(R.string.clock_time_one_week);
        } else {
            // For example, 2 h 30 min 10 s (9,010,000 ms) gives hour 2 and minute 30, and the hour
            // text then shows 2 and 31, because minutes are rounded up.
            int hour = (int) (timeIntervalMills / (60 * 60 * 1000));
            int minute = (int) (((timeIntervalMills / (60 * 1000)) % 60));

            // With 0 h 10 min left, the text shows 11 minutes.
            if(hour == 0 && minute < 59){
                text = String.format(mContext.getString(R.string.clock_time_interval_min),minute+1  );
            }else if (hour >= 24){
                text = String.format(mContext.getString(R.string.clock_time_interval_day), hour/24);
            } else if (minute == 59) { // 59分时进位，按下一小时显示
                text = String.format(mContext.getString(R.string.clock_time_interval_24hour), hour + 1);
            } else {
                text = String.format(mContext.getString(R.string.clock_time_interval_hour), hour, minute + 1);
            }
        }
        holder.clockInterval.setText(text);
    }


    /**
     * @return 当前时间与下次闹钟触发时间间隔毫秒数
     */
    private long getNextAlarmTimeInterval(DbClock dbClock) {

        Calendar currentCalendar = Calendar.getInstance();


        // Days equal to 0 marks a one-off clock, timed from its stored trigger time.
        if (dbClock.getDays().intValue()== 0) { // 单次闹钟
            long currentDateTime = System.currentTimeMillis();
            long alarmDateTime = dbClock.getTriggerTime();
            if (alarmDateTime < currentDateTime) {
                // A trigger time already passed is pushed one day ahead. A trigger one hour ago
                // gives 23 hours.
                return alarmDateTime + ONE_DAY - currentDateTime;
            } else {
                return alarmDateTime - currentDateTime;
            }
        }

        // The repeat days are parsed into a comma-separated list of integers. Each value is then
        // mapped into the range 1 to 7 by value % 7 + 1, so 0 becomes 1, 6 becomes 7 and 7 becomes
        // 1.
        int[] weekDay = parseIntArray(ParseWeekUtil.parseRepeat(dbClock.getDays()) .split(","));
        int [] weekDays = new int[weekDay.length];
        for(int i=0;i<weekDays.length;i++){
            weekDays[i] = weekDay[i]%7 + 1;

        }
        // Only the interval part of the returned pair is used.
        return HandleWeekUtils
                .getNextAlarmTimeAndInterval(weekDays, dbClock.getHour(), dbClock.getMinute(), currentCalendar, dbClock.getIsAvoidHoliday(), mContext).second;
    }

    /**
     * 排序规则 时分创建日期
     */
    public static void clocksSort(List<DbClock> dbClocks) {
        // The sort runs in place on the given list. For example, 7:05 comes before 7:30, and 7:05
        // comes before 8:00.
        Collections.sort(dbClocks, new Comparator<DbClock>() {

            @Override
            public int compare(DbClock dbClock1,DbClock dbClock2) {
                int hourSub = dbClock1.getHour() - dbClock2.getHour();
                if (hourSub != 0) {
                    return hourSub;
                }
                int minuteSub = dbClock1.getMinute() - dbClock2.getMinute();
                if (minuteSub != 0) {
                    return minuteSub;
                }

                // The arguments are reversed, so among clocks with the same time the one with the
                // larger creation time comes first.
                return Long.compare(dbClock2.getCreateTime(), dbClock1.getCreateTime());
            }
        });

    }

    private void showClock(DbClock dbClock, ViewHolder holder) {
        if (dbClock.getOpen()) {
            holder.clockTime.setTextColor(mContext.getResources().getColor(R.color.alarm_list_item_text_enabled));
            // In selection mode, an enabled clock's week line still uses the disabled subtext
            // colour.
            if(mAlarmShowType == 1){
                holder.clockWeek.setTextColor(mContext.getResources().getColor(R.color.alarm_list_item_subtext_disabled));
            } else {
                holder.clockWeek.setTextColor(mContext.getResources().getColor(R.color.alarm_list_item_subtext_enabled));
            }
        } else {
            holder.clockTime.setTextColor(mContext.getResources().getColor(R.color.alarm_list_item_text_disabled));
            holder.clockWeek.setTextColor(mContext.getResources().getColor(R.color.alarm_list_item_subtext_disabled));
        }


        String tag = dbClock.getAlarmLabel();
        String week = HandleWeekUtils.weekIntDisplay(mContext, dbClock.getDays());
        // An empty label falls back to the app name.
        String time = TextUtils.isEmpty(tag) ? mContext.getString(R.string.app_name) : tag;
        String result = mContext.getString(R.string.alarm_info_format, week, time);

        holder.clockWeek.setText(result);
    }

    private String getPeriod() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.AM_PM);
        return hour == Calendar.AM ? mContext.getString(R.string.am) : mContext.getString(R.string.pm);
    }

    class ViewHolder {
        TextView clockTime;
        TextView clockWeek;
        TextView clockInterval;
        SwitchButton clockEnabled;
        RelativeLayout layoutRoot;
        CheckBox iconButton;
        RelativeLayout alarmItem;
        RelativeLayout enableClock;

    }

    /**
     * Receives the new state and row position from the switch toggles and from auto-disabling in
     * showTimeInterval.
     */
    public interface CallBack {
        void isCheckBoxChecked(Boolean isChecked,int position);
    }


    /**
     * Any non-numeric entry makes Integer.parseInt throw NumberFormatException.
     */
    private int[] parseIntArray(String[] stringArray) {

        int [] intArray = new int [stringArray.length];
        for(int i=0;i<stringArray.length;i++){

            intArray[i] = Integer.parseInt(stringArray [i]);
        }
        return intArray;
    }


    /**
     * Returns true when the flag array is missing or the index is at or past its end, so callers
     * skip the access.
     */
    private boolean isNullOrCrossLine(int postion){

        if (mChecked == null || mChecked.length <= postion) { // 缓冲check容器越界
            return true;
        }

        return false;
    }

    private int getFilterHeadItem(int position) {
        return position - 1;
    }

    /**
     * Empties the displayed list and its selection flags.
     */
    public void clearAndRefresh() {
        // The flag array becomes empty rather than null, so later selection checks see no entries.
        mDbClocks.clear();
        mChecked = new boolean[0];
        this.notifyDataSetChanged();
    }

    private  void setSelectChecked (int position, boolean isChecked) {

        // Out-of-range writes are ignored silently.
        if (isNullOrCrossLine(position)) {
            return;
        }
        mChecked[position] = isChecked;

    }

    private boolean isSelectChecked(int position) {

        // Out-of-range reads count as not selected.
        if(isNullOrCrossLine(position)){

            return false;
        }
        return mChecked[position];

    }

}
