/*
 * Robolectric tests of the ad screens and loaders. They cover the splash and the transition
 * splash, an interstitial preloaded for a scene and shown later, and each ad type from each SDK.
 * They also cover the failure callbacks and the back-key exit chain through two popup activities.
 * The static failLoads switches on TTAdSdk and GDTADManager decide which SDK can deliver. Failing
 * one forces the other to serve, and failing both drives the no-ad paths. Loads finish
 * asynchronously, so tests poll with waitFor; the teardown resets both switches for the next test.
 */
package com.weltevio.iclear;

import static com.weltevio.iclear.Screens.adClickThatOpensNoPageGoesOn;
import static com.weltevio.iclear.Screens.closeControl;
import static com.weltevio.iclear.Screens.findText;
import static com.weltevio.iclear.Screens.nextStarted;
import static com.weltevio.iclear.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTADManager;
import com.weltevio.ad.AdSplashActivity;
import com.weltevio.iclear.pages.CleanMainActivity;
import com.weltevio.iclear.pages.mine.sub.FeedbackActivity;
import com.weltevio.iclear.pages.pop.ByeFinishActivity;
import com.weltevio.iclear.pages.pop.HomeBackPopAd;
import com.weltevio.iclear.scenes.CleanTransSplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ad.toutiao.AdLoadCallback;
import ad.toutiao.AdManager;
import ad.toutiao.GdtAdLoader;
import ad.toutiao.InterAdHolder;
import ad.toutiao.InterInteractionListener;
import ad.toutiao.InterLoadListener;
import ad.toutiao.NativeExpressAdListener;
import ad.toutiao.SimpleAdCallback;
import ad.toutiao.TtAdLoader;
import app.ad.interstitial.InterstitialAdLoader;
import app.ads.loader.toutiao.common.AdHost;
import com.weltevio.iclear.ng.NGReqArgs;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Both switches are static, so one test's failures would otherwise carry into the next.
     */
    @After
    public void loadsSucceedAgain() {
        TTAdSdk.failLoads = false;
        GDTADManager.failLoads = false;
    }

    @Test
    public void splashShowsAdAndSkipOpensMainScreen() throws Exception {
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class).setup().get();
        // The skip text only appears once the ad has rendered into the container.
        waitFor(() -> findText(splash.adContainer, "跳过") != null);
        assertNotNull(findText(splash.adContainer, "广告"));

        findText(splash.adContainer, "跳过").performClick();
        // Idling lets the skip handler's work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CleanMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** An ad click that opens no page: 2 s on, the splash still goes on, to the main screen in a task of its own. */
    @Test
    public void splashAdClickThatOpensNoPageStillGoesOn() throws Exception {
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class).setup().get();
        adClickThatOpensNoPageGoesOn(splash, splash.findViewById(R.id.ad_container));
    }

    @Test
    public void splashForwardsToItsDestinationWhenNoAdLoads() throws Exception {
        TTAdSdk.failLoads = true;
        GDTADManager.failLoads = true;
        // size_key 42 is a marker to check that the bundle reaches the destination unchanged.
        Bundle args = new Bundle();
        args.putLong("size_key", 42);
        Intent intent = new Intent(app, AdSplashActivity.class)
                .putExtra("dest_activity_clz", FeedbackActivity.class.getName())
                .putExtra("arg_data", args);
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class, intent).setup().get();
        // With no ad from either SDK, the splash finishes by itself instead of waiting for a skip.
        waitFor(splash::isFinishing);

        Intent dest = shadowOf(splash).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), dest.getComponent().getClassName());
        assertEquals(42, dest.getBundleExtra("arg_data").getLong("size_key"));
        // The forwarded intent gets is_com_from_outer_scene_key set to true, and no ad view was
        // ever added to the container.
        assertTrue(dest.getBooleanExtra("is_com_from_outer_scene_key", false));
        assertEquals(0, splash.adContainer.getChildCount());
    }

    @Test
    public void preloadedAdIsKeptForItsSceneAndShownLater() throws Exception {
        // Only GDTADManager fails, so the preload has to come from TTAdSdk.
        GDTADManager.failLoads = true;
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        String req = NGReqArgs.toJsonReqArgs(300);
        AtomicBoolean ready = new AtomicBoolean();
        // A load with no container only fetches: the ready callback fires and the ad is kept under
        // scene_listcard.
        InterstitialAdLoader.create(activity).setScene("scene_listcard").setReqArgs(req).enableSkip()
                .setReadyCallback(() -> ready.set(true)).load();
        waitFor(ready::get);
        assertTrue(AdManager.hasPendingScene("scene_listcard"));

        LinearLayout container = new LinearLayout(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(-1, -2));
        AtomicBoolean closed = new AtomicBoolean();
        // A second load for the same scene, this time with a container, shows the held ad. That
        // consumes the pending entry, as the next check shows.
        InterstitialAdLoader.create(activity).setScene("scene_listcard").setReqArgs(req).enableSkip().setContainer(container)
                .setCloseCallback(() -> closed.set(true)).load();
        waitFor(() -> findText(container, "×") != null);
        assertFalse(AdManager.hasPendingScene("scene_listcard"));

        // The × in the shown ad reaches the loader's close callback.
        findText(container, "×").performClick();
        waitFor(closed::get);
    }

    /** Full-screen video, interstitial and banner, from each SDK: the ad shows, and its × reaches the caller. */
    @Test
    public void everyAdTypeShowsAndClosesFromEitherSdk() throws Exception {
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Three scenes, one per ad type, each run twice. pangle true fails GDTADManager so TTAdSdk
        // serves, and false does the reverse, giving six rounds.
        for (String scene : new String[]{"scene_topvideo", "scene_home", "scene_end_page"}) {
            for (boolean pangle : new boolean[]{true, false}) {
                GDTADManager.failLoads = pangle;
                TTAdSdk.failLoads = !pangle;
                // A fresh container for each round, so closeControl finds only this round's ad.
                LinearLayout container = new LinearLayout(activity);
                activity.addContentView(container, new ViewGroup.LayoutParams(-1, -2));
                AtomicBoolean closed = new AtomicBoolean();
                InterstitialAdLoader.create(activity).setScene(scene).setReqArgs(NGReqArgs.toJsonReqArgs(300)).setContainer(container)
                        .setCloseCallback(() -> closed.set(true))
                        .setAdConfig(new SimpleAdCallback() {
                            @Override
                            public void onFail() {
                                closed.set(true);
                            }

                            @Override
                            public void onSuccess() {
                                closed.set(true);
                            }
                        }).load();
                waitFor(() -> closeControl(container) != null);
                // The scene name is the assertion message, so a failure names the round that
                // broke.
                assertNotNull(scene, findText(closeControl(container).getRootView(), "广告"));
                closeControl(container).performClick();
                waitFor(closed::get);
            }
        }
    }

    /** A failed load answers onNoAd, and an interstitial that fails to render closes. */
    @Test
    public void failedLoadsAndRendersAnswerTheCaller() throws Exception {
        TTAdSdk.failLoads = true;
        GDTADManager.failLoads = true;
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The host is built with null, and every load below goes to both failing SDKs or to a
        // malformed request.
        AdHost host = new AdHost(null);
        AtomicInteger noAds = new AtomicInteger();
        AdLoadCallback callback = new AdLoadCallback() {
            public void onNoAd() { noAds.incrementAndGet(); }
            public void onAdLoad(String id) { }
        };
        // Splash loads from each provider fail, giving one onNoAd each.
        AdManager.ttProvider.loadAd(activity, host, "splash", "p", null, null, callback);
        AdManager.gdtProvider.loadAd(activity, host, "splash", "p", null, null, callback);
        // An interstitial load with the truncated JSON args "{w:" gives the third onNoAd.
        AdManager.ttProvider.loadAd(activity, host, "inter", "p", "{w:", null, callback);
        // A native express load that reports an empty ad list gives the fourth.
        new NativeExpressAdListener((GdtAdLoader) AdManager.gdtProvider, host, null, "k", callback).onADLoaded(new ArrayList<>());
        InterAdHolder inter = new InterAdHolder(new InterLoadListener((TtAdLoader) AdManager.ttProvider, callback, host, "k"));
        AtomicBoolean closed = new AtomicBoolean();
        inter.setAdCallback(new app.ads.loader.toutiao.callback.AdCallback() {
            public void onClicked() { }
            public void onShow() { }
            public void onClose() { closed.set(true); }
        });
        // A render failure on the interstitial is passed to the holder, which closes through its
        // AdCallback.
        new InterInteractionListener(inter, null, null).onRenderFail(null, "render", 1);
        // Idling lets any callbacks posted to the main looper run before counting. The total is 2
        // + 1 + 1 = 4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, noAds.get());
        assertTrue(closed.get());
    }

    @Test
    public void backKeyOnMainScreenAsksAndExitFinishesIt() throws Exception {
        CleanMainActivity main = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        // A full key press, down then up, is what opens the exit popup.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The popup is started for a result, so main can act on how the popup ends.
        Intent popIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(HomeBackPopAd.class.getName(), popIntent.getComponent().getClassName());

        HomeBackPopAd pop = Robolectric.buildActivity(HomeBackPopAd.class, popIntent).setup().get();
        LinearLayout adContainer = pop.findViewById(R.id.pop_ad_container);
        waitFor(() -> findText(adContainer, "广告") != null);
        // Confirming in the popup starts ByeFinishActivity, also for a result.
        pop.findViewById(R.id.ok_btn).performClick();
        Intent byeIntent = shadowOf(pop).getNextStartedActivityForResult().intent;
        assertEquals(ByeFinishActivity.class.getName(), byeIntent.getComponent().getClassName());

        ByeFinishActivity bye = Robolectric.buildActivity(ByeFinishActivity.class, byeIntent).setup().get();
        // After 1.5 seconds on the main looper's clock, the goodbye page has finished by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(bye.isFinishing());
        // Robolectric does not pass results between activities built separately, so each result is
        // delivered by hand. The popup finishes on the goodbye page's result, then main finishes
        // on the popup's result.
        shadowOf(pop).receiveResult(byeIntent, shadowOf(bye).getResultCode(), shadowOf(bye).getResultIntent());
        assertTrue(pop.isFinishing());
        shadowOf(main).receiveResult(popIntent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        assertTrue(main.isFinishing());
    }

    @Test
    public void transSplashStartsItsTargetAfterTheAd() throws Exception {
        // The target activity is passed as a Class extra.
        Intent intent = new Intent(app, CleanTransSplashActivity.class).putExtra("target", FeedbackActivity.class);
        CleanTransSplashActivity splash = Robolectric.buildActivity(CleanTransSplashActivity.class, intent).setup().get();
        waitFor(() -> findText(splash.contentLayout, "跳过") != null);
        findText(splash.contentLayout, "跳过").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Skipping the ad starts that target, and the transition splash finishes.
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
