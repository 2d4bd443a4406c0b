/*
 * Reports onClose to the interstitial callback it was given; InterShowTask posts it when there is
 * no container to show the ad in.
 */
package ad.toutiao;

import app.ads.loader.toutiao.callback.AdCallback;

public class InterCloseTask implements Runnable {
    public final AdCallback callback;
    public InterCloseTask(InterShowTask showTask, AdCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        this.callback.onClose();
    }
}
