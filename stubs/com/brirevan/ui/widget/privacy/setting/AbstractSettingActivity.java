/*
 * Stand-in for the maker's UI library (com.brirevan.ui): a settings page whose layout the subclass
 * names and whose items it wires by id.
 */
package com.brirevan.ui.widget.privacy.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class AbstractSettingActivity extends Activity {

    protected abstract int setContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentViewId());
    }

    public void setItemViewStateByViewId(int id, View.OnClickListener listener) {
        View item = findViewById(id);
        item.setClickable(true);
        item.setOnClickListener(listener);
    }
}
