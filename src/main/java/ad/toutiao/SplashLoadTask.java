/*
 * Carries one splash request and starts it when run; TtAdLoader posts it through the host.
 * SplashLoadListener and SplashAdHolder later read the loader, host, requestId and callback kept
 * here.
 */
package ad.toutiao;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

import app.ads.loader.toutiao.common.AdHost;
import app.ads.loader.toutiao.common.AdLog;

public class SplashLoadTask implements Runnable {
    public final    TtAdLoader        loader;
    public final    TTAdNative        ttAdNative;
    public final    AdSlot            slot;
    public final    AdHost            host;
    public final    String            requestId;
    public final    AdLoadCallback    callback;
    public SplashLoadTask(TtAdLoader loader, TTAdNative ttAdNative, AdSlot slot, AdHost host, final String requestId, final AdLoadCallback callback) {
        this.loader = loader;
        this.ttAdNative = ttAdNative;
        this.slot = slot;
        this.host = host;
        this.requestId = requestId;
        this.callback = callback;
    }
    @Override
    public void run() {
        try {
            // An SDK exception is logged and reported as onNoAd.
            this.ttAdNative.loadSplashAd(slot, new SplashLoadListener(this));
            // Logged once the request has been handed to the SDK; it says nothing about whether an
            // ad was loaded.
            AdLog.logVerbose("tt request end");
        } catch (Exception e) {
            AdLog.logError(e);
            // onNoAd is called on the thread running this task, not posted through the host.
            this.callback.onNoAd();
        }
    }
}
