package app.ads.loader;

/**
 * Receives the outcome of an ad request: a token on success, or a code and message on failure.
 */
public interface AdCallback {
    void onSuccess(String token);

    void onFailure(int code, String msg);
}
