/*
 * Holds one loaded banner express ad in the inherited content slot. showIn registers listeners on
 * the ad and starts rendering. The rendered view is added to the parent later, through
 * BannerExpressListener, and release destroys the ad.
 */
package ad.toutiao;

import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class BannerAdHolder extends AdContainer {
    public final BannerLoadListener loadListener;
    public BannerAdHolder(BannerLoadListener loadListener) {
        super();
        this.loadListener = loadListener;
    }
    @Override
    public void release() {
        // Content of any other type is left untouched here and in showIn.
        if (getContent() instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd)getContent()).destroy();
        }
    }
    @Override
    public void showIn(LinearLayout parent) {
        if (getContent() instanceof TTNativeExpressAd) {
            TTNativeExpressAd ad = (TTNativeExpressAd) getContent();
            ad.setExpressInteractionListener(new BannerInteractionListener(this));
            ad.setExpressInteractionListener(new BannerExpressListener(this, parent));
            ad.render();
        }
    }
}
