// Stand-in for the GDT (Tencent 优量汇) ad SDK (not served by any registry): shared plumbing of the stand-in (plain ad view, main-looper posting, load switch); not an SDK class.
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;

public final class PlainAd {
    private PlainAd() {
    }

    public static boolean failLoads() {
        return GDTADManager.failLoads;
    }

    public static AdError noAd() {
        return new AdError(5004, "no ad (stand-in, GDTADManager.failLoads)");
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static int dp(Context c, float dp) {
        return Math.round(dp * c.getResources().getDisplayMetrics().density);
    }

    /** A solid block saying 广告; heightPx may be MATCH_PARENT; control is a corner text with its own click. */
    public static FrameLayout view(Context c, int heightPx, String control, View.OnClickListener onControl) {
        FrameLayout root = new FrameLayout(c);
        root.setBackgroundColor(0xFF2E7D32);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        if (heightPx > 0) {
            root.setMinimumHeight(heightPx);
        }
        TextView label = new TextView(c);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(c);
        close.setText(control);
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = dp(c, 8);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(onControl);
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    /** Runs r the first time v is attached to a window. */
    public static void onFirstAttach(View v, Runnable r) {
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                r.run();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }
}
