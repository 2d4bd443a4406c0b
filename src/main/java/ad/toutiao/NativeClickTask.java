/*
 * Runs on the host, forwarding a native express click to the container's AdCallback; with none
 * set, the click is dropped.
 */
package ad.toutiao;

public class NativeClickTask implements Runnable {
    public final NativeExpressAdListener owner;

    public NativeClickTask(NativeExpressAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.container.getAdCallback() != null) {
            owner.container.getAdCallback().onClicked();
        }
    }
}
