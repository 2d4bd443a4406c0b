/*
 * Full-screen interstitial page that startSelf launches in a fresh task. It loads an ad into
 * pop_ad_container and closes itself when the ad fails or is closed. The plaque_from extra picks
 * the ad scene, and when it is 0 or absent it also lets a touch on the root close the page.
 * onNewIntent loads again into the same container and replaces adController; onDestroy releases
 * the loader stored last. Show events are reported when the launch starts, on create, and when an
 * ad is ready.
 */
package com.weltevio.iclear.pages.pop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.ad.interstitial.InterstitialAdLoader;
import app.ads.loader.toutiao.common.AdLog;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.util.DisplayUtils;
import app.scenes.SceneActivity;
import app.launch.ActivityStarter;

import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;

public class PopBannerAd extends SceneActivity {
    public LinearLayout adContainer;
    /**
     * Assigned at the end of loadAd and read in onDestroy. Each loadAd call overwrites it with the
     * newest loader.
     */
    public InterstitialAdLoader adController = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLog.log("pop on create");
        EventReporter.reportEvent("s_insert_screen_show_suc");
        setContentView(R.layout.pop_banner_ad);

        adContainer = findViewById(R.id.pop_ad_container);
        // adContainer has to be assigned before this call, because loadAd returns early while the
        // container is null.
        loadAd();

        findViewById(R.id.pop_banner_ad_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only pages opened with plaque_from 0 or no extra close on touch. Other pages
                // close only through the ad's fail or close callback.
                if (canCloseOnTouch(PopBannerAd.this)) {
                    closeOnTouchOutside(PopBannerAd.this);
                }
                return false;
            }
        });
        EventReporter.reportEvent(EventId.outter_home_page_show);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadAd();
    }

    @Override
    public void onDestroy() {
        AdLog.log("pop on destroy");
        if (adController != null) {
            adController.destroy();
        }
        super.onDestroy();
    }

    public static boolean canCloseOnTouch(PopBannerAd context) {
        return context.isFromHome();
    }

    public static void closeOnTouchOutside(PopBannerAd context) {
        context.close();
    }

    public static void closeOnAdClosed(PopBannerAd context) {
        context.close();
    }

    public static void closeOnAdFailed(PopBannerAd context) {
        context.close();
    }

    /**
     * plaque_from 2 maps to scene_space. The values 0 and 1, or a missing extra (which reads as
     * the default 0), map to scene_home.
     */
    public final String getPlaqueScene() {
        int plaqueFrom = getIntent().getIntExtra("plaque_from", 0);
        if (plaqueFrom == 2) {
            return "scene_space";
        } else {
            return "scene_home";
        }
    }

    public final boolean isFromHome() {
        int plaqueFrom = getIntent().getIntExtra("plaque_from", 0);
        return plaqueFrom == 0;
    }

    public final void loadAd() {
        if (adContainer == null) {
            return;
        }
        // Width is the screen width less 30 dp, and height is 1.5 times that, truncated. On a 360
        // dp screen the request is 330 by 495 dp.
        int adWidthDp = DisplayUtils.getScreenWidthDp(this) - 30;
        int adHeightDp = (int) (adWidthDp * 1.50f);
        String req = NGReqArgs.toJsonReqArgs(adWidthDp, adHeightDp);

        InterstitialAdLoader loader = InterstitialAdLoader.create(this);
        loader.setScene(getPlaqueScene());
        loader.setReqArgs(req);
        loader.setContainer(adContainer);
        loader.setFailCallback(new InterstitialAdLoader.Callback() {
            @Override
            public void call() {
                // A failed ad closes the page, so the page never stays open with an empty
                // container.
                closeOnAdFailed(PopBannerAd.this);
            }
        });
        loader.setReadyCallback(new InterstitialAdLoader.Callback() {
            @Override
            public void call() {
                EventReporter.reportEvent(EventId.outter_home_page_ad_show);
            }
        });
        loader.setCloseCallback(new InterstitialAdLoader.Callback(){
            @Override
            public void call() {
                closeOnAdClosed(PopBannerAd.this);
            }
        });
        loader.load();
        adController = loader;
    }

    @Keep
    public static boolean startSelf(Context context) {
        Intent popIntent = new Intent();
        popIntent.setClass(context, PopBannerAd.class);
        // NEW_TASK allows starting from a non-activity context. Together with CLEAR_TASK, this
        // page becomes the only activity in its task.
        popIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        popIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityStarter.start(context, popIntent);
        EventReporter.reportEvent("s_insert_screen_show_start");

        // Returns true whatever ActivityStarter.start did.
        return true;
    }
}
