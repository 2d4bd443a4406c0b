package com.weltevio.outter.garbage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.ad.interstitial.InterstitialAdLoader;
import app.ads.loader.toutiao.common.AdLog;
import app.analytics2.EventReporter;
import app.util.ActivityTracker;
import app.util.DisplayUtils;
import app.util.FileSizeUtils;
import app.util.RandomUtils;
import app.scenes.SceneActivity;
import app.launch.ActivityStarter;

import com.weltevio.ad.AdSplashActivity;
import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;
import com.weltevio.iclear.pages.clean.CleanOneKeyCleanActivity;

public class OGarbageScanActivity
        extends SceneActivity
{
    public TextView titleTv;
    public TextView desTv;
    public ProgressBar progressBar;
    public TextView scanningTv;
    public TextView startBtn;
    public LinearLayout adContainer;

    public int garbageSizeMb = RandomUtils.randomInt(600, 900);
    public long garbageBytes = garbageSizeMb * 1024 * 1024L;

    @Keep
    public static boolean startSelf(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, OGarbageScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityStarter.start(context, intent);
        EventReporter.reportEvent("s_garbage_show_start");

        return true;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        startScanAnimation();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityTracker.trackActivity(this);

        EventReporter.reportEvent("s_garbage_show_suc");

        setContentView(R.layout.o_garbage_scan_activity);

        titleTv = findViewById(R.id.title_tv);
        desTv = findViewById(R.id.des_tv);
        scanningTv = findViewById(R.id.scanning_tv);

        titleTv.setText("垃圾扫描中...");
        findViewById(R.id.close_iv).setOnClickListener(this::onCloseClick);

        startBtn = findViewById(R.id.start_btn);
        startBtn.setVisibility(View.INVISIBLE);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        desTv.setVisibility(View.INVISIBLE);

        adContainer = findViewById(R.id.ad_container);

        loadAd();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        loadAd();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    public final void loadAd()
    {
        if (adContainer == null)
        {
            return;
        }

        int width = DisplayUtils.getScreenWidthDp(this) - 60 - 20;

        String reqArgs = NGReqArgs.toJsonReqArgs(width);
        AdLog.log("OGarbageScanActivity loadAd reqArgs=" + reqArgs);
        InterstitialAdLoader loader = InterstitialAdLoader.create(this);
        loader.setScene("scene_garbage_scan");
        loader.setContainer(adContainer);
        loader.setReqArgs(reqArgs);
        loader.setReadyCallback(this::showAdLine);
        loader.setCloseCallback(new InterstitialAdLoader.CloseCallback()
        {
            @Override
            public void call()
            {
                adContainer.setVisibility(View.GONE);
                findViewById(R.id.line).setVisibility(View.GONE);
            }
        });
        loader.load();
    }

    private void showAdLine()
    {
        EventReporter.reportEvent("s_garbage_show_ad_suc");
        findViewById(R.id.line).setVisibility(View.VISIBLE);
    }

    private void onCloseClick(View v)
    {
        cancelScan();
    }

    public final void cancelScan()
    {
        close();
        EventReporter.reportEventWithValue("s_garbage_click", "cancel");
    }

    private void onScanUpdate(ValueAnimator animation)
    {
        int progress = (int) animation.getAnimatedValue();
        progressBar.setProgress(progress);

        float ratio = progress * 1.0F / 100;
        long bytes = (long) (garbageBytes * ratio);
        FileSizeUtils.FileSize size = FileSizeUtils.toFileSizeDefault(bytes);
        scanningTv.setText(String.format("发现%s%s垃圾！", size.value, size.unit));
    }

    public final void startScanAnimation()
    {
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(this::onScanUpdate);
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                desTv.setVisibility(View.VISIBLE);

                FileSizeUtils.FileSize size = FileSizeUtils.toFileSizeDefault(garbageBytes);
                titleTv.setText(String.format("存在%s%s垃圾！", size.value, size.unit));

                int ratio = (int) (garbageSizeMb * 1.0F / 900 * 100);
                if (ratio >= 0)
                {
                    ratio = RandomUtils.randomInt(87, 90);
                }

                String perStr = ratio + "%";
                String desStr = String.format("垃圾大小超过<font color='#FF0000'>%s</font>用户，建议立即清理", perStr);
                desTv.setText(Html.fromHtml(desStr));

                startBtn.setOnClickListener(this::onStartClick);
                scanningTv.setVisibility(View.GONE);
                startBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            private void onStartClick(View v)
            {
                goToClean();
            }
        });
        animator.setDuration(3000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    public final void goToClean()
    {
        Intent intent = new Intent(this, AdSplashActivity.class);
        intent.putExtra("dest_activity_clz", CleanOneKeyCleanActivity.class.getName());

        Bundle bundle = new Bundle();
        bundle.putLong("size_key", garbageBytes);
        bundle.putBoolean("is_really", false);
        intent.putExtra("arg_data", bundle);
        startActivity(intent);
        finish();

        overridePendingTransition(0, 0);
        EventReporter.reportEventWithValue("s_garbage_click", "ok");
    }
}
