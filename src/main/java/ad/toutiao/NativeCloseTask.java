/*
 * Runs on the host, forwarding a native express close to the container's AdCallback; with none
 * set, the close is dropped.
 */
package ad.toutiao;

public class NativeCloseTask implements Runnable {
    public final NativeExpressAdListener owner;

    public NativeCloseTask(NativeExpressAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.container.getAdCallback() != null) {
            owner.container.getAdCallback().onClose();
        }
    }
}
