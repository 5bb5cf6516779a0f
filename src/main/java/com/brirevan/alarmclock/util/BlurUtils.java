/*
 * Makes a blurred snapshot of a view for use as a background. The view is drawn into a bitmap at a
 * quarter of its size on the caller's thread. An Observable then runs a box blur over that bitmap
 * in place on the io scheduler and emits the same bitmap.
 */
package com.brirevan.alarmclock.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 界面模糊背景
 */
public class BlurUtils {

    /**
     * The snapshot is 1/SCALE of the view's size in each direction, which cuts the pixels the blur
     * must visit by SCALE squared.
     */
    private static final int SCALE = 4;
    /**
     * Each output pixel averages a square of (2 * RADIUS + 1) pixels per side, which is 5 x 5.
     */
    private static final int RADIUS = 2;

    /**
     * Draws the view into a new bitmap on the calling (main) thread, where a view may be drawn,
     * and blurs it off the main thread. The subscriber owns the bitmap and recycles it.
     */
    public static Observable<Bitmap> getBluedBitmapAsync(Activity activity, final View view) {
        // Example: a 360 x 360 view gives a 90 x 90 bitmap. A view not yet laid out (width 0) or
        // narrower than 4 px still gets 1 px, because Bitmap.createBitmap rejects a zero size.
        int width = Math.max(1, view.getWidth() / SCALE);
        int height = Math.max(1, view.getHeight() / SCALE);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas down lets the full-size view fit the small bitmap.
        canvas.scale(1f / SCALE, 1f / SCALE);
        view.draw(canvas);
        // fromCallable defers the blur until subscription, and subscribeOn moves it to the io
        // scheduler.
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                boxBlur(bitmap);
                return bitmap;
            }
        }).subscribeOn(Schedulers.io());
    }

    private static void boxBlur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] in = new int[width * height];
        // A separate output array keeps every average based on the original pixels, not on
        // neighbours already blurred.
        int[] out = new int[width * height];
        bitmap.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int px = x + dx;
                        int py = y + dy;
                        // Pixels outside the bitmap are skipped. A corner therefore averages 9
                        // pixels, an interior pixel 25. n is at least 1 because the centre pixel
                        // always counts.
                        if (px >= 0 && px < width && py >= 0 && py < height) {
                            int c = in[py * width + px];
                            // The unsigned shift keeps alpha in 0..255. A signed shift would make
                            // it negative whenever the top bit is set.
                            a += c >>> 24;
                            r += (c >> 16) & 0xFF;
                            g += (c >> 8) & 0xFF;
                            b += c & 0xFF;
                            n++;
                        }
                    }
                }
                // Each channel is averaged on its own and packed back into ARGB order.
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        bitmap.setPixels(out, 0, width, 0, 0, width, height);
    }
}
