/*
 * Reacts to the dislike dialog attached by BigImageRenderTask. Cancel, refuse and a selected
 * reason all report onClose to the render task holder's AdCallback, posted through the load
 * listener's host. Showing the dialog is only logged.
 */
package ad.toutiao;

import com.bytedance.sdk.openadsdk.TTAdDislike;

import app.ads.loader.toutiao.callback.AdCallback;
import app.ads.loader.toutiao.common.AdLog;

public class BigImageDislikeCallback implements TTAdDislike.DislikeInteractionCallback {
    public final    BigImageRenderTask renderTask;
    public BigImageDislikeCallback(BigImageRenderTask renderTask) {
        this.renderTask = renderTask;
    }

    @Override
    public void onCancel() {
        AdLog.logDebug("tt express dis onC");
        // When the holder has no callback, the close is logged but not reported.
        if (renderTask.holder.getAdCallback() != null) {
            // The callback is captured as final, so the posted Runnable closes the instance read
            // at this moment.
            final AdCallback adCallback = renderTask.holder.getAdCallback();
            renderTask.holder.loadListener.host.post(new Runnable() {
                @Override
                public void run() {
                    adCallback.onClose();
                }
            });
        }
    }

    @Override
    public void onRefuse() {
        AdLog.logDebug("tt express dis onR");
        if (renderTask.holder.getAdCallback() != null) {
            final AdCallback adCallback = renderTask.holder.getAdCallback();
            renderTask.holder.loadListener.host.post(new Runnable() {
                @Override
                public void run() {
                    adCallback.onClose();
                }
            });
        }
    }

    @Override
    public void onSelected(int position, String value) {
        AdLog.logDebug("tt express dis onS", position, value);
        // The chosen reason is only logged; the callback receives the same onClose as it does for
        // a cancel.
        if (renderTask.holder.getAdCallback() != null) {
            final AdCallback adCallback = renderTask.holder.getAdCallback();
            renderTask.holder.loadListener.host.post(new Runnable() {
                @Override
                public void run() {
                    adCallback.onClose();
                }
            });
        }
    }

    @Override
    public void onShow() {
        AdLog.logDebug("tt express dis onShow");
    }
}
