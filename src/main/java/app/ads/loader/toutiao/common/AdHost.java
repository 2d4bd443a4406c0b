package app.ads.loader.toutiao.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-looper Handler that hands each message to its AdHandler; the ad loaders post their
 * SDK work and results through it.
 */
public class AdHost extends Handler {
    public final AdHandler adHandler;

    public AdHost(AdHandler adHandler) {
        super(Looper.getMainLooper());
        this.adHandler = adHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        adHandler.handleMessage(msg);
    }
}
