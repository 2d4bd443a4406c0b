/*
 * Runs through the host when a big-image ad is shown. It registers a dislike callback when the
 * container belongs to an Activity, registers the interaction listener and then starts rendering.
 * The outcome of the render arrives in BigImageInteractionListener.
 */
package ad.toutiao;

import android.app.Activity;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.ads.loader.toutiao.common.AdLog;

public class BigImageRenderTask implements Runnable {
    public final BigImageAdHolder holder;
    public final        LinearLayout        container;
    public final        TTNativeExpressAd   expressAd;
    public BigImageRenderTask(BigImageAdHolder holder, LinearLayout container, TTNativeExpressAd expressAd) {
        this.holder = holder;
        this.container = container;
        this.expressAd = expressAd;
    }

    @Override
    public void run() {
        AdLog.logInfo("tt express run 1");
        if (container != null && container.getContext() instanceof Activity) {
            Activity activity = (Activity)container.getContext();
            expressAd.setDislikeCallback(activity, new BigImageDislikeCallback(this));
        }
        // The listeners are set before render is called, so the render result has a listener to
        // reach.
        expressAd.setExpressInteractionListener(new BigImageInteractionListener(this));

        expressAd.render();
    }
}
