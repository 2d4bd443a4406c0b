/*
 * Charging page that can appear over the lock screen. It shows the clock, the live battery level,
 * shortcuts to the speed-up, cooling, cleaning and settings pages, and an interstitial ad for
 * "scene_charge". onCreate runs a fixed order of steps: window flags, layout, the from-settings
 * check, view lookup with the ad load, date text, a wallpaper thread and the battery receiver.
 * When the ad is ready the container appears and, unless the page was opened from settings, the
 * battery graphic slides towards the clock once. Back presses are swallowed, and a new intent
 * reloads the ad.
 */
package com.weltevio.outter.power;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;
import com.weltevio.iclear.pages.clean.CleanScanActivity;
import com.weltevio.iclear.pages.cooling.CpuScanActivity;
import com.weltevio.iclear.pages.speedup.SpeedUpActivity;

import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.ad.interstitial.InterstitialAdLoader;

import outterconfig.OutterConfig;

import starter.RomChecker;

import app.util.DisplayUtils;
import app.util.ViewUtils;

/**
 * 充电场景展示的广告页面
 */
public class BatteryAdActivity extends BaseActivity {
    public LinearLayout adsContainer;
    public boolean fromSettings;
    /**
     * Registering for the sticky ACTION_BATTERY_CHANGED delivers the current state at once, so the
     * level text fills immediately. The raw "level" extra is shown without dividing by the scale,
     * and a missing extra shows -1.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", -1);
            if (isDestroyed()) {
                return;
            }
            levelView.setText(String.valueOf(level));
        }
    };

    public View rootView;
    public Intent batteryIntent;
    public LottieAnimationView chargeLottie;
    public LottieAnimationView chargeLottieInner;
    public View batteryStateView;
    public boolean animated;
    public TextView timeView;
    public TextView weekView;
    public TextView dateView;
    public TextView levelView;

    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置锁屏展示
        if (!(RomChecker.isTargetRom() && OutterConfig.getLockMode(this) == 1)) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        setContentView(R.layout.battery_ad_layout);
        // Must run before initView, which reads fromSettings to hide the battery state view.
        fromSettings = isFromSettings();
        initView();
        setDateViews();
        loadWallpaperBackground();
        registerBatteryReceiver();
        EventReporter.reportEvent(EventId.outter_charge_page_show);
    }

    public final void initView() {
        chargeLottie = findViewById(R.id.battery_charge_lottie);
        chargeLottieInner = findViewById(R.id.battery_charge_lottie_inner);
        batteryStateView = findViewById(R.id.battery_state);
        // Opened from settings: the state view is hidden and the animations are stopped, and
        // showAdContainer skips the slide for the same flag.
        if (fromSettings) {
            batteryStateView.setVisibility(View.GONE);
            chargeLottie.cancelAnimation();
            chargeLottieInner.cancelAnimation();
        }
        rootView = findViewById(R.id.rootView);
        adsContainer = findViewById(R.id.ads_container);
        timeView = findViewById(R.id.ctime);
        weekView = findViewById(R.id.cweek);
        dateView = findViewById(R.id.cdate);
        levelView = findViewById(R.id.battery_level);
        findViewById(R.id.mem_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForClz(SpeedUpActivity.class);
            }
        });

        findViewById(R.id.temper_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForClz(CpuScanActivity.class);
                EventReporter.reportEvent(EventId.outter_charge_page_fun_click);
            }
        });

        findViewById(R.id.garb_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanScanActivity.startScan(BatteryAdActivity.this, 0);
                EventReporter.reportEvent(EventId.outter_charge_page_fun_click);
            }
        });

        findViewById(R.id.cmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BatteryAdActivity.this, BatterySettingsActivity.class));
                EventReporter.reportEvent(EventId.outter_charge_page_fun_click);
            }
        });
        loadAd();
    }

    /**
     * True only when the launching intent's "from" extra equals 2; a missing extra defaults to -1.
     */
    public final boolean isFromSettings() {
        return getIntent().getIntExtra("from", -1) == 2;
    }

    /**
     * 加载广告，填充到对应容器中，展示成功后显示容器
     */
    public final void loadAd() {
        // Only a width is sent, 60 dp less than the screen (300 on a 360 dp screen); no height is
        // computed.
        int width = DisplayUtils.getScreenWidthDp(this) - 60;
        String adReqArgs = NGReqArgs.toJsonReqArgs(width);
        // The loader is not stored, so each onNewIntent call starts another load into the same
        // adsContainer.
        InterstitialAdLoader.create(this).setScene("scene_charge")
                .setReqArgs(adReqArgs).setContainer(adsContainer)
                .setReadyCallback(() -> showAdContainer()).setClickCallback(new InterstitialAdLoader.Callback() {
            @Override
            public void call() {
                EventReporter.reportEvent(EventId.outter_charge_page_ad_click);
            }
        }).load();
    }

    private void showAdContainer() {
        adsContainer.setVisibility(View.VISIBLE);
        if (!fromSettings) {
            animateBatteryState();
        }
        EventReporter.reportEvent(EventId.outter_charge_page_ad_show);
    }

    public final void setDateViews() {
        // The pattern contains exactly one space, so split yields the month-day part at index 0
        // and the HH:mm part at index 1; adding another space would shift those indices.
        String dateStr = new SimpleDateFormat("MM月dd日 HH:mm").format(new Date());
        String[] split = dateStr.split(" ");
        dateView.setText(split[0]);
        timeView.setText(split[1]);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 of the names array is
        // an unused empty slot.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String[] weekNames = new String[]{"", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        weekView.setText(weekNames[day]);
    }

    /**
     * Any exception yields null, and loadWallpaperBackground then leaves the background as it is.
     */
    public final Drawable loadWallpaper() {
        try {
            return WallpaperManager.getInstance(this).getDrawable();
        } catch (Exception e) {
        }
        return null;
    }

    public final void registerBatteryReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryIntent = registerReceiver(batteryReceiver, intentFilter);
        chargeLottie.playAnimation();
        chargeLottieInner.playAnimation();
    }

    public final void loadWallpaperBackground() {
        // Reads the wallpaper off the UI thread and posts setBackground back through
        // runOnUiThread, because views may only be touched on the UI thread. It stops early if the
        // activity is finishing or destroyed, or if no drawable was found.
        new Thread() {
            @Override
            public void run() {
                final Drawable wallpaper = loadWallpaper();
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (wallpaper != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rootView.setBackground(wallpaper);
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public boolean isHideBottomNav() {
        return true;
    }

    @Override
    public boolean isFinishOnHomeClicked() {
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 需要加载广告
        loadAd();
    }

    public final void animateBatteryState() {
        // The animated flag lets the slide run at most once per instance, even when later ad loads
        // call showAdContainer again.
        if (animated) {
            return;
        }
        animated = true;
        int[] posStatus = new int[2];
        batteryStateView.getLocationInWindow(posStatus);

        int[] posTime = new int[2];
        timeView.getLocationInWindow(posTime);

        // Example at density 3 on a 1080 px wide screen: targetLeft = 1080 - 240 = 840 px. The
        // start point is the state view's window position plus 95 dp on each axis, and the target
        // top is 48 dp below the clock's top.
        int left = posStatus[0] + ViewUtils.dpToPx(this, 95);
        int top = posStatus[1] + ViewUtils.dpToPx(this, 95);
        int targetLeft = ViewUtils.getScreenWidthPx(this) - ViewUtils.dpToPx(this, 80);
        int targetTop = posTime[1] + ViewUtils.dpToPx(this, 48);

        // Scales to about 71% and translates by the target-minus-start difference over 1000 ms.
        batteryStateView.animate().scaleX(0.7101911f).scaleY(0.7101911f).translationX(targetLeft - left).translationY(targetTop - top).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // batteryReceiver is set by its field initializer and is never null, so this step relies
        // on onCreate having registered it. Unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        if (chargeLottie.isAnimating()) {
            chargeLottie.cancelAnimation();
        }
        if (chargeLottieInner.isAnimating()) {
            chargeLottieInner.cancelAnimation();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key's down event keeps back from leaving the page; other keys go to
        // the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
