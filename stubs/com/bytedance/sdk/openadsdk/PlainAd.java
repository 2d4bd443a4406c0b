// Stand-in for the Pangle ad SDK (not served by any registry): shared plumbing of the stand-in, on the GDT stand-in's; not an SDK class.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

final class PlainAd {
    /** Interaction / ad type passed to onAdClicked and onAdShow; callers only log it. */
    static final int TYPE = 3;
    static final int ERROR_CODE = 20001;
    static final String ERROR_MSG = "no ad (stand-in, TTAdSdk.failLoads)";

    private PlainAd() {
    }

    static void post(Runnable r) {
        com.qq.e.comm.util.PlainAd.post(r);
    }

    static int dp(Context c, float dp) {
        return com.qq.e.comm.util.PlainAd.dp(c, dp);
    }

    /** The GDT stand-in's plain ad view, in this SDK's colour. */
    static FrameLayout view(Context c, int heightPx, String control, View.OnClickListener onControl) {
        FrameLayout root = com.qq.e.comm.util.PlainAd.view(c, heightPx, control, onControl);
        root.setBackgroundColor(0xFF1E5AA8);
        return root;
    }

    static void onFirstAttach(View v, Runnable r) {
        com.qq.e.comm.util.PlainAd.onFirstAttach(v, r);
    }
}
