/*
 * Carries everything one full-screen video request needs and starts the request when run;
 * TtAdLoader runs it on a new thread. FullScreenLoadListener and FullScreenAdHolder later read the
 * host, loader, callback and requestId stored here through this task.
 */
package ad.toutiao;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

import app.ads.loader.toutiao.common.AdHost;
import app.ads.loader.toutiao.common.AdLog;

public class FullScreenLoadTask implements Runnable {
    public final    TtAdLoader        loader;
    public final    TTAdNative        ttAdNative;
    public final    AdSlot            slot;
    public final    AdLoadCallback    callback;
    public final    AdHost            host;
    public final    String            requestId;

    public FullScreenLoadTask(TtAdLoader loader, TTAdNative ttAdNative, AdSlot slot, AdLoadCallback callback, final AdHost host, final String requestId) {
        this.loader = loader;
        this.ttAdNative = ttAdNative;
        this.slot = slot;
        this.callback = callback;
        this.host = host;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        try {
            // An exception is logged and reported as onNoAd.
            this.ttAdNative.loadFullScreenVideoAd(slot, new FullScreenLoadListener(this));
        } catch (Exception e) {
            AdLog.logError(e);
            // onNoAd is called on the thread that ran this task, not posted through the host.
            this.callback.onNoAd();
        }
    }
}
