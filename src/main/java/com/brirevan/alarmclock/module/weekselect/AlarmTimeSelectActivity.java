/*
 * Lets the user pick an alarm's repeat mode and hands it back as a days value plus an
 * avoid-holiday flag. The incoming days and flag are mapped to a mode row by getAlarmMode and
 * loaded into AlarmTimeAdapter; the custom row opens WeekSelectActivity, whose result replaces the
 * stored days and the adapter's flag. The confirm button maps the selected row back through
 * getAlarmDay and finishes with RESULT_OK, while back finishes without a result. While the list
 * scrolls, the confirm button slides down by the list's height and returns when scrolling stops.
 */
package com.brirevan.alarmclock.module.weekselect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.module.alarminfo.AlarmInfoActivity;
import com.brirevan.alarmclock.util.ClassModeManger;
import com.brirevan.alarmclock.util.MainHandlerUtil;
import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.scalablecontainer.AppRecyclerView;
import com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager;

/**
 * @desc : 单次或永远模式选择
 */
public class AlarmTimeSelectActivity extends BaseActivity {

    private static final String TAG = "AlarmTimeSelectActivity";
    private AppRecyclerView rvContent;
    private AlarmTimeAdapter mAlarmDayAdapter;
    private LongSolidButton mDayRepeat;

    //选择结果，默认单次
    private int days;
    private static final int ALARM_TIME_CUSTOM = 103;

    /**
     * Runs from onStart, so the screen closes on every start while class mode is running,
     * including a return from the custom screen.
     */
    private void checkClassMode() {
        if (ClassModeManger.isRunClassMode()) {
            finish();
        }
    }
    private void initList() {
        mAlarmDayAdapter = new AlarmTimeAdapter(this);

        // A missing extra gives 0, which getAlarmMode maps to the single row.
        days = getIntent().getIntExtra("days", 0);
        boolean isAvoidHoliday = getIntent().getBooleanExtra("isAvoidHoliday",false);
        int mode = getAlarmMode(days,isAvoidHoliday);
        LogUtil.i(TAG, "initView: days=" + days + " ,mode = " + mode + ",isAvoidHoliday = " + isAvoidHoliday);

        mAlarmDayAdapter.initAlarmMode(mode);

        // 设置是否免节假日选中
        mAlarmDayAdapter.setIsAvoidHoliday(isAvoidHoliday);

        mAlarmDayAdapter.setItemClickListener((view, position) -> {
            LogUtil.d(TAG, "position :" + position + ", view : " + view.toString());
            // The position check keeps any other reporting row from opening the custom screen.
            if (position == 3) {
                // 进入自定义提醒日模式
               startCustomActivity();
            }

        });

        // rvContent must already be found by initView before this runs.
        rvContent.setLayoutManager(new ScaleEdgeLayoutManager(this));
        rvContent.setAdapter(mAlarmDayAdapter);
    }

    /**
     * 进入自定义页面
     */
    private void startCustomActivity() {
        // Passes the current days and flag so the custom screen can start from them; its reply
        // arrives in onActivityResult under ALARM_TIME_CUSTOM.
        Intent intent = new Intent(this,WeekSelectActivity.class);
        intent.putExtra("days",days);
        boolean isAvoidHoliday = mAlarmDayAdapter.getIsAvoidHoliday();
        intent.putExtra("isAvoidHoliday",isAvoidHoliday);
        LogUtil.d(TAG, "old days" + days);
        startActivityForResult(intent,ALARM_TIME_CUSTOM);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        rvContent = (AppRecyclerView) findViewById(R.id.rv_content);
        mDayRepeat = (LongSolidButton) findViewById(R.id.btn_week_repeat);
        mDayRepeat.getTv().setText(R.string.sure);
        mDayRepeat.setOnClickListener((v) -> {
            // This local shadows the field; it equals the field for the custom row and is a fixed
            // value from getAlarmDay otherwise.
            int days = getAlarmDay(mAlarmDayAdapter.alarmModeSelected);
            Intent intent = new Intent(this, AlarmInfoActivity.class);
            intent.putExtra("days",days);
            intent.putExtra("isAvoidHoliday", mAlarmDayAdapter.getIsAvoidHoliday());
            LogUtil.d(TAG, "for back days-->>" + days + ",for back isAvoidHoliday-->>" + mAlarmDayAdapter.getIsAvoidHoliday());
            setResult(Activity.RESULT_OK,intent);
            finish();
        });

        initList();

        // Attaches the scroll listener once, after the first layout pass, and removes itself so
        // later layouts add no more listeners.
        mDayRepeat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDayRepeat.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                rvContent.setOnScrollListener(new AutoHideListener());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty result leaves days and the flag as they were, while the custom row stays
        // selected from its click, so confirm then returns the earlier days.
        if (data == null) return;
        Bundle extras = data.getExtras();
        if (extras == null) return;
        switch (requestCode) {
            case ALARM_TIME_CUSTOM:
                 days = extras.getInt("days");
                boolean isAvoidHoliday = extras.getBoolean("isAvoidHoliday", false);
                mAlarmDayAdapter.setIsAvoidHoliday(isAvoidHoliday);
                LogUtil.d(TAG, "onActivityResult days-->>" + days);
            default:
                break;
        }

    }

    /**
     * 根据模式获取 days 状态
     */
    private int getAlarmDay(boolean[] alarmModeSelected) {
        if (alarmModeSelected[0]) { //单次模式
            return 0;
        } else if (alarmModeSelected[1]) { //每天模式
            return 127;
        } else if (alarmModeSelected[2]) { //工作日模式(免节假日)
            return 31;
        } else {   //自定义模式
           return days;
        }

    }

    /**
     * 根据闹钟days等信息 返回模式
     */
    private int getAlarmMode(int days, boolean isAvoidHoliday) {
        if (days == 0) {//单次
            return 0;
        } else if (days == 127) {//每天
            return 1;
        } else if (days == 31 && isAvoidHoliday) {// 工作日模式
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public void onBackPressed() {
        // No setResult is called here, so the caller gets RESULT_CANCELED with no data.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_time_select);
        initView();
    }

    @NonNull
    @Override
    public MvpBasePresenter createPresenter() {
        return new MvpBasePresenter();
    }

    @Override
    protected void onStart() {
        LogUtil.d(TAG,"0");
        checkClassMode();
        super.onStart();
    }

    /**
     * animIfNeed starts nothing while an animation runs, and a target changed mid-animation is
     * picked up when that animation ends.
     */
    private class AutoHideListener extends RecyclerView.OnScrollListener {

        private static final int ANIM_DURATION = 500;
        private boolean isAnimating;
        private int targetTranslationY;
        private AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                // A mismatch means the target changed during the slide, so the move is retried
                // after ANIM_DURATION plus 200 ms. Example: scrolling starts and the button heads
                // to the list height; the list goes idle at 300 ms, that animIfNeed is skipped as
                // animating, and once the slide ends the return to 0 is posted.
                if (mDayRepeat.getTranslationY() == targetTranslationY) {
                    return;
                }
                MainHandlerUtil.postDelay(animTask, ANIM_DURATION + 200);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
            }
        };

        private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        private Runnable animTask = new Runnable() {
            @Override
            public void run() {
                animIfNeed();
            }
        };

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LogUtil.i("Clock_Anim", newState + "");
            int height = recyclerView.getHeight();
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    targetTranslationY = 0;
                    animIfNeed();
                    break;
                // No break, so dragging falls through to settling and both hide the button.
                case RecyclerView.SCROLL_STATE_DRAGGING:

                case RecyclerView.SCROLL_STATE_SETTLING:
                    targetTranslationY = height;
                    animIfNeed();
                    break;
                default:
            }

        }

        private void animIfNeed() {
            if (mDayRepeat.getTranslationY() == targetTranslationY) {
                return;
            }
            if (isAnimating) {
                return;
            }
            mDayRepeat.animate()
                              .translationY(targetTranslationY)
                              .setDuration(ANIM_DURATION)
                              .setListener(listener)
                              .setInterpolator(interpolator)
                              .start();

        }
    }
}
