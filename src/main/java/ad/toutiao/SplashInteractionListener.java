/*
 * Forwards splash ad events to the listener held by the SplashShowTask's holder. A click becomes
 * onClick, a show becomes onShow, a skip becomes onSkip and time over becomes onDismiss.
 */
package ad.toutiao;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import app.ads.loader.toutiao.common.AdLog;

public class SplashInteractionListener implements TTSplashAd.AdInteractionListener {
    public final    SplashShowTask      showTask;
    public SplashInteractionListener(SplashShowTask showTask) {
        this.showTask = showTask;
    }

    @Override
    public void onAdClicked(View view, int type) {
        AdLog.logInfo("on tt splash onAdClicked");
        // Unlike the other ad types, these calls are made directly in the event method rather than
        // posted through a host. Each call is skipped when no listener is set.
        if (this.showTask.holder.getListener() != null) {
            this.showTask.holder.getListener().onClick();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        AdLog.logInfo("on tt splash onAdShow");
        if (this.showTask.holder.getListener() != null) {
            this.showTask.holder.getListener().onShow();
        }
    }

    @Override
    public void onAdSkip() {
        AdLog.logInfo("on tt splash onAdSkip");
        if (this.showTask.holder.getListener() != null) {
            this.showTask.holder.getListener().onSkip();
        }
    }

    @Override
    public void onAdTimeOver() {
        AdLog.logInfo("on tt splash onAdTimeOver");
        if (this.showTask.holder.getListener() != null) {
            this.showTask.holder.getListener().onDismiss();
        }
    }
}
