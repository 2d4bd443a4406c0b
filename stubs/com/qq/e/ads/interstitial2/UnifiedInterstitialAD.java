// Stand-in for the GDT (Tencent 优量汇) ad SDK (not served by any registry): UnifiedInterstitialAD, shown as a dialog (popup or full screen) holding a plain view.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.PlainAd;

import java.util.function.Consumer;

/**
 * loadAD: onADReceive. loadFullScreenAD: onADReceive + onVideoCached. show*: onADOpened +
 * onADExposure; a click calls onADClicked; ×, back or close() dismisses the dialog and calls
 * onADClosed. destroy() drops the listener and dismisses silently. The video options are accepted
 * and ignored. All callbacks are posted on the main looper; no timers.
 */
public class UnifiedInterstitialAD {
    private UnifiedInterstitialADListener listener;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    /** Callable from any thread, like the show calls below: the dialog is made on the main thread. */
    public void showFullScreenAD(Activity activity) {
        PlainAd.post(() -> show(new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showAsPopupWindow(Activity activity) {
        PlainAd.post(() -> {
            Dialog d = new Dialog(activity);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            show(d, PlainAd.dp(activity, 300));
        });
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        listener = null;
        close();
    }

    private void load(boolean video) {
        if (PlainAd.failLoads()) {
            emit(l -> l.onNoAD(PlainAd.noAd()));
            return;
        }
        emit(l -> {
            l.onADReceive();
            if (video) {
                l.onVideoCached();
            }
        });
    }

    private void show(Dialog d, int heightPx) {
        if (dialog != null) {
            return;
        }
        View view = PlainAd.view(d.getContext(), heightPx, "×", v -> close());
        view.setOnClickListener(v -> emit(UnifiedInterstitialADListener::onADClicked));
        d.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        d.setOnDismissListener(x -> {
            dialog = null;
            emit(UnifiedInterstitialADListener::onADClosed);
        });
        dialog = d;
        d.show();
        emit(l -> {
            l.onADOpened();
            l.onADExposure();
        });
    }

    private void emit(Consumer<UnifiedInterstitialADListener> event) {
        PlainAd.post(() -> {
            UnifiedInterstitialADListener l = listener;
            if (l != null) {
                event.accept(l);
            }
        });
    }
}
