/*
 * Shows a full-screen interstitial ad for the scene "scene_topvideo" as soon as the activity is
 * created, then closes itself when the ad ends or fails. startSelf launches it from any Context.
 * onCreate inflates the layout, finds the container and calls showFullScreenAd. Its callbacks
 * report analytics events, record the show time in OutterRecord and send every end result through
 * finishFromAd. The loader is kept in adView so onDestroy can release it.
 */
package com.weltevio.outter.desk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;

import outterconfig.OutterRecord;

import app.base.BaseActivity;

import ad.toutiao.SimpleAdCallback;

import app.ad.interstitial.InterstitialAdLoader;

import app.launch.ActivityStarter;

import app.analytics2.EventReporter;

import app.util.DisplayUtils;

public class DeskFullScreenAdActivity extends BaseActivity{
    public LinearLayout adContainer;
    public InterstitialAdLoader adView;

    /**
     * Sizes the request in dp at a 2:3 ratio: a 360 dp wide screen gives 360 x 540, and the int
     * cast drops fractions, so 411 gives 616 rather than 616.5.
     */
    public final String buildReqArgs() {
        int screenWidth = DisplayUtils.getScreenWidthDp(this);
        int height = (int) (screenWidth * 1.5);
        return NGReqArgs.toJsonReqArgs(screenWidth, height);
    }

    public static void finishFromAd(DeskFullScreenAdActivity activity) {
        activity.onCloseFullScreenAd();
    }

    /**
     * Hides the container and then finishes; the loader itself is released later in onDestroy.
     */
    public final void onCloseFullScreenAd() {
        adContainer.setVisibility(View.GONE);
        finish();
    }

    @Keep
    public static boolean startSelf(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DeskFullScreenAdActivity.class);
        // NEW_TASK is needed because starting an activity from a non-Activity Context, such as a
        // service or the application, requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStarter.start(context, intent);
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_ad_activity);
        adContainer = findViewById(R.id.full_screen_ad_container);
        showFullScreenAd();
    }

    @Override
    public boolean isHideBottomNav() {
        return true;
    }

    public final void showFullScreenAd() {
        adContainer.setVisibility(View.VISIBLE);
        // The SimpleAdCallback success and fail methods and the fail callback all call
        // finishFromAd, so the page closes whichever way the ad ends; only the ready callback
        // stores the show time.
        adView = InterstitialAdLoader.create(this).setScene("scene_topvideo")
                .setReqArgs(buildReqArgs())
                .setContainer(adContainer)
                .setClickCallback(() -> EventReporter.reportEvent("s_desk_video_click_ad2"))
                .setReadyCallback(()-> {
                    EventReporter.reportEventWithValue("s_desk_video_show_ad2", "suc");
                    OutterRecord.setDeskVideoShowTime(System.currentTimeMillis());
                })
                .setAdConfig(new SimpleAdCallback() {
                    @Override
                    public void onSuccess() {
                        finishFromAd(DeskFullScreenAdActivity.this);
                    }

                    @Override
                    public void onFail() {
                        finishFromAd(DeskFullScreenAdActivity.this);
                    }
                })
                .setFailCallback(() -> {
                    EventReporter.reportEventWithValue("s_desk_video_show_ad2", "failed");
                    finishFromAd(DeskFullScreenAdActivity.this);
                })
                .load();
    }

    @Override
    public boolean isFinishOnHomeClicked() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView stays null if onCreate never reached showFullScreenAd.
        if (adView != null) {
            adView.destroy();
        }
    }
}
