/*
 * Initialises the GDT SDK with the app ID in GDT_APP_ID; call init before GDT ads are requested.
 */
package com.app.lib.ad.setup;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

/**
 * Starts the GDT SDK, the second ad source that the policies name.
 */
public class AdPolicyInit {
    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";

    public static void init(Context context) {
        GDTADManager.getInstance().initWith(context, GDT_APP_ID);
    }
}
