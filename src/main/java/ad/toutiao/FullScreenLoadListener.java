/*
 * Handles the result of a full-screen video request started by FullScreenLoadTask. An error
 * reports onNoAd. A loaded ad is wrapped in a FullScreenAdHolder, cached under the task's
 * requestId and then reported with onAdLoad.
 */
package ad.toutiao;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import app.ads.loader.toutiao.common.AdLog;

public class FullScreenLoadListener implements TTAdNative.FullScreenVideoAdListener {
    public final FullScreenLoadTask loadTask;
    public FullScreenLoadListener(FullScreenLoadTask loadTask) {
        this.loadTask = loadTask;
    }
    @Override
    public void onError(int errorCode, String message) {
        AdLog.logDebug("tt request error", errorCode, message);
        this.loadTask.callback.onNoAd();
    }
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        AdContainer container = new FullScreenAdHolder(this, ttFullScreenVideoAd);
        this.loadTask.loader.cacheContainer(this.loadTask.requestId, container);
        this.loadTask.callback.onAdLoad(this.loadTask.requestId);
    }
    /**
     * The cached-video event is ignored, so onAdLoad fires when the ad loads rather than after the
     * video is cached.
     */
    @Override
    public void onFullScreenVideoCached() {
    }
}
