/*
 * Stand-in for the maker's UI library (com.brirevan.ui): a toast that replaces the one shown
 * before it; callers off the main thread are posted to it.
 */
package com.brirevan.ui.widget.toast.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    private static Toast sToast;

    public static void showShortCover(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongCover(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String text, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration);
                }
            });
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }
}
