/*
 * Fills in WarningBaseActivity's virus warning screen with fixed title, message and button text,
 * and names VirusScanActivity as its destination. Its events form a funnel: show_start right after
 * the start is requested, show_suc once onCreate really runs, then one click event with cancel or
 * ok.
 */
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

import com.weltevio.iclear.pages.virus.VirusScanActivity;

public class VirusWarningActivity extends WarningBaseActivity {

    @Keep
    public static boolean startSelf(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VirusWarningActivity.class);
        // NEW_TASK lets a non-activity context start it; CLEAR_TASK finishes whatever was already
        // in that task, leaving this screen alone in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        ActivityStarter.start(context, intent);
        // Logged after the start is only requested, so show_start minus show_suc counts the starts
        // that never showed.
        EventReporter.reportEvent("s_virus_show_start");
        return true;
    }

    @Override
    public Class<? extends Activity> getDestActivity() {
        return VirusScanActivity.class;
    }

    @Override
    public void onCancelClicked() {
        // The base class handles the click first, then the choice is logged.
        super.onCancelClicked();
        EventReporter.reportEventWithValue("s_virus_click", "cancel");
    }

    @Override
    public void onConfirmClicked() {
        super.onConfirmClicked();
        EventReporter.reportEventWithValue("s_virus_click", "ok");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter.reportEvent("s_virus_show_suc");
    }

    @Override
    public String getMessage() {
        return "监测到手机存在安全隐患，可能导致隐私泄露，请立即查杀！！";
    }

    @Override
    public String getButtonText() {
        return "立即查杀";
    }

    @Override
    public String getWarningTitle() {
        return "发现病毒风险";
    }
}
