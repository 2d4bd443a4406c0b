/*
 * Popup shown over the lock screen for the "scene_disconnect" interstitial, with the battery
 * percentage, a one-key battery scan button and a settings button. onCreate fills the percentage
 * from BatteryManager, or falls back to a battery-changed receiver. It then calls loadAd, which
 * hides the whole window until the ad is ready and closes the page if the ad fails. Back presses
 * are swallowed, and a new intent reloads the ad.
 */
package com.weltevio.outter.power;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import starter.RomChecker;

import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;
import com.weltevio.iclear.pages.battery.BatteryScanActivity;
import com.weltevio.iclear.pages.mine.sub.SettingActivity;

import app.ad.interstitial.InterstitialAdLoader;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.base.BaseActivity;

import java.util.Objects;

import brand.BrandViews;

import app.image.ImageLoader;

import outterconfig.OutterConfig;

import app.util.DisplayUtils;
import app.util.ViewUtils;

public class BatteryDischargeDialogActivity extends BaseActivity {

    //跳转并关闭当前
    public final void openBatteryScan() {
        startActivity(new Intent(this, BatteryScanActivity.class));
        close();
        EventReporter.reportEvent(EventId.outter_discharge_page_fun_click);
    }

    //打开设置
    public final void openSettings() {
        startActivity(new Intent(this, SettingActivity.class));
        close();
        EventReporter.reportEvent(EventId.outter_discharge_page_setting_click);
    }

    /**
     * Reads the capacity directly on API 21 and above. On older releases, or if the service is
     * missing or the call throws, it returns -1.
     */
    public final int getBatteryPercent() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager batteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
                Objects.requireNonNull(batteryManager);
                return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Inner, non-static class so it can write percentView; it is registered only when the direct
     * read gave no positive value.
     */
    public class BatteryLevelReceiver extends BroadcastReceiver {

        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Multiplies before dividing to keep integer precision: level 57 at scale 100 gives
            // 5700 / 100 = 57. Missing extras default to -1, and only a scale of 0 is guarded.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)  * 100;
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (scale != 0) {
                int percent = level / scale;
                percentView.setText(percent + "%");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same lock-screen rule as BatteryAdActivity: skipped only for the target ROM with lock
        // mode 1.
        if (!(RomChecker.isTargetRom() && OutterConfig.getLockMode(this) == 1)) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        setContentView(R.layout.discharge_ad_dialog_layout);
        BrandViews.setupLogo(findViewById(R.id.logo_app_name_layout));
        ImageView topBg = findViewById(R.id.top_bg);
        ImageLoader.loadRound(this, R.drawable.battery_discharge_dialog_bg, topBg, DisplayUtils.dpToPx(this, 8));
        percentView = findViewById(R.id.battery_percent);
        int percent = getBatteryPercent();
        // Any non-positive result, including a real 0%, switches to the broadcast receiver.
        if (percent > 0) {
            percentView.setText(percent + "%");
        } else {
            batteryReceiver = new BatteryLevelReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, intentFilter);
        }
        adContainer = findViewById(R.id.ad_container);
        loadAd();
        closeView = findViewById(R.id.close_iv);
        closeView.setOnClickListener(view-> onCloseClick(view));
        findViewById(R.id.thun_onekey).setOnClickListener(view-> onOneKeyClick(view));
        findViewById(R.id.battery_set_icon).setOnClickListener(view-> onSettingsClick(view));
        EventReporter.reportEvent(EventId.outter_discharge_page_show);
    }

    private void onCloseClick(View v) {
        close();
    }

    private void onOneKeyClick(View v) {
        openBatteryScan();
    }

    private void onSettingsClick(View v) {
        openSettings();
    }

    @Override
    public boolean isHideBottomNav() {
        return true;
    }

    public final void loadAd() {
        // The whole decor view stays hidden while the ad loads, so none of the page appears until
        // showAdView runs; on failure the page closes without ever being shown.
        View decorView = getWindow().getDecorView();
        decorView.setVisibility(View.GONE);
        String adReqArgs = NGReqArgs.toJsonReqArgs(DisplayUtils.getScreenWidthDp(this) - 60);
        InterstitialAdLoader.create(this).setScene("scene_disconnect")
                .setReqArgs(adReqArgs)
                .setContainer(adContainer)
                .setFailCallback(new InterstitialAdLoader.Callback() {
                    @Override
                    public void call() {
                        ViewUtils.setVisible(closeView, false);
                        closeDialog(BatteryDischargeDialogActivity.this);
                    }
                })
                .setReadyCallback(() -> showAdView(decorView))
                .load();
    }

    /**
     * Ready callback: reveals the close button, the ad container and the decor view that loadAd
     * hid.
     */
    private void showAdView(View decorView) {
        // 显示关闭按钮
        ViewUtils.setVisible(closeView, true);
        adContainer.setVisibility(View.VISIBLE);
        decorView.setVisibility(View.VISIBLE);
        EventReporter.reportEvent(EventId.outter_discharge_page_ad_show);
    }

    /**
     * Used by the anonymous fail callback to close the outer activity.
     */
    public static void closeDialog(BatteryDischargeDialogActivity dialog) {
        dialog.close();
    }

    @Override
    public boolean isFinishOnHomeClicked() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Non-null only when onCreate registered the fallback receiver, so unregistering happens
        // only after a registration.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key's down event keeps back from dismissing the popup; other keys go
        // to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A reused instance hides its window again until the new ad is ready.
        super.onNewIntent(intent);
        // 需要加载广告
        loadAd();
    }

    /**
     * Must be assigned before loadAd runs, because loadAd hands it to the loader.
     */
    public LinearLayout adContainer;
    public BatteryLevelReceiver batteryReceiver;
    public TextView percentView;
    public View closeView;
}
