/*
 * Attaches a rendered big-image view to the container given to showIn. It first checks that the
 * container exists and belongs to an Activity that is not finishing; otherwise it returns without
 * reporting anything.
 */
package ad.toutiao;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

import app.ads.loader.toutiao.common.AdLog;

public class BigImageRenderSuccessTask implements Runnable {
    public final    BigImageInteractionListener listener;
    public final    View                        view;
    public BigImageRenderSuccessTask(BigImageInteractionListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        AdLog.logDebug("tt express run 2");
        if (listener.renderTask.container == null) return;
        if (!(listener.renderTask.container.getContext() instanceof Activity)) return;
        WeakReference<Activity> activityRef = new WeakReference<>((Activity)listener.renderTask.container.getContext());
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            // Existing children are removed, so the container ends with only this ad view. The
            // view is added with the container's default layout parameters.
            if (listener.renderTask.container.getChildCount() > 0) {
                listener.renderTask.container.removeAllViews();
            }
            listener.renderTask.container.addView(this.view);
        }
    }
}
