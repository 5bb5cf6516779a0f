/*
 * An AppCompatTextView subclass whose shorter constructors pass defStyleAttr 0 to the
 * three-argument one, so the theme's textViewStyle is not applied as a default; initView has no
 * body.
 */
package com.brirevan.alarmclock.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * @description: HomeCardView
 *
 */



public class HomeCardView extends AppCompatTextView {

    public HomeCardView(Context context) {
        this(context, null);
    }

    public HomeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }

}
