package ad.toutiao;

import android.widget.LinearLayout;

import app.ads.loader.toutiao.callback.AdCallback;
import com.app.lib.ad.callback.AdStateListener;

import java.lang.ref.SoftReference;

public abstract class AdContainer {
    public AdCallback adCallback = null;
    /**
     * Held softly, so getContent can return null after the collector reclaims the content under
     * memory pressure, even though setContent was called.
     */
    public SoftReference<Object> contentRef = null;
    public AdStateListener listener = null;
    public SimpleAdCallback config = null;

    public AdCallback getAdCallback() {
        return adCallback;
    }

    public Object getContent() {
        return contentRef == null ? null : contentRef.get();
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
        this.contentRef = new SoftReference<>(content);
    }

    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    public void setConfig(SimpleAdCallback config) {
        this.config = config;
    }

    public abstract void showIn(LinearLayout container);
    /**
     * Called when a provider evicts this container from its cache. Exceptions thrown here are
     * logged and do not stop eviction.
     */
    public abstract void release();
}
