/*
 * Shows a list of alarm tones and previews whichever one is tapped. The confirm button then
 * returns the chosen tone to the caller as an activity result. onCreate registers a MediaStore
 * observer, then runs initData, initView and loadData in that order. The adapter must exist before
 * the view attaches it, and the loading views must exist before loadData shows them. The presenter
 * answers loadData through onLoadSongListSuccess or onLoadSongListFailure. The selection fields
 * (selectedUri, ringName, ringFrom, ringFromType, systemRingType) are shared by the list taps, the
 * observer and the confirm button, and each change is mirrored into the adapter. Previews fade the
 * old player out before a new one is started and faded in, and actPaused stops new playback once
 * the screen is paused.
 */
package com.brirevan.alarmclock.module.alarmsong;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.Constant;
import com.brirevan.alarmclock.module.alarminfo.AlarmInfoActivity;
import com.brirevan.alarmclock.util.MainHandlerUtil;
import com.brirevan.architecture.mvp.BaseFragmentActivity;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager;
import com.brirevan.ui.widget.toast.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 选择铃声界面
 */
public class AlarmSongActivity extends BaseFragmentActivity<IAlarmSongView, AlarmSongPresenter> implements
        IAlarmSongView, AudioManager.OnAudioFocusChangeListener {

    /**
     * Alarm stream index written by getAlarmVolumePercent when the alarm stream is at 0, so a
     * preview is never computed from a zero alarm level.
     */
    private static final int DEFAULT_VOLUME = 3;
    /**
     * Package that is looked up, checked for a meta-data flag and launched when the jump item of
     * the list is tapped.
     */
    private static final String KU_GOU_TONE = "com.kugou.xtcwatchkgringtone";
    private static final String TAG = "AlarmSongActivity";
    private AudioManager audioManager;
    private AnimationDrawable animDrawable;
    private LinearLayout llLoading;
    private RecyclerView lvSettingRing;
    private RingAdapter adapter;
    private String ringName;
    private String ringFrom;
    private Uri selectedUri;
    private MediaPlayer mediaPlayer;
    private List<Ring> dataList;
    private LongSolidButton mRingRepeat;
    /**
     * Read from the start intent and passed back unchanged in the result intent.
     */
    private boolean isUpdate;
    private int ringFromType;
    private int systemRingType;
    /**
     * Set in onPause and cleared in onCreate and onResume; initSecondRing returns early while it
     * is true, so a fade that ends after the screen is paused cannot start a new player.
     */
    private boolean actPaused = false;

    /**
     * Registered on all external audio media, so it fires for any MediaStore audio change; each
     * time, it re-reads the default alarm tone and decides whether to adopt it.
     */
    private final ContentObserver mContentObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            // This reads the device's current default alarm tone, not the ringtone. A null result
            // means no default is set, and the observer then leaves the screen as it is.
            Uri alarmToneUri = RingtoneManager.getActualDefaultRingtoneUri(AlarmSongActivity.this,
                    RingtoneManager.TYPE_ALARM);
            if (alarmToneUri == null) {
                return;
            }
            String result = RingUtil.getPathFromUri(AlarmSongActivity.this, alarmToneUri);
            String ringFrom = RingUtil.getRingFrom(AlarmSongActivity.this, result);
            LogUtil.d(TAG, "result ---: " + result
                    + ", ringFromType -- :" + ringFromType + ", alarmToneUri -- " + alarmToneUri);

            // Adopt the default only when nothing is selected, or when the default comes from the
            // kugou_ring source and differs from the current selection. In every other case the
            // list is just re-scrolled and redrawn.
            if (selectedUri != null && (!TextUtils.equals(ringFrom, getString(R.string.kugou_ring))
                    || TextUtils.equals(selectedUri.toString(), alarmToneUri.toString()))) {
                scrollToSelected();
                adapter.notifyDataSetChanged();
                return;
            }

            // The default becomes the selection as a custom, non-system tone, and the list is
            // reloaded so the new entry can be found and scrolled to.
            ringName = RingUtil.getRingtoneTitleFromUri(AlarmSongActivity.this, alarmToneUri);
            selectedUri = alarmToneUri;
            AlarmSongActivity.this.ringFrom = getString(R.string.kugou_ring);
            ringFromType = Constant.TYPE_FROM_CUSTOM;
            systemRingType = Constant.NOT_SYSTEM_RING;
            adapter.setSelectRing(selectedUri, ringName, systemRingType);
            LogUtil.d(TAG, "ringName ---: " + ringName);
            loadData();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i(TAG, "onNewIntent");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_sound);
        // Registered first, so changes made while the list loads are still seen; onDestroy
        // unregisters it.
        initRegisterObserver();
        initData();
        initView();
        loadData();
        actPaused = false;
    }

    /**
     * Checks every item against selectedUri; if several items share the URI, the last match
     * decides the final scroll position.
     */
    private void scrollToSelected() {
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            Ring r = dataList.get(i);
            if (r != null && selectedUri != null
                    && selectedUri.equals(r.getRingUri())) {
                setSelected(i);
            }
        }
    }

    @Override
    public void initData() {
        Intent startIntent = getIntent();
        // The incoming name is normalised: when a file name is found for it, ringName is replaced
        // by the display name of that file.
        ringName = startIntent.getStringExtra("ringName");
        String flieName = RingUtil.getRingFliesName(this, ringName);
        if (!TextUtils.isEmpty(flieName)) {
            ringName = RingUtil.getRingName(this, flieName);
        }
        ringFrom = startIntent.getStringExtra("ringFrom");
        // Missing extras default to a system source and a non-system ring type; selectedUri stays
        // null when the extra is absent or empty.
        ringFromType = startIntent.getIntExtra("ringFromType", Constant.TYPE_FROM_SYSTEM);
        systemRingType = startIntent.getIntExtra("systemRingType", Constant.NOT_SYSTEM_RING);
        isUpdate = startIntent.getBooleanExtra("isUpdate", false);
        String selectedUriStr = startIntent.getStringExtra("selectedUri");
        if (!TextUtils.isEmpty(selectedUriStr)) {
            selectedUri = Uri.parse(selectedUriStr);
        }
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        dataList = new ArrayList<>();
        // The adapter is created here, before initView attaches it, and is handed the list that
        // onLoadSongListSuccess later refills.
        adapter = new RingAdapter(this, dataList);
        LogUtil.d(TAG, "selectedUri : " + selectedUri + "," + ringName);
        adapter.setSelectRing(selectedUri, ringName, systemRingType);
    }

    @Override
    public void initView() {
        llLoading = findViewById(R.id.ll_loading);
        lvSettingRing = findViewById(R.id.lv_setting_ring);
        lvSettingRing.setLayoutManager(new ScaleEdgeLayoutManager(this));
        lvSettingRing.setAdapter(adapter);

        mRingRepeat = findViewById(R.id.btn_ring_repeat);
        mRingRepeat.getTv().setText(R.string.sure);
        setListener();
        // The auto-hide scroll listener is installed only after the button's first layout, and the
        // layout listener removes itself so this runs once.
        mRingRepeat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mRingRepeat.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                lvSettingRing.setOnScrollListener(new AutoHideListener());
            }
        });
    }

    /**
     * @description: 列表滚动时自动隐藏确认按钮
     */
    private class AutoHideListener extends RecyclerView.OnScrollListener {

        /**
         * Duration in milliseconds of one slide of the confirm button.
         */
        private static final int ANIM_DURATION = 500;

        private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        /**
         * 0 keeps the button in place; the list height slides it off the bottom.
         */
        private int targetTranslationY;
        /**
         * True between start and end of a slide; while set, animIfNeed starts nothing, and any new
         * target waits for onAnimationEnd.
         */
        private boolean isAnimating;
        private AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                // If the target changed during the slide, it is retried 700 ms later. For example,
                // a drag sets the target to the height and starts a 500 ms slide. The list goes
                // idle at 200 ms, so the target becomes 0, but that request is skipped. At 500 ms
                // the button is at the height, not 0, so animTask slides it back at 1200 ms.
                if (mRingRepeat.getTranslationY() == targetTranslationY) {
                    return;
                }
                MainHandlerUtil.postDelay(animTask, 700L);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
            }
        };

        /**
         * Does nothing when the button already sits at the target or a slide is running.
         */
        private void animIfNeed() {
            if (mRingRepeat.getTranslationY() == targetTranslationY) {
                return;
            }
            if (!isAnimating) {
                mRingRepeat.animate()
                        .translationY(targetTranslationY)
                        .setDuration(ANIM_DURATION)
                        .setListener(listener)
                        .setInterpolator(interpolator)
                        .start();
            }
        }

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

            // Hidden while the list is dragged or settling, shown again once it stops.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    targetTranslationY = 0;
                    animIfNeed();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    targetTranslationY = height;
                    animIfNeed();
                    break;
            }
        }
    }

    /**
     * 监听铃声改变动作
     */
    private void initRegisterObserver() {
        getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true,
                mContentObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        actPaused = false;
    }

    /**
     * Shows the loading animation; the presenter's success or failure callback hides it.
     */
    public void loadData() {
        startLoading();
        presenter.getSongList();
    }

    /**
     * Focus changes are ignored, so a preview keeps playing when focus is lost.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    @Override
    public void onLoadSongListSuccess(List<Ring> ringList) {
        stopLoading();
        // The list object handed to the adapter in initData is refilled rather than replaced, then
        // the view scrolls to the selected tone.
        dataList.clear();
        dataList.addAll(ringList);
        scrollToSelected();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadSongListFailure() {
        stopLoading();
    }

    private void startLoading() {
        LogUtil.d(TAG, "startLoading");
        llLoading.setVisibility(View.VISIBLE);
        View view = findViewById(R.id.loading_ll);
        // A new animation is built on every call, and stopLoading stops only the one stored last.
        animDrawable = new LoadingAnim(this).createAnim();
        view.setBackground(animDrawable);
        animDrawable.start();
    }

    private void stopLoading() {
        LogUtil.d(TAG, "stop loading");
        llLoading.setVisibility(View.GONE);
        if (animDrawable != null && animDrawable.isRunning()) {
            animDrawable.stop();
        }
    }

    private void setListener() {
        adapter.setItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {

                // Only interior positions are tones; the first and last rows are either the jump
                // item or a title. With 5 rows, taps on positions 1 to 3 select a tone.
                if ((position > 0) && (position < dataList.size() - 1)) {
                    final Ring ring = dataList.get(position);
                    LogUtil.d(TAG, "position :" + position + ", ring : " + ring.toString());
                    ringSelect(ring);
                } else if (dataList.get(position).getItemType() == RingAdapter.TYPE_JUMP_ITEM) {
                    startThirdMusicActivity();
                } else {
                    LogUtil.i(TAG, "click title");
                }
            }
        });

        // Returns the current selection with RESULT_OK and closes the screen. The file name is
        // looked up again from ringName.
        mRingRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlarmSongActivity.this, AlarmInfoActivity.class);
                intent.putExtra("filename",
                        RingUtil.getRingFliesName(getApplicationContext(), ringName));
                intent.putExtra("ringName", ringName);
                intent.putExtra("ringFrom", ringFrom);
                intent.putExtra("ringFromType", ringFromType);
                intent.putExtra("systemRingType", systemRingType);

                LogUtil.d(TAG, "onClick: flieName "
                        + RingUtil.getRingFliesName(getApplicationContext(), ringName)
                        + " ringname :" + ringName);
                // No URI is returned for system tones, because those are played from bundled
                // assets by name, not by URI.
                if (selectedUri == null || TextUtils.equals(getString(R.string.system_ring),
                        ringFrom)) {
                    intent.putExtra("selectedUri", (String) null);
                } else {
                    intent.putExtra("selectedUri", selectedUri.toString());
                }
                intent.putExtra("isUpdate", isUpdate);
                LogUtil.d(TAG, "for back ringName-->>" + ringName + "for back ringFrom-->>"
                        + ringFrom + "for back ringURL-->>" + selectedUri);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Scrolls to the row above the selected one, so the selection is not pinned to the top edge;
     * position 0 scrolls to 0.
     */
    private void setSelected(int position) {
        if (position > 0) {
            lvSettingRing.scrollToPosition(position - 1);
        } else {
            lvSettingRing.scrollToPosition(0);
        }
    }

    /**
     * Fraction of the music stream, from 0 to 1; returns 0 when audioManager has been cleared by
     * abandonAudioFocus.
     */
    private float getMediaVolumePercent() {
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            return current / (float) max;
        }
        return 0.0f;
    }

    /**
     * Copies the tapped ring into the selection fields before playback, because initSecondRing
     * reads ringFrom, ringName and selectedUri.
     */
    private void ringSelect(Ring ring) {

        selectedUri = ring.getRingUri();
        ringName = ring.getTitle();
        ringFrom = ring.getRingFrom();
        ringFromType = ring.getRingFromType();
        systemRingType = ring.getSystemRingType();
        if (ring.getMode() != Constant.MODE_SILENT) {
            startPlayer();
            adapter.setSelectRing(selectedUri, ringName, systemRingType);
        } else {
            // A silent entry is marked with the ringtone_mute source and no URI in the adapter,
            // and a 300 ms vibration gives feedback. startPlayer still runs, so any preview
            // already playing is faded out.
            ringFrom = getString(R.string.ringtone_mute);
            adapter.setSelectRing(null, ringName, systemRingType);
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(300);
            startPlayer();
            LogUtil.i(TAG, "选择了静音 ");
        }
    }

    /**
     * 初始化铃声
     */
    private void startPlayer() {
        fadingIntoRing();
    }

    /**
     * A playing preview is first faded out, and the next tone starts when the fade reaches 0;
     * otherwise the next tone starts at once.
     */
    private void fadingIntoRing() {
        if (mediaPlayer != null && (mediaPlayer.isPlaying())) {
            initAnimatorValue();
            LogUtil.d(TAG, "fadingIntoRing4444");
        } else {
            initSecondRing();
            LogUtil.d(TAG, "fadingIntoRing3333");
        }
    }

    private void initAnimatorValue() {
        float currentMediaVol = getAlarmVolumePercent();
        LogUtil.i(TAG, "initAnimatorValue currentMediaVol " + currentMediaVol);
        // Fades from the current alarm fraction to 0 in 200 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentMediaVol, 0.0f);
        valueAnimator.setDuration(200);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mediaVolume = (float) animation.getAnimatedValue();
                try {
                    // Errors from setVolume, such as the player having been released already, are
                    // logged and the fade goes on.
                    mediaPlayer.setVolume(mediaVolume, mediaVolume);
                    LogUtil.i(TAG, "initAnimatorValue setVolume " + mediaVolume);
                } catch (Exception e) {
                    LogUtil.d(TAG, "fadingIntoRing error = " + e.getMessage());
                }
                // Only the last frame reaches 0, so the new player is started once, at the end of
                // the fade.
                if (mediaVolume <= 0.0f) {
                    initSecondRing();
                }
            }
        });
        valueAnimator.start();
    }

    private void initIntoAnimatorValue() {
        float currentMediaVol = getAlarmVolumePercent();
        LogUtil.i(TAG, "initIntoAnimatorValue currentMediaVol " + currentMediaVol);
        // The player begins at the alarm fraction set in initMediaPlayer; this ramp drops it to 0
        // and raises it back over 300 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, currentMediaVol);
        valueAnimator.setDuration(300);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mediaVolume = (float) animation.getAnimatedValue();

                try {
                    mediaPlayer.setVolume(mediaVolume, mediaVolume);
                    LogUtil.i(TAG, "initIntoAnimatorValue setVolume " + mediaVolume);
                } catch (Exception e) {
                    LogUtil.d(TAG, "fadingIntoRing  second error = " + e.getMessage());
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * The player volume is a fraction of the alarm stream. If the alarm stream is at 0, the system
     * alarm volume is raised to DEFAULT_VOLUME as a side effect. For example, with a maximum of 7
     * and a current value of 0, the stream is set to 3 and the method returns 3/7 ≈ 0.43.
     */
    private float getAlarmVolumePercent() {
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            if (current == 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, DEFAULT_VOLUME,
                        AudioManager.FLAG_ALLOW_RINGER_MODES);
                current = DEFAULT_VOLUME;
            }
            return current / (float) max;
        }
        return DEFAULT_VOLUME;
    }

    /**
     * Replaces any player with a new one and starts it; does nothing while the screen is paused.
     */
    private void initSecondRing() {
        if (actPaused) {
            LogUtil.d(TAG, "initSecondRing but actPaused = " + actPaused);
            return;
        }
        // The old player is released before the new one is created, so only one player exists at a
        // time.
        destroyPlayer();
        initMediaPlayer();
        LogUtil.i(TAG, "start Player");
        // Focus is requested only after abandonAudioFocus has cleared audioManager. Because
        // initData already sets it, the first preview starts without a request.
        if (audioManager == null) {
            LogUtil.i(TAG, "-------request Audio Focus");
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        // Playback uses the music stream, so a muted media volume would make the preview silent. A
        // toast is shown instead, and the new player is released unstarted.
        if (getMediaVolumePercent() == 0 && !ringFrom.equals(getString(R.string.ringtone_mute))) {
            ToastUtil.showShortCover(this, getString(R.string.alarm_music_min));
            destroyPlayer();
            return;
        }
        try {
            // System tones are mp3 assets under audio/. For a file name bell, the asset opened is
            // audio/bell.mp3. Every other tone is read from selectedUri.
            if (TextUtils.equals(getString(R.string.system_ring), ringFrom)) {
                String fileRealPath = RingUtil.getRingFliesName(this, ringName);
                String fileRealName = String.format("audio/%s", fileRealPath)
                        .concat(".mp3");
                AssetFileDescriptor fd = getAssets().openFd(fileRealName);
                mediaPlayer
                        .setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // Closed once the data source is set, as MediaPlayer leaves closing the descriptor
                // to the caller.
                fd.close();
            } else {
                mediaPlayer.setDataSource(this, selectedUri);
            }
            // prepare runs synchronously on the calling thread before start.
            mediaPlayer.prepare();
            mediaPlayer.start();

            initIntoAnimatorValue();
        } catch (Exception e) {
            LogUtil.e(TAG, "error Message ==" + e.getMessage());
            // Any failure abandons focus and frees the player, so the next tap builds everything
            // again.
            release();
        }
    }

    /**
     * Reports whether the package manager knows the package; a NameNotFoundException means not
     * installed.
     */
    private boolean isPackageInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startThirdMusicActivity() {
        PackageManager pm = getPackageManager();
        boolean installed = isPackageInstalled(KU_GOU_TONE, pm);
        if (installed) {
            // Stays -1 when the meta-data bundle is absent, because the resulting
            // NullPointerException is caught. A missing key reads as 0, and both values lead to
            // the update toast.
            int minVersion = -1;
            try {
                minVersion = getPackageManager().getApplicationInfo(
                        KU_GOU_TONE, PackageManager.GET_META_DATA)
                        .metaData.getInt("support_to_set_alarm_xtc");
                LogUtil.i(TAG, "minVersion ：  " + minVersion);
            } catch (PackageManager.NameNotFoundException | NullPointerException e) {
                e.printStackTrace();
            }
            if (minVersion > 0) {
                Intent kuGouIntent = getPackageManager().getLaunchIntentForPackage(KU_GOU_TONE);
                if (kuGouIntent != null && kuGouIntent.resolveActivity(getPackageManager()) != null) {
                    // The launched app gets clockTrigger set to 1, and the flags start it in a
                    // fresh task.
                    kuGouIntent.putExtra("clockTrigger", 1);
                    kuGouIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(kuGouIntent);
                } else {
                    LogUtil.e(TAG, "startThirdMusicActivity: 目标Activity不存在");
                }

            } else {
                ToastUtil.showShortCover(this, getString(R.string.jump_third_update_failture_tip));
            }
        } else {
            // Shown when the package is not installed at all.
            ToastUtil.showShortCover(this, getString(R.string.jump_third_failture_tip));
        }
    }

    /**
     * 初始化铃声播放
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        // Plays on the music stream, which is why initSecondRing checks the media volume, while
        // the gain comes from the alarm stream fraction.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            mediaPlayer.setAudioAttributes(attributes);
        } else {
            LogUtil.i(TAG, "Sprd don't support AudioAttributes");
        }
        // Without looping the player completes, and mCompletionListener then releases it after a
        // single play-through.
        mediaPlayer.setLooping(false);
        // use the alarm stream volume as the player volume
        float currentMediaVol = getAlarmVolumePercent();
        LogUtil.i(TAG, "initMediaPlayer currentMediaVol " + currentMediaVol);
        mediaPlayer.setVolume(currentMediaVol, currentMediaVol);

        mediaPlayer.setOnCompletionListener(mCompletionListener);
    }

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer
            .OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            LogUtil.i(TAG, "Player onCompletion");
            // After one play-through, focus is given up and the player is freed.
            release();
        }
    };

    /**
     * Focus is abandoned before the player is destroyed; the order matters because
     * abandonAudioFocus clears audioManager, which initSecondRing uses to decide whether to
     * request focus again.
     */
    private void release() {
        abandonAudioFocus();
        destroyPlayer();
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            int flag = audioManager.abandonAudioFocus(this);
            LogUtil.i(TAG, "-------abandon Audio Focus : " + flag);
            // Clearing audioManager makes the volume helpers take their fallback branches until
            // initSecondRing obtains it again.
            audioManager = null;
        }
    }

    private void destroyPlayer() {
        if (mediaPlayer != null) {
            LogUtil.i(TAG, "destroy Player");
            // Reset, then released, then nulled, so later isPlaying checks see no player.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @NonNull
    @Override
    public AlarmSongPresenter createPresenter() {
        return new AlarmSongPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unRegisterObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A playing preview is faded from the alarm fraction to 0 over 300 ms and then released.
        if (mediaPlayer != null && (mediaPlayer.isPlaying())) {
            float currentMediaVol = getAlarmVolumePercent();
            LogUtil.i(TAG, "initAnimatorValue currentMediaVol " + currentMediaVol);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentMediaVol, 0.0f);
            valueAnimator.setDuration(300);
            valueAnimator.setRepeatCount(0);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float mediaVolume = (float) animation.getAnimatedValue();
                    try {
                        mediaPlayer.setVolume(mediaVolume, mediaVolume);
                        LogUtil.i(TAG, "initAnimatorValue setVolume " + mediaVolume);
                    } catch (Exception e) {
                        LogUtil.d(TAG, "fadingIntoRing error = " + e.getMessage());
                    }
                    if (mediaVolume <= 0.0f) {
                        release();
                    }
                }
            });
            valueAnimator.start();
        }
        // Set at once, not after the fade, so a fade-out begun by a tap cannot start a new player
        // while paused.
        actPaused = true;
    }

    private void unRegisterObserver() {
        getContentResolver().unregisterContentObserver(mContentObserver);
    }
}
