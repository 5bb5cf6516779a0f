/*
 * Callback through which a list adapter reports a clicked row's view, item and position.
 */
package com.brirevan.alarmclock.module.alarmsong;

import android.view.View;

public interface OnRecyclerViewItemClickListener<T> {

    /**
     * item点击事件
     * @param position
     */
    void onItemClick(View view, T item,int position);
}
