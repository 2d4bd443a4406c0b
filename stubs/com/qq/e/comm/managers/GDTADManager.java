// Stand-in for the GDT (Tencent 优量汇) ad SDK (not served by any registry): GDTADManager init entry point; initWith does nothing.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTADManager {
    /** Test-only switch: when true every load calls its onNoAD(AdError), posted on the main looper. */
    public static boolean failLoads;

    private static final GDTADManager INSTANCE = new GDTADManager();

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        return true;
    }
}
