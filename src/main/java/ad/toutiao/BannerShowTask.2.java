package ad.toutiao;

import app.ads.loader.toutiao.callback.AdCallback;

/**
 * Calls onShow on the host. The listener argument is not kept.
 */
public class BannerShowTask implements Runnable {
    public final AdCallback callback;

    public BannerShowTask(BannerInteractionListener listener, AdCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        this.callback.onShow();
    }
}
