/*
 * Robolectric tests of the scene rotation. SceneManager reads "next_index" from OuterAdPrefs,
 * starts that scene's activity, moves the index on and records "last_show_time". Each test then
 * builds the started activity from its intent and checks that the ad shows and closes, or that the
 * scene closes when no ad loads. The last test checks how shouldShow spaces scenes using those two
 * stored values. OuterAdPrefs is a shared singleton, and TTAdSdk and GDTADManager each have a
 * static failLoads switch that the teardown resets.
 */
package app.scenes;

import static com.weltevio.iclear.Screens.closeControl;
import static com.weltevio.iclear.Screens.findText;
import static com.weltevio.iclear.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTADManager;
import com.weltevio.ad.FullScreenAdActivityOne;
import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.pop.PopBannerAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import app.traffic.OuterAdPrefs;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    /**
     * The application context scenes are started from; started intents are read back through its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final OuterAdPrefs prefs = OuterAdPrefs.getInstance();

    @After
    public void loadsSucceedAgain() {
        TTAdSdk.failLoads = false;
        GDTADManager.failLoads = false;
    }

    /** Starts the scene the rotation holds at index, as the scene trigger would, and returns its intent. */
    private Intent startSceneAt(int index, Class<?> expected) {
        // startScene picks the activity from this stored index, so the index has to be written
        // first.
        prefs.putInt("next_index", index);
        SceneManager.getInstance().startScene(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The scene is started from the application context rather than an activity, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void fullScreenVideoSceneShowsItsAdAndClosesWithIt() throws Exception {
        Intent intent = startSceneAt(4, FullScreenAdActivityOne.class);
        FullScreenAdActivityOne scene = Robolectric.buildActivity(FullScreenAdActivityOne.class, intent).setup().get();
        // Starting scene 4 moves the index to 5 and stamps last_show_time before the ad has
        // loaded.
        assertEquals(5, prefs.getInt("next_index", 0));
        assertTrue(prefs.getLong("last_show_time", 0L) > 0);

        // The ad is fetched and kept for scene_topvideo, then shown: full-screen video ads show in a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "广告"));
        // The scene stays open while its ad is on screen.
        assertFalse(scene.isFinishing());

        // The × inside the dialog closes the ad; the scene then finishes and hides its container.
        findText(dialog.getWindow().getDecorView(), "×").performClick();
        waitFor(scene::isFinishing);
        assertEquals(View.GONE, scene.adContainer.getVisibility());
    }

    @Test
    public void fullScreenVideoSceneClosesWhenNoAdLoads() throws Exception {
        // Both SDKs fail, so no ad can load from either.
        TTAdSdk.failLoads = true;
        GDTADManager.failLoads = true;
        Intent intent = startSceneAt(10, com.weltevio.ad.FullScreenAdActivityThree.class);
        com.weltevio.ad.FullScreenAdActivityThree scene =
                Robolectric.buildActivity(com.weltevio.ad.FullScreenAdActivityThree.class, intent).setup().get();
        // The index still moves from 10 to 11, because it moves when the scene starts, whatever
        // the load later does.
        assertEquals(11, prefs.getInt("next_index", -1));
        waitFor(scene::isFinishing);
    }

    @Test
    public void popupShowsItsAdAndClosesOnTouchOnlyWhenFromHome() throws Exception {
        // With plaque_from set to 2, a touch on the root does not close the popup; only the ad's
        // close control does.
        Intent intent = startSceneAt(1, PopBannerAd.class).putExtra("plaque_from", 2);
        PopBannerAd pop = Robolectric.buildActivity(PopBannerAd.class, intent).setup().get();
        assertEquals(2, prefs.getInt("next_index", 0));
        waitFor(() -> closeControl(pop.adContainer) != null);
        assertNotNull(findText(closeControl(pop.adContainer).getRootView(), "广告"));

        View root = pop.findViewById(R.id.pop_banner_ad_root);
        long now = SystemClock.uptimeMillis();
        // A plain ACTION_DOWN at (1, 1) on the popup's root view.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(pop.isFinishing());

        closeControl(pop.adContainer).performClick();
        waitFor(pop::isFinishing);

        // Started without the plaque_from extra, the same touch finishes the popup at once.
        PopBannerAd fromHome = Robolectric.buildActivity(PopBannerAd.class, startSceneAt(1, PopBannerAd.class)).setup().get();
        fromHome.findViewById(R.id.pop_banner_ad_root)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(fromHome.isFinishing());
    }

    @Test
    public void scenesArePacedByTheirIndexAndOncePerDayAfterARound() {
        SceneManager manager = SceneManager.getInstance();
        // A last_show_time of 0 means no scene has shown yet, so one may show now.
        prefs.putLong("last_show_time", 0L);
        assertTrue(manager.shouldShow());

        long now = System.currentTimeMillis();
        // Scene 3 waits (3 + 1) * 10 minutes after the last one.
        prefs.putInt("next_index", 3);
        prefs.putLong("last_show_time", now - 39 * 60_000L);
        // Scene 3 needs 40 minutes, and 39 minutes is still short. At 41 minutes the gap is
        // enough.
        assertFalse(manager.shouldShow());
        prefs.putLong("last_show_time", now - 41 * 60_000L);
        assertTrue(manager.shouldShow());

        // After the round the next one waits for another day.
        prefs.putInt("next_index", 0);
        prefs.putLong("last_show_time", now);
        // Index 0 after a round: a scene shown just now blocks the next one.
        assertFalse(manager.shouldShow());
        prefs.putLong("last_show_time", now - 24 * 3600_000L);
        // Because now was read before shouldShow runs, the elapsed time here is at least a full 24
        // hours.
        assertTrue(manager.shouldShow());
    }
}
