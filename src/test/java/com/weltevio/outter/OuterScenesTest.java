package com.weltevio.outter;

import static com.weltevio.iclear.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobads.nativecpu.NativeCPUManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTADManager;
import com.weltevio.ad.AdSplashActivity;
import com.weltevio.ad.CompletedAdActivity;
import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.battery.BatteryScanActivity;
import com.weltevio.iclear.pages.clean.CleanOneKeyCleanActivity;
import com.weltevio.iclear.pages.mine.sub.FeedbackActivity;
import com.weltevio.outter.garbage.OGarbageScanActivity;
import com.weltevio.outter.warn.ClipWarningActivity;
import com.weltevio.outter.warn.ClipWarningDestActivity;
import com.weltevio.outter.warn.ContactWarningDestActivity;

import ad.toutiao.AdManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ad.AdLauncher;
import app.model.StringTriple;

@RunWith(RobolectricTestRunner.class)
public class OuterScenesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * No interstitial, full-screen or banner ad is ever pending, so the pages take their no-ad paths;
     * animation frames run only as the test moves the clock.
     */
    @Before
    public void adsFailAndFramesWaitForTheClock() {
        ShadowChoreographer.setPaused(true);
        TTAdSdk.failLoads = true;
        GDTADManager.failLoads = true;
        AdManager.pendingScenes.clear(); // ads other tests left pending
    }

    @After
    public void loadsSucceedAgain() {
        TTAdSdk.failLoads = false;
        GDTADManager.failLoads = false;
        NativeCPUManager.failLoads = false;
    }

    /** Moves the clock in frame-sized steps, so each step draws one frame and runs what fell due. */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private <T extends Activity> T startNext(Class<T> clz) {
        Intent next = nextStarted();
        assertEquals(clz.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(clz, next).setup().get();
        idle(16);
        return activity;
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The texts shown in view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void clipWarningConfirmOpensItsPageThroughSplashWhichTicksToCompletedPage() {
        ClipWarningActivity.startSelf(app);
        ClipWarningActivity warning = startNext(ClipWarningActivity.class);
        assertEquals("发现隐私风险", text(warning, R.id.warning_title));
        assertEquals("剪切板残留内容，存在安全风险，请立即清理！！", text(warning, R.id.warning_message));
        assertEquals("清理", text(warning, R.id.warning_confirm));
        back(warning);
        assertFalse(warning.isFinishing());

        warning.findViewById(R.id.warning_confirm).performClick();
        Intent splash = nextStarted();
        assertEquals(AdSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(ClipWarningDestActivity.class.getName(), splash.getStringExtra("dest_activity_clz"));
        assertTrue(warning.isFinishing());

        ClipWarningActivity.startSelf(app);
        ClipWarningActivity second = startNext(ClipWarningActivity.class);
        second.findViewById(R.id.warning_cancel).performClick();
        assertTrue(second.isFinishing());
        assertNull(nextStarted());

        // The destination page ticks its three steps once it has focus, then opens the completed page.
        ActivityController<ClipWarningDestActivity> destController = Robolectric.buildActivity(ClipWarningDestActivity.class).setup();
        idle(16);
        ClipWarningDestActivity dest = destController.windowFocusChanged(true).get();
        idle(1400);
        assertEquals(View.GONE, dest.finishIcon1.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, dest.finishIcon1.getVisibility());
        assertEquals(View.GONE, dest.finishIcon2.getVisibility());
        idle(1500);
        assertEquals(View.VISIBLE, dest.finishIcon2.getVisibility());
        assertNull(nextStarted());
        idle(1500);
        assertEquals(View.VISIBLE, dest.finishIcon3.getVisibility());
        Intent completed = nextStarted();
        assertEquals(CompletedAdActivity.class.getName(), completed.getComponent().getClassName());
        assertEquals("剪切板", ((StringTriple) completed.getParcelableExtra(CompletedAdActivity.COMPLETED_RESULT_ARGS)).first);
        assertTrue(dest.isFinishing());
    }

    @Test
    public void garbageSceneScansThenCleanGoesThroughSplashWithTheSize() {
        OGarbageScanActivity.startSelf(app);
        OGarbageScanActivity scan = startNext(OGarbageScanActivity.class);
        assertEquals("垃圾扫描中...", scan.titleTv.getText().toString());
        assertFalse(scan.startBtn.isShown());
        idle(3100);
        assertTrue(scan.titleTv.getText().toString(), scan.titleTv.getText().toString().matches("存在\\d.*垃圾！"));
        assertTrue(scan.startBtn.isShown());

        scan.startBtn.performClick();
        Intent splash = nextStarted();
        assertEquals(AdSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(CleanOneKeyCleanActivity.class.getName(), splash.getStringExtra("dest_activity_clz"));
        assertEquals(scan.garbageBytes, splash.getBundleExtra("arg_data").getLong("size_key"));
        assertTrue(scan.isFinishing());

        OGarbageScanActivity.startSelf(app);
        OGarbageScanActivity closed = startNext(OGarbageScanActivity.class);
        closed.findViewById(R.id.close_iv).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void completedPageSlidesToTheNewsFeedAndSwallowsBackTillShown() {
        ContactWarningDestActivity contact = Robolectric.buildActivity(ContactWarningDestActivity.class).setup().get();
        assertTrue(contact.isFinishing());
        CompletedAdActivity page = startNext(CompletedAdActivity.class);
        assertEquals("成功处理", text(page, R.id.title));
        assertEquals("已经成功拦截", text(page, R.id.des));
        View header = page.findViewById(R.id.completed_top_layout);
        assertTrue(header.isShown());

        idle(1600);
        assertFalse(header.isShown());
        RecyclerView feed = page.findViewById(R.id.news_container_layout);
        assertTrue(feed.isShown());
        assertTrue(texts(feed).toString(), texts(feed).contains("资讯 1"));
        assertFalse(page.findViewById(R.id.function_container_layout).isShown());

        back(page);
        assertFalse(page.isFinishing());
        idle(1000);
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(qualifiers = "h800dp") // room for all the cards
    public void completedPageShowsOtherFeatureCardsWhenFeedAndBannerFail() {
        NativeCPUManager.failLoads = true;
        Activity cooling = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        AdLauncher.startCompletedAd(cooling, app.getString(R.string.cool_title), "", "");
        CompletedAdActivity page = startNext(CompletedAdActivity.class);
        assertEquals(app.getString(R.string.completed_comm_title), text(page, R.id.title));
        assertFalse(page.findViewById(R.id.des).isShown());

        idle(1600);
        RecyclerView cards = page.findViewById(R.id.function_container_layout);
        assertFalse(page.findViewById(R.id.news_container_layout).isShown());
        assertTrue(cards.isShown());
        List<String> shown = texts(cards);
        assertEquals(shown.toString(), 4, cards.getChildCount());
        assertFalse(shown.contains(app.getString(R.string.cool_title)));
        assertTrue(shown.contains(app.getString(R.string.batter_title)));

        View batteryButton = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (texts(card).contains(app.getString(R.string.batter_title))) {
                batteryButton = card.findViewById(R.id.start_btn);
            }
        }
        assertNotNull(batteryButton);
        batteryButton.performClick();
        assertEquals(BatteryScanActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
