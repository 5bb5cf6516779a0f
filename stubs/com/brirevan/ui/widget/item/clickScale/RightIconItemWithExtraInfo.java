/*
 * Stand-in for the maker's UI library (com.brirevan.ui): a clickable row with a title, a line of
 * extra information under it and an icon on the right.
 */
package com.brirevan.ui.widget.item.clickScale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RightIconItemWithExtraInfo extends LinearLayout {

    public interface OnClickListener {
        void onClick(View view);
    }

    private final TextView tvTitle;
    private final TextView tvExtra;
    private final ImageView imageView;

    public RightIconItemWithExtraInfo(Context context) {
        this(context, null);
    }

    public RightIconItemWithExtraInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightIconItemWithExtraInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        tvTitle = new TextView(context);
        tvExtra = new TextView(context);
        tvExtra.setAlpha(0.7f);
        texts.addView(tvTitle);
        texts.addView(tvExtra);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvExtra() {
        return tvExtra;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setClickListener(final OnClickListener listener) {
        setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
