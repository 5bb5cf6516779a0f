/*
 * Builds the full list of alarm ring rows off the main thread and hands it to the attached view.
 * getSongList joins, in order, a title header, the phone rings from RingUtil, one row per .mp3 in
 * the assets audio folder followed by a silent row, and a placeholder jump row. It then delivers
 * that list on the main thread. getRingName and getSystemRingFromType map the same asset base
 * names to a display title and a system ring constant. The only shared state is the context given
 * at construction.
 */
package com.brirevan.alarmclock.module.alarmsong;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.Constant;
import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * mvp presenter层
 *
 * @Description: 数据展示结构：闹钟铃声标题，手机铃声，系统铃声，静音，跳转项
 */

public class AlarmSongPresenter extends MvpPresenter<IAlarmSongView>{

    private static final String TAG = "AlarmSongPresenter";

    /**
     * Used for string resources and assets on the io thread as well as on the main thread.
     */
    private final Context mContext;

    /**
     * 铃声文件夹
     * */
    public static final String AUDIO = "audio";

    /**
     * 系统铃声约定：普通模式为2
     * */
    private static final int MODE_NORMAL = 2;

    public AlarmSongPresenter(Context context) {
        mContext = context;
    }

    /**
     * 闹钟铃声标题项
     *
     * @return 只含标题项的列表
     */
    public List<Ring> getHeadData() {
        // The header is built with the title-only Ring constructor, which marks it as a title row
        // for the adapter.
        List<Ring> ringList = new ArrayList<>();
        Ring header = new Ring(mContext.getString(R.string.alarm_ring));
        ringList.add(header);
        return ringList;
    }

    /**
     * 获取铃声列表
     */
    public void getSongList() {
        // Runs on an io thread and emits a single list. The adapter shows rows in exactly this
        // order, so the header comes first and the jump row last.
        Observable.create(new Observable.OnSubscribe<List<Ring>>() {
            @Override
            public void call(Subscriber<? super List<Ring>> subscriber) {
                List<Ring> list = new ArrayList<>();
                list.addAll(getHeadData());//添加闹钟选择铃声
                list.addAll(RingUtil.getRing(mContext));//添加手机铃声列表
                list.addAll(getSystemRing());//添加系统铃声列表
                list.addAll(geEndData());//添加跳转项
                subscriber.onNext(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<List<Ring>>() {
                    @Override
                    public void call(List<Ring> ringsList) {
                        // The view may have detached while the list was loading on the io thread,
                        // so delivery is skipped when none is attached.
                        if (getView() != null) {
                            getView().onLoadSongListSuccess(ringsList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are logged and reported to the view as a plain failure; no
                        // partial list is delivered.
                        LogUtil.e(TAG, "getSongList error", throwable);
                        if (getView() != null) {
                            getView().onLoadSongListFailure();
                        }
                    }
                });
    }

    /**
     * Maps an asset base name without its extension to a display title, e.g. system_ring_2 gives
     * the morning light string. Any other name falls back to the classic title. The checks match
     * getSystemRingFromType, so the two must change together.
     */
    private String getRingName(String name) {
        if (TextUtils.equals(name, "system_ring_1")) {
            return mContext.getString(R.string.vitality_ring);
        }
        if (TextUtils.equals(name, "system_ring_2")) {
            return mContext.getString(R.string.morning_light_ring);
        }
        if (TextUtils.equals(name, "system_ring_3")) {
            return mContext.getString(R.string.cheerful_ring);
        }
        return mContext.getString(R.string.classic_ring);
    }

    /**
     * Uses the same name checks as getRingName so a row's title and system type agree; unmatched
     * names become TYPE_SYSTEM_CLASSIC.
     */
    private int getSystemRingFromType(String name) {
        if (TextUtils.equals(name, "system_ring_1")) {
            return Constant.TYPE_SYSTEM_VITALITY;
        }
        if (TextUtils.equals(name, "system_ring_2")) {
            return Constant.TYPE_SYSTEM_MORNING_LIGHT;
        }
        if (TextUtils.equals(name, "system_ring_3")) {
            return Constant.TYPE_SYSTEM_CHEERFUL;
        }
        return Constant.TYPE_SYSTEM_CLASSIC;
    }

    /**
     * 添加assets中的系统铃声列表及静音项
     */
    private List<Ring> getSystemRing() {
        AssetManager assetManager = mContext.getAssets();
        List<Ring> ringList = new ArrayList<>();
        try {
            // Lists only the direct entries of the audio folder, and names not ending in .mp3 are
            // skipped.
            String[] files = assetManager.list(AUDIO);
            for (String fileName : files) {
                if (!fileName.endsWith(".mp3")) {
                    continue;
                }
                // Strips the extension, e.g. system_ring_1.mp3 becomes system_ring_1, which picks
                // the vitality title and TYPE_SYSTEM_VITALITY.
                String name = fileName.substring(0, fileName.lastIndexOf(".mp3"));
                Ring ring = new Ring(getRingName(name),
                        null,
                        mContext.getString(R.string.system_ring),
                        RingAdapter.TYPE_ITEM,
                        MODE_NORMAL,
                        Constant.TYPE_FROM_SYSTEM,
                        getSystemRingFromType(name));

                ringList.add(ring);
            }
            // The silent row is added inside the try, so if listing the assets fails the method
            // returns an empty list with no silent row either.
            addSilentRing(ringList);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ringList;
    }

    /**
     * The silent row has no Uri; the adapter's TYPE_SILENT binding relies on that null Uri plus
     * the title or system type to show it as selected.
     */
    private void addSilentRing(List<Ring> ringList) {
        Ring noSound = new Ring(mContext.getString(R.string.ringtone_mute),
                null,
                mContext.getString(R.string.ringtone_mute_tip),
                RingAdapter.TYPE_SILENT,
                Constant.MODE_SILENT,
                Constant.TYPE_FROM_SYSTEM,
                Constant.TYPE_SYSTEM_QUIETNESS);
        ringList.add(noSound);
    }

    /**
     * 跳转项的占位Ring数据
     * */
    public List<Ring> geEndData() {
        List<Ring> ringList = new ArrayList<>();
        // For this row the adapter uses only its item type: it chooses the jump layout and
        // attaches a click listener. Title, Uri and source text stay null.
        Ring music = new Ring(null, null, null, RingAdapter.TYPE_JUMP_ITEM, 1, MODE_NORMAL,-1);
        ringList.add(music);
        return ringList;
    }
}
