/*
 * Shows the ring-sound layout as an Android activity screen, built on the app's MVP base activity
 * with a plain MvpPresenter; its data and view setup hooks are empty.
 */
package com.brirevan.alarmclock.module.alarmsong;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.brirevan.alarmclock.R;
import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.architecture.mvp.core.MvpPresenter;

public class AlarmRingSetting extends BaseActivity {

  private static final String TAG = "AlarmRingSetting";

  @Override
  public MvpPresenter createPresenter() {
    return new MvpPresenter();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Sets the content view after the base class's onCreate has run.
    setContentView(R.layout.activity_ring_sound);
  }

  @Override
  public void initData() {

  }

  @Override
  public void initView() {

  }
}
