/*
 * Stand-in for the maker's UI library (com.brirevan.ui): a clickable row with a title and an icon,
 * and under it a line with its own text and a switch.
 */
package com.brirevan.ui.widget.item.clickScale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.scalablecontainer.AppLinearLayout;
import com.brirevan.ui.widget.toggleswitch.SwitchButton;

public class RightIconWithSwitchItem extends LinearLayout {

    public interface OnClickListener {
        void onClick(View view);
    }

    private final LinearLayout row;
    private final TextView textView;
    private final ImageView imageView;
    private final AppLinearLayout rootSwitch;
    private final TextView switchTextView;
    private final SwitchButton switchButton;

    public RightIconWithSwitchItem(Context context) {
        this(context, null);
    }

    public RightIconWithSwitchItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightIconWithSwitchItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setClickable(true);
        textView = new TextView(context);
        row.addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        imageView = new ImageView(context);
        row.addView(imageView);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rootSwitch = new AppLinearLayout(context);
        rootSwitch.setGravity(Gravity.CENTER_VERTICAL);
        switchTextView = new TextView(context);
        rootSwitch.addView(switchTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchButton = new SwitchButton(context);
        rootSwitch.addView(switchButton);
        addView(rootSwitch, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getSwitchTextView() {
        return switchTextView;
    }

    public AppLinearLayout getRootSwitch() {
        return rootSwitch;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public SwitchButton getSwitchButton() {
        return switchButton;
    }

    /** The listener hears clicks on the title row; the switch line keeps its own. */
    public void setClickListener(final OnClickListener listener) {
        row.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
