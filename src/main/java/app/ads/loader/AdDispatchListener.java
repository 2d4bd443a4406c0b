package app.ads.loader;

public interface AdDispatchListener {

    void dispatchAds(String scene,String argsJson,String posId,String adType,String size,AdCallback callback);

    /**
     * Receives code -1 when no policy exists for the scene.
     */
    void onFailure(int code, String msg);

}
