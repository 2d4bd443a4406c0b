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
 * Loads one ad through the bytedance openadsdk for the given scene. Each request gets its own id,
 * which is used as the cache key for the loaded container and as the value reported to the
 * callback.
 */
public class TtAdLoader extends AdProvider {
    @Override
    public void loadAd(Context context, AdHost host, final String scene, String placeId, String wh, String size, AdLoadCallback callback) {
        try {
            // Without a host nothing can be posted later, so the caller is told there is no ad at
            // once. A null callback is tolerated only here.
            if (host == null) {
                if (callback != null) callback.onNoAd();
                return;
            }
            AdLog.logInfo("tt loadAdWithPosId",  scene, placeId);
            // A fresh UUID on every call, so two requests for the same placement never share a
            // cache entry.
            final String adFlag = UUID.randomUUID().toString();
            int w = 0;
            int h = 0;
            boolean isExact = false;
            // the local size wins; the passed args are only read when it gives no dimension
            if (!TextUtils.isEmpty(size)) {
                try {
                    final JSONObject json = new JSONObject(size);
                    w = json.optInt("w", 0);
                    h = json.optInt("h", 0);
                    // Either dimension alone counts as exact. {"w":300} gives w=300, h=0, and wh
                    // is then not read. A malformed size is only printed, and wh is used instead.
                    if ((w > 0) || (h > 0)) {
                        isExact = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unlike size, a malformed wh throws to the outer catch, which logs the error and
            // reports onNoAd.
            if (!isExact && !TextUtils.isEmpty(wh)) {
                final JSONObject json = new JSONObject(wh);
                w = json.optInt("w", 0);
                h = json.optInt("h", 0);
            }
            AdLog.logDebug("get ext args:" + "=" + "args=" + wh + "," + "localArgs=" + size);
            AdLog.logVerbose("get ext args:", wh, w, h);
            // Splash loading is posted to the host, full-screen loading runs on a new thread, and
            // express scenes load on the calling thread. A null context or an unknown scene is
            // only logged, and the callback is never called.
            if ("splash".equals(scene) && context != null) {
                final TTAdNative ttAdNative = AdSdkSetup.getInstance().createAdNative(context);
                final AdSlot slot = AdSdkSetup.getInstance().splashSlot(placeId);
                host.post(new SplashLoadTask(this, ttAdNative, slot, host, adFlag, callback));
            } else if ("full_screen_video".equals(scene) && context != null) {
                TTAdNative ttAdNative = AdSdkSetup.getInstance().createAdNative(context);
                final AdSlot slot = AdSdkSetup.getInstance().fullScreenSlot(placeId);
                Thread thread = new Thread(new FullScreenLoadTask(this, ttAdNative, slot, callback, host, adFlag));
                thread.start();
            } else if ("big_image".equals(scene) && context != null) {
                AdLog.logInfo("tt express 1");
                TTAdNative ttAdNative = AdSdkSetup.getInstance().createAdNative(context);
                final AdSlot slot = AdSdkSetup.getInstance().expressSlot(placeId, w, h);
                ttAdNative.loadNativeExpressAd(slot, new BigImageLoadListener(this, callback, host, adFlag));
            } else if ("inter".equals(scene) && context != null) {
                TTAdNative ttAdNative = AdSdkSetup.getInstance().createAdNative(context);
                final AdSlot slot = AdSdkSetup.getInstance().expressSlot(placeId, w, h);
                ttAdNative.loadInteractionExpressAd(slot, new InterLoadListener(this, callback, host, adFlag));
            } else if ("banner".equals(scene) && context != null) {
                TTAdNative ttAdNative = AdSdkSetup.getInstance().createAdNative(context);
                final AdSlot slot = AdSdkSetup.getInstance().expressSlot(placeId, w, h);
                ttAdNative.loadBannerExpressAd(slot, new BannerLoadListener(this, callback, host, adFlag));
            } else {
                AdLog.logDebug("tt loadAdWithPosId" , "error");
            }
        } catch (Exception e) {
            AdLog.logError(e);
            callback.onNoAd();
        }
    }
}
