/*
 * Stand-in for the maker's UI library (com.brirevan.ui): what a two-button dialog shows and whom
 * its buttons tell.
 */
package com.brirevan.ui.widget.dialog.bean.icon;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brirevan.ui.widget.UiConstants;

public class DoubleIconBtnBean {

    public interface OnClickListener {
        void onLeftBtnClick(Dialog dialog, View view);

        void onRightBtnClick(Dialog dialog, View view);

        void onBottomBtnClick(Dialog dialog, View view);
    }

    public final Context context;
    public final boolean cancelable;
    public final UiConstants.Color leftColor;
    public final int leftIcon;
    public final int leftTextRes;
    public final UiConstants.Color rightColor;
    public final int rightIcon;
    public final int rightTextRes;
    public final boolean showBottom;
    public final OnClickListener listener;

    public DoubleIconBtnBean(Context context, boolean cancelable, UiConstants.Color leftColor, int leftIcon,
                             int leftTextRes, UiConstants.Color rightColor, int rightIcon, int rightTextRes,
                             boolean showBottom, OnClickListener listener) {
        this.context = context;
        this.cancelable = cancelable;
        this.leftColor = leftColor;
        this.leftIcon = leftIcon;
        this.leftTextRes = leftTextRes;
        this.rightColor = rightColor;
        this.rightIcon = rightIcon;
        this.rightTextRes = rightTextRes;
        this.showBottom = showBottom;
        this.listener = listener;
    }
}
