// Stand-in for the Pangle ad SDK (not served by any registry): TTFullScreenVideoAd, shown as a full-screen dialog holding a plain view (no video).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.Consumer;

/**
 * showFullScreenVideoAd: onAdShow; a click calls onAdVideoBarClick; × or back closes the dialog
 * and calls onAdClose. Nothing happens on its own (no timer): onVideoComplete and onSkippedVideo
 * are never called.
 */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = PlainAd.view(activity, ViewGroup.LayoutParams.MATCH_PARENT, "×", v -> dialog.dismiss());
        view.setOnClickListener(v -> emit(FullScreenVideoAdInteractionListener::onAdVideoBarClick));
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> emit(FullScreenVideoAdInteractionListener::onAdClose));
        dialog.show();
        emit(FullScreenVideoAdInteractionListener::onAdShow);
    }

    private void emit(Consumer<FullScreenVideoAdInteractionListener> event) {
        PlainAd.post(() -> {
            FullScreenVideoAdInteractionListener l = listener;
            if (l != null) {
                event.accept(l);
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
