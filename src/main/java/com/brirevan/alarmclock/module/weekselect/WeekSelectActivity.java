/*
 * Lets the user tick the days an alarm repeats on and hands the choice back to the caller as a bit
 * mask. The incoming "days" extra checks one box per bit when the screen is built. On confirm, the
 * mask is rebuilt from the boxes and returned with RESULT_OK. The "isAvoidHoliday" extra is
 * returned exactly as it came in.
 */
package com.brirevan.alarmclock.module.weekselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.util.ClassModeManger;
import com.brirevan.alarmclock.util.HandleWeekUtils;
import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.ui.widget.button.LongSolidButton;

/**
 * @desc : 自定义重复日：逐日勾选，返回 days（位 0 周一 .. 位 6 周日）和 isAvoidHoliday
 */
public class WeekSelectActivity extends BaseActivity {

    /**
     * One box per entry of DAY_NAMES, so the array index is the bit number, running from bit 0
     * (Monday) to bit 6 (Sunday).
     */
    private final CheckBox[] dayBoxes = new CheckBox[HandleWeekUtils.DAY_NAMES.length];
    private int days;
    private boolean isAvoidHoliday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_select);
        initData();
        initView();
    }

    @Override
    public void initData() {
        // A missing extra gives 0, so every box starts unchecked.
        days = getIntent().getIntExtra("days", 0);
        // No control on this screen changes this flag; it is only carried through to the result.
        isAvoidHoliday = getIntent().getBooleanExtra("isAvoidHoliday", false);
    }

    @Override
    public void initView() {
        LinearLayout weekDays = (LinearLayout) findViewById(R.id.ll_week_days);
        for (int bit = 0; bit < HandleWeekUtils.DAY_NAMES.length; bit++) {
            CheckBox box = new CheckBox(this);
            // DAY_NAMES holds string resource ids, so the int overload of setText resolves the day
            // name.
            box.setText(HandleWeekUtils.DAY_NAMES[bit]);
            // Example: days 31 (binary 0011111) checks bits 0 to 4, Monday to Friday.
            box.setChecked((days & (1 << bit)) != 0);
            dayBoxes[bit] = box;
            weekDays.addView(box);
        }
        LongSolidButton sure = (LongSolidButton) findViewById(R.id.btn_week_sure);
        sure.getTv().setText(R.string.sure);
        sure.setOnClickListener(v -> {
            // The mask is rebuilt from the boxes rather than edited from the incoming value.
            // Example: Monday and Sunday checked gives 1 | 64 = 65.
            int result = 0;
            for (int bit = 0; bit < dayBoxes.length; bit++) {
                if (dayBoxes[bit].isChecked()) {
                    result |= 1 << bit;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("days", result);
            intent.putExtra("isAvoidHoliday", isAvoidHoliday);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public MvpBasePresenter createPresenter() {
        return new MvpBasePresenter();
    }

    @Override
    protected void onStart() {
        // 上课模式下直接关闭
        if (ClassModeManger.isRunClassMode()) {
            finish();
        }
        super.onStart();
    }
}
