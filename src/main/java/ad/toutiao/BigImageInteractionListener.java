/*
 * Receives events for a rendered big-image express ad. Click, dismiss and show are forwarded as
 * onClicked, onClose and onShow to the holder's AdCallback through the host. A successful render
 * posts a BigImageRenderSuccessTask, which attaches the view to the render task's container, and a
 * render failure is only logged.
 */
package ad.toutiao;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.ads.loader.toutiao.callback.AdCallback;
import app.ads.loader.toutiao.common.AdLog;

public class BigImageInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    public final    BigImageRenderTask renderTask;

    public BigImageInteractionListener(BigImageRenderTask renderTask) {
        this.renderTask = renderTask;
    }

    @Override
    public void onAdClicked(View view, int type) {
        AdLog.logInfo("tt express onAdClicked");
        // Each forwarding path checks for a callback first and skips the event when the holder has
        // none.
        if (this.renderTask.holder.getAdCallback() != null) {
            final AdCallback adCallback = renderTask.holder.getAdCallback();
            this.renderTask.holder.loadListener.host.post(new Runnable() {
                @Override
                public void run() {
                    adCallback.onClicked();
                }
            });
        }
    }

    @Override
    public void onAdDismiss() {
        if (this.renderTask.holder.getAdCallback() != null) {
            final AdCallback adCallback = renderTask.holder.getAdCallback();
            this.renderTask.holder.loadListener.host.post(new Runnable() {
                @Override
                public void run() {
                    adCallback.onClose();
                }
            });
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        AdLog.logInfo("tt express onAdShow");
        if (this.renderTask.holder.getAdCallback() != null) {
            final AdCallback adCallback = renderTask.holder.getAdCallback();
            this.renderTask.holder.loadListener.host.post(new Runnable() {
                @Override
                public void run() {
                    adCallback.onShow();
                }
            });
        }
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        // The failure itself reaches no callback; only the log records it.
        AdLog.logInfo("tt express onRenderFail");

    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        AdLog.logInfo("tt express onRenderSuccess");
        // The view is passed on unchanged, and the task decides whether it is attached.
        this.renderTask.holder.loadListener.host.post(new BigImageRenderSuccessTask(this, view));
    }
}
