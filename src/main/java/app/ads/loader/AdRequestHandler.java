package app.ads.loader;

/**
 * Single entry point for requesting ads for a scene; AdLoader's implementation always returns 0.
 */
public interface AdRequestHandler {

    int loadAds(String scene,String argsJson,AdDispatchListener listener,AdCallback callback);


}
