package ad.toutiao.util;

import okhttp3.OkHttpClient;

public class OkHttpHelper {

    /**
     * TLS 1.2 is off by default only before API 21, below this app's minSdk, so the builder is
     * returned as it is.
     */
    public static OkHttpClient.Builder enableTls12OnPreJellyBean(OkHttpClient.Builder builder) {
        return builder;
    }
}
