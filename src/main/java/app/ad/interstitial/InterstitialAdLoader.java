/*
 * Configures one interstitial ad request through chained setters and then starts it with load.
 * load hands the scene, request arguments, flags and container to AdManager.requestAd, along with
 * an AdCallback for click and close events and an AdRequestListener for ready and failed results.
 * Every user Callback runs inside a Runnable posted to the AdHost handler. The shared loaded flag
 * means only the first outcome counts: onAdReady acts once, and after onFailed a later onAdReady
 * is skipped. Setters whose values feed requestAd must run before load, but the Callback fields
 * are read only when the posted Runnable runs.
 */
package app.ad.interstitial;

import android.content.Context;
import android.os.Message;
import android.widget.LinearLayout;

import ad.toutiao.AdContainer;
import ad.toutiao.AdManager;
import ad.toutiao.AdRequestListener;
import ad.toutiao.SimpleAdCallback;
import app.ads.loader.toutiao.callback.AdCallback;
import app.ads.loader.toutiao.common.AdHandler;
import app.ads.loader.toutiao.common.AdHost;
import app.ads.loader.toutiao.common.AdLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class InterstitialAdLoader implements AdHandler {
    /**
     * Held weakly so the loader does not keep the Context alive; load passes contextRef.get(),
     * which is null once the Context has been collected.
     */
    public WeakReference<Context> contextRef;
    public String scene;
    public String reqArgs;
    /**
     * Bit set passed unchanged to requestAd: setContainer adds 1 and enableSkip adds 2, so calling
     * both gives 3, and repeating either one leaves the value the same.
     */
    public int flags;
    public LinearLayout container;
    public Callback clickCallback, closeCallback, readyCallback, failCallback;
    /**
     * Becomes true on the first ready or failed result and is never reset, so a second load on the
     * same instance skips its onAdReady.
     */
    public AtomicBoolean loaded = new AtomicBoolean(false);
    public AdContainer loadedAd;
    public AdHost handler;
    public SimpleAdCallback adConfig;


    public InterstitialAdLoader(Context context) {
        contextRef = new WeakReference<>(context);
        handler = new AdHost(this);
    }

    public static InterstitialAdLoader create(Context context) {
        return new InterstitialAdLoader(context);
    }

    public InterstitialAdLoader setReqArgs(String reqArgs) {
        this.reqArgs = reqArgs;
        return this;
    }

    public InterstitialAdLoader setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public InterstitialAdLoader setContainer(LinearLayout container) {
        flags |= 1;
        this.container = container;
        return this;
    }

    public InterstitialAdLoader enableSkip() {
        flags |= 2;
        return this;
    }

    public InterstitialAdLoader setClickCallback(Callback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public InterstitialAdLoader setCloseCallback(Callback closeCallback) {
        this.closeCallback = closeCallback;
        return this;
    }

    public InterstitialAdLoader setFailCallback(Callback failCallback) {
        this.failCallback = failCallback;
        return this;
    }

    public InterstitialAdLoader setReadyCallback(Callback readyCallback) {
        this.readyCallback = readyCallback;
        return this;
    }

    /**
     * Releases the ad that onAdReady stored, if any. Exceptions thrown by the ad are caught and
     * passed to AdLog.error.
     */
    public void destroy() {
        if (loadedAd != null) {
            try {
                loadedAd.release();
            } catch (Exception e) {
                AdLog.error(e);
            }
        }
    }

    public InterstitialAdLoader load() {
        AdCallback callback = new AdCallback() {
            @Override
            public void onClicked() {
                AdLog.e("on inter done");
                // Posted rather than called directly, so clickCallback is read only when the
                // Runnable runs; a setter called after load still takes effect if it runs first.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (clickCallback != null) {
                            clickCallback.call();
                        }
                    }
                });

            }

            @Override
            public void onShow() {
                AdLog.e("on inter show");
            }

            @Override
            public void onClose() {
                AdLog.e("on inter done");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (closeCallback != null) {
                            closeCallback.call();
                        }
                    }
                });

            }
        };


        AdManager.requestAd(contextRef.get(), handler, scene, reqArgs, flags, container, callback, new AdRequestListener() {
            @Override
            public void onAdReady(AdContainer ad) {
                // getAndSet returns the previous value, so only the first call sees false, even if
                // two threads report at once.
                if (!loaded.getAndSet(true)) {
                    // The AdCallback is attached to the ad only when a close callback is set, and
                    // both this step and the config step apply only to a non-null ad.
                    if (closeCallback != null && ad != null) {
                        ad.setAdCallback(callback);
                    }

                    if (ad != null && adConfig != null) {
                        ad.setConfig(adConfig);
                    }

                    if (readyCallback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AdLog.e("finally got ads==");
                                readyCallback.call();
                            }
                        });
                    }
                    // Kept for destroy; a null ad is stored as null, which leaves destroy with
                    // nothing to release.
                    loadedAd = ad;
                }
            }

            @Override
            public void onFailed() {
                AdLog.e("ng ad onNoAd");
                // Set here too, so an onAdReady that arrives after a failure is skipped.
                loaded.set(true);
                if (failCallback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdLog.e("try to close activity");
                            failCallback.call();
                        }
                    });
                }
            }
        });
        return this;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    public interface Callback {
        void call();
    }

    /** The name a caller gives Callback. */
    public interface CloseCallback extends Callback {
    }

    public InterstitialAdLoader setAdConfig(SimpleAdCallback adCallback) {
        this.adConfig = adCallback;
        return this;
    }
}
