package app.ads.loader;

import android.content.Context;

import app.ads.loader.toutiao.common.AdLog;
import app.ads.loader.policy.PolicyManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the process-wide application context and one AdRequestHandler whose loadAds passes each
 * request to PolicyManager.loadPolicy. init must run first: it stores the application context and,
 * on the first call only, starts PolicyManager.init. Before init, getContext returns null, so
 * loadPolicy cannot resolve a context. loadAds swallows any exception and always returns 0, so
 * callers learn of results only through the listener and callback.
 */
public class AdLoader {

    public static Context appContext = null;

    public static AtomicBoolean started = new AtomicBoolean(false);

    public static final AdRequestHandler loader = new AdRequestHandler() {
        @Override
        public int loadAds(String scene, String argsJson, AdDispatchListener listener, AdCallback callback) {
            AdLog.debug("[adloader] loadAds start argsJson= "+argsJson);
            try {
                PolicyManager.loadPolicy(getContext(), scene, argsJson, listener, callback);
            } catch (Exception ignore) {
            }
            return 0;
        }
    };

    public static Context getContext() {
        return appContext;
    }


    public static AdRequestHandler getLoader() {
        return loader;
    }

    public static void init(Context context) {
        // Stored on every call, so a later init replaces the context even though policy setup runs
        // only once.
        appContext = context.getApplicationContext();
        // compareAndSet lets exactly one caller start PolicyManager.init, even when init is called
        // from several threads.
        if (started.compareAndSet(false, true)) {
            app.ads.loader.policy.PolicyManager.init(appContext);
        }

    }

}
