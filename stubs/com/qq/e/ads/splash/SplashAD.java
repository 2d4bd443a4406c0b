// Stand-in for the GDT (Tencent 优量汇) ad SDK (not served by any registry): SplashAD, a full-size plain view with a 跳过 (skip) control.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.PlainAd;

/**
 * fetchAdOnly: onADLoaded(expiry = elapsedRealtime + 30 min). showAd: adds the view, onADPresent,
 * onADExposure when attached, onADClicked on a click, onADDismissed from 跳过. No countdown:
 * onADTick is never called and there is no automatic dismiss (callers time out on their own).
 * All callbacks are posted on the main looper.
 */
public class SplashAD {
    private final Activity activity;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        if (PlainAd.failLoads()) {
            PlainAd.post(() -> listener.onNoAD(PlainAd.noAd()));
            return;
        }
        long expiry = SystemClock.elapsedRealtime() + 30 * 60 * 1000L;
        PlainAd.post(() -> listener.onADLoaded(expiry));
    }

    public void showAd(ViewGroup container) {
        View view = PlainAd.view(activity, ViewGroup.LayoutParams.MATCH_PARENT, "跳过",
                v -> PlainAd.post(listener::onADDismissed));
        view.setOnClickListener(v -> PlainAd.post(listener::onADClicked));
        PlainAd.onFirstAttach(view, () -> PlainAd.post(listener::onADExposure));
        PlainAd.post(listener::onADPresent);
        container.addView(view);
    }
}
