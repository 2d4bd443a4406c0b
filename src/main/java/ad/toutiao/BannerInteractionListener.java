/*
 * Forwards banner click, dismiss and show events to the holder's AdCallback by posting a task
 * through the host of the holder's load listener. An event is dropped when the holder has no
 * callback at that moment, and render events are ignored.
 */
package ad.toutiao;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.ads.loader.toutiao.callback.AdCallback;

public class BannerInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    public final BannerAdHolder holder;

    public BannerInteractionListener(BannerAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (this.holder.getAdCallback() != null) {
            // The callback is captured as final, so the posted task uses the instance that was
            // present when the event arrived.
            final AdCallback adCallback = this.holder.getAdCallback();
            this.holder.loadListener.host.post(new BannerClickTask(this, adCallback));
        }
    }
    @Override
    public void onAdDismiss() {
        if (this.holder.getAdCallback() != null) {
            final AdCallback adCallback = this.holder.getAdCallback();
            this.holder.loadListener.host.post(new BannerCloseTask(this, adCallback));
        }
    }
    @Override
    public void onAdShow(View view, int type) {
        if (this.holder.getAdCallback() != null) {
            final AdCallback adCallback = this.holder.getAdCallback();
            this.holder.loadListener.host.post(new BannerShowTask(this, adCallback));
        }
    }
    @Override
    public void onRenderFail(View view, String message, int code) {

    }
    @Override
    public void onRenderSuccess(View view, float width, float height) {

    }
}
