package ad.toutiao;

/**
 * Posted by the banner listener. A click is dropped when no AdCallback is set.
 */
public class BannerClickTask implements Runnable {
    public final BannerAdListener owner;

    public BannerClickTask(BannerAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.container.getAdCallback() != null) {
            owner.container.getAdCallback().onClicked();
        }
    }
}
