package app.ads.loader;

/**
 * Receives ad dispatch requests with source details and a callback, plus a failure call when no
 * policy can be resolved for a scene.
 */
public interface AdDispatchListener {

    void dispatchAds(String sdkName,String adType,String posId,String ext,String reqArgs,AdCallback callback);

    void onFailure(int code, String msg);

}
