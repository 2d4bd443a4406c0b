/*
 * Runs on the host, reporting a loaded native express ad to the owner's load callback with the
 * owner's key.
 */
package ad.toutiao;

public class NativeLoadTask implements Runnable {
    public final NativeExpressAdListener owner;

    public NativeLoadTask(NativeExpressAdListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        owner.callback.onAdLoad(owner.key);
    }
}
