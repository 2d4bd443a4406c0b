package com.weltevio.outter.sences.install;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.ad.interstitial.InterstitialAdLoader;
import app.base.BaseActivity;
import app.scenes.view.AppInstallView;
import app.scenes.view.InstallMessageBuilder;
import app.util.DisplayUtils;
import app.util.PackageUtils;
import app.util.RandomUtils;
import app.launch.ActivityStarter;

import com.weltevio.ad.AdSplashActivity;
import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;
import com.weltevio.iclear.view.BowlWaterWaveProgressView;

public class InstallUninstallCompletedActivity extends BaseActivity {

    public BowlWaterWaveProgressView progressView;

    public boolean uninstalling = true;

    public boolean adLoaded = false;

    public boolean swipedUp = false;

    public ViewGroup adContainer;
    public String packageName;
    public boolean installed;
    public AppInstallView uninstallView;

    public static void startForPackage(Context context, String pkg, boolean isAppInstalled) {
        Intent intent = buildIntent(context, pkg, isAppInstalled);
        ActivityStarter.start(context, intent);
    }

    public static Intent buildIntent(Context context, String pkg, boolean isAppInstalled) {
        Intent intent = new Intent(context.getApplicationContext(), InstallUninstallCompletedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_pkg", pkg);
        intent.putExtra("extra_is_installed", isAppInstalled);
        return intent;
    }

    private void onCloseClicked(View view) {
        closeActivity();
    }

    private void onCleanClicked(View view) {
        openAdSplash();
    }

    private void onCloseBtnClicked(View view) {
        close();
    }

    private void showCloseButton() {
        View closeBtn = findViewById(R.id.close_btn);
        closeBtn.setVisibility(View.VISIBLE);
    }

    private void onProgressUpdate(ValueAnimator animation) {
        int val = (Integer) animation.getAnimatedValue();
        progressView.setProcess(val);
    }

    public final void startProgressAnimation() {

        ValueAnimator animator = ValueAnimator
                .ofInt(1, 100)
                .setDuration(3000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(this::onProgressUpdate);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onUninstallFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onUninstallFinished();
            }
        });
        animator.start();
    }

    public final void postSwipeUp() {
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeUpBottomLayout();
            }
        });
    }

    public final void swipeUpBottomLayout() {
        if (swipedUp) {
            return;
        }
        if (uninstalling || !adLoaded) {
            return;
        }
        swipedUp = true;

        int adHeight = adContainer.getHeight();

        adContainer.setTranslationY(adHeight);
        adContainer.animate()
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                })
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new BounceInterpolator())
                .start();

        findViewById(R.id.progress_view_parent)
                .animate()
                .translationY(-adHeight)
                .setDuration(300)
                .setInterpolator(new BounceInterpolator())
                .start();
    }

    public final void showUninstallView() {
        uninstallView = new AppInstallView(this);
        setContentView(uninstallView);

        String appName = null;
        if (!TextUtils.isEmpty(packageName)) {
            appName = PackageUtils.getAppName(this, packageName);
        }

        SpannableStringBuilder message
                = InstallMessageBuilder.buildMessage(this, TextUtils.isEmpty(appName) ? "" : appName);

        uninstallView.getContentTv().setText(message);
        Drawable drawable = PackageUtils.getAppIcon(this, packageName);
        if (drawable != null) {
            uninstallView.getAppIconIv().setImageDrawable(drawable);
        } else {
            uninstallView.getAppIconIv().setVisibility(View.GONE);
        }
        uninstallView.setOnCloseClick(this::onCloseClicked);
        uninstallView.setOnCleanClickListener(this::onCleanClicked);
    }

    public final void showCleaningView() {
        View view = LayoutInflater.from(this).inflate(R.layout.scene_app_uninstall_cleaning_layout, null, false);
        setContentView(view);

        progressView = findViewById(R.id.progress_view);
        adContainer = findViewById(R.id.ad_container);
        View closeBtn = findViewById(R.id.close_btn);

        closeBtn.setOnClickListener(this::onCloseBtnClicked);

        loadAd((LinearLayout) adContainer);
        long maxValue = RandomUtils.randomInt(30, 80) * 1024 * 1024;

        progressView.setMaxValue(maxValue);

        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                startProgressAnimation();
            }
        }, 500);
    }

    public final void closeActivity() {
        if (isDestroyed()) {
            return;
        }
        this.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        packageName = getIntent().getStringExtra("extra_pkg");
        installed = getIntent().getBooleanExtra("extra_is_installed", false);

        if (installed) {
            showUninstallView();
        } else {
            showCleaningView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        loadAd((LinearLayout) adContainer);
    }

    public final void loadAd(LinearLayout container) {
        if (container == null) {
            return;
        }

        int screenWidthDp = DisplayUtils.getScreenWidthDp(this);
        String reqArgs = NGReqArgs.toJsonReqArgs(screenWidthDp - 20);

        InterstitialAdLoader loader = InterstitialAdLoader.create(this);
        loader.setContainer(container);
        loader.setReqArgs(reqArgs);
        loader.setScene("scene_install");
        loader.setReadyCallback(this::onAdLoaded);
        loader.setFailCallback(this::showCloseButton);
        loader.setCloseCallback(this::closeActivity);

        loader.load();
    }

    public final void onAdLoaded() {
        this.adLoaded = true;
        postSwipeUp();
    }

    public final void onUninstallFinished() {
        uninstalling = false;
        postSwipeUp();
    }

    public final void openAdSplash() {
        Intent intent = new Intent(this, AdSplashActivity.class);
        intent.putExtra("dest_activity_clz", InstallMiddleActivity.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        closeActivity();
    }

}
