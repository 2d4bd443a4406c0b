package ad.toutiao;

import app.ads.loader.toutiao.callback.AdCallback;

/**
 * Calls onClose on the host. The listener argument is not kept.
 */
public class BannerCloseTask implements Runnable {
    public final AdCallback callback;

    public BannerCloseTask(BannerInteractionListener BannerInteractionListene, AdCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        this.callback.onClose();
    }
}
