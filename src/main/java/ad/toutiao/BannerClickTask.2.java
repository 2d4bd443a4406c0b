package ad.toutiao;

import app.ads.loader.toutiao.callback.AdCallback;

/**
 * Calls onClicked on the host. The listener argument is not kept.
 */
public class BannerClickTask implements Runnable {
    public final AdCallback callback;
    public BannerClickTask(BannerInteractionListener listener, AdCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        this.callback.onClicked();
    }
}
