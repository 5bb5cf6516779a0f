package com.brirevan.alarmclock.module.alarmsong;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brirevan.alarmclock.R;
import com.brirevan.alarmclock.data.Constant;
import com.brirevan.alarmclock.util.LanguageUtils;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description：RingUtil 铃声工具类
 */
public class RingUtil {
    private static final String TAG = "RingUtil";
    private static final int SYSTEM_RING = 0;
    private static final int THIRD_PARTY_RING_KU_GOU = 2;
    private static final String KU_GOU_RING = "酷狗铃声.mp3";
    private static int ringType = 0;
    private static final int FLAG_RECEIVER_INCLUDE_BACKGROUND = 0x01000000;
    private static final int MODE_NORMAL = 2;
    private static final String defaultRingPath = "system/media/audio/ringtones/CALLMX.mp3";

    /**
     * 查看当前铃声是否有资源，无资源时删除对应记录
     *
     * @return true无资源 false有资源
     */
    public static boolean deleteEmptyFile(final Context context, String path, String ringFrom, Uri uri) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                // When the file behind a media row is gone, the row itself is removed from the
                // provider. An empty path means the lookup failed, so the row is kept. Any
                // exception yields false, so that row is kept.
                int deletedRows = TextUtils.isEmpty(path) ? 0 : context.getContentResolver().delete(uri, null, null);
                LogUtil.d(TAG, "deletedRows." + deletedRows);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getRingFrom(Context context, String path) {
        String ringFrom = context.getString(R.string.system_ring);
        if (path.endsWith(KU_GOU_RING)) {
            // This write is read back by getRing through the static ringType rather than returned,
            // so callers outside getRing leave it set until getRing resets it.
            ringType = THIRD_PARTY_RING_KU_GOU;
            ringFrom = context.getString(R.string.kugou_ring);
        }
        return ringFrom;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        String path = "";

        // 查询文件路径
        try (Cursor cr = context.getContentResolver().query(uri,
                new String[] {"_data"}, null, null, null)) {
            if (cr == null) {
                return path;
            }

            // moveToFirst:将光标移动到第一个结果集。如果结果中没有条目，则为false
            cr.moveToFirst();
            // With no rows, reading the column throws; the catch below then leaves path as an
            // empty string. A null cursor also gives an empty string.
            path = cr.getString(cr.getColumnIndex("_data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**************************************************************************************************/

    /**
     * 循环播放默认铃声
     *
     * @return the playing player, which the caller stops and releases
     */
    public static MediaPlayer playRingTone(Context context, int type) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, getDefaultRingtoneUri(context, type));
        // Looping means playback continues until the player is stopped or released.
        mediaPlayer.setLooping(true); // 设置循环播放
        mediaPlayer.start(); // 开始播放
        return mediaPlayer;
    }

    /**
     * 获取默认铃声Uri，为空时使用默认铃声路径并发送媒体扫描广播
     */
    @SuppressLint("WrongConstant")
    public static Uri getDefaultRingtoneUri(Context context, int type) {
        // Returns the user's current default for type, or the fixed fallback path when none is
        // set. The result stays null only if building the fallback throws.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        if (uri == null) {
            LogUtil.d(RingUtil.TAG, "RingtoneUri == null");
            try {
                // The fallback is a bare file path with no scheme. It is returned right away,
                // while the media scan the broadcast asks for runs separately.
                Uri defaultUri = Uri.parse(defaultRingPath);
                Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, defaultUri);
                // This value is the background-receiver flag, which has no public constant; the
                // WrongConstant lint check is suppressed for it. It lets the scan broadcast reach
                // receivers that are not running.
                scanner.addFlags(FLAG_RECEIVER_INCLUDE_BACKGROUND);
                context.sendBroadcast(scanner);
                uri = defaultUri;
            } catch (Exception e) {
                LogUtil.d(RingUtil.TAG, "errorMsg = " + e.getMessage());
            }
        }
        return uri;
    }

    /**
     * Unlike getDefaultRingtoneUri, no fallback path is used when the system has no default for
     * type.
     */
    public Ringtone getDefaultRingtone(Context context, int type) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        return RingtoneManager.getRingtone(context, uri);
    }

    public static String getRingtoneTitleFromUri(Context context, Uri uri) {
        // Stays null when the cursor is null, has no rows, or the query throws.
        String title = null;
        // 查询铃声标题
        try (Cursor cr = context.getContentResolver().query(uri,
                new String[] {MediaStore.Audio.Media.TITLE}, null, null, null)) {
            if (cr == null) {
                return title;
            }
            // moveToFirst:将光标移动到第一个结果集。如果结果中没有条目，则为false
            if (cr.moveToFirst()) {
                title = cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.TITLE));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Failed to get ringtone title from Uri " + uri, e);
        }
        return title;
    }

    private static boolean isContain(List<Ring> rings, String title) {
        // Checked before the empty-title rule, so a row with no title is still processed while the
        // list is empty.
        if (rings.isEmpty()) {
            return false;
        }
        // Once the list has an entry, every row with an empty or null title is skipped.
        if (TextUtils.isEmpty(title)) { // 标题为空时视为已包含
            return true;
        }

        for (Ring ringChild : rings) {
            if (ringChild != null) {
                String name = ringChild.getTitle();
                if (title.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取闹钟铃声中的酷狗铃声列表
     */
    public static List<Ring> getRing(Context context) {
        LogUtil.i(TAG, "获取铃声列表");
        List<Ring> list = new ArrayList<>();

        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        Cursor cursor = ringtoneManager.getCursor();
        if (cursor == null) {
            LogUtil.i(TAG, "cursor == null");
            return list;
        }
        if (cursor.moveToFirst()) {
            do {
                // RingtoneManager cursors hold the id in column 0, the title in column 1 and the
                // base content URI in column 2.
                String title = cursor.getString(1);
                // Rows whose title is already in the list are skipped, so the first row with a
                // given title wins. The list only holds Kugou rings, so only those titles block
                // later rows.
                if (!isContain(list, title)) {
                    String baseUri = cursor.getString(2);
                    long id = cursor.getLong(0);
                    // The row URI is the base URI with the id appended as its last path segment,
                    // e.g. base ".../media" and id 12 give ".../media/12".
                    Uri uri = ContentUris.withAppendedId(Uri.parse(baseUri), id);
                    String fileName = getPathFromUri(context, uri);
                    String ringFrom = getRingFrom(context, fileName);
                    /** 删除空文件 **/
                    boolean isDelete =
                            deleteEmptyFile(context, fileName, ringFrom, uri);
                    if (!isDelete) {
                        LogUtil.i(TAG, "资源路径 : " + fileName + "铃声类型： " + ringFrom);
                        // getRingFrom, called just above, leaves ringType at 2 for a Kugou file
                        // and at 0 otherwise, so itemType is 0 or 2. getRingFrom must run before
                        // this line for the value to belong to the current row.
                        int itemType = Math.max(ringType, SYSTEM_RING);

                        /**
                         * 构造Ring对象
                         */
                        Ring ring = new Ring(title, uri, ringFrom, itemType, MODE_NORMAL,
                                Constant.TYPE_FROM_CUSTOM, Constant.NOT_SYSTEM_RING);
                        // ringType is shared static state, so it is reset here after every built
                        // Ring. Without the reset, a Kugou row would mark each later system row as
                        // type 2.
                        ringType = SYSTEM_RING;


                        /**
                         * 只把酷狗铃声添加至列表中
                         */
                        if (ringFrom.equals(context.getString(R.string.kugou_ring))) {
                            list.add(ring);
                        }
                    }
                }
            } while (cursor.moveToNext());

        } else {
            LogUtil.i(TAG, "cursor.moveToFirst() = false");
        }
        // Rows are read in cursor order, so the returned list runs from the last matching row to
        // the first.
        Collections.reverse(list);
        return list;
    }

    /**
     * 返回铃声类型，0：其他，1：活力，2：晨光，3：欢快，4：经典
     *
     * @param context
     * @param ringName
     * @return
     */

    public static int getSystemRingNameType(Context context, String ringName) {
        // Names are tested in the order 1 to 4, and the first match wins. Each is compared against
        // its string in English, simplified Chinese, Thai and Hong Kong Chinese, so a name stored
        // under another language still maps. No match gives 0.
        int ringType = 0;

        // 根据铃声名字不同来返回不同类型


        // 如果是活力
        boolean vitalityRing =
                (TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "en", "EN",
                        R.string.vitality_ring))
                        || TextUtils.equals(ringName,
                        LanguageUtils.getLanguage(context, "zh", "CN", R.string.vitality_ring))
                        || TextUtils.equals(ringName,
                        LanguageUtils.getLanguage(context, "th", "TH", R.string.vitality_ring))
                        || TextUtils.equals(ringName,
                        LanguageUtils.getLanguage(context, "zh", "HK", R.string.vitality_ring)));
        if (vitalityRing) {
            ringType = Constant.TYPE_SYSTEM_VITALITY;
        } else {
            // 如果是晨光
            boolean morningLightRing = (TextUtils.equals(ringName,
                    LanguageUtils.getLanguage(context, "en", "EN",
                            R.string.morning_light_ring))
                    || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "zh", "CN",
                    R.string.morning_light_ring))
                    || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "th", "TH",
                    R.string.morning_light_ring))
                    || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "zh", "HK",
                    R.string.morning_light_ring)));
            if (morningLightRing) {
                ringType = Constant.TYPE_SYSTEM_MORNING_LIGHT;
            } else {
                // 如果是欢快
                boolean cheerfulRing = (TextUtils.equals(ringName,
                        LanguageUtils.getLanguage(context, "en", "EN", R.string.cheerful_ring))
                        || TextUtils.equals(ringName,
                        LanguageUtils.getLanguage(context, "zh", "CN", R.string.cheerful_ring))
                        || TextUtils.equals(ringName,
                        LanguageUtils.getLanguage(context, "th", "TH", R.string.cheerful_ring))
                        || TextUtils.equals(ringName,
                        LanguageUtils.getLanguage(context, "zh", "HK", R.string.cheerful_ring)));
                if (cheerfulRing) {
                    ringType = Constant.TYPE_SYSTEM_CHEERFUL;
                } else {
                    // 如果是经典
                    boolean classicRing = (TextUtils.equals(ringName,
                                    LanguageUtils.getLanguage(context, "en", "EN",
                                            R.string.classic_ring))
                                    || TextUtils.equals(ringName,
                                    LanguageUtils.getLanguage(context, "zh", "CN",
                                            R.string.classic_ring))
                                    || TextUtils.equals(ringName,
                                    LanguageUtils.getLanguage(context, "th", "TH",
                                            R.string.classic_ring))
                                    || TextUtils.equals(ringName,
                                    LanguageUtils.getLanguage(context, "zh", "HK",
                                            R.string.classic_ring)));
                    if (classicRing) {
                        ringType = Constant.TYPE_SYSTEM_CLASSIC;
                    }
                }
            }
        }

        return ringType;
    }

    /**
     * 判断是哪个铃声
     * type 1 活力 2 晨光 3 欢快 4 经典
     */
    public static String getRingFliesName(int type) {
        String name = "";
        // Types outside 1 to 4 fall through to an empty string. The names returned here map back
        // through getRingName.
        switch (type) {
            case Constant.TYPE_SYSTEM_VITALITY:
                return "system_ring_1";
            case Constant.TYPE_SYSTEM_MORNING_LIGHT:
                return "system_ring_2";
            case Constant.TYPE_SYSTEM_CHEERFUL:
                return "system_ring_3";
            case Constant.TYPE_SYSTEM_CLASSIC:
                return "system_ring_4";
            default:
                break;

        }
        return name;
    }

    /**
     * 判断是哪个文件名
     *
     * @param ringName
     */
    public static String getRingFliesName(Context context, String ringName) {
        String name = "";
        // English, simplified Chinese, Thai and Hong Kong Chinese names are compared here. Any
        // other name gives an empty string.
        if (TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "en", "EN",
                R.string.vitality_ring))
                || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "zh", "CN",
                R.string.vitality_ring))
                || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "th", "TH",
                R.string.vitality_ring))
                || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "zh", "HK",
                R.string.vitality_ring))) {
            return "system_ring_1";
        } else if (TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "en", "EN",
                R.string.morning_light_ring))
                || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "zh", "CN",
                R.string.morning_light_ring))
                || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "th", "TH",
                R.string.morning_light_ring))
                || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "zh", "HK",
                R.string.morning_light_ring))) {
            return "system_ring_2";
        } else if (TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "en", "EN",
                R.string.cheerful_ring))
                || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "zh", "CN",
                R.string.cheerful_ring))
                || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "th", "TH",
                R.string.cheerful_ring))
                || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "zh", "HK",
                R.string.cheerful_ring))) {
            return "system_ring_3";
        } else if (TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "en", "EN",
                R.string.classic_ring))
                || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "zh", "CN",
                R.string.classic_ring))
                || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "th", "TH",
                R.string.classic_ring))
                || TextUtils.equals(ringName, LanguageUtils.getLanguage(context, "zh", "HK",
                R.string.classic_ring))) {
            return "system_ring_4";
        }
        return name;
    }

    /**
     * 通过文件名获取铃声名字
     */
    public static String getRingName(Context context, String fileName) {
        String name = "";
        // The name comes back in the current locale only. An unknown file name gives an empty
        // string.
        if (TextUtils.equals(fileName, "system_ring_1")) {
            return context.getString(R.string.vitality_ring);
        } else if (TextUtils.equals(fileName, "system_ring_2")) {
            return context.getString(R.string.morning_light_ring);
        } else if (TextUtils.equals(fileName, "system_ring_3")) {
            return context.getString(R.string.cheerful_ring);
        } else if (TextUtils.equals(fileName, "system_ring_4")) {
            return context.getString(R.string.classic_ring);
        }
        return name;
    }

    /**
     * 获得铃声来源
     *
     * @param context  上下文
     * @param ringFrom 铃声来源
     * @return
     */
    public static int getRingFromType(Context context, String ringFrom) {
        int result = -1;
        // Each source is compared in four language/region pairs. Results: 1 for the system ring, 2
        // for Kugou, 3 for the classic ring name, and 0 for anything else.
        if (TextUtils.equals(ringFrom,
                LanguageUtils.getLanguage(context, "en", "EN", R.string.system_ring))
                || TextUtils.equals(ringFrom,
                LanguageUtils.getLanguage(context, "zh", "CN", R.string.system_ring))
                || TextUtils.equals(ringFrom,
                LanguageUtils.getLanguage(context, "th", "TH", R.string.system_ring))
                || TextUtils.equals(ringFrom,
                LanguageUtils.getLanguage(context, "zh", "HK", R.string.system_ring))) {
            result = Constant.TYPE_FROM_SYSTEM;
        } else if (TextUtils.equals(ringFrom,
                LanguageUtils.getLanguage(context, "en", "EN", R.string.kugou_ring))
                || TextUtils.equals(ringFrom,
                LanguageUtils.getLanguage(context, "zh", "CN", R.string.kugou_ring))
                || TextUtils.equals(ringFrom,
                LanguageUtils.getLanguage(context, "th", "TH", R.string.kugou_ring))
                || TextUtils.equals(ringFrom,
                LanguageUtils.getLanguage(context, "zh", "HK", R.string.kugou_ring))) {
            result = Constant.TYPE_FROM_CUSTOM;
        } else if (TextUtils.equals(ringFrom,
                LanguageUtils.getLanguage(context, "en", "EN", R.string.classic_ring))
                || TextUtils.equals(ringFrom,
                LanguageUtils.getLanguage(context, "zh", "CN", R.string.classic_ring))
                || TextUtils.equals(ringFrom,
                LanguageUtils.getLanguage(context, "th", "TH", R.string.classic_ring))
                || TextUtils.equals(ringFrom,
                LanguageUtils.getLanguage(context, "zh", "HK", R.string.classic_ring))) {
            result = Constant.TYPE_FROM_CLASSIC;
        } else {
            result = Constant.TYPE_FROM_UNKNOWN;
        }
        return result;
    }
}
