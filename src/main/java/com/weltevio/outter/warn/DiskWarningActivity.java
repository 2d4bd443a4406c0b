/*
 * Fills in WarningBaseActivity's storage warning screen with fixed title, message and button text,
 * and names CleanScanActivity as its destination. Its events form a funnel: show_start right after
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

import com.weltevio.iclear.pages.clean.CleanScanActivity;

public class DiskWarningActivity extends WarningBaseActivity {

    @Keep
    public static boolean startSelf(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DiskWarningActivity.class);
        // NEW_TASK lets a non-activity context start it; CLEAR_TASK finishes whatever was already
        // in that task, leaving this screen alone in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        ActivityStarter.start(context, intent);
        // Logged after the start is only requested, so show_start minus show_suc counts the starts
        // that never showed.
        EventReporter.reportEvent("s_disk_show_start");
        return true;
    }

    @Override
    public Class<? extends Activity> getDestActivity() {
        return CleanScanActivity.class;
    }

    @Override
    public void onCancelClicked() {
        // The base class handles the click first, then the choice is logged.
        super.onCancelClicked();
        EventReporter.reportEventWithValue("s_disk_click", "cancel");
    }

    @Override
    public void onConfirmClicked() {
        super.onConfirmClicked();
        EventReporter.reportEventWithValue("s_disk_click", "ok");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter.reportEvent("s_disk_show_suc");
    }

    @Override
    public String getMessage() {
        return "手机存储空间即将用尽，存在大量垃圾文件，请立即清理！！";
    }

    @Override
    public String getButtonText() {
        return "立即清理";
    }

    @Override
    public String getWarningTitle() {
        return "手机存储空间不足";
    }
}
