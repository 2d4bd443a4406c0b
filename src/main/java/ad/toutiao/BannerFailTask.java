/*
 * Runs on the host, reporting a failed banner load to the owner's load callback through onNoAd.
 */
package ad.toutiao;

public class BannerFailTask implements Runnable {
    public final BannerAdListener owner;

    public BannerFailTask(BannerAdListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        owner.callback.onNoAd();
    }
}
