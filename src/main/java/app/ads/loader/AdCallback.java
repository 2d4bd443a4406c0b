package app.ads.loader;

/**
 * Result callback passed through policy loading on to the dispatch listener.
 */
public interface AdCallback {
    void onSuccess(String argsJson);

    void onFailure(int code, String argsJson);
}
