/*
 * Runs through the host after a banner renders. It places the rendered view into the container
 * held by the BannerExpressListener, replacing whatever that container already shows.
 */
package ad.toutiao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public class BannerAddViewTask implements Runnable {
    public final    BannerExpressListener listener;
    public final    View                    view;
    public BannerAddViewTask(BannerExpressListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }
    @Override
    public void run() {
        if (listener.container == null) return;
        // A container whose context is not an Activity stays empty, and no callback hears of it.
        if (!(listener.container.getContext() instanceof Activity)) return;
        WeakReference<Activity> activityRef = new WeakReference<>((Activity)listener.container.getContext());
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            // Old children are removed, so the container ends up holding only this banner view,
            // stretched to the parent's width.
            if (listener.container.getChildCount() > 0) {
                listener.container.removeAllViews();
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listener.container.addView(this.view, params);
        }
    }
}
