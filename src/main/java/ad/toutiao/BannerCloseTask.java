package ad.toutiao;

/**
 * Posted by the banner listener. A close is dropped when no AdCallback is set.
 */
public class BannerCloseTask implements Runnable {
    public final BannerAdListener owner;

    public BannerCloseTask(BannerAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.container.getAdCallback() != null) {
            owner.container.getAdCallback().onClose();
        }
    }
}
