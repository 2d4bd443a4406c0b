/*
 * Handles the result of one interstitial express request, as the banner and big-image listeners
 * do. An error, a null list or an empty list reports onNoAd. Otherwise the first ad goes into an
 * InterAdHolder, which is cached under requestId before onAdLoad reports that id.
 */
package ad.toutiao;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import app.ads.loader.toutiao.common.AdHost;
import app.ads.loader.toutiao.common.AdLog;

public class InterLoadListener implements TTAdNative.NativeExpressAdListener {
    public final    TtAdLoader      loader;
    public final    AdLoadCallback  callback;
    public final    String          requestId;
    public final    AdHost          host;
    public InterLoadListener(TtAdLoader loader, AdLoadCallback callback, final AdHost host, final String requestId) {
        this.loader = loader;
        this.callback = callback;
        this.host = host;
        this.requestId = requestId;
    }

    @Override
    public void onError(int errorCode, String message) {
        AdLog.logDebug("tt inter onError", errorCode, message);
        callback.onNoAd();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> datas) {
        if ((datas == null) || (datas.size() == 0)) {
            AdLog.logDebug("tt banner onNativeExpressAdLoad no ads");
            this.callback.onNoAd();
            return;
        }
        // Only the first ad is used; later ads in the list are neither wrapped nor cached.
        final TTNativeExpressAd ad = datas.get(0);
        AdContainer container = new InterAdHolder(this);
        container.setContent(ad);
        loader.cacheContainer(this.requestId, container);
        this.callback.onAdLoad(this.requestId);
    }
}
