/*
 * Drives the alarm screen as the view half of an MVP pair: the presenter loads and changes alarms,
 * and this activity lays out rows, dialogs and toasts when the presenter calls back through
 * Contract.View. The integer extra under SELECT_ALARM picks one of two modes. Zero is the
 * management list, with add, open, on/off toggle, swipe delete and long-press delete. Any other
 * value is a ring-apply list, where the user checks alarms and confirms to apply the ring passed
 * in the intent. onCreate sets up the views and data, registers two receivers and the presenter
 * listener (all released in onDestroy), then gates assistant-intent handling behind a privacy
 * dialog and a phone-state permission request.
 */
package com.brirevan.alarmclock.module.alarmlist;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brirevan.alarmclock.ClockApp;
import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.assistant.alarms.AlarmDeviceModule;
import com.brirevan.alarmclock.behavior.BehaviorManager;
import com.brirevan.alarmclock.behavior.DeleteBehavior;
import com.brirevan.alarmclock.data.Constant;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.module.alarminfo.AboutAlarmActivity;
import com.brirevan.alarmclock.receiver.PowerKeyReceiver;
import com.brirevan.alarmclock.util.BlurUtils;
import com.brirevan.alarmclock.util.ClassModeManger;
import com.brirevan.alarmclock.util.MainHandlerUtil;
import com.brirevan.alarmclock.util.SharedTool;
import com.brirevan.alarmclock.widget.AppLinearLayoutForSlide;
import com.brirevan.alarmclock.widget.SlideItemListView;
import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.assistantapi.DeviceModuleManager;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.NormalIconDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;
import com.brirevan.ui.widget.textview.RightIconTextView;
import com.brirevan.ui.widget.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Activity that is both the presenter's view and the adapter's callback for row checkboxes; a
 * power-key broadcast closes it.
 */
public class AlarmListActivity extends BaseActivity<Contract.View, AlarmListBasePresenter> implements Contract.View,ClockAdapter.CallBack,
    PowerKeyReceiver.PowerKeyListener{

    private static final String TAG = "AlarmListActivity";
    private SlideItemListView listView;//闹钟item的列表
    private ClockAdapter adapter;
    private LongSolidButton longSolidButton;

    private RelativeLayout layoutNullClock;//没有闹钟界面
    private RelativeLayout layoutAddClock;//添加闹钟界面

    /**
     * 0 selects the management list, any other value the ring-apply list; read from the
     * SELECT_ALARM extra, which defaults to 0.
     */
    private int mAlarmShowType;
    /**
     * Elapsed-realtime stamp taken at the start of onCreate; startCostTimeBehavior subtracts it to
     * get the time to first window focus.
     */
    private long mStartMainCreateTimeMillis;

    /**
     * Ring data copied from the launching intent in initIntentDate; the confirm button in
     * ring-apply mode hands these to presenter.updateAlarmRing.
     */
    private String alarmRingUri;
    private String ringName;
    private String ringFrom;
    private LinearLayout layoutRingChooseSure;//铃声选择的确定按钮布局

    private static final String HEADER_VIEW = "headerView";
    private static final String ALARM_RING_URI = "alarmRingUri";
    private static final String SELECT_ALARM = "selectAlarm";

    private PowerKeyReceiver mPowerKeyReceiver;

    /**
     * Re-enables the list's vertical scrollbar; showAlarmList posts it 100 ms after refilling the
     * list.
     */
    private Runnable action;
    /**
     * Full-screen "too many alarms" dialog built in showTooMuchDialog; onStop cancels it if still
     * showing.
     */
    private Dialog dialog;
    private Toast toast;

    /**
     * List position (header included) of the row the long-press delete dialog acts on; set by
     * showAlertDialog and read by the dialog's delete button.
     */
    private int mPosition;

    /**
     * The custom broadcast announces a 12/24-hour change; notifying the adapter rebinds every
     * visible row.
     */
    private final BroadcastReceiver timeModeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "当前系统时间格式为：" + (DateFormat.is24HourFormat(context) ? "24小时制" : "12小时制"));
            adapter.notifyDataSetChanged();
        }
    };

    private NormalIconDialog deleteDialog;

    /**
     * Set from outside through setTooMuchDialogShowing and cleared to false whenever the too-many
     * dialog is dismissed.
     */
    private boolean isTooMuchDialogShowing = false;
    // 闹钟过多提示dialog自动关闭专用的Handler
    private DialogDismissHandler mDialogDismissHandler = new DialogDismissHandler();
    /**
     * Only assigned in management mode; showTooMuchDialog blurs this view for the dialog
     * background.
     */
    private ViewGroup rootView;

    /**
     * Empty Handler used only for the auto-dismiss task, so removeCallbacksAndMessages(null)
     * clears that task and nothing else; being static, it holds no reference to the activity.
     */
    private static class DialogDismissHandler extends Handler {

    }

    /**
     * Swipe deletion goes straight to presenter.deleteAlarm with the position the list reports,
     * with no confirmation dialog, unlike a long press.
     */
    private SlideItemListView.RemoveListener removeListener = new SlideItemListView.RemoveListener() {
        @Override
        public void removeItem(int position) {
            DeleteBehavior.swipe();
            presenter.deleteAlarm(position);
        }
    };

    @Override
    public void isCheckBoxChecked(Boolean isChecked, int position) {
        LogUtil.d("Clock_:", "isCheckBoxChecked----->>" + isChecked + "---" + position);
        if (isChecked) {
            presenter.openAlarm(position);
        } else {
            presenter.closeAlarm(position);
        }
    }

    @Override
    public void initData() {
        adapter = new ClockAdapter(this, this,mAlarmShowType);
        listView.setAdapter(adapter);
        listView.setRemoveListener(removeListener);
        initDeleteDialog();
        listView.setShowingDialog(deleteDialog);
        getPresenter().setClockAdapter(adapter);
        getPresenter().updateList();

        //刷新动态节日
        presenter.checkLegalHoliday();
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView() {
        // Views shared by both modes; the empty-list layout starts hidden until showNullAlarm
        // makes it visible.
        listView = (SlideItemListView) findViewById(R.id.lv_alarm_clock);
        layoutAddClock = (RelativeLayout) findViewById(R.id.layout_add_alarm_large);
        layoutNullClock = (RelativeLayout) findViewById(R.id.layout_null_alarm_large);
        layoutNullClock.setVisibility(View.GONE);
        longSolidButton = (LongSolidButton) findViewById(R.id.btn_ring_repeat);
        layoutRingChooseSure = (LinearLayout) findViewById(R.id.layout_sure_alarm_setting);
        action = new Runnable() {
            @Override
            public void run() {
                if(listView!=null)
                    listView.setVerticalScrollBarEnabled(true);
            }
        };
        // Management mode: header and footer rows, item click to open or add, long press to
        // delete. The else branch sets up ring-apply mode.
        if(mAlarmShowType == 0){
            layoutRingChooseSure.setVisibility(View.GONE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.d("Clock_:", "position--------->>" + position);
                    // isFastDoubleClick drops a second tap within one second of the last accepted
                    // one, so one double tap cannot open two screens.
                    if (isFastDoubleClick()) {
                        LogUtil.d("Clock_:", "fast click not deal");
                        return;
                    }
                    // Position 0 is the header view added below, so it acts as an add button; any
                    // other position goes to the presenter as is, header offset included.
                    if(position==0){
                        presenter.nonemptyAddAlarm();
                    } else {
                        presenter.goToAlarmInfo(position);
                    }
                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.i("Clock_Anim", "position=" + position);
                    // The header at 0 and the footer at the last position are ignored.
                    // Returning true consumes the long press either way, so no item click follows.
                    if (position!=0&&listView.getCount()-1!=position) {
                        DeleteBehavior.longClick();
                        // 恢复原位
                        AppLinearLayoutForSlide layoutAlarmItem = (AppLinearLayoutForSlide) getViewByPosition(position, listView).findViewById(R.id.layout_alarm_item); // 获得自定义视图的实例
                        layoutAlarmItem.resetAnim();
                        if(!isFinishing())
                            showAlertDialog(position);
                    }
                    return true;
                }
            });
            // Inflated with a null root, so the layout params the list needs come from
            // addHeaderView/addFooterView.
            RelativeLayout headerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.clock_header, null);
            RelativeLayout footer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.clock_footer, null);
            RightIconTextView rightIconTextView = (RightIconTextView) footer.findViewById(R.id.view_about_alarm);

            rightIconTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AlarmListActivity.this,AboutAlarmActivity.class);
                    startActivity(intent);
                }
            });

            headerView.setTag(HEADER_VIEW);
            listView.addHeaderView(headerView);
            listView.addFooterView(footer);
            // Tap on the large add layout, which showAddNewAlarm shows in place of the list when
            // there are no alarms; it shares the one-second fast-click guard.
            layoutAddClock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isFastDoubleClick()){
                        presenter.emptyAddAlarm();
                    }else {
                        LogUtil.i(AlarmListActivity.TAG, "fast click, not action");
                    }
                }
            });
            rootView = (ViewGroup)findViewById(R.id.root_view);
        } else {
            // 铃声设置界面: 列表滚动时隐藏确定按钮, 停止滚动后再显示
            // 等布局完成后再设置滚动监听
            longSolidButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first layout pass, so the scroll listener
                    // is installed exactly once.
                    longSolidButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    listView.setOnScrollListener(new AutoHideListener());
                }
            });
            // In ring-apply mode the settings layout takes the header slot, and the add layout is
            // hidden for good.
            RelativeLayout layoutSetting = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_ring_setting,null);
            layoutSetting.setTag(HEADER_VIEW);
            listView.addHeaderView(layoutSetting);

            longSolidButton.getTv().setText(getString(R.string.sure));
            layoutRingChooseSure.setVisibility(View.VISIBLE);
            layoutAddClock.setVisibility(View.GONE);
            longSolidButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ring is applied only while alarms are listed (empty layout not visible);
                    // the activity finishes in either case.
                    if(layoutNullClock.getVisibility()!=View.VISIBLE){
                        presenter.updateAlarmRing(alarmRingUri, ringName, ringFrom, Constant.TYPE_FROM_CUSTOM,
                                Constant.NOT_SYSTEM_RING);
                    }
                    finish();
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping anywhere on a row hands that row's checkbox and list position to the
                    // adapter to toggle the selection.
                    CheckBox cb = (CheckBox) view.findViewById(R.id.iv_select_alarm);
                    adapter.selectChecked(cb, position);
                }
            });

        }
    }

    /**
     * Slides the ring-apply confirm button down while the list scrolls and back to 0 when it
     * stops. targetTranslationY holds the latest wanted offset, and isAnimating keeps a new
     * animation from starting while one is running.
     */
    private class AutoHideListener implements AbsListView.OnScrollListener {

        private static final int ANIM_DURATION = 500;
        private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        private boolean isAnimating;
        private int targetTranslationY;

        private AutoHideListener() {
        }

        private AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                // 动画结束时若按钮还未到目标位置, 则过700ms重新设置一次
                if (longSolidButton.getTranslationY()== targetTranslationY) {
                    return;
                }
                // Example: a fling sets the target to the list height (say 1200) and starts a 500
                // ms slide; if scrolling stops 300 ms in, the target becomes 0 but no new
                // animation starts. The slide ends at 1200, which no longer matches 0, so
                // animIfNeed runs again 700 ms later and brings the button back.
                MainHandlerUtil.postDelay(animTask, 700);
            }
        };

        private Runnable animTask = new Runnable() {
            @Override
            public void run() {
                animIfNeed();
            }
        };

        private void animIfNeed() {
            // Does nothing when the button already sits at the target. While an animation runs it
            // also waits, and the end listener picks up any target change afterwards.
            if (longSolidButton.getTranslationY()== targetTranslationY) {
                return;
            }
            if (!isAnimating) {
                longSolidButton.animate().translationY(targetTranslationY)
                        .setDuration(ANIM_DURATION)
                        .setListener(listener)
                        .setInterpolator(interpolator)
                        .start();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            LogUtil.i("Clock_Anim", "" + scrollState);
            // The list's current height is the hide offset, so the button moves down by one full
            // list height.
            int height = view.getHeight();
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    targetTranslationY = 0;
                    animIfNeed();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    targetTranslationY = height;
                    animIfNeed();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    private void initDeleteDialog() {
        // Left button only closes the dialog; right button deletes the row stored in mPosition by
        // showAlertDialog, then closes.
        deleteDialog = DialogUtil.makeDoubleIconBtnDialog(this,
                new DoubleIconBtnBean(this, true, UiConstants.Color.GRAY, 0, R.string.cancel, UiConstants.Color.RED,
                        2, R.string.delete, true, new DoubleIconBtnBean.OnClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog,View view) {
                        if (dialog != null && dialog.isShowing()) {
                            DialogUtil.dismissDialog(dialog);
                        }
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog,View view) {
                        presenter.deleteAlarm(mPosition);
                        if (dialog != null && dialog.isShowing()) {
                            DialogUtil.dismissDialog(dialog);
                        }
                    }

                    @Override
                    public void onBottomBtnClick(Dialog dialog,View view) {
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stamped before super.onCreate so the measured startup time includes the base class's own
        // setup.
        mStartMainCreateTimeMillis = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);
        LogUtil.d("Clock_List", "onCreate----------->>5.3.50.Develop_AW_AlarmClock_J72_G4d1a65b");
        setContentView(R.layout.activity_alarm);
        // Order matters: initView branches on mAlarmShowType, which initIntentDate sets, and
        // initData uses the views initView finds.
        initIntentDate();
        initView();
        initData();
        presenter.registerListener();
        mPowerKeyReceiver = new PowerKeyReceiver();
        registerPowerKeyReceiver();
        registerTimeModeChangedReceiver();

        // Until the privacy dialog has been accepted once, it is shown first. Otherwise, or after
        // acceptance, the behavior init and the assistant intent are handled; in the permission
        // path that happens in requestHighRiskPermission or onRequestPermissionsResult.
        if (!SharedTool.getPrivacyRequest(this)) {
            dealPermissionHint();
        } else {
            DeleteBehavior.init();
            dealAssistant(getIntent());
        }
    }

    /**
     * 处理高危权限申请缺陷
     */
    @SuppressLint("InflateParams")
    private void dealPermissionHint() {
        DialogUtil.makePrivacyDialog(this, new IPrivacyDialogListener() {

            @Override
            public void allow() {
                LogUtil.i(TAG, "allow() ");
                // 首次进入应用时, 权限申请改为页面提示式申请
                SharedTool.savePrivacyRequest(AlarmListActivity.this, true);
                requestHighRiskPermission(new String[]{Manifest.permission.READ_PHONE_STATE});
            }

            @Override
            public void refuse() {
                LogUtil.i(TAG, "refuse() ");
                // Refusing the privacy dialog closes the screen.
                finish();
            }
        }).show();
    }

    private void requestHighRiskPermission(String[] permissions) {
        // Only permissions not yet granted are requested. If all are granted, the same steps as in
        // onRequestPermissionsResult run at once.
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            // Request code 1; the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissionDeniedList.toArray(new String[0]), 1);
        } else {
            // 埋点
            DeleteBehavior.init();
            // 处理语音助手的指令
            dealAssistant(getIntent());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Neither the request code nor grantResults is read, so the flow continues the same way
        // whatever the user chose.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The steps requestHighRiskPermission runs when the permission is already granted.
        DeleteBehavior.init();
        dealAssistant(getIntent());
    }

    /**
     * 处理来自语音助手的Intent数据
     */
    private boolean dealAssistant(Intent intent) {
        // Returns false on every path. Only the directive action is handled: its string extra is
        // read, an AlarmDeviceModule built on this activity goes to DeviceModuleManager.c().a,
        // then the directive goes to the same call, and the returned code is only logged.
        if(intent == null) {
            return false;
        }
        String action = intent.getAction();
        LogUtil.d(TAG, "checkIntent: action = " + action);
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        if (action.equals("com.brirevan.assistantapi.directive")) {
            String mModuleName = "assistantapi-directive";
            String directive = intent.getStringExtra(mModuleName);

            AlarmDeviceModule mDeviceModuleAlarm = new AlarmDeviceModule(this);
            DeviceModuleManager.c().a(mDeviceModuleAlarm);
            int mRet = DeviceModuleManager.c().a(directive);
            LogUtil.d(TAG, "checkIntent: code = " + mRet + "; directive = " + directive);
        }

        return false;
    }

    private void initIntentDate() {
        Intent intent = getIntent();
        // Called again in onResume, so the mode and ring data are re-read from getIntent() each
        // time; onNewIntent does not call setIntent, so that is still the launching intent.
        mAlarmShowType = intent.getIntExtra(SELECT_ALARM, 0);
        alarmRingUri = intent.getStringExtra(ALARM_RING_URI);
        ringName = intent.getStringExtra("ringName");
        ringFrom = intent.getStringExtra("ringFrom");
        LogUtil.d(TAG,"mAlarmShowType = "+mAlarmShowType +", alarmRingUri = "+ alarmRingUri + ", ringName = "+
                ringName+ ", ringFrom = " + ringFrom);
    }

    @Override
    protected void onStart() {
        LogUtil.d("Debug","");
        // Runs before super.onStart on every start, including a return from the background, so the
        // screen closes whenever ClassModeManger reports class mode running.
        checkClassMode();
        super.onStart();
    }

    private void checkClassMode(){
        if(ClassModeManger.isRunClassMode()){
            finish();
        }
    }

    private static long lastClickTime;

    /**
     * Static, so the last accepted click time is shared by every click handler and every instance.
     * Example: accepted at 5000 ms, a tap at 5600 (gap 600) is rejected without moving the mark,
     * and one at 6100 (gap 1100) is accepted. A gap of 0 or less, and the very first click
     * (lastClickTime 0), count as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public boolean showAlarmList(@Nullable List<DbClock> clockList) {
        LogUtil.d("Clock_:", "clockList---------->>>" + clockList);
        // A non-empty list hides both empty-state layouts and fills the adapter; it returns true.
        // A null or empty list shows the layout that fits the mode, clears the adapter and returns
        // false.
        if (clockList != null && !clockList.isEmpty()) {
            layoutAddClock.setVisibility(View.GONE);
            layoutNullClock.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The scrollbar is off while rows are replaced. removeCallbacks before posting means
            // rapid refreshes re-enable it only 100 ms after the last one.
            listView.setVerticalScrollBarEnabled(false);
            adapter.refreshDbClockList(clockList);
            listView.removeCallbacks(action);
            listView.postDelayed(action, 100);
            return true;
        } else {
            if(mAlarmShowType > 0) {
                showNullAlarm();
            } else {
                showAddNewAlarm();
            }
            adapter.clearAndRefresh();
            return false;
        }
    }

    @Override
    public void showAddNewAlarm() {
        layoutAddClock.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showNullAlarm() {
        layoutNullClock.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // With flags FULLSCREEN and mask FULLSCREEN|LAYOUT_NO_LIMITS, fullscreen is set and
        // LAYOUT_NO_LIMITS is cleared, since each masked bit takes its value from flags.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        super.onResume();
        // The list is reloaded on every resume so changes made on other screens show up.
        getPresenter().updateList();
        initIntentDate();
        LogUtil.d("Debug","onResume----------->>");
    }

    @Override
    @NonNull
    public AlarmListPresenter createPresenter() {
        // Built with the application context rather than the activity.
        return new AlarmListPresenter(getApplicationContext());
    }


    private void registerTimeModeChangedReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.initservice.action.CHANGE_TIME_MODE");
        registerReceiver(timeModeChangedReceiver, intentFilter);
    }

    private void unRegisterTimeModeChangedReceiver() {
        unregisterReceiver(timeModeChangedReceiver);
    }

    private void registerPowerKeyReceiver(){
        mPowerKeyReceiver.setPowerKeyListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.i3launcher.module.powerkey.event.broadcast");
        // Given the highest possible priority so that, for an ordered broadcast, this receiver is
        // among the first to get it.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mPowerKeyReceiver, intentFilter);
    }


    private void unregisterPowerKeyReceiver(){
        // The listener is cleared before unregistering, so the receiver holds no reference to this
        // activity.
        mPowerKeyReceiver.setPowerKeyListener(null);
        unregisterReceiver(mPowerKeyReceiver);
    }
    @Override
    public void powerKeyEvent(int flag, int windowType, String winPackageName) {
        LogUtil.d(TAG,"AlarmListActivity："+" 电源键按下事件");
        // Flag 1 also dismisses an open delete dialog; any power-key event closes the screen.
        if (flag == 1){
            if (deleteDialog != null && deleteDialog.isShowing()){
                deleteDialog.dismiss();
            }
        }
        finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the too-many dialog if it is still up when the screen stops.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        //保存闹钟设置是否开启
        presenter.updateClockBehavior();

    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG,"0");
        // Undoes the three registrations made in onCreate.
        presenter.unregisterListener();
        unregisterPowerKeyReceiver();
        unRegisterTimeModeChangedReceiver();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LogUtil.i(TAG, "onBackPressed");
        //保存闹钟设置是否开启
        presenter.updateClockBehavior();

        //添加闹钟中的退出埋点
        DeleteBehavior.init();
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change; startCostTimeBehavior reports only once per app start.
        startCostTimeBehavior();
    }

    /**
     * 启动整个应用的耗时数据
     */
    private void startCostTimeBehavior() {
        long appCreateCostTimeMillis = ClockApp.sAppCreateCostTimeMillis;
        // ClockApp's static value is zeroed after reporting, so only the first focus after app
        // creation sends the cost; later activities and focus changes see 0 and skip.
        if (appCreateCostTimeMillis != 0) {
            BehaviorManager.startAppTimeCost(this, appCreateCostTimeMillis,
                    SystemClock.elapsedRealtime() - mStartMainCreateTimeMillis);
            ClockApp.sAppCreateCostTimeMillis = 0L;
        }
    }

    public void showAlertDialog(int position) {
        mPosition = position;
        // mPosition is updated even when the dialog is already showing; show is skipped then, so
        // the open dialog now deletes the new position.
        if (deleteDialog != null && !deleteDialog.isShowing()) {
            DialogUtil.showDialog(deleteDialog);
        }
    }

    private View getViewByPosition(int pos, ListView listView) {
        // Visible rows are children 0..childCount-1 starting at the first visible position.
        // Example: first visible 3 with 5 children covers 3 to 7, and position 5 is child 2.
        // Outside that range the adapter builds a view with no convertView.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void setTooMuchDialogShowing(boolean tooMuchDialogShowing) {
        isTooMuchDialogShowing = tooMuchDialogShowing;
    }

    @Override
    public boolean isTooMuchDialogShowing() {
        return isTooMuchDialogShowing;
    }

    @Override
    public void showDeleteAlarmSuccess() {
        showToastSingle(R.string.toast_delete_success);
    }

    @Override
    public void showDeleteAlarmFailure() {
        // The list's resetView runs before the failure toast.
        listView.resetView();
        showToastSingle(R.string.toast_delete_fail);
    }

    @Override
    public void showTooMuchDialog() {
        LogUtil.i(TAG, "0");
        dialog = new Dialog(this, R.style.full_screen_dialog);
        final View dialogLayout = LayoutInflater.from(this).
                inflate(R.layout.dialog_full_alarm, null);
        final long before = System.currentTimeMillis();
        // The root view is blurred off the main thread; observeOn brings the bitmap back to the
        // main thread, where the dialog is built.
        final Observable<Bitmap> bluedBitmapAsync = BlurUtils.getBluedBitmapAsync(this, rootView);
        LogUtil.i("Clock_Blur", "after get blured bitmap=" + (System.currentTimeMillis() - before));
        bluedBitmapAsync.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("Clock_:", e);
                    }

                    @Override
                    public void onNext(final Bitmap bitmap) {
                        // The blur can finish after the screen has begun closing; the dialog is
                        // then never shown.
                        if (isFinishing()) {
                            return;
                        }
                        LogUtil.i("Clock_Blur", "into main thread=" + (System.currentTimeMillis() - before));
                        final BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                        dialogLayout.findViewById(R.id.toast_layout_root).setBackground(bitmapDrawable);

                        // Checks isShowing because a tap may already have dismissed the dialog.
                        final Runnable autoDismissRunnable = new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d(TAG, "run auto dismiss");
                                if (dialog.isShowing()) {
                                    LogUtil.d("Clock_:", "run: auto dismiss dialog");
                                    dialog.dismiss();
                                }
                            }
                        };

                        dialogLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtil.d("Clock_:", "onClick to dismiss dialog");
                                // 移除自动关闭dialog的任务，避免点击关闭之后又重复关闭dialog
                                mDialogDismissHandler.removeCallbacksAndMessages(null);
                                dialog.dismiss();
                            }
                        });

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(final DialogInterface dialog) {
                                LogUtil.d(TAG, "cancel dialog");
                                // Every dismissal, by tap or by timer, clears the flag and
                                // recycles the blurred bitmap that backs the dialog.
                                isTooMuchDialogShowing = false;
                                bitmap.recycle();
                            }
                        });

                        dialog.setContentView(dialogLayout);
                        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        // Auto-dismiss is scheduled for 2 seconds after the dialog is shown; a tap
                        // cancels it through the same handler.
                        mDialogDismissHandler.postDelayed(autoDismissRunnable, 2000);
                        dialog.show();
                        LogUtil.i("Clock_Blur", "after show dialog=" + (System.currentTimeMillis() - before));
                    }
                });
    }

    private void showToastSingle(@StringRes int resId) {
        // One Toast is reused, so a new message replaces the current text instead of queueing
        // behind it.
        if (toast == null) {  //为空就直接实例化toast对象
            toast = Toast.makeText(AlarmListActivity.this, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);  //改变传入的内容
        }
        toast.show();
    }

    /**
     * 处理新传入的语音助手Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i(TAG, "onNewIntent");
        // The new intent is passed in directly, because getIntent() still returns the launching
        // intent.
        dealAssistant(intent);
    }

    @Override
    public void scrollToListPosition(int position) {
        // Posted to the list so the scroll runs after any pending layout, for example right after
        // the adapter has been refilled.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(position);
            }
        });
    }
}
