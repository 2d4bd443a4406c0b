/*
 * Starts the shared scan, plays a repeating animation, and once the scan has reported results
 * opens the battery detail page at the next animation repeat. onCreate installs the animator
 * listener, then asks ScanDataLoader to load and adds a BatteryScanCallback; onScanResult receives
 * the list. The animationDone flag is the only state passed from the result to the animator.
 */
package com.weltevio.iclear.pages.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import app.applist.AppInfo;
import app.base.BaseActivity;
import app.lifecycle.scan.BatteryScanCallback;
import app.lifecycle.scan.ScanDataLoader;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.AnimationView;

import java.util.List;

/**
 * 耗电扫描页：启动扫描并播放动画，完成后进入结果页
 */

public class BatteryScanActivity extends BaseActivity {

    private AnimationView animView;
    /**
     * Set when results arrive and read on each repeat, so the page stays up at least until the
     * current cycle ends.
     */
    private boolean animationDone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_scan_activity);

        initView();

        registerListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back press keeps the user on this page until the scan finishes.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerListeners() {
        ScanDataLoader.getInstance().load(this);
        ScanDataLoader.getInstance().addListener(new BatteryScanCallback(this));
    }

    public void onScanResult(List<AppInfo> appInfo) {
        markDataLoaded(appInfo);
    }

    private void markDataLoaded(List<AppInfo> appInfo) {
        log("loadDataCompleted==size=" + appInfo.size());
        animationDone = true;
    }

    private void initView() {
        animView = findViewById(R.id.anim_view);
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                if (animationDone) {
                    // Cancelling stops further repeats, so the detail page opens once.
                    animation.cancel();
                    finishAndOpenDetail();
                }
            }
        });
    }

    private void finishAndOpenDetail() {
        BatteryDetailActivity.launch(this);
        finish();
    }
}
