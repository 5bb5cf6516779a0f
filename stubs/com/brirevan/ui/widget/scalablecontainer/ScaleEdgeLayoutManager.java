/*
 * Stand-in for the maker's UI library (com.brirevan.ui): the watch's list layout manager, a
 * vertical list.
 */
package com.brirevan.ui.widget.scalablecontainer;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class ScaleEdgeLayoutManager extends LinearLayoutManager {

    public ScaleEdgeLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
