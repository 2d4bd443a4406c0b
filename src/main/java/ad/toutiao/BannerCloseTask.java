package ad.toutiao;

import app.ads.loader.toutiao.callback.AdCallback;

/**
 * Posted by the GDT banner listener with its owner, or by the Pangle banner interaction listener
 * with the AdCallback. From the owner, a close is dropped when no AdCallback is set.
 */
public class BannerCloseTask implements Runnable {
    public final BannerAdListener owner;
    public final AdCallback callback;

    public BannerCloseTask(BannerAdListener owner) {
        this.owner = owner;
        this.callback = null;
    }

    public BannerCloseTask(BannerInteractionListener listener, AdCallback callback) {
        this.owner = null;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (owner == null) {
            this.callback.onClose();
        } else if (owner.container.getAdCallback() != null) {
            owner.container.getAdCallback().onClose();
        }
    }
}
