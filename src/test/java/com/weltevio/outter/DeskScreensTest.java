package com.weltevio.outter;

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
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTADManager;
import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.mine.sub.FeedbackActivity;
import com.weltevio.outter.desk.DeskFullScreenAdActivity;
import com.weltevio.outter.desk.DeskInterAdActivity;
import com.weltevio.outter.desk.FullScreenAdActivityOne;
import com.weltevio.outter.desk.FullScreenAdActivityThree;
import com.weltevio.outter.desk.FullScreenAdActivityTwo;
import com.weltevio.outter.sences.desk.LoopCheckDeskAdActivity;
import com.weltevio.outter.splash.AdSplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import app.ad.FullScreenAdActivity;
import app.ads.loader.reflect.MainApiBridge;
import app.traffic.OuterAdPrefs;

/** The screens from other versions, each started through its own startSelf or intent. */
@RunWith(RobolectricTestRunner.class)
public class DeskScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void loadsSucceedAgain() {
        TTAdSdk.failLoads = false;
        GDTADManager.failLoads = false;
    }

    /** Calls the screen's startSelf from the application context, as the scene rotation does, and builds what it started. */
    private <T extends Activity> T startSelf(Class<T> screen) throws Exception {
        Method startSelf = screen.getMethod("startSelf", android.content.Context.class);
        assertEquals(true, startSelf.invoke(null, app));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void splashShowsAnAdThenOpensItsDestination() throws Exception {
        Bundle args = new Bundle();
        args.putLong("size_key", 7);
        Intent intent = new Intent(app, AdSplashActivity.class)
                .putExtra("dest_activity_clz", FeedbackActivity.class.getName())
                .putExtra("arg_data", args);
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class, intent).setup().get();
        LinearLayout container = splash.findViewById(R.id.ad_container);
        waitFor(() -> findText(container, "跳过") != null);
        assertNotNull(findText(container, "广告"));

        findText(container, "跳过").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dest = nextStarted();
        assertEquals(FeedbackActivity.class.getName(), dest.getComponent().getClassName());
        assertEquals(7, dest.getBundleExtra("arg_data").getLong("size_key"));
        assertTrue(splash.isFinishing());
    }

    /** An ad click that opens no page: 2 s on, the splash still goes on, to the main screen in a task of its own. */
    @Test
    public void splashAdClickThatOpensNoPageStillGoesOn() throws Exception {
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class).setup().get();
        adClickThatOpensNoPageGoesOn(splash, splash.findViewById(R.id.ad_container));
    }

    @Test
    public void splashWithoutNetworkOpensItsDestinationAtOnce() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, AdSplashActivity.class).putExtra("dest_activity_clz", FeedbackActivity.class.getName());
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class, intent).setup().get();
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(0, ((LinearLayout) splash.findViewById(R.id.ad_container)).getChildCount());
    }

    @Test
    public void deskVideoShowsItsAdAndClosesWithIt() throws Exception {
        long start = System.currentTimeMillis();
        DeskFullScreenAdActivity desk = startSelf(DeskFullScreenAdActivity.class);
        waitFor(() -> closeControl(desk.adContainer) != null);
        assertNotNull(findText(closeControl(desk.adContainer).getRootView(), "广告"));
        waitFor(() -> OuterAdPrefs.getInstance().getLong("desk_video_show_time", 0L) >= start);
        assertFalse(desk.isFinishing());

        closeControl(desk.adContainer).performClick();
        waitFor(desk::isFinishing);
        assertEquals(View.GONE, desk.adContainer.getVisibility());
    }

    @Test
    public void deskInterShowsItsAdAndClosesWithIt() throws Exception {
        long start = System.currentTimeMillis();
        DeskInterAdActivity desk = startSelf(DeskInterAdActivity.class);
        LinearLayout container = desk.findViewById(R.id.pop_ad_container);
        waitFor(() -> closeControl(container) != null);
        waitFor(() -> OuterAdPrefs.getInstance().getLong("desk_inter_show_time", 0L) >= start);

        closeControl(container).performClick();
        waitFor(desk::isFinishing);
    }

    @Test
    public void deskVideoClosesWhenNoAdLoads() throws Exception {
        TTAdSdk.failLoads = true;
        GDTADManager.failLoads = true;
        DeskFullScreenAdActivity desk = startSelf(DeskFullScreenAdActivity.class);
        waitFor(desk::isFinishing);
    }

    @Test
    public void deskCopiesOfTheVideoSceneShowTheirAd() throws Exception {
        for (Class<? extends FullScreenAdActivity> screen : new Class[]{
                FullScreenAdActivityOne.class, FullScreenAdActivityTwo.class, FullScreenAdActivityThree.class}) {
            FullScreenAdActivity scene = startSelf(screen);
            assertTrue((scene.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            waitFor(() -> closeControl(scene.adContainer) != null);
            closeControl(scene.adContainer).performClick();
            waitFor(scene::isFinishing);
        }
    }

    @Test
    public void loopCheckDeskShowsItsAdKeepsBackAndClosesWithTheAd() throws Exception {
        long start = System.currentTimeMillis();
        LoopCheckDeskAdActivity desk = Robolectric.buildActivity(LoopCheckDeskAdActivity.class).setup().get();
        LinearLayout container = desk.findViewById(R.id.pop_ad_container);
        waitFor(() -> closeControl(container) != null);
        waitFor(() -> MainApiBridge.getInstance().getLong("loop_desk_ad_last_time", 0L) >= start);

        desk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(desk.isFinishing());
        closeControl(container).performClick();
        waitFor(desk::isFinishing);
    }
}
