/*
 * Shows the Wi-Fi speed check screen; creating the activity only inflates its layout, and this
 * class adds no other setup or logic.
 */
package com.weltevio.iclear.pages.tools.wifi;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.base.BaseActivity;

import com.weltevio.iclear.R;

public class TWifiSpeedCheckActivity extends BaseActivity {

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.tools_wifi_speed_check_activity);
  }
}
