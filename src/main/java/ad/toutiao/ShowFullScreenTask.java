/*
 * Plays a loaded full-screen video on the Activity that owns the container passed to showIn. A
 * null container, a non-Activity context or a finishing Activity makes it return silently, so no
 * callback reports that the video was not shown.
 */
package ad.toutiao;

import android.app.Activity;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public class ShowFullScreenTask implements Runnable {
    public final    FullScreenAdHolder holder;
    public final    LinearLayout       container;
    public ShowFullScreenTask(FullScreenAdHolder holder, LinearLayout container) {
        this.holder = holder;
        this.container = container;
    }
    @Override
    public void run() {
        if (container == null) return;
        if (!(container.getContext() instanceof Activity)) return;
        WeakReference<Activity> weakReference = new WeakReference<Activity>((Activity) container.getContext());
        if (weakReference.get() != null && !weakReference.get().isFinishing()) {
            holder.fullScreenAd.showFullScreenVideoAd(weakReference.get());
        }
    }
}
