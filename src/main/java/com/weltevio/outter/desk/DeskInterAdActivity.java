/*
 * Shows an interstitial ad for the scene "scene_home" inside a popup layout, and closes itself
 * when the ad fails or is closed. onCreate inflates the layout and calls loadAd. The loader's
 * ready callback records the show time through reportShowSuccess, and its fail and close callbacks
 * both call close. onDestroy releases the loader kept in adView before the base class runs.
 */
package com.weltevio.outter.desk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;

import outterconfig.OutterRecord;

import app.base.BaseActivity;

import app.log.LogUtil;

import app.ad.interstitial.InterstitialAdLoader;

import app.launch.ActivityStarter;

import app.analytics2.EventReporter;

import app.util.DisplayUtils;

public class DeskInterAdActivity extends BaseActivity {
    public InterstitialAdLoader adView = null;

    public final void loadAd() {

        // 将加载的广告显示到 此container中
        LinearLayout container = findViewById(R.id.pop_ad_container);
        // Leaves a 30 dp margin and keeps a 2:3 ratio: a 360 dp screen gives 330 x 495.
        int width = DisplayUtils.getScreenWidthDp(this)- 30;
        int height = (int)(1.5f * width);
        String adReqArgs = NGReqArgs.toJsonReqArgs(width, height);
        adView = InterstitialAdLoader.create(this).setScene("scene_home")
                .setReqArgs(adReqArgs)
                .setClickCallback(() -> EventReporter.reportEvent("s_inter_desk_click_ad2"))
                .setReadyCallback(()-> reportShowSuccess())
                .setContainer(container)
                .setFailCallback(() -> onAdFailed())
                .setCloseCallback(() -> close()).load();
    }



    @Keep
    public static boolean startSelf(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DeskInterAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStarter.start(context, intent);
        return true;
    }

    /**
     * Static and independent of instance state; it sends the success value and stores the current
     * time as the desk interstitial show time.
     */
    public static void reportShowSuccess() {
        EventReporter.reportEventWithValue("s_inter_desk_show_ad2", "suc");
        OutterRecord.setDeskInterShowTime(System.currentTimeMillis());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug( "pop on create");
        setContentView(R.layout.pop_banner_ad);
        loadAd();
    }

    /**
     * Calls close first, then sends the "failed" value for the same show event used on success.
     */
    private void onAdFailed() {
        close();
        EventReporter.reportEventWithValue("s_inter_desk_show_ad2", "failed");
    }

    @Override
    public void onDestroy() {
        LogUtil.debug( "pop on destroy");
        // Releases the loader before super.onDestroy, the reverse of the order in
        // DeskFullScreenAdActivity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only delegates; unlike the battery pages, a new intent here does not reload the ad.
        super.onNewIntent(intent);
    }

    @Override
    public boolean isFinishOnHomeClicked() {
        return true;
    }

    @Override
    public boolean isHideBottomNav() {
        return true;
    }
}
