/*
 * Holds one loaded interstitial express ad. showIn registers an InterInteractionListener that
 * keeps the parent and the ad, then posts render through the load listener's host. A successful
 * render leads InterShowTask to show the ad, and release destroys it.
 */
package ad.toutiao;

import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class InterAdHolder extends AdContainer {
    public final InterLoadListener loadListener;
    public InterAdHolder(InterLoadListener loadListener) {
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
        if (getContent() instanceof TTNativeExpressAd) {
            final TTNativeExpressAd ad = (TTNativeExpressAd) getContent();
            InterInteractionListener listener = new InterInteractionListener(this, parent, ad);
            // The listener is registered before the render is posted, so the render results reach
            // it.
            ad.setExpressInteractionListener(listener);
            Runnable render = new Runnable() {
                @Override
                public void run() {
                    ad.render();
                }
            };
            this.loadListener.host.post(render);
        }
    }
}
