/*
 * Sets a notification builder's large and small icons from two drawable ids, choosing which id
 * plays which role by WatchModelUtil.q().
 */
package com.brirevan.alarmclock.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.brirevan.utils.system.WatchModelUtil;

/**
 * 适配notification 工具类
 *
 */
public class NotificationHelper {

    /**
     * 适配通知栏图标
     *
     * @param context
     * @param builder      NotificationCompat.Builder
     * @param iconId       low id
     * @param enlargeIconId hight id
     */
    public static void adaptIcon(Context context, NotificationCompat.Builder builder,
        int iconId, int enlargeIconId) {
        // When q() is false the ids are swapped, so enlargeIconId is decoded as the large bitmap
        // and iconId becomes the small icon.
        if (!WatchModelUtil.q()) {
            int temp = iconId;
            iconId = enlargeIconId;
            enlargeIconId = temp;
        }
        Bitmap smallBitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
        builder.setLargeIcon(smallBitmap);
        builder.setSmallIcon(enlargeIconId);
    }
}
