/*
 * Created by InterAdHolder.showIn for one interstitial ad and shared with InterShowTask. That task
 * reads the container and expressAd fields kept here to decide where, and whether, the ad is
 * shown.
 */
package ad.toutiao;

import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.ads.loader.toutiao.callback.AdCallback;
import app.ads.loader.toutiao.common.AdLog;

/**
 * Bridges interstitial events. Click, dismiss and show go to the holder's ad callback through the
 * host, and a successful render triggers the show. A failed render closes as a dismiss does.
 */
public class InterInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    public final InterAdHolder holder;

    /**
     * The parent passed to showIn. It may be null, in which case InterShowTask reports a close
     * instead of showing the ad.
     */
    public final LinearLayout container;
    /**
     * The same ad this listener is registered on, so InterShowTask can call
     * showInteractionExpressAd on it.
     */
    public final TTNativeExpressAd expressAd;
    public InterInteractionListener(InterAdHolder holder, LinearLayout container, TTNativeExpressAd expressAd) {
        this.holder = holder;
        this.container = container;
        this.expressAd = expressAd;
    }
    @Override
    public void onAdClicked(View view, int type) {
        AdLog.logInfo("tt inter onAdClicked", type);
        // An event that arrives while the holder has no callback is logged and then dropped.
        if (this.holder.getAdCallback() != null) {
            // The callback is captured as final, so the posted Runnable uses the instance read
            // when the event arrived.
            final AdCallback adCallback = this.holder.getAdCallback();
            this.holder.loadListener.host.post(new Runnable() {
                @Override
                public void run() {
                    adCallback.onClicked();
                }
            });
        }
    }
    @Override
    public void onAdDismiss() {
        AdLog.logInfo("tt inter onAdDismiss" );
        if (this.holder.getAdCallback() != null) {
            final AdCallback adCallback = this.holder.getAdCallback();
            this.holder.loadListener.host.post(new Runnable() {
                @Override
                public void run() {
                    adCallback.onClose();
                }
            });
        }
    }
    @Override
    public void onAdShow(View view, int type) {
        AdLog.logInfo("tt inter onAdShow", type);
        if (this.holder.getAdCallback() != null) {
            final AdCallback adCallback = this.holder.getAdCallback();
            this.holder.loadListener.host.post(new Runnable() {
                @Override
                public void run() {
                    adCallback.onShow();
                }
            });
        }
    }
    @Override
    public void onRenderFail(View view, String message, int code) {
        // A render failure is reported as a close, so the caller does not wait for the ad.
        AdLog.logInfo("tt inter onRenderFail", message, code);
        // Because this goes through onAdDismiss, the close is posted through the host and is
        // skipped when there is no callback.
        onAdDismiss();
    }
    @Override
    public void onRenderSuccess(View view, float width, float height) {
        AdLog.logInfo("tt inter onRenderSuccess", width, height);
        // Showing is posted rather than done here, and InterShowTask checks the Activity state
        // when it runs.
        this.holder.loadListener.host.post(new InterShowTask(this));
    }
}
