/*
 * Shows a rendered interstitial on the Activity that owns the listener's container, or reports a
 * close when there is no container.
 */
package ad.toutiao;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.ads.loader.toutiao.callback.AdCallback;

public class InterShowTask implements Runnable {
    public final    InterInteractionListener listener;
    public InterShowTask(InterInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.container == null) {
            if (listener.holder.getAdCallback() != null) {
                AdCallback callback = listener.holder.getAdCallback();
                // The close is reported only when the holder has a callback.
                listener.holder.loadListener.host.post(new InterCloseTask(this, callback));
            }
            return;
        }
        // A non-Activity context or a finishing Activity makes the task return without showing the
        // ad and without reporting anything.
        if (!(listener.container.getContext() instanceof Activity)) return;
        WeakReference<Activity> activity = new WeakReference<>((Activity)listener.container.getContext());
        if (activity.get() != null && !activity.get().isFinishing()) {
            listener.expressAd.showInteractionExpressAd(activity.get());
        }
    }
}
