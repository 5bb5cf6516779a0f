/*
 * Full-screen alarm ringing view that shows the current time as four digit images, the alarm label
 * and a swipe-to-dismiss layout, and passes user actions to a presenter. Construction sets the
 * ringing system property and turns the gesture algorithm on when its scene switch is on. It then
 * builds the presenter, inflates the layout and registers a power-key broadcast receiver;
 * detaching from the window reverses these steps. Taps on the wake-up area, key code 405 and Home
 * key-up snooze the alarm, while a completed slide-out or a power-key broadcast with flag 0 or 1
 * stops it. The presenter calls back through showAnimation, showAlarmTime and showToast.
 */
package com.brirevan.alarmclock.module.alarmring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.widget.SwipeBackLayout;
import com.brirevan.gestureapi.GestureManager;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.SystemPropertyUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.Calendar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlarmRingView extends FrameLayout implements Contract.View{

    private static final     String TAG                   = "AlarmRingView";
    /**
     * Label size in sp; the label drops to LABEL_MIN_TEXT_SIZE_SP only when its text is wider than
     * the screen at this size.
     */
    public static final int    LABEL_MAX_TEXT_SIZE_SP  = 14;
    public static final int    LABEL_MIN_TEXT_SIZE_SP  = 13;
    /**
     * Content URI whose getType reply is read as the dial background image file path in
     * showAnimation.
     */
    private static final String BACKGROUND_PATH = "content://com.brirevan.watch.status.data/WatchDataProvider/state/DialBackgroundPath";
    private final Contract.Presenter mPresenter;
    /**
     * Display width in pixels, set once in the constructor and used only to choose the label text
     * size.
     */
    private int                      mScreenWidth;
    private SwipeBackLayout   mSwipe;
    private LinearLayout layoutWakeUp;
    private TextView         alarmLabel;
    private ImageView        ivAlarmHour0;
    private ImageView        ivAlarmHour1;
    private ImageView        ivAlarmMinute0;
    private ImageView        ivAlarmMinute1;
    private LottieAnimationView lottieAnimationView;
    private PowerKeyReceiver   powerKeyReceiver;
    private Context context;

    /**
     * Handler on the main looper that shows a short toast whose string resource id travels in
     * msg.arg1, so showToast works from any thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i("Clock_:", "handleMessage: msg.arg1=" + msg.arg1);
            Toast.makeText(getContext().getApplicationContext(), msg.arg1,
                    Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Drawable ids indexed by digit value, so ALARM_NUMBER[d] is the image for digit d from 0 to
     * 9.
     */
    private static final int[] ALARM_NUMBER = {
            R.drawable.ic_alarm_clock_number_0,
            R.drawable.ic_alarm_clock_number_1,
            R.drawable.ic_alarm_clock_number_2,
            R.drawable.ic_alarm_clock_number_3,
            R.drawable.ic_alarm_clock_number_4,
            R.drawable.ic_alarm_clock_number_5,
            R.drawable.ic_alarm_clock_number_6,
            R.drawable.ic_alarm_clock_number_7,
            R.drawable.ic_alarm_clock_number_8,
            R.drawable.ic_alarm_clock_number_9};

    /**
     * The order matters: the presenter must exist before initView, because showAlarmLabel asks it
     * for the current DbClock. The screen width must also be known before the label size is
     * computed; currentId goes to the presenter to pick the ringing alarm.
     */
    public AlarmRingView(final Context context, int currentId) {
        super(context);
        this.context = context;
        // Stays true while this view exists and is reset to false in onDetachedFromWindow.
        SystemPropertyUtil.setBoolean("persist.sys.alarmring", true);
        //开启手势算法
        if (GestureManager.isGestureSceneSwitchOn(this.context.getApplicationContext(), "alarm_stop_405")) {
            GestureManager.notifyAlgorithmSwitch(this.context.getApplicationContext(), 1);
        }
        mPresenter = new AlarmRingPresenter(context, this, currentId);
        obtainScreenWidth(context);
        initView();
        registerPowerKeyPressReceiver(context);
    }

    private void initView() {
        // Inflates straight into this FrameLayout, so the layout becomes its child.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.activity_wakeup, this);
        alarmLabel = (TextView) root.findViewById(R.id.tv_alarm_label);
        ivAlarmHour0 = (ImageView) root.findViewById(R.id.iv_alarm_hour0);
        ivAlarmHour1 = (ImageView) root.findViewById(R.id.iv_alarm_hour1);
        ivAlarmMinute0 = (ImageView) root.findViewById(R.id.iv_alarm_minute0);
        ivAlarmMinute1 = (ImageView) root.findViewById(R.id.iv_alarm_minute1);
        layoutWakeUp = (LinearLayout) root.findViewById(R.id.layout_wake_up);
        ScrollView scrollView = (ScrollView) root.findViewById(R.id.scrollView);
        // Before attachment getRootView() returns this view itself, so the swipe layout must come
        // from the inflated layout.
        mSwipe = (SwipeBackLayout) getRootView().findViewById(R.id.swipe);
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.arrow);
        // The scroll view becomes the content that the swipe layout moves with the finger.
        mSwipe.setContentView(scrollView);
        layoutWakeUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "点击 延迟5分钟 ------>>>>");
                // Passing false as autoSnooze marks this snooze as a user action.
                mPresenter.snoozeAlarm(false);
            }
        });
        mSwipe.setSlideStateListener(new SwipeBackLayout.ISlideStateListener() {
            @Override
            public void onSlideExit() {
                // A completed slide-out stops the alarm; onSlideBack is empty, so a slide that
                // springs back has no effect.
                onBackPressed();
            }

            @Override
            public void onSlideBack() {

            }
        });
        // Time and label are filled in right away, before the view is attached to a window.
        showAlarmTime();
        showAlarmLabel();
    }

    /**
     * Decodes the image file at the given path and sets it as the swipe layout's background, with
     * the result applied on the main thread. Returns without doing anything if the layout has not
     * been inflated.
     */
    private void loadBitmap(String pathToImageFile) {
        if (layoutWakeUp == null) {
            return;
        }
        Observable
                .just(pathToImageFile)
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String path) {
                        return BitmapFactory.decodeFile(pathToImageFile);
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                        mSwipe.setBackground(bitmapDrawable);
                    }
                });
    }

    /**
     * Measures the label with a Paint set to 14sp in pixels and compares the width with the screen
     * width. Example: on a 320px screen, a label measuring 350px returns 13 and one measuring
     * 200px returns 14. The result is in sp, the default unit of TextView.setTextSize.
     */
    private int obtainAlarmLabelTextSize(String alarmLabelText) {
        int textSize = LABEL_MAX_TEXT_SIZE_SP;
        Paint paint = new Paint();
        paint.setTextSize(DimenUtil.sp2px(getContext(), LABEL_MAX_TEXT_SIZE_SP));
        float textWidth = paint.measureText(alarmLabelText);
        if (textWidth > mScreenWidth) {
            textSize = LABEL_MIN_TEXT_SIZE_SP;
            paint.setTextSize(DimenUtil.sp2px(getContext(), LABEL_MIN_TEXT_SIZE_SP));
            textWidth = paint.measureText(alarmLabelText);
        }
        return textSize;
    }

    /**
     * Uses the default display's full width, not this view's width, because the view has not been
     * laid out yet.
     */
    private void obtainScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        mScreenWidth = display.getWidth();
    }

    /**
     * Reached from a completed swipe only; it is not tied to any Activity back press.
     */
    private void onBackPressed() {
        LogUtil.i(TAG, "0");
        LogUtil.d(TAG, "右滑关闭闹钟 ------>>>>");
        mPresenter.stopAlarm();
    }

    /**
     * The receiver keeps the passed context and is unregistered in onDetachedFromWindow.
     */
    private void registerPowerKeyPressReceiver(Context context) {
        powerKeyReceiver = new AlarmRingView.PowerKeyReceiver(context);
        powerKeyReceiver.registerReceiver();
    }


    /**
     * Falls back to the app name when there is no DbClock for the current id or when its label is
     * null or empty.
     */
    private void showAlarmLabel() {
        DbClock record = mPresenter.getCurrentDbClock();
        String defaultLabel = getContext().getString(R.string.app_name);
        String labelText;
        // Short-circuit evaluation means the assignment inside the condition runs only when record
        // is non-null.
        if (record == null || TextUtils.isEmpty(labelText = record.getAlarmLabel())) {
            labelText = defaultLabel;
        }
        if (alarmLabel != null) {
            alarmLabel.setText(labelText);
            int alarmlabelTextSize = obtainAlarmLabelTextSize(labelText);
            alarmLabel.setTextSize(alarmlabelTextSize);
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        LogUtil.d(TAG, "触发事件了, 事件码  : " + event.getKeyCode());
        final int keyCode = event.getKeyCode();
        if (keyCode == 405) {
            LogUtil.d(TAG, "打响指");
            mPresenter.snoozeAlarm(false);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.d("Clock_:", "onAttachedToWindow: ");
        // Presenter work begins only once the view is in a window, which PopWindowManager provides
        // through WindowManager.addView.
        mPresenter.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the ringing property, turns the gesture algorithm off when its scene switch is
        // on, unregisters the receiver and cancels the arrow animation.
        SystemPropertyUtil.setBoolean("persist.sys.alarmring", false);
        //关闭手势算法
        if (GestureManager.isGestureSceneSwitchOn(context.getApplicationContext(), "alarm_stop_405")) {
            GestureManager.notifyAlgorithmSwitch(context.getApplicationContext(), 0);
        }
        if (null != powerKeyReceiver) {
            powerKeyReceiver.unregisterReceiver();
        }
        if (lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Home key-up snoozes the alarm and still passes the event on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            mPresenter.snoozeAlarm(false);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void showAlarmTime() {
        // Shows the current wall-clock time, not the time the alarm was set for.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // In 12-hour mode hour 0 becomes 12 and hours 13 to 23 become 1 to 11. For example, 00:07
        // shows as 12:07 and 15:42 shows as 03:42, with a leading zero digit.
        if (!DateFormat.is24HourFormat(getContext())) {
            hour = hour % 12;

            if (hour == 0) {
                hour = 12;
            }
        }
        // The tens and units digits of hour and minute each select an image; hour is 0-23 or 1-12
        // and minute is 0-59, so every index falls in 0-9.
        ivAlarmHour0.setImageDrawable(getResources().getDrawable(ALARM_NUMBER[hour / 10]));
        ivAlarmHour1.setImageDrawable(getResources().getDrawable(ALARM_NUMBER[hour % 10]));
        ivAlarmMinute0.setImageDrawable(getResources().getDrawable(ALARM_NUMBER[minute / 10]));
        ivAlarmMinute1.setImageDrawable(getResources().getDrawable(ALARM_NUMBER[minute % 10]));
    }

    @Override
    public void showAnimation() {
        if (!lottieAnimationView.isAnimating()) {
            lottieAnimationView.playAnimation();
        }
        try {
            Uri uri = Uri.parse(BACKGROUND_PATH);
            String backgroundPath = context.getContentResolver().getType(uri);
            if (TextUtils.isEmpty(backgroundPath)) {
                layoutWakeUp.setBackgroundResource(R.drawable.default_bg);
            } else {
                loadBitmap(backgroundPath);
            }
            LogUtil.d(TAG, "backgroundPath : " + backgroundPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(int resId) {
        LogUtil.d("Clock_:", "showToast: resId=" + resId);
        // Posting through mHandler moves the toast onto the main thread.
        Message msg = mHandler.obtainMessage();
        msg.arg1 = resId;
        mHandler.sendMessage(msg);
    }

    /**
     * A non-static inner class, so it can reach this view's presenter.
     */
    public class PowerKeyReceiver extends BroadcastReceiver {

        public static final String ACTION_POWER_KEY = "com.brirevan.i3launcher.module.powerkey.event.broadcast";
        private static final String TAG             = "PowerKeyReceiver";
        private static final String EXTRA_POWER_KEY = "power_key_event";
        /**
         * Tracks registration, so unregisterReceiver does nothing after its first call.
         */
        private boolean hadRegister = false;
        private final Context context;
        /**
         * Window details copied from the last broadcast; they are only stored and logged.
         */
        private int    windowType   = -1;
        private String winPackageName;

        public PowerKeyReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case ACTION_POWER_KEY:
                    // Flags 0 and 1 both stop the alarm; a missing extra defaults to -1 and, like
                    // any other value, is ignored.
                    int powerKeyFlag = intent.getIntExtra(EXTRA_POWER_KEY, -1);
                    windowType = intent.getIntExtra("windowType", -1);
                    winPackageName = intent.getStringExtra("winPackageName");
                    LogUtil.d(TAG, "flag = " + powerKeyFlag + "---windowType = " + windowType + "---winPackageName = " + winPackageName);
                    if (powerKeyFlag == 0) {
                        //按键点亮屏
                        LogUtil.d(TAG, "按键点亮屏");
                        mPresenter.stopAlarm();
                    } else if (powerKeyFlag == 1) {
                        //亮屏短按按键
                        LogUtil.d(TAG, "亮屏短按按键");
                        mPresenter.stopAlarm();
                    }
                    break;
                default:
                    break;
            }
        }

        public void registerReceiver() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_POWER_KEY);
            // Highest priority, so this receiver comes first when the broadcast is delivered in
            // order.
            intentFilter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(this, intentFilter);
            hadRegister = true;
        }

        public void unregisterReceiver() {
            if (hadRegister) {
                context.unregisterReceiver(this);
                hadRegister = false;
            }
        }
    }
}
