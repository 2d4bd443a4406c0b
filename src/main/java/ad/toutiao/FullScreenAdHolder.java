/*
 * Holds one loaded full-screen video ad. showIn registers a FullScreenInteractionListener on the
 * ad, then posts a ShowFullScreenTask through the load task's host to play it. release does
 * nothing.
 */
package ad.toutiao;

import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import app.ads.loader.toutiao.common.AdLog;

public class FullScreenAdHolder extends AdContainer {
    public final FullScreenLoadListener loadListener;
    public final TTFullScreenVideoAd fullScreenAd;

    public FullScreenAdHolder(FullScreenLoadListener loadListener, TTFullScreenVideoAd fullScreenAd) {
        super();
        this.loadListener = loadListener;
        this.fullScreenAd = fullScreenAd;
    }

    @Override
    public void release() {
    }

    @Override
    public void showIn(LinearLayout parent) {
        AdLog.logVerbose("tt full screen show in start");
        // The listener is set before the show is posted, so it is already in place when playback
        // begins.
        this.fullScreenAd.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener(this));
        this.loadListener.loadTask.host.post(new ShowFullScreenTask(this, parent));
    }
}
