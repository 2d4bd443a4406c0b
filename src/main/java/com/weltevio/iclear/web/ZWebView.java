/*
 * A WebView with one teardown step that runs in a fixed order: stop loading, detach from the
 * parent, then destroy.
 */
package com.weltevio.iclear.web;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

public class ZWebView extends WebView {

    public ZWebView(Context context) {
        super(context);
    }

    /**
     * Stops loading, leaves the parent and frees the page; the view is not used afterwards.
     */
    public void release() {
        stopLoading();
        // Detaching before destroy keeps a destroyed view out of the layout.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
