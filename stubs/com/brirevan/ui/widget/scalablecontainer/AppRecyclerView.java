/*
 * Stand-in for the maker's UI library (com.brirevan.ui): the watch's RecyclerView.
 */
package com.brirevan.ui.widget.scalablecontainer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AppRecyclerView extends RecyclerView {

    public AppRecyclerView(Context context) {
        this(context, null);
    }

    public AppRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
