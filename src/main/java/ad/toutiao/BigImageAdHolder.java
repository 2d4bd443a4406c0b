/*
 * Holds one loaded big-image express ad. showIn posts a BigImageRenderTask through the load
 * listener's host, and that task sets the listeners and renders. The rendered view is attached
 * later, and release destroys the ad.
 */
package ad.toutiao;

import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.ads.loader.toutiao.common.AdLog;

public class BigImageAdHolder extends AdContainer {
    public final BigImageLoadListener loadListener;

    public BigImageAdHolder(BigImageLoadListener loadListener) {
        super();
        this.loadListener = loadListener;
    }




    @Override
    public void release() {
        if (getContent() instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd)getContent()).destroy();
        }
    }

    @Override
    public void showIn(LinearLayout parent) {
        AdLog.logInfo("tt express show in");
        if (getContent() instanceof TTNativeExpressAd) {
            final TTNativeExpressAd ad = (TTNativeExpressAd) getContent();
            // Rendering is posted rather than run here, so showIn returns before the ad renders.
            this.loadListener.host.post(new BigImageRenderTask(this, parent, ad));
        }
    }
}
