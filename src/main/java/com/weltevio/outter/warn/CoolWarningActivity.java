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

import com.weltevio.iclear.pages.cooling.CpuScanActivity;

public class CoolWarningActivity extends WarningBaseActivity {

    @Keep
    public static boolean startSelf(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CoolWarningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        ActivityStarter.start(context, intent);
        EventReporter.reportEvent("s_cpu_temperature_show_start");
        return true;
    }

    @Override
    public Class<? extends Activity> getDestActivity() {
        return CpuScanActivity.class;
    }

    @Override
    public void onCancelClicked() {
        super.onCancelClicked();
        EventReporter.reportEventWithValue("s_cpu_temperature_click", "cancel");
    }

    @Override
    public void onConfirmClicked() {
        super.onConfirmClicked();
        EventReporter.reportEventWithValue("s_cpu_temperature_click", "ok");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter.reportEvent("s_cpu_temperature_show_suc");
    }

    @Override
    public String getMessage() {
        return "监测到手机温度过高，请立即降温！！";
    }

    @Override
    public String getButtonText() {
        return "立即降温";
    }

    @Override
    public String getWarningTitle() {
        return "手机当前温度过高";
    }
}
