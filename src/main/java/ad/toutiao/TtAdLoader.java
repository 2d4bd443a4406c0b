package ad.toutiao;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

import java.util.UUID;

import org.json.JSONObject;

import app.ads.loader.toutiao.sdk.AdSdkSetup;
import app.ads.loader.toutiao.common.AdHost;
import app.ads.loader.toutiao.common.AdLog;

/**
 * Loads one ad through the bytedance openadsdk for the given ad type. Each request gets its own id,
 * which is used as the cache key for the loaded container and as the value reported to the
 * callback.
 */
public class TtAdLoader extends AdProvider {
    @Override
    public void loadAd(Context context, AdHost host, final String adType, String posId, String ext, String reqArgs, AdLoadCallback callback) {
        try {
            // Without a host nothing can be posted later, so the caller is told there is no ad at
            // once. A null callback is tolerated only here.
            if (host == null) {
                if (callback != null) callback.onNoAd();
                return;
            }
            AdLog.logInfo("tt loadAdWithPosId",  adType, posId);
            // A fresh UUID on every call, so two requests for the same placement never share a
            // cache entry.
            final String requestId = UUID.randomUUID().toString();
            int w = 0;
            int h = 0;
            boolean isExact = false;
            // the local reqArgs win; the passed ext is only read when they give no dimension
            if (!TextUtils.isEmpty(reqArgs)) {
                try {
                    final JSONObject json = new JSONObject(reqArgs);
                    w = json.optInt("w", 0);
                    h = json.optInt("h", 0);
                    // Either dimension alone counts as exact. {"w":300} gives w=300, h=0, and ext
                    // is then not read. A malformed reqArgs is only printed, and ext is used instead.
                    if ((w > 0) || (h > 0)) {
                        isExact = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unlike reqArgs, a malformed ext throws to the outer catch, which logs the error and
            // reports onNoAd.
            if (!isExact && !TextUtils.isEmpty(ext)) {
                final JSONObject json = new JSONObject(ext);
                w = json.optInt("w", 0);
                h = json.optInt("h", 0);
            }
            AdLog.logDebug("get ext args:" + "=" + "args=" + ext + "," + "localArgs=" + reqArgs);
            AdLog.logVerbose("get ext args:", ext, w, h);
            // Splash loading is posted to the host, full-screen loading runs on a new thread, and
            // express scenes load on the calling thread. A null context or an unknown ad type is
            // only logged, and the callback is never called.
            if ("splash".equals(adType) && context != null) {
                final TTAdNative ttAdNative = AdSdkSetup.getInstance().createAdNative(context);
                final AdSlot slot = AdSdkSetup.getInstance().splashSlot(posId);
                host.post(new SplashLoadTask(this, ttAdNative, slot, host, requestId, callback));
            } else if ("full_screen_video".equals(adType) && context != null) {
                TTAdNative ttAdNative = AdSdkSetup.getInstance().createAdNative(context);
                final AdSlot slot = AdSdkSetup.getInstance().fullScreenSlot(posId);
                new Thread(new FullScreenLoadTask(this, ttAdNative, slot, callback, host, requestId)).start();
            } else if ("big_image".equals(adType) && context != null) {
                AdLog.logInfo("tt express 1");
                TTAdNative ttAdNative = AdSdkSetup.getInstance().createAdNative(context);
                final AdSlot slot = AdSdkSetup.getInstance().expressSlot(posId, w, h);
                ttAdNative.loadNativeExpressAd(slot, new BigImageLoadListener(this, callback, host, requestId));
            } else if ("inter".equals(adType) && context != null) {
                TTAdNative ttAdNative = AdSdkSetup.getInstance().createAdNative(context);
                final AdSlot slot = AdSdkSetup.getInstance().expressSlot(posId, w, h);
                ttAdNative.loadInteractionExpressAd(slot, new InterLoadListener(this, callback, host, requestId));
            } else if ("banner".equals(adType) && context != null) {
                TTAdNative ttAdNative = AdSdkSetup.getInstance().createAdNative(context);
                final AdSlot slot = AdSdkSetup.getInstance().expressSlot(posId, w, h);
                ttAdNative.loadBannerExpressAd(slot, new BannerLoadListener(this, callback, host, requestId));
            } else {
                AdLog.logDebug("tt loadAdWithPosId" , "error");
            }
        } catch (Exception e) {
            AdLog.logError(e);
            callback.onNoAd();
        }
    }
}
