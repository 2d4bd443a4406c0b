/*
 * Receives the result of the request started by SplashLoadTask and reads the loader, requestId and
 * callback from that task.
 */
package ad.toutiao;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import app.ads.loader.toutiao.common.AdLog;

/**
 * A successful splash load is cached and reported. Errors and timeouts are reported as onNoAd.
 */
public class SplashLoadListener implements TTAdNative.SplashAdListener {
    public final    SplashLoadTask    loadTask;
    public SplashLoadListener(SplashLoadTask loadTask) {
        this.loadTask = loadTask;
    }
    @Override
    public void onError(int errorCode, String message) {
        AdLog.logInfo("tt on error", errorCode, message);
        this.loadTask.callback.onNoAd();
    }
    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        AdLog.logInfo("tt on splash ad loaded");
        // The new holder keeps this listener so that showIn can later reach the task's host.
        final AdContainer container = new SplashAdHolder(this);
        container.setContent(ad);

        // Caching comes before onAdLoad, so the reported requestId already maps to this container
        // in the loader.
        this.loadTask.loader.cacheContainer(this.loadTask.requestId, container);
        this.loadTask.callback.onAdLoad(this.loadTask.requestId);
    }
    @Override
    public void onTimeout() {
        AdLog.logInfo("tt on timeout" );
        this.loadTask.callback.onNoAd();
    }
}
