/*
 * Holds one loaded ad object together with the callback, state listener and config that go with
 * it. Subclasses decide how the ad is shown in a layout and how it is freed. AdProvider calls
 * release when it evicts the container from its cache.
 */
package ad.toutiao;

import android.widget.LinearLayout;

import app.ads.loader.toutiao.callback.AdCallback;
import com.app.lib.ad.callback.AdStateListener;

public abstract class AdContainer {
    /**
     * AdManager.requestAd replaces this for stored containers when a new callback is given.
     */
    public AdCallback adCallback = null;
    /**
     * Held strongly, so showIn and release still find the ad until the container is dropped.
     */
    public Object content = null;
    public AdStateListener listener = null;
    public SimpleAdCallback config = null;

    public AdCallback getAdCallback() {
        return adCallback;
    }

    public Object getContent() {
        return content;
    }

    public AdStateListener getListener() {
        return listener;
    }

    public SimpleAdCallback getConfig() {
        return config;
    }

    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    public void setConfig(SimpleAdCallback config) {
        this.config = config;
    }

    /**
     * Subclasses place the ad inside the given layout; AdManager calls this on the UI path after
     * notifying the listener.
     */
    public abstract void showIn(LinearLayout container);
    public abstract void release();
}
