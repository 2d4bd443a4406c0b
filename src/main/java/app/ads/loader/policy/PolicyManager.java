package app.ads.loader.policy;

import android.content.Context;

import app.ads.loader.toutiao.common.AdLog;
import ad.toutiao.util.AppUtil;
import app.ads.loader.AdCallback;
import app.ads.loader.AdDispatchListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs policy setup and lookup on one shared cached thread pool. init acts only when
 * AppUtil.isUi() is true. It resets the stored policy if the bundled config name has changed, may
 * start a network refresh, then loads policy data off the calling thread. loadPolicy resolves the
 * scene's Policy on the pool and then either reports failure to the listener or submits an
 * AdSceneRequest to the same pool.
 */
public class PolicyManager {

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return executor;
    }


    public static void init(Context ctx) {
        if(AppUtil.isUi()){
            AdLog.debug("PolicyManager init ");
            final Context appContext = ctx.getApplicationContext();
            // Must run before loading, so that a changed bundled config blanks the stored policy
            // before loadPolicyData reads it.
            PolicyRequest.checkDefaultConfig(appContext);
            // The throttle check and the storage writes run on the calling thread; only the HTTP
            // call itself is asynchronous.
            PolicyRequest.requestPolicy();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    PolicyRequest.loadPolicyData(appContext);
                }
            });
        }
    }


    public static void loadPolicy(Context ctx,String scene,String argsJson,AdDispatchListener listener,AdCallback callback) {
        AdLog.debug("load policy for scene:", scene);
        // With a null listener nothing is scheduled and the callback is never invoked.
        if (listener != null) {
            final Context context = ctx.getApplicationContext();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // getPolicy may read storage or assets the first time, which is why it runs on
                    // the executor.
                    Policy policy = PolicyRequest.getPolicy(context, scene,argsJson);
                    if (policy == null) {
                        // Reports -1 when no data is loaded, the scene is absent, or parsing
                        // fails.
                        listener.onFailure(-1, "no policy found for " + scene);
                    } else {
                        AdLog.debug("found policy for scene:", policy);
                        getExecutor().submit(new AdSceneRequest(policy, listener, callback));
                    }
                }
            });
        }
    }

}
