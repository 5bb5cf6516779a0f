/*
 * Stand-in for the maker's UI library (com.brirevan.ui): a clickable text row.
 */
package com.brirevan.ui.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RightIconTextView extends TextView {

    public RightIconTextView(Context context) {
        this(context, null);
    }

    public RightIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }
}
