/*
 * Shows a dialog-style screen after a Wi-Fi connection with the network name, a type label, a
 * measured speed and a rating, plus an interstitial ad in adContainer. onCreate reads the SSID up
 * front and wires up the views. Only when the logo animation ends does showResult fill in the name
 * and start TrafficSpeedMonitor, whose handler writes the speed text and the rating. The close
 * button stays invisible until an ad callback sets its state, and Back is ignored. A new intent
 * hides the close button again and reloads the ad into the same instance.
 */
package com.weltevio.outter.wifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;
import com.weltevio.iclear.pages.wifi.WifiScanActivity;

import app.ad.interstitial.InterstitialAdLoader;
import app.ads.loader.toutiao.common.AdLog;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.base.BaseActivity;
import app.traffic.TrafficSpeedMonitor;
import app.util.DisplayUtils;
import app.util.ViewUtils;

/**
 * 连接WIFI成功/弹出的WIFI环境检测提示
 */
public class WifiConnectedDialogActivity extends BaseActivity {

    private String ssid;
    private TextView nameText;
    private TextView statText;
    private TextView speedText;
    private TextView typeText;
    private LinearLayout adContainer;
    private TrafficSpeedMonitor speedMonitor;
    private View closeView;
    private View dividerLine;

    /**
     * Passes false to ViewUtils.showView for the close button; the ready path passes true and also
     * shows the divider.
     */
    private void onNoAds() {
        AdLog.log("wifi dialog on no ads");
        ViewUtils.showView(closeView, false);
    }

    private void onAdsLoaded() {
        AdLog.log("wifi dialog on got ads");
        dividerLine.setVisibility(View.VISIBLE);
        ViewUtils.showView(closeView, true);
        EventReporter.reportEvent("outter_wifi_page_ad_show");
    }

    private void onAdClick() {
        EventReporter.reportEvent(EventId.outter_wifi_page_ad_click);
        // After a click the ad area is removed from the layout (GONE), not just hidden.
        adContainer.setVisibility(View.GONE);
    }

    private void releaseSpeedMonitor() {
        speedMonitor.release();
    }

    /**
     * Shared by the close button and the ad's close callback; it releases the monitor first, then
     * calls close().
     */
    private void closeDialog() {
        releaseSpeedMonitor();
        close();
    }

    /**
     * Returns the connected network name without its surrounding quotes, e.g. a quoted "Home"
     * comes back as Home. Any name containing "unknown" is replaced by a fixed label. Missing
     * connection info or any exception, including a null WifiManager, yields an empty string,
     * which showResult leaves undisplayed.
     */
    private String getCurrentSsid() {
        String ssid = "";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        try {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                ssid = info.getSSID();
                if (!TextUtils.isEmpty(ssid)) {
                    if (ssid.startsWith("\"")) {
                        ssid = ssid.substring(1);
                    }
                    if (ssid.endsWith("\"")) {
                        ssid = ssid.substring(0, ssid.length() - 1);
                    }
                    if (ssid.contains("unknown")) {
                        ssid = "未知WIFI环境";
                    }
                }
            }
            return ssid;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void openWifiScan() {
        startActivity(new Intent(WifiConnectedDialogActivity.this, WifiScanActivity.class));
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_ad_dialog_layout);

        ssid = getCurrentSsid();
        statText = findViewById(R.id.net_stat);
        nameText = findViewById(R.id.net_name);
        speedText = findViewById(R.id.net_speed);
        typeText = findViewById(R.id.net_type);
        dividerLine = findViewById(R.id.line);
        speedMonitor = new TrafficSpeedMonitor(this, new Handler() {
            // 测速结果回调：obj 为速度文本，arg1 为速度数值
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Only message 100 is handled. arg1 is rated as the top label above 1000, the
                // middle label from 500 to 1000, and the lowest label below 500, so 1000 gives the
                // middle label and 1001 the top one.
                if (msg.what == 100) {
                    speedText.setText(String.valueOf(msg.obj));
                    if (msg.arg1 > 1000) {
                        statText.setText("极好");
                    } else if (msg.arg1 >= 500) {
                        statText.setText("较好");
                    } else {
                        statText.setText("一般");
                    }
                }
            }
        });

        closeView = findViewById(R.id.close_iv);
        // Hidden at start; the ad ready or fail callback later sets its state.
        closeView.setVisibility(View.INVISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        findViewById(R.id.content_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scan screen on top without closing this dialog.
                openWifiScan();
            }
        });
        LottieAnimationView logoView = findViewById(R.id.wifi_logo);
        logoView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Results appear only after the logo animation finishes, and the speed monitor
                // starts there, not in onCreate.
                showResult();
            }
        });

        AdLog.log("wifi dialog on load ads");
        adContainer = findViewById(R.id.ad_container);
        loadAd();
        EventReporter.reportEvent(EventId.outter_wifi_page_show);
    }

    @Override
    public void onDestroy() {
        // The monitor is released here too, covering exits that do not pass through closeDialog.
        releaseSpeedMonitor();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is swallowed on key down, so it never dismisses this screen.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isFinishOnHomeClicked() {
        return true;
    }

    @Override
    public boolean isHideBottomNav() {
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated launch reuses this screen: the close button is hidden again until the new ad
        // load reports ready or failed.
        closeView.setVisibility(View.INVISIBLE);
        loadAd();
    }

    private void loadAd() {
        // The ad width is the screen width in dp less 60, e.g. 360 dp gives 300. This instance's
        // methods handle the fail, ready, close and click callbacks.
        String reqArgs = NGReqArgs.toJsonReqArgs(DisplayUtils.getScreenWidthDp(this) - 60);
        InterstitialAdLoader.create(this).setScene("scene_wifi").setReqArgs(reqArgs)
                .setContainer(adContainer)
                .setFailCallback(this::onNoAds)
                .setReadyCallback(this::onAdsLoaded)
                .setCloseCallback(this::closeDialog)
                .setClickCallback(this::onAdClick)
                .load();
    }

    private void showResult() {
        if (!TextUtils.isEmpty(ssid)) {
            nameText.setText(ssid);
        }
        // The type label is fixed text, not read from the connection.
        typeText.setText("私密");
        speedMonitor.start();
    }
}
