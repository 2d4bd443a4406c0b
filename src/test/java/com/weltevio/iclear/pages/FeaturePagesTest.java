/*
 * Walks each feature page under Robolectric and checks that every flow skips straight to its
 * result within 15 minutes. Battery and cooling go scan, detail, permission guide, then fake work,
 * ending on the completed page. Speed-up, virus and Wi-Fi pages count down to that same page.
 * Pages are built by hand from the intents that nextStarted or getNextStartedActivityForResult
 * return, and results are fed back with receiveResult as Android would deliver them. freshState
 * resets the singletons and runs AsyncTasks and Lottie loads on the calling thread, so scan data
 * and animations arrive in a fixed order. onEvent records the EventBus event that the virus test
 * waits for.
 */
package com.weltevio.iclear.pages;

import static com.weltevio.iclear.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieTask;
import com.good.lib.permission.guide.SytaFenGuideDialog;
import com.weltevio.ad.CompletedAdActivity;
import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.battery.BatteryDetailActivity;
import com.weltevio.iclear.pages.battery.BatteryScanActivity;
import com.weltevio.iclear.pages.battery.FakeBatterSavingActivity;
import com.weltevio.iclear.pages.cooling.CpuDetailActivity;
import com.weltevio.iclear.pages.cooling.CpuScanActivity;
import com.weltevio.iclear.pages.cooling.FakeCoolingActivity;
import com.weltevio.iclear.pages.speedup.SpeedUpActivity;
import com.weltevio.iclear.pages.virus.VirusScanActivity;
import com.weltevio.iclear.pages.wifi.WifiScanActivity;
import com.weltevio.iclear.service.CleanAssistService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executor;

import app.base.BaseActivity;
import app.guide.prefs.GuidePrefs;
import app.home.widget.MessageEvent;
import app.lifecycle.scan.ScanDataLoader;
import app.model.StringTriple;
import app.prefs.CleanPref;

@RunWith(RobolectricTestRunner.class)
public class FeaturePagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lottie's own executor, kept at class load so the static field can be restored after each
     * test.
     */
    private static final Executor LOTTIE_EXECUTOR = LottieTask.EXECUTOR;
    /**
     * volatile because the event may be delivered on another thread while the test thread polls
     * this field.
     */
    private volatile MessageEvent posted;

    @Before
    public void freshState() {
        // These singletons outlive a test's Application.
        CleanPref.instance = null;
        GuidePrefs.instance = new GuidePrefs();
        ScanDataLoader.INSTANCE = null;
        // App lists and Lottie files load at once, not on real threads: scan data arrives before the
        // looping animation's (only) repeat, and animations (whose frames move the clock) start on time.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static, so lottieOnItsThreadsAgain puts the original back for other tests.
        LottieTask.EXECUTOR = Runnable::run;
    }

    @After
    public void lottieOnItsThreadsAgain() {
        LottieTask.EXECUTOR = LOTTIE_EXECUTOR;
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        posted = event;
    }

    /**
     * Adds a fake installed package with a label for the app-listing scans to find; two installs
     * give the count "2" below.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void runUntilFinishing(Activity activity) {
        // Up to 100 steps of 100 ms, 10 s of looper time, before the assertion fails.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            idle(100);
        }
        assertTrue(activity.isFinishing());
    }

    private void assertNext(Class<?> page) {
        assertEquals(page.getName(), nextStarted().getComponent().getClassName());
    }

    /** The next page started is the completed page: its title, brief, description. */
    private StringTriple nextCompleted() {
        Intent next = nextStarted();
        assertEquals(CompletedAdActivity.class.getName(), next.getComponent().getClassName());
        // The completed page's title, brief and description travel as one StringTriple extra under
        // COMPLETED_RESULT_ARGS.
        return next.getParcelableExtra(CompletedAdActivity.COMPLETED_RESULT_ARGS);
    }

    @Test
    public void batteryScanListsAppsSavesCheckedOnesThenSkipsToResultFor15Min() {
        install("com.example.a", "应用A");
        install("com.example.b", "应用B");
        BatteryScanActivity scan = Robolectric.buildActivity(BatteryScanActivity.class).setup().get();
        runUntilFinishing(scan);
        BatteryDetailActivity detail = Robolectric.buildActivity(BatteryDetailActivity.class, nextStarted()).setup().get();
        idle(100);
        // Matches the two packages installed above.
        assertEquals("2", ((TextView) detail.findViewById(R.id.running_app_num)).getText().toString());
        assertEquals("预计节省电量1%", ((TextView) detail.findViewById(R.id.top_content_des)).getText().toString());
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        assertEquals(2, rows.getChildCount());
        String dropped = ((TextView) rows.getChildAt(0).findViewById(R.id.title_tv)).getText().toString();
        // Row order is not fixed, so the kept app is whichever one the first row does not show.
        String kept = dropped.equals("应用A") ? "应用B" : "应用A";
        rows.getChildAt(0).performClick(); // unchecks the first app

        detail.findViewById(R.id.start_btn).performClick();
        Intent guide = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SytaFenGuideDialog.class.getName(), guide.getComponent().getClassName());
        // The guide is started for a result; after RESULT_CANCELED the detail page still goes on
        // to the fake saving screen.
        shadowOf(detail).receiveResult(guide, Activity.RESULT_CANCELED, null);
        Intent fake = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(FakeBatterSavingActivity.class.getName(), fake.getComponent().getClassName());
        // Only the app left checked is passed on.
        assertEquals(Arrays.asList(kept), fake.getStringArrayListExtra("args_apps_key"));
        // The last-save time is already written when saving starts, before the fake page runs; it
        // is what makes the later scan skip.
        assertTrue(CleanPref.getBatterySaveLastTime() > 0);

        FakeBatterSavingActivity saving = Robolectric.buildActivity(FakeBatterSavingActivity.class, fake).setup().get();
        runUntilFinishing(saving);
        assertEquals("正在清理耗电应用：\n" + kept, ((TextView) saving.findViewById(R.id.des_tv)).getText().toString());
        // RESULT_OK from the fake page makes the detail page open the completed page and finish.
        shadowOf(detail).receiveResult(fake, Activity.RESULT_OK, null);
        StringTriple done = nextCompleted();
        assertEquals("超强省电", done.first);
        assertEquals("已清理1个耗电应用", done.third); // the one left checked, of the 2 listed
        assertTrue(detail.isFinishing());

        // Within 15 minutes a new scan goes straight to the result, with the ambiguous text.
        runUntilFinishing(Robolectric.buildActivity(BatteryScanActivity.class).setup().get());
        // The stored time was set moments ago, so this scan falls inside the 15-minute window.
        assertEquals("耗电应用已清理，续航更持久", nextCompleted().third);
    }

    @Test
    public void coolingShowsBatteryTemperatureCoolsThenSkipsToResultFor15Min() {
        install("com.example.a", "应用A");
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 412 is 41.2 °C, shown as "41" on
        // both pages; as a sticky broadcast it reaches a receiver registered later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 412));
        CpuScanActivity scan = Robolectric.buildActivity(CpuScanActivity.class).setup().get();
        runUntilFinishing(scan);
        assertEquals("41", ((TextView) scan.findViewById(R.id.temperature_num)).getText().toString());
        CpuDetailActivity detail = Robolectric.buildActivity(CpuDetailActivity.class, nextStarted()).setup().get();
        assertEquals("41", ((TextView) detail.findViewById(R.id.temperature_num)).getText().toString());
        // One row, for the one installed app.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        detail.findViewById(R.id.cooling_btn).performClick();
        Intent guide = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SytaFenGuideDialog.class.getName(), guide.getComponent().getClassName());
        shadowOf(detail).receiveResult(guide, Activity.RESULT_CANCELED, null);
        Intent fake = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(FakeCoolingActivity.class.getName(), fake.getComponent().getClassName());
        assertTrue(CleanPref.getCoolDownLastTime() > 0);
        runUntilFinishing(Robolectric.buildActivity(FakeCoolingActivity.class, fake).setup().get());
        shadowOf(detail).receiveResult(fake, Activity.RESULT_OK, null);
        assertEquals("手机降温", nextCompleted().first);
        assertTrue(detail.isFinishing());

        runUntilFinishing(Robolectric.buildActivity(CpuScanActivity.class).setup().get());
        assertEquals("降温完成", nextCompleted().second);
    }

    @Test
    public void guideOpensSettingsClosesOnceServiceIsOnThenIsSkipped() {
        install("com.example.a", "应用A");
        Intent guide = SytaFenGuideDialog.createGuideIntent(app,
                SytaFenGuideDialog.buildGuideConfig(CleanAssistService.class));
        ActivityController<SytaFenGuideDialog> controller = Robolectric.buildActivity(SytaFenGuideDialog.class, guide).setup();
        controller.get().findViewById(R.id.guide_open_btn).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Pausing stands for leaving to the settings screen, and the guide stays open meanwhile.
        controller.pause();
        assertFalse(controller.get().isFinishing());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The service sits second in the colon-separated list, after another app's entry.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.X:com.weltevio.iclear/" + CleanAssistService.class.getName());
        // On resume the guide finds the service enabled, sets RESULT_OK and finishes.
        controller.resume();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());

        // With the service on, cooling starts at once.
        CpuDetailActivity detail = Robolectric.buildActivity(CpuDetailActivity.class).setup().get();
        // No guide this time; the button starts FakeCoolingActivity for a result directly.
        detail.findViewById(R.id.cooling_btn).performClick();
        assertEquals(FakeCoolingActivity.class.getName(),
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void speedUpCountsDownToResultThenIsSkippedFor15Min() {
        // A bare BaseActivity hosts the open calls, whose starts are recorded on the application.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SpeedUpActivity.openSpeedUpPage(host);
        assertNext(SpeedUpActivity.class);
        SpeedUpActivity speedUp = Robolectric.buildActivity(SpeedUpActivity.class).setup().get();
        runUntilFinishing(speedUp);
        assertEquals("0", speedUp.speedupNumText.getText().toString());
        assertEquals("加速完成", nextCompleted().second);

        SpeedUpActivity.openSpeedUpPage(host);
        // Opened again within 15 minutes, the page is skipped for the completed page.
        assertEquals("手机加速", nextCompleted().first);
        // Setting the last time 16 minutes back, past the window, makes the page open again.
        CleanPref.setSpeedUpLastTime(System.currentTimeMillis() - 16 * 60 * 1000);
        SpeedUpActivity.openSpeedUpPage(host);
        assertNext(SpeedUpActivity.class);
    }

    @Test
    public void virusScanChecksFiveItemsPostsEventThenIsSkippedFor15Min() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        VirusScanActivity.openScanPage(host);
        assertNext(VirusScanActivity.class);
        ActivityController<VirusScanActivity> controller = Robolectric.buildActivity(VirusScanActivity.class).setup();
        // The scan is driven from window focus, so focus is given before any time passes.
        controller.windowFocusChanged(true);
        VirusScanActivity scan = controller.get();
        EventBus.getDefault().register(this);
        try {
            // One item a second; redraws move Robolectric's clock on by frames, hence the slack.
            idle(4000);
            // Five items at one a second: 4 s is too soon, while by 6 s all are checked and the
            // page has finished.
            assertFalse(scan.isFinishing());
            idle(2000);
            assertTrue(scan.isFinishing());
            assertTrue(scan.items.stream().allMatch(item -> item.checked));
            assertEquals("病毒查杀", nextCompleted().first);
            // Up to 250 × 20 ms, 5 s of real time, for the event to arrive.
            for (int i = 0; i < 250 && posted == null; i++) {
                Thread.sleep(20); // posted from the I/O executor
            }
            assertEquals(1, posted.type);
        } finally {
            // Unregistered in finally, so a failed assertion does not leave this test object
            // subscribed to the default bus.
            EventBus.getDefault().unregister(this);
        }

        VirusScanActivity.openScanPage(host);
        // Within the window the completed page comes straight up.
        assertEquals("手机很安全", nextCompleted().second);
    }

    @Test
    public void wifiScanRunsOneSixSecondChainHoweverOftenFocusReturns() {
        ActivityController<WifiScanActivity> controller = Robolectric.buildActivity(WifiScanActivity.class).setup();
        controller.windowFocusChanged(true);
        idle(2500);
        // Losing and regaining focus halfway must not start a second chain: at 5 s from the first
        // focus the page is still running, at 7 s it has finished.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        idle(2500);
        assertFalse(controller.get().isFinishing());
        idle(2000);
        assertTrue(controller.get().isFinishing());
        assertEquals("WiFi安全", nextCompleted().first);
        // Three more seconds start nothing, so only one completed page was opened.
        idle(3000);
        assertNull(nextStarted());
    }
}
