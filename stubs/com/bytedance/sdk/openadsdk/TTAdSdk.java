// Stand-in for the Pangle ad SDK (not served by any registry): TTAdSdk entry point; init does nothing but hand back the manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    /** Test-only switch: when true every load calls its onError(int, String), posted on the main looper. */
    public static boolean failLoads;

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /**
     * Ignores both arguments, which the SDK needs to start up.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
