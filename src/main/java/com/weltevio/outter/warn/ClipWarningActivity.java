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

public class ClipWarningActivity extends WarningBaseActivity {

    @Keep
    public static boolean startSelf(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ClipWarningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        ActivityStarter.start(context, intent);
        EventReporter.reportEvent("s_clipboard_show_start");
        return true;
    }

    @Override
    public Class<? extends Activity> getDestActivity() {
        return ClipWarningDestActivity.class;
    }

    @Override
    public void onCancelClicked() {
        super.onCancelClicked();
        EventReporter.reportEventWithValue("s_clipboard_click", "cancel");
    }

    @Override
    public void onConfirmClicked() {
        super.onConfirmClicked();
        EventReporter.reportEventWithValue("s_clipboard_click", "ok");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter.reportEvent("s_clipboard_show_suc");
    }

    @Override
    public String getMessage() {
        return "剪切板残留内容，存在安全风险，请立即清理！！";
    }

    @Override
    public String getButtonText() {
        return "清理";
    }

    @Override
    public String getWarningTitle() {
        return "发现隐私风险";
    }
}
