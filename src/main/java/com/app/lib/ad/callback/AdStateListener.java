/*
 * Callbacks for a splash ad's lifecycle: click, dismiss, show and skip.
 */
package com.app.lib.ad.callback;

/**
 * State of a splash ad, set on its container by the screen that shows it.
 */
public interface AdStateListener {
    void onClick();

    void onDismiss();

    void onShow();

    /**
     * The user skipped the ad or its time ran out.
     */
    void onSkip();
}
