/*
 * Stand-in for the maker's UI library (com.brirevan.ui): the loading indicator, a looping frame
 * animation of plain shades.
 */
package com.brirevan.ui.widget.animation.indicator;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;

public class LoadingAnim {

    private static final int[] SHADES = {0xFF9E9E9E, 0xFFBDBDBD, 0xFFE0E0E0};

    public LoadingAnim(Context context) {
    }

    public AnimationDrawable createAnim() {
        AnimationDrawable animation = new AnimationDrawable();
        for (int shade : SHADES) {
            GradientDrawable frame = new GradientDrawable();
            frame.setShape(GradientDrawable.OVAL);
            frame.setColor(shade);
            animation.addFrame(frame, 150);
        }
        animation.setOneShot(false);
        return animation;
    }
}
