/*
 * Stand-in for the maker's UI library (com.brirevan.ui): a long solid button holding one TextView.
 * A click on it reaches the button's own OnClickListener.
 */
package com.brirevan.ui.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LongSolidButton extends FrameLayout {

    private final TextView tv;

    public LongSolidButton(Context context) {
        this(context, null);
    }

    public LongSolidButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongSolidButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF1E88E5);
        background.setCornerRadius(48);
        setBackground(background);
        setClickable(true);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TextView getTv() {
        return tv;
    }
}
