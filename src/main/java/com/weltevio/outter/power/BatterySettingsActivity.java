/*
 * Lets the user flip two charging options and saves each flip at once: the tip option as a flag in
 * OuterPrefs, and the charge switch as a time stamp that is zeroed when the switch is turned on.
 * Turning the switch on also opens BatteryAdActivity and finishes this screen, while turning it
 * off stays here.
 */
package com.weltevio.outter.power;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.weltevio.iclear.R;

import app.base.BaseActivity;

import charge.ChargeConfig;

import prefs.OuterPrefs;

/**
 * 充电相关开关设置
 */
public class BatterySettingsActivity extends BaseActivity {

    private View chargeSwitchView;
    private View chargeTipView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_settings_layout);

        initView();
        bindClickListeners();
    }

    @Override
    public boolean isStatusTxtDark() {
        return true;
    }

    /**
     * Tags the launch with the extra from=2, then finish() takes this page off the back stack, so
     * Back from the ad page does not return here.
     */
    private void openAdPage() {
        Intent intent = new Intent(this, BatteryAdActivity.class);
        intent.putExtra("from", 2);
        startActivity(intent);
        finish();
    }

    /**
     * Runs after toggleView, so isSelected() already holds the new state: selected means the
     * switch was just turned on, which clears the off time to 0; otherwise the current epoch
     * milliseconds are saved as the moment it was turned off.
     */
    private void handleChargeSwitch() {
        if (chargeSwitchView.isSelected()) {
            OuterPrefs.setChargeSwitchOffTime(0L);
            openAdPage();
        } else {
            OuterPrefs.setChargeSwitchOffTime(System.currentTimeMillis());
        }
    }

    private void initView() {
        chargeSwitchView = findViewById(R.id.charge_switch_iv);
        chargeTipView = findViewById(R.id.charge_tip_iv);
        // The switch's initial state is read from ChargeConfig, while the tip's is read from
        // OuterPrefs.
        chargeSwitchView.setSelected(ChargeConfig.isChargeSwitchOn());
        chargeTipView.setSelected(OuterPrefs.isChargeTipOn());
    }

    private void bindClickListeners() {
        chargeTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView(chargeTipView);
                OuterPrefs.setChargeTipOn(chargeTipView.isSelected());
            }
        });
        chargeSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView(chargeSwitchView);
                handleChargeSwitch();
            }
        });
        findViewById(R.id.charge_set_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void toggleView(View view) {
        // 切换状态
        if (!view.isSelected()) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }
    }
}
