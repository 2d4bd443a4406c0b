/*
 * Receives GDT unified banner events and turns them into tasks posted through the host, each task
 * holding this listener as its owner. A received ad caches the container under the key before
 * posting the load task, and a no-ad event posts the fail task. Exposure, click and close post
 * tasks that reach the container's AdCallback, while overlay and leave-application events are only
 * logged.
 */
package ad.toutiao;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

import app.ads.loader.toutiao.common.AdHost;
import app.ads.loader.toutiao.common.AdLog;

/**
 * Holds everything the posted tasks read: the load callback and key for load and fail, and the
 * container for the AdCallback.
 */
public class BannerAdListener implements UnifiedBannerADListener {
    public final GdtAdLoader loader;
    public final AdHost host;
    public final AdContainer container;
    public final String key;
    public final AdLoadCallback callback;

    public BannerAdListener(GdtAdLoader loader, AdHost host, AdContainer container, String key, AdLoadCallback callback) {
        this.loader = loader;
        this.host = host;
        this.container = container;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onADClicked() {
        AdLog.debug("gdt banner onADClicked");
        host.post(new BannerClickTask(this));
    }

    @Override
    public void onADCloseOverlay() {
        AdLog.debug("gdt banner onADCloseOverlay");
    }

    @Override
    public void onADClosed() {
        AdLog.debug("gdt banner onADClosed");
        host.post(new BannerCloseTask(this));
    }

    @Override
    public void onADExposure() {
        AdLog.debug("gdt banner onADExposure");
        host.post(new BannerShowTask(this));
    }

    @Override
    public void onADLeftApplication() {
        AdLog.debug("gdt banner onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        AdLog.debug("gdt banner onADOpenOverlay");
    }

    @Override
    public void onADReceive() {
        AdLog.info("gdt banner onADReceive");
        // The container is cached before the load task is posted, so when onAdLoad(key) runs the
        // key already maps to this container.
        loader.cacheContainer(key, container);
        host.post(new BannerLoadTask(this));
    }

    @Override
    public void onNoAD(AdError error) {
        // The error may be null and is only used for logging; failure is posted either way.
        if (error != null) {
            AdLog.info("gdt banner onNoAD", error.getErrorCode(), error.getErrorMsg());
        }
        host.post(new BannerFailTask(this));
    }
}
