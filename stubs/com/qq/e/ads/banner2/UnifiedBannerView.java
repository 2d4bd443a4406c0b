// Stand-in for the GDT (Tencent 优量汇) ad SDK (not served by any registry): UnifiedBannerView, which shows a plain 60 dp child view once loaded.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.PlainAd;

import java.util.function.Consumer;

/**
 * loadAD(): puts the plain child view in place, then onADReceive (or onNoAD when failLoads).
 * onADExposure when the child is first attached, onADClicked on a click, onADClosed from ×.
 * All callbacks are posted on the main looper; destroy() drops the listener and the child.
 */
public class UnifiedBannerView extends FrameLayout {
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        if (PlainAd.failLoads()) {
            emit(l -> l.onNoAD(PlainAd.noAd()));
            return;
        }
        PlainAd.post(() -> {
            int height = PlainAd.dp(getContext(), 60);
            View content = PlainAd.view(getContext(), height, "×", v -> emit(UnifiedBannerADListener::onADClosed));
            content.setOnClickListener(v -> emit(UnifiedBannerADListener::onADClicked));
            PlainAd.onFirstAttach(content, () -> emit(UnifiedBannerADListener::onADExposure));
            removeAllViews();
            addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            UnifiedBannerADListener l = listener;
            if (l != null) {
                l.onADReceive();
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    private void emit(Consumer<UnifiedBannerADListener> event) {
        PlainAd.post(() -> {
            UnifiedBannerADListener l = listener;
            if (l != null) {
                event.accept(l);
            }
        });
    }
}
