/*
 * Routes ad requests to SDK-specific providers and hands ready containers back to the caller. init
 * has to run first: it sets up the loader, the SDK and the policy, and registers the "ttsdk" and
 * "gdtsdk" providers. requestAd either reuses a token kept in pendingScenes or asks AdLoader.
 * AdLoader's dispatch picks a provider by SDK name, and a token reaching the second callback
 * passed to loadAds is resolved to a cached container. The container is then shown, stored under
 * the ad tag, or reported as a failure through AdRequestListener.
 */
package ad.toutiao;

import android.content.Context;
import android.widget.LinearLayout;

import com.app.lib.ad.setup.AdPolicyInit;
import app.ads.loader.toutiao.sdk.AdSdkSetup;
import app.ads.loader.toutiao.common.AdHost;
import app.ads.loader.toutiao.common.AdLog;
import app.ads.loader.AdCallback;
import app.ads.loader.AdDispatchListener;
import app.ads.loader.AdLoader;
import app.ads.loader.reflect.MainApiBridge;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AdManager {
    /**
     * Danh sách các Ad Provider của các loại quảng cáo khác nhau
     */
    public final static HashMap<String, AdProvider> providers = new HashMap<>(4);

    public final static AdProvider gdtProvider = new GdtAdLoader();
    public final static AdProvider ttProvider = new TtAdLoader();
    /**
     * Maps an ad tag to the token of a container that was loaded ahead of time for a later show;
     * each entry is meant to be read once.
     */
    public final static HashMap<String, String> pendingScenes = new HashMap<>(16);

    /**
     * Asks each registered provider in HashMap order and stops at the first non-null result. It
     * returns null when no provider knows the key, including before init has registered any.
     */
    public static AdContainer getContainer(String adKey) {
        AdContainer container = null;

        for (Map.Entry<String, AdProvider> providerEntry : providers.entrySet()) {
            container = providerEntry.getValue().getContainer(adKey);

            if (container != null) break;
        }

        return container;
    }

    public static String getPendingScene(String adTag) {
        String token = pendingScenes.get(adTag);
        pendingScenes.remove(adTag);    // lấy 1 lần, lần 2 trả về null
        return token;
    }

    /**
     * Returns the token the tag held before, or null; saving twice for one tag keeps only the
     * newer token.
     */
    public static String addPendingScene(String adTag, String token) {
        return pendingScenes.put(adTag, token);
    }

    public static boolean hasPendingScene(String adTag) {
        return pendingScenes.containsKey(adTag);
    }

    /**
     * The SDK setup runs before the providers are registered, so until this returns dispatchAds
     * ignores every SDK and getContainer finds nothing.
     */
    public static void init(Context context, final KeyProvider keyProvider) {
        AdLoader.init(context);
        AdSdkSetup.init(context, keyProvider);
        AdPolicyInit.init(context);

        // Uses the same lock as the success callback, so a lookup never runs while providers is
        // being filled.
        synchronized (providers) {
            providers.put("ttsdk", ttProvider);
            providers.put("gdtsdk", gdtProvider);
        }
    }

    /**
     * Flag 1 shows a stored container for the tag if one exists; otherwise it requests a new ad
     * and shows it on arrival.
     */
    public static void requestAndShow(Context context, AdHost host, final String adTag, final String reqArgs, LinearLayout container, final AdRequestListener requestListener) {
        requestAd(context, host, adTag, reqArgs, 1, container, null, requestListener);
    }

    /**
     * flags bit 1 means show and bit 2 means store the token under adTag for later. A value of 3
     * never makes a request and only shows an already stored container. simpleAdCallback is used
     * only for type 3.
     */
    public static void requestAd(Context context, final AdHost host, final String adTag, final String reqArgs, final int flags, final LinearLayout container, final app.ads.loader.toutiao.callback.AdCallback simpleAdCallback, final AdRequestListener requestListener) {
        if (context == null) return;

        // Flag 3 consumes the stored token, so a second call with the same tag fails unless the
        // tag has been saved again.
        if (flags == 3) {
            AdContainer containerToShow = getContainer(getPendingScene(adTag));

            if (containerToShow != null) {
                if (simpleAdCallback != null) containerToShow.setAdCallback(simpleAdCallback);
                requestListener.onAdReady(containerToShow);
                containerToShow.showIn(container);
            } else {
                requestListener.onFailed();
            }
            return;
        }

        // A preloaded ad is shown without a new request; when the tag has no token or its
        // container has left the cache, the code goes on to request.
        if (flags == 1) {
            AdContainer containerToShow = getContainer(getPendingScene(adTag));
            if (containerToShow != null) {
                requestListener.onAdReady(containerToShow);
                containerToShow.showIn(container);
                return;
            }
        }

        MainApiBridge.getInstance().logEventWithValue("ad_scene_request", adTag);

        // The loader may call back after the caller's context is gone, in which case the provider
        // receives null from contextRef.get().
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        AdLoader.getLoader().loadAds(adTag, reqArgs, new AdDispatchListener() {
            @Override
            public void dispatchAds(String adSdk, String adType, String posId, String ext, final String reqArgs, final AdCallback baseAdCallback) {
                AdLog.debug("onSuccess1", adSdk, adType, posId);
                // An SDK name with no registered provider triggers neither baseAdCallback method.
                if (providers.containsKey(adSdk)) {
                    AdProvider adLoader = providers.get(adSdk);
                    if (adLoader != null) {
                        adLoader.loadAd(contextRef.get(), host, adType, posId, ext, reqArgs, new AdLoadCallback() {
                            @Override
                            public void onNoAd() {
                                AdLog.debug("onNoAd1");
                                // A provider with no ad becomes failure code 0 on the loader's
                                // callback.
                                baseAdCallback.onFailure(0, "onNoAd");
                            }

                            @Override
                            public void onAdLoad(String token) {
                                AdLog.debug("onAdLoad1");
                                baseAdCallback.onSuccess(token);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                AdLog.debug("onFailed1", errorCode, errorMsg);

                // Khi không có chương trình khả dụng nào, cũng cho phép trả về mã thất bại
                try {
                    AdLog.warn("listener onNoAd");
                    requestListener.onFailed();
                } catch (Exception e) {
                    AdLog.error(e);
                }
            }

        }, new AdCallback() {
            // Lấy mã thông báo thành công. Dựa trên token này để lấy đối tượng quảng cáo
            @Override
            public void onSuccess(String token) {
                AdLog.debug("onSuccess2");
                // Serialises concurrent success callbacks with each other and with init.
                synchronized (providers) {
                    MainApiBridge.getInstance().logEvent("ad_scene_response");
                    // The token may name a container already evicted from the 16-entry cache,
                    // which ends in onFailed.
                    AdContainer adContainer = getContainer(token);
                    if (adContainer != null) {
                        AdLog.info("container is NOT null, so type is ", flags);
                        try {
                            // The listener always receives the container before it is saved or
                            // shown.
                            requestListener.onAdReady(adContainer);
                            // Bit 2 is tested first, so a value with both bits would only save. A
                            // flags value of 0 requests an ad but neither saves nor shows it.
                            if ((flags & 2) == 2) {
                                AdLog.debug("container just save");
                                addPendingScene(adTag, token);

                            } else if ((flags & 1) == 1) {
                                AdLog.debug("container show in", container);
                                adContainer.showIn(container);
                            } else {
                                AdLog.debug("container dont known");
                            }

                        } catch (Exception e) {
                            AdLog.error(e);
                        }
                    } else {
                        requestListener.onFailed();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                AdLog.debug("onFailed2", errorCode, errorMsg);
                requestListener.onFailed();
            }
        });
    }

    /**
     * Handed to AdSdkSetup.init during init to supply a key string.
     */
    public interface KeyProvider {
        String getKey();
    }
}
