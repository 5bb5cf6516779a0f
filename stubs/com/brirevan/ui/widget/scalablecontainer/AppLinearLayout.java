/*
 * Stand-in for the maker's UI library (com.brirevan.ui): a horizontal layout that shrinks a little
 * while it is pressed.
 */
package com.brirevan.ui.widget.scalablecontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppLinearLayout extends LinearLayout {

    public AppLinearLayout(Context context) {
        this(context, null);
    }

    public AppLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        float scale = pressed ? 0.95f : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
