/*
 * Hosts a full-screen ad for the top-video scene and finishes itself once the ad flow ends.
 * onCreate shows an ad at once if one is already pending. Otherwise it loads one, and the ready
 * callback shows it if the scene now has one pending, or closes the activity if not. Both paths
 * use a skippable loader whose request args are sized from the screen width, and every fail or
 * success callback goes through closeAd, which hides the container and finishes. The static showAd
 * and closeAd wrap instance calls so the anonymous callbacks can reach them.
 */
package app.ad;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import ad.toutiao.AdManager;
import ad.toutiao.SimpleAdCallback;
import app.ad.interstitial.InterstitialAdLoader;
import app.ads.loader.toutiao.common.AdHandler;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.util.DisplayUtils;
import app.scenes.SceneActivity;

import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;

public class FullScreenAdActivity extends SceneActivity implements AdHandler{

    /**
     * Assigned in onCreate; showing and closing both dereference it, so neither may run before
     * onCreate has set it.
     */
    public LinearLayout adContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fullscreen_ad_activity);

        adContainer = findViewById(R.id.full_screen_ad_container);

        if (AdManager.hasPendingScene("scene_topvideo")) {
            showFullScreenAd();
        } else {
            loadTopVideoAd();
        }
    }



    public final void showFullScreenAd() {
        adContainer.setVisibility(View.VISIBLE);

        // Unlike the loader in loadTopVideoAd, this one is given the container to render into and
        // reports a show event when ready.
        InterstitialAdLoader loader = InterstitialAdLoader.create(FullScreenAdActivity.this);
        loader.setScene("scene_topvideo");
        loader.enableSkip();
        loader.setReqArgs(buildReqArgs());
        loader.setContainer(adContainer);
        loader.setReadyCallback(
                new InterstitialAdLoader.Callback() {
                    @Override
                    public void call() {
                        EventReporter.reportEvent(EventId.home_tab_ad_show);
                    }
                });

        loader.setAdConfig(new SimpleAdCallback() {
            @Override
            public void onFail() {
                closeAd(FullScreenAdActivity.this);
            }

            @Override
            public void onSuccess() {
                closeAd(FullScreenAdActivity.this);
            }
        });

        loader.setFailCallback(
                new InterstitialAdLoader.Callback() {
                    @Override
                    public void call() {
                        closeAd(FullScreenAdActivity.this);
                    }
                }
        );

        loader.load();
    }


    public final void loadTopVideoAd() {
        InterstitialAdLoader loader = InterstitialAdLoader.create(FullScreenAdActivity.this);
        loader.setScene("scene_topvideo");
        loader.enableSkip();
        loader.setReqArgs(buildReqArgs());

        loader.setReadyCallback(new InterstitialAdLoader.Callback() {
            @Override
            public void call() {
                // Ready leads to showing only when the scene now has a pending ad; otherwise the
                // activity closes instead of staying open with nothing to show.
                if (AdManager.hasPendingScene("scene_topvideo")) {
                    showAd(FullScreenAdActivity.this);
                } else {
                    closeAd(FullScreenAdActivity.this);
                }
            }
        });

        loader.setAdConfig(new SimpleAdCallback(){

            @Override
            public void onFail() {
                closeAd(FullScreenAdActivity.this);
            }

            @Override
            public void onSuccess() {
                closeAd(FullScreenAdActivity.this);
            }
        });

        loader.setFailCallback(new InterstitialAdLoader.Callback() {
            @Override
            public void call() {
                closeAd(FullScreenAdActivity.this);
            }
        });

        loader.load();
    }

    public final String buildReqArgs() {
        int width = DisplayUtils.getScreenWidthDp(this);
        // Height is 1.5 times the width, truncated toward zero: a 360 dp width gives 540, and a
        // 411 dp width gives 616.
        int height = (int) (width * 1.5);

        return NGReqArgs.toJsonReqArgs(width, height);
    }

    public static void showAd(FullScreenAdActivity activity) {
        activity.showFullScreenAd();
    }

    public static void closeAd(FullScreenAdActivity activity) {
        activity.onCloseFullScreenAd();
    }

    public final void onCloseFullScreenAd() {
        adContainer.setVisibility(View.GONE);
        finish();
    }


    @Override
    public void handleMessage(Message msg) {
    }
}
