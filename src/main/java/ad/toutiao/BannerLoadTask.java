/*
 * Runs on the host, reporting a loaded banner to the owner's load callback with the owner's key.
 */
package ad.toutiao;

public class BannerLoadTask implements Runnable {
    public final BannerAdListener owner;

    public BannerLoadTask(BannerAdListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        owner.callback.onAdLoad(owner.key);
    }
}
