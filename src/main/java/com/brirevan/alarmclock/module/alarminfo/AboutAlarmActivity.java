/*
 * About screen built on AbstractSettingActivity: setContentViewId supplies the layout, and
 * onCreate then wires two item rows that each open PrivacyUriActivity.
 */
package com.brirevan.alarmclock.module.alarminfo;

import android.os.Bundle;
import android.view.View;

import com.brirevan.alarmclock.R;
import com.brirevan.ui.widget.privacy.PrivacyUriActivity;
import com.brirevan.ui.widget.privacy.setting.AbstractSettingActivity;

public class AboutAlarmActivity extends AbstractSettingActivity {

    @Override
    protected int setContentViewId() {
        return R.layout.activity_about_alarm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setItemViewStateByViewId(R.id.about_rii_privacy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same URL resource as the agreement row; only the title and the trailing 1
                // differ.
                PrivacyUriActivity.start(AboutAlarmActivity.this,
                        getString(R.string.https_privacy), getString(R.string.privacy), 1);
            }
        });
        setItemViewStateByViewId(R.id.about_rii_privacy_agreement, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 2 where the privacy row passes 1, with the same URL.
                PrivacyUriActivity.start(AboutAlarmActivity.this,
                        getString(R.string.https_privacy), getString(R.string.privacy_agreement), 2);
            }
        });
    }
}
