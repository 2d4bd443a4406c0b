package com.weltevio.outter.warn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.analytics2.EventReporter;
import app.launch.ActivityStarter;
import app.core.outer.warn.WarningBaseActivity;

import com.weltevio.iclear.pages.battery.BatteryScanActivity;

public class BatteryWarningActivity extends WarningBaseActivity {

    @Keep
    public static boolean startSelf(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BatteryWarningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        ActivityStarter.start(context, intent);
        EventReporter.reportEvent("s_battery_use_show_start");
        return true;
    }

    @Override
    public Class<? extends Activity> getDestActivity() {
        return BatteryScanActivity.class;
    }

    @Override
    public void onCancelClicked() {
        super.onCancelClicked();
        EventReporter.reportEventWithValue("s_battery_use_click", "cancel");
    }

    @Override
    public void onConfirmClicked() {
        super.onConfirmClicked();
        EventReporter.reportEventWithValue("s_battery_use_click", "ok");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter.reportEvent("s_battery_use_show_suc");
    }

    @Override
    public String getMessage() {
        return "手机当前存在多个应用在后台偷偷运行，消耗电量，请及时清理！！！";
    }

    @Override
    public String getButtonText() {
        return "立即清理";
    }

    @Override
    public String getWarningTitle() {
        return "系统发现多款耗电应用";
    }
}
