/*
 * Runs on the host, forwarding a native express exposure to the container's AdCallback; with none
 * set, the exposure is dropped.
 */
package ad.toutiao;

public class NativeShowTask implements Runnable {
    public final NativeExpressAdListener owner;

    public NativeShowTask(NativeExpressAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.container.getAdCallback() != null) {
            owner.container.getAdCallback().onShow();
        }
    }
}
