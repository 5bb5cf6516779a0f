/*
 * Stand-in for the maker's utility library (com.brirevan.utils): sp to px.
 */
package com.brirevan.utils.ui;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtil {

    public static int e(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return e(context, sp);
    }
}
