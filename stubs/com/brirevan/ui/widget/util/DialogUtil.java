/*
 * Stand-in for the maker's UI library (com.brirevan.ui): builds, shows and dismisses the watch's
 * dialogs. Their views are built in code.
 */
package com.brirevan.ui.widget.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.dialog.NormalIconDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;

public class DialogUtil {

    public static NormalIconDialog makeDoubleIconBtnDialog(Context context, final DoubleIconBtnBean bean) {
        final NormalIconDialog dialog = new NormalIconDialog(context);
        dialog.setCancelable(bean.cancelable);
        LinearLayout buttons = new LinearLayout(context);
        Button left = button(context, context.getString(bean.leftTextRes), bean.leftColor.argb);
        Button right = button(context, context.getString(bean.rightTextRes), bean.rightColor.argb);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.listener.onLeftBtnClick(dialog, v);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.listener.onRightBtnClick(dialog, v);
            }
        });
        buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        dialog.setContentView(buttons);
        return dialog;
    }

    /** A dialog asking to allow the app's use of personal data, with allow and refuse buttons. */
    public static Dialog makePrivacyDialog(Activity activity, final IPrivacyDialogListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(activity);
        message.setText("Allow this app to use the permissions and data it needs?");
        root.addView(message);
        Button allow = button(activity, "Allow", 0xFF43A047);
        Button refuse = button(activity, "Refuse", 0xFF5A5A5A);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.allow();
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.refuse();
            }
        });
        root.addView(allow);
        root.addView(refuse);
        dialog.setContentView(root);
        return dialog;
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static Button button(Context context, String text, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        button.setBackgroundColor(color);
        return button;
    }
}
