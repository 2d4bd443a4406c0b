/*
 * Adds the loaded splash view to the container passed to showIn, then registers a
 * SplashInteractionListener on the ad. It returns without action when the container is null, its
 * context is not an Activity or that Activity is finishing.
 */
package ad.toutiao;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.WeakReference;

public class SplashShowTask implements Runnable {
    public final    SplashAdHolder      holder;
    public final    LinearLayout        container;
    public final    Object              content;
    public SplashShowTask(SplashAdHolder holder, final LinearLayout container, final Object content) {
        this.holder = holder;
        this.container = container;
        this.content = content;
    }

    @Override
    public void run() {
        if (container == null) return;
        if (!(container.getContext() instanceof Activity)) return;
        WeakReference<Activity> weakReference = new WeakReference<>((Activity)container.getContext());
        if (weakReference.get() != null && !weakReference.get().isFinishing()) {
            // The cast relies on SplashAdHolder having checked that the content is a TTSplashAd
            // before posting this task.
            TTSplashAd ad = (TTSplashAd) content;
            // 显示开屏广告
            View view = ad.getSplashView();
            container.addView(view);
            ad.setSplashInteractionListener(new SplashInteractionListener(this));
        }
    }
}
