/*
 * Handles the result of one big-image express request, as the banner listener does. For a
 * non-empty list, the first ad is wrapped in a BigImageAdHolder, cached under requestId and
 * reported with onAdLoad. An error, a null list or an empty list reports onNoAd.
 */
package ad.toutiao;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import app.ads.loader.toutiao.common.AdHost;
import app.ads.loader.toutiao.common.AdLog;

public class BigImageLoadListener implements TTAdNative.NativeExpressAdListener {
    public final    TtAdLoader      loader;
    public final    AdLoadCallback  callback;
    public final String requestId;
    public final    AdHost          host;
    public BigImageLoadListener(TtAdLoader loader, AdLoadCallback callback, final AdHost host, final String requestId) {
        this.loader = loader;
        this.callback = callback;
        this.host = host;
        this.requestId = requestId;
    }

    @Override
    public void onError(int errorCode, String message) {
        AdLog.logDebug("tt express error", errorCode, message);
        callback.onNoAd();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> datas) {
        AdLog.logInfo("tt express loaded");
        if (datas != null && datas.size() > 0) {
            AdContainer container = new BigImageAdHolder(this);
            container.setContent(datas.get(0));
            // The container is cached before onAdLoad, so the reported id already has a container
            // in the loader. Ads after the first are not kept.
            this.loader.cacheContainer(this.requestId, container);
            this.callback.onAdLoad(this.requestId);
        } else {
            AdLog.logDebug("tt express no ads");
            this.callback.onNoAd();
        }
    }
}
