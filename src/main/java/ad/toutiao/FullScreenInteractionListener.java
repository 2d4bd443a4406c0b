/*
 * Receives playback events of a full-screen video ad. Closing the ad posts onSuccess to the
 * holder's config callback through the host. Showing it logs an ad_scene_show event through
 * MainApiBridge, and bar clicks, skips and completion are only logged.
 */
package ad.toutiao;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import app.ads.loader.reflect.MainApiBridge;
import app.ads.loader.toutiao.common.AdLog;

public class FullScreenInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final        FullScreenAdHolder holder;
    public FullScreenInteractionListener(FullScreenAdHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onAdClose() {
        AdLog.logInfo("tt fullscreen video", "onAdClose");
        // A close is reported as onSuccess whether the video completed or was skipped. With no
        // config, nothing is reported.
        if (holder.getConfig() != null) {
            final SimpleAdCallback callback = holder.getConfig();
            this.holder.loadListener.loadTask.host.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }
    @Override
    public void onAdShow() {
        AdLog.logInfo("tt fullscreen video", "onAdShow");
        MainApiBridge.getInstance().logEvent("ad_scene_show");
    }
    @Override
    public void onAdVideoBarClick() {
        AdLog.logInfo("tt fullscreen video", "onAdVideoBarClick");
    }
    @Override
    public void onSkippedVideo() {
        AdLog.logInfo("tt fullscreen video", "onSkippedVideo");
    }
    @Override
    public void onVideoComplete() {
        AdLog.logInfo("tt fullscreen video", "onVideoComplete");
    }
}
