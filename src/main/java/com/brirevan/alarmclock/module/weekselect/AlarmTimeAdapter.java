/*
 * Backs a five-row list for choosing how an alarm repeats: rows 0 to 3 are single, everyday,
 * working day and custom, and row 4 is an empty filler. The selection lives in alarmModeSelected,
 * one flag per mode row. Every row click goes through updateSelectMode, which makes that row the
 * only selected one and rebinds the list so the check icons and the everyday row's holiday switch
 * area follow. The avoid-holiday flag is shared by the everyday switch and the working-day click,
 * and is read back through getIsAvoidHoliday; a custom-row click is also passed to the registered
 * OnItemClickListener.
 */
package com.brirevan.alarmclock.module.weekselect;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.alarmclock.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.item.clickScale.RightIconItem;
import com.brirevan.ui.widget.item.clickScale.RightIconItemWithExtraInfo;
import com.brirevan.ui.widget.item.clickScale.RightIconWithSwitchItem;
import com.brirevan.ui.widget.scalablecontainer.AppLinearLayout;
import com.brirevan.ui.widget.toggleswitch.SwitchButton;

public class AlarmTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AlarmTimeAdapter";

    /**
     * getItemViewType picks these per position, and they decide both the inflated layout and which
     * child views WeekItemHolder looks up; only their distinctness matters.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_NORMAL_EXTRA = 3;
    private static final int VIEW_TYPE_NORMAL_SWITCH = 4;
    private static final int VIEW_TYPE_CUSTOM_TIME = 5;
    private static final int VIEW_TYPE_EMPTY = 2;

    /**
     * One flag per selectable mode row; the list shows one more row than this, the empty filler.
     */
    private static final int MODE_ARRAY_SIZE = 4;

    /**
     * Public so the hosting activity reads the selection directly; initAlarmMode keeps at most one
     * entry true.
     */
    public boolean[] alarmModeSelected;
    private final Resources resources;
    private final LayoutInflater inflater;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Written by the everyday row's switch and forced to true by a working-day click; selecting
     * other rows does not reset it.
     */
    private boolean isAvoidHoliday; // 是否勾选节假日


    /**
     * All four flags start false, so no row shows as selected until initAlarmMode is called.
     */
    public AlarmTimeAdapter(Context context) {
        alarmModeSelected = new boolean[MODE_ARRAY_SIZE];
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
    }

    private boolean isEmptyMode() {
        for (int index = 1; index < alarmModeSelected.length; index++) {
            if (alarmModeSelected[index] == true) {
                return false;
            }
        }
        return true;
    }

    public boolean getIsAvoidHoliday() {
        return isAvoidHoliday;
    }

    /**
     * Only the empty type gets a bare holder; any other type not listed falls to the single-select
     * layout, and the type is passed on so WeekItemHolder knows which child views exist.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_EMPTY: {
                return new EmptyViewHolder(
                        inflater.inflate(R.layout.week_list_empty_item, parent, false));
            }
            case VIEW_TYPE_NORMAL_EXTRA: {
                return new WeekItemHolder(
                        inflater.inflate(R.layout.item_time_working_day, parent, false), VIEW_TYPE_NORMAL_EXTRA);
            }
            case VIEW_TYPE_NORMAL_SWITCH: {
                return new WeekItemHolder(
                        inflater.inflate(R.layout.item_everyday_select, parent, false), VIEW_TYPE_NORMAL_SWITCH);
            }
            case VIEW_TYPE_CUSTOM_TIME: {
                return new WeekItemHolder(
                        inflater.inflate(R.layout.item_custom_time, parent, false), VIEW_TYPE_CUSTOM_TIME);
            }
            default:
                return new WeekItemHolder(
                        inflater.inflate(R.layout.item_single_select, parent, false), VIEW_TYPE_NORMAL);

        }
    }

    /**
     * Each branch touches only views that WeekItemHolder found for that row's view type, so these
     * position checks must match getItemViewType; the filler at index 4 returns before the
     * four-entry alarmModeSelected is indexed.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            return;
        }

        WeekItemHolder itemHolder = (WeekItemHolder) holder;

        int adapterPosition = holder.getAdapterPosition();

        itemHolder.ivIcon.setImageResource(alarmModeSelected[adapterPosition]
                ? R.drawable.multiple_select
                : R.drawable.multiple_not_select);

        if (adapterPosition == 0) {
            itemHolder.iconItem.setClickListener(view -> updateSelectMode(adapterPosition));
            itemHolder.tvDayText.setText(R.string.alarm_single);
        } else if (adapterPosition == 2) {
            // Working day also turns the avoid-holiday flag on, so the activity's getAlarmMode
            // maps days 31 with that flag back to this row on the next visit.
            itemHolder.riiWorkingDay.setClickListener(view -> {
                updateSelectMode(adapterPosition);
                setIsAvoidHoliday(true);
            });
            itemHolder.tvDayText.setText(R.string.working_time);
            itemHolder.tvExtraText.setText(R.string.auto_jump_official_holiday_switch);
        } else if (adapterPosition == 3) {
            // 自定义频率
            itemHolder.iconItem.setClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, adapterPosition);
                }
                updateSelectMode(adapterPosition);
            });
            itemHolder.tvDayText.setText(R.string.custom_time);
        } else if (adapterPosition == 1) {
            itemHolder.tvDayText.setText(R.string.alarm_time_everyday);
            itemHolder.tvExtraText.setText(R.string.jump_official_holiday_switch);
            itemHolder.tvExtraText.setTextSize(14);
            // 更新节假日跳过选择
            LogUtil.d(TAG, "isAvoidHoliday :" + isAvoidHoliday);
            // The stored flag is applied before the new listener is attached; if a listener left
            // from an earlier bind fires, it only writes the same value back.
            itemHolder.switchButton.setChecked(isAvoidHoliday);

            //绑定监听
            itemHolder.switchButton.setOnCheckedChangeListener((button, isChecked) -> setIsAvoidHoliday(isChecked));
            itemHolder.rightIconWithSwitchItem.setClickListener(view -> updateSelectMode(adapterPosition));
            // The holiday switch area shows only while everyday is the selected mode; the full
            // rebind in updateSelectMode keeps this in step when the selection moves.
            if (alarmModeSelected[1]) {
                itemHolder.llJumpHoliday.setVisibility(View.VISIBLE);
            } else {
                itemHolder.llJumpHoliday.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return MODE_ARRAY_SIZE + 1;
    }

    /**
     * Position 0 and any position outside 1 to 4 get VIEW_TYPE_NORMAL, the single-select layout.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 1: {
                return VIEW_TYPE_NORMAL_SWITCH;
            }
            case 2: {
                return VIEW_TYPE_NORMAL_EXTRA;
            }
            case 3: {
                return VIEW_TYPE_CUSTOM_TIME;
            }
            case 4: {
                return VIEW_TYPE_EMPTY;
            }
            default: {
                return VIEW_TYPE_NORMAL;
            }
        }
    }

    public void setIsAvoidHoliday(boolean isAvoidHoliday) {
        this.isAvoidHoliday = isAvoidHoliday;
    }

    /**
     * Rebinds the whole list because moving the selection also clears the previous row's icon and
     * may show or hide the everyday row's holiday area.
     */
    private void updateSelectMode(int position) {
        initAlarmMode(position);
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Makes mode the only true flag, for example mode 2 gives false, false, true, false; a value
     * outside 0 to 3 leaves every flag false.
     */
    public void initAlarmMode(int mode) {
        for (int index = 0; index < alarmModeSelected.length; index++) {
            alarmModeSelected[index] = (index == mode);
        }

    }


    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Fields not looked up for a view type stay null: switchButton, llJumpHoliday and
     * rightIconWithSwitchItem exist only for the switch layout, tvExtraText for the switch and
     * extra layouts, riiWorkingDay for the extra layout, and iconItem for the custom and single
     * layouts.
     */
    public class WeekItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        TextView tvDayText, tvExtraText;
        SwitchButton switchButton;
        ImageView ivIcon;
        AppLinearLayout llJumpHoliday;
        LinearLayout llItem;
        RightIconItem iconItem;
        RightIconItemWithExtraInfo riiWorkingDay;
        RightIconWithSwitchItem rightIconWithSwitchItem;

        public WeekItemHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == VIEW_TYPE_NORMAL_SWITCH) {
                rightIconWithSwitchItem = itemView.findViewById(R.id.ris_choose_repeat_day);
                tvDayText = rightIconWithSwitchItem.getTextView();
                tvExtraText = rightIconWithSwitchItem.getSwitchTextView();
                llJumpHoliday = rightIconWithSwitchItem.getRootSwitch();
                ivIcon = rightIconWithSwitchItem.getImageView();
                switchButton = rightIconWithSwitchItem.getSwitchButton();
            } else if (viewType == VIEW_TYPE_NORMAL_EXTRA) {
                llItem = itemView.findViewById(R.id.ll_choose_working_layout);
                riiWorkingDay = itemView.findViewById(R.id.rii_choose_working_day);
                tvDayText = riiWorkingDay.getTvTitle();
                tvExtraText = riiWorkingDay.getTvExtra();
                ivIcon = riiWorkingDay.getImageView();
            } else if (viewType == VIEW_TYPE_CUSTOM_TIME) {
                llItem = itemView.findViewById(R.id.ll_custom_layout);
                iconItem = itemView.findViewById(R.id.rii_choose_custom_time);
                ivIcon = iconItem.getImageView();
                tvDayText = iconItem.getTextView();
            } else {
                llItem = itemView.findViewById(R.id.ll_single_layout);
                iconItem = itemView.findViewById(R.id.rii_choose_repeat_day);
                ivIcon = iconItem.getImageView();
                tvDayText = iconItem.getTextView();
            }
        }
    }

    /**
     * Only the custom row reports clicks through this, with position 3.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
