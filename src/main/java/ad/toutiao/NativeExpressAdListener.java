/*
 * Receives GDT native express events for a big_image request and turns each into a task posted
 * through the host, each task holding this listener as its owner. A load keeps the first view of
 * the list as the container's content and caches the container under the key before posting the
 * load task. A null or empty list, or a no-ad event, posts the fail task instead. Exposure, click
 * and close tasks reach the container's AdCallback when one is set.
 */
package ad.toutiao;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import app.ads.loader.toutiao.common.AdHost;
import app.ads.loader.toutiao.common.AdLog;

/**
 * Its fields are read by the posted tasks: the callback and key for load and fail, the container
 * for the AdCallback.
 */
public class NativeExpressAdListener implements NativeExpressAD.NativeExpressADListener {
    public final GdtAdLoader loader;
    public final AdHost host;
    public final AdContainer container;
    public final String key;
    public final AdLoadCallback callback;

    public NativeExpressAdListener(GdtAdLoader loader, AdHost host, AdContainer container, String key, AdLoadCallback callback) {
        this.loader = loader;
        this.host = host;
        this.container = container;
        this.key = key;
        this.callback = callback;
    }


    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        AdLog.info("gdt express ad loaded! size:", list == null ? null : list.size());
        // A null or empty list is posted as onNoAd, and nothing is cached.
        if (list == null || list.isEmpty()) {
            host.post(new NativeFailTask(this));
            return;
        }
        // Only the first view is kept, since the loader requests one ad; any further entries are
        // ignored.
        container.setContent(list.get(0));
        // Caching comes before the post, so the key already maps to the container when onAdLoad
        // runs.
        loader.cacheContainer(key, container);
        host.post(new NativeLoadTask(this));
    }

    /**
     * Render success and failure are not reported to anyone.
     */
    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        AdLog.trace("gdt express ad onADExposure");
        host.post(new NativeShowTask(this));
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        AdLog.trace("gdt express ad onADClicked");
        host.post(new NativeClickTask(this));
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        AdLog.trace("gdt express ad onADClosed");
        host.post(new NativeCloseTask(this));
    }

    /**
     * Leaving the app and overlay events are ignored.
     */
    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(AdError adError) {
        // The error is only logged, then failure is posted like an empty list.
        AdLog.info("gdt express ad error:", adError.getErrorCode(), adError.getErrorMsg());
        host.post(new NativeFailTask(this));
    }
}
