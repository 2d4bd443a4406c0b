// Stand-in for the Pangle ad SDK (not served by any registry): TTSplashAd, a full-size plain view with a 跳过 (skip) control.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.Consumer;

/**
 * onAdShow when the view is first attached, onAdClicked on a click, onAdSkip from 跳过.
 * No countdown: onAdTimeOver is never called (callers time out on their own).
 */
public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = PlainAd.view(context, ViewGroup.LayoutParams.MATCH_PARENT, "跳过", v -> emit(AdInteractionListener::onAdSkip));
        view.setOnClickListener(v -> emit(l -> l.onAdClicked(view, PlainAd.TYPE)));
        PlainAd.onFirstAttach(view, () -> emit(l -> l.onAdShow(view, PlainAd.TYPE)));
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Posted; the listener is read when the event runs (it is usually set right after addView). */
    private void emit(Consumer<AdInteractionListener> event) {
        PlainAd.post(() -> {
            AdInteractionListener l = listener;
            if (l != null) {
                event.accept(l);
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
