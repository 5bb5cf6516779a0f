/*
 * Stand-in for the maker's UI library (com.brirevan.ui): the watch's dialog with icon buttons.
 */
package com.brirevan.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;

public class NormalIconDialog extends Dialog {

    public NormalIconDialog(Context context) {
        super(context);
    }
}
