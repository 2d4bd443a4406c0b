/*
 * Shows a splash ad on the way to an activity named in the launch intent, then opens that activity
 * at most once and closes itself. Without a network it goes straight to the target; otherwise it
 * requests the ad and posts a 7-second timeout. An ad failure, a skip, or a dismiss without a
 * click each post message 2 through splashHandler, and so does the timeout unless forceGoDest is
 * set. handleMessage turns message 2 into goToDest. A click sets forceGoDest instead, and
 * navigation then waits for onResume or for a 2-second check that the screen is still in front;
 * isNavigated makes every later path do nothing.
 */
package com.weltevio.outter.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.weltevio.iclear.R;

import ad.toutiao.AdContainer;
import ad.toutiao.AdManager;
import ad.toutiao.AdRequestListener;

import com.weltevio.iclear.pages.CleanMainActivity;

import app.ads.loader.toutiao.common.AdHandler;
import app.ads.loader.toutiao.common.AdLog;
import app.ads.loader.toutiao.common.AdHost;

import com.app.lib.ad.callback.AdStateListener;

import app.base.BaseActivity;

import app.analytics2.EventReporter;

import app.util.UsageAccessUtil;

public class AdSplashActivity extends BaseActivity implements AdHandler {

    private String destClass;
    private Bundle argData;
    private String destEventValue;
    private LinearLayout adContainer;
    private AdHost splashHandler;
    private boolean isClicked;
    private boolean isNavigated;
    /**
     * Written from ad callbacks and lifecycle methods and read in handleMessage and onResume; once
     * it is true, the timeout no longer navigates and the next onResume does.
     */
    private volatile boolean forceGoDest;

    @Override
    public void handleMessage(Message msg) {
        // Delayed messages can still arrive after the activity is gone, so they are dropped then.
        if (isDestroyed()) return;
        // 1：广告加载超时；2：跳转目标页
        if (msg.what == 1) {
            // After a click or a pause the timeout is ignored, leaving navigation to onResume or
            // the post-click check.
            if (!forceGoDest) {
                sendGoMainMessage();
            }
        } else if (msg.what == 2) {
            goToDest();
        }
    }

    private void goToDest() {
        if (isNavigated) {
            return;
        }
        // Set before anything starts, so a second trigger, such as the timeout landing after
        // onResume, does nothing.
        isNavigated = true;
        try {
            // A null or unknown class name throws here, and the catch falls back to
            // CleanMainActivity; close() runs in both cases.
            Intent intent = new Intent(this, Class.forName(destClass));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("is_com_from_outer_scene_key", true);
            intent.putExtra("arg_data", argData);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            startMainActivity();
        }
        close();
    }


    private void loadSplashAd() {
        splashHandler = new AdHost(this);
        isClicked = false;
        AdManager.requestAndShow(this, splashHandler, "scene_splash", null, adContainer, new AdRequestListener() {

            @Override
            public void onFailed() {
                AdLog.log("splash activity on onNoAd");
                sendGoMainMessage();
            }

            @Override
            public void onAdReady(AdContainer adInfo) {
                AdLog.log("splash activity on onAdLoaded");
                adInfo.setListener(new AdStateListener() {
                    @Override
                    public void onSkip() {
                        sendGoMainMessage();
                    }

                    @Override
                    public void onClick() {
                        forceGoDest = true;
                        isClicked = true;
                        adContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Still resumed: the click opened no page, so nothing else leaves.
                                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                    goToDest();
                                }
                            }
                        }, 2000);
                    }

                    @Override
                    public void onDismiss() {
                        // After a click the dismiss is ignored, because the click path already
                        // schedules navigation.
                        if (!isClicked) {
                            sendGoMainMessage();
                        }
                    }

                    @Override
                    public void onShow() {
                        EventReporter.reportEventWithValue("ad_splash_show_suc", destEventValue);
                    }
                });
            }

        });
        // Timeout for the whole ad flow: 7000 ms after the request, message 1 reaches
        // handleMessage and navigates unless a click or pause came first.
        splashHandler.sendEmptyMessageDelayed(1, 7000);
    }

    private void sendGoMainMessage() {
        splashHandler.sendEmptyMessage(2);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_splash_activity);
        getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        adContainer = findViewById(R.id.ad_container);
        destClass = getIntent().getStringExtra("dest_activity_clz");
        argData = getIntent().getBundleExtra("arg_data");
        if (destClass != null && destClass.contains(".")) {
            try {
                // Keeps the simple class name for analytics, e.g. a.b.FooActivity gives
                // FooActivity; a name ending in a dot gives an empty string, which the next check
                // turns into "unknown".
                destEventValue = destClass.substring(destClass.lastIndexOf(".") + 1);
            } catch (Exception e) {
            }
        }
        if (TextUtils.isEmpty(destEventValue)) {
            destEventValue = "unknown";
        }
        EventReporter.reportEventWithValue("ad_splash_show_start",destEventValue);
        if (UsageAccessUtil.isNetworkAvailable(this)) {
            loadSplashAd();
        } else {
            goToDest();
        }
    }

    public void startMainActivity() {
        Intent intent = new Intent(this, CleanMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is swallowed on key down, so the user cannot leave the splash before
                // navigation.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, such as an ad page opened by a click, marks that the next resume should go on
        // to the target.
        forceGoDest = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (forceGoDest) {
            goToDest();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
