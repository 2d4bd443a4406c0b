/*
 * Runs on the host, reporting a failed native express load to the owner's load callback through
 * onNoAd.
 */
package ad.toutiao;

public class NativeFailTask implements Runnable {
    public final NativeExpressAdListener owner;

    public NativeFailTask(NativeExpressAdListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        owner.callback.onNoAd();
    }
}
