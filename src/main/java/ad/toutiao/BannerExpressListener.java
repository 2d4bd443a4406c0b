/*
 * Receives render and display events for a banner express ad. Click, show and render failure are
 * only logged. A successful render posts a BannerAddViewTask through the host of the holder's load
 * listener, and that task reads the container field kept here.
 */
package ad.toutiao;

import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.ads.loader.toutiao.common.AdLog;

public class BannerExpressListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final        BannerAdHolder holder;
    public final LinearLayout container;

    public BannerExpressListener(BannerAdHolder holder, LinearLayout container) {
        this.holder = holder;
        this.container = container;
    }
    @Override
    public void onAdClicked(View view, int type) {
        AdLog.logInfo("tt banner onAdClicked", type);
    }
    @Override
    public void onAdShow(View view, int type) {
        AdLog.logInfo("tt banner onAdShow", type);
    }
    @Override
    public void onRenderFail(View view, String message, int code) {
        AdLog.logInfo("tt banner onRenderFail", message, code);
    }
    @Override
    public void onRenderSuccess(View view, float width, float height) {
        AdLog.logInfo("tt banner onRenderSuccess", width, height);
        // The view is handed to a posted task rather than added here. A render failure adds
        // nothing to the container.
        this.holder.loadListener.host.post(new BannerAddViewTask(this, view));
    }
}
