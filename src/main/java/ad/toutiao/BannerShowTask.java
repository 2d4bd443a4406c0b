package ad.toutiao;

/**
 * Posted by the banner listener. An exposure is dropped when no AdCallback is set.
 */
public class BannerShowTask implements Runnable {
    public final BannerAdListener owner;

    public BannerShowTask(BannerAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.container.getAdCallback() != null) {
            owner.container.getAdCallback().onShow();
        }
    }
}
