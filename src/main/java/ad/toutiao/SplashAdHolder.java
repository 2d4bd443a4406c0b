/*
 * Holds one loaded splash ad as its content. showIn posts a SplashShowTask through the load task's
 * host with the parent and the content, and release does nothing.
 */
package ad.toutiao;

import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import app.ads.loader.toutiao.common.AdLog;

public class SplashAdHolder extends AdContainer {
    public final SplashLoadListener loadListener;
    public SplashAdHolder(SplashLoadListener loadListener) {
        super();
        this.loadListener = loadListener;
    }

    @Override
    public void release() {
    }

    @Override
    public void showIn(LinearLayout parent) {
        final Object content = getContent();
        // Content that is not a TTSplashAd is ignored without logging.
        if (content instanceof TTSplashAd) {
            AdLog.logInfo("tt on splash ad showIn start");
            this.loadListener.loadTask.host.post(new SplashShowTask(this, parent, content));
        }
    }
}
