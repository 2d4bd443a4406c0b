/*
 * Robolectric tests of SceneTrigger, the receiver that turns system broadcasts into pages. Each
 * test sends a broadcast through the application, idles the main looper so the receiver runs, and
 * reads the next started activity. The tests cover the home key and time tick, which start the
 * next rotation scene and fire EventBus ids, and wifi connection. They also cover power plugged
 * and unplugged, packages added or removed, and a phone call ending. Much of the state consulted
 * is static or stored and shared across tests. The setup therefore puts the app in the background
 * and resets every switch to its fresh-install value before each test.
 */
package app.scenes.trigger;

import static com.weltevio.iclear.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.weltevio.iclear.pages.mine.sub.FeedbackActivity;
import com.weltevio.outter.garbage.OGarbageScanActivity;
import com.weltevio.outter.phone.OPhoneActivity;
import com.weltevio.outter.power.BatteryAdActivity;
import com.weltevio.outter.power.BatteryDischargeDialogActivity;
import com.weltevio.outter.sences.install.InstallUninstallCompletedActivity;
import com.weltevio.outter.wifi.WifiConnectedDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.lifecycle.AppFlags;
import app.lifecycle.AppLifecycleMonitor;
import app.prefs.CleanPref;
import app.scenes.SceneManager;
import app.scenes.view.InstallNoticeHelper;
import app.traffic.OuterAdPrefs;
import prefs.OuterPrefs;

/** Each system broadcast sent to the app opens its page while the app is in the background, and none while it is in front. */
@RunWith(RobolectricTestRunner.class)
public class SceneTriggerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void appInBackgroundOnAFreshInstall() {
        // Every trigger here first checks whether any activity is resumed. Starting from an empty
        // set makes the app count as in the background.
        AppLifecycleMonitor.getInstance().resumedActivities.clear(); // pages other tests left resumed
        CleanPref.instance = null; // the rows as never set: the store of this test's app
        // No charge switch-off time and the charge tip on, so both power pages are allowed until a
        // test changes them.
        OuterPrefs.setChargeSwitchOffTime(0);
        OuterPrefs.setChargeTipOn(true);
        // The package test sets AppFlags.enabled and expects no uninstall page while it is true,
        // so it starts out false.
        AppFlags.enabled = false;
        // A zero notice time means the spacing between install and uninstall pages cannot hold
        // back a test's first package page.
        InstallNoticeHelper.lastNoticeTime = 0;
        // No scene is showing, the rotation is at index 0, and there is no last show time. The
        // first home key therefore starts a scene at once.
        SceneManager.getInstance().sceneShowing = false;
        OuterAdPrefs.getInstance().putInt("next_index", 0);
        OuterAdPrefs.getInstance().putLong("last_show_time", 0L);
    }

    /**
     * sendBroadcast only queues delivery on the main looper, so the looper must be idled before
     * anything is started. The result is the class name of the next started activity, or null when
     * nextStarted reports none.
     */
    private String send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static Intent homeKey() {
        // A home-key press reaches the app as ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey".
        // The recent-apps key uses "recentapps".
        return new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
    }

    private static Intent wifi(boolean connected) {
        // The arguments are detailed state, network type, subtype, available, and connected. A
        // disconnect is sent as a wifi network that is not connected.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected);
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }

    private static Intent pkg(String action, String name) {
        // Package broadcasts carry the package as a "package:" data URI.
        return new Intent(action, Uri.parse("package:" + name));
    }

    /**
     * A null number models the copy of each phone-state broadcast that comes without the number.
     */
    private static Intent call(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    @Test
    public void homeKeyAndTimeTickStartTheNextSceneAndFireTheirIds() {
        // Listeners on ids 1 to 5 append each id as it fires, so the list records the order across
        // all the broadcasts below.
        List<Integer> fired = new ArrayList<>();
        for (int id = 1; id <= 5; id++) {
            EventBus.getInstance().addListener(id, fired::add);
        }
        // From the fresh state the home key starts OGarbageScanActivity.
        assertEquals(OGarbageScanActivity.class.getName(), send(homeKey()));
        // The scene just started counts as showing, so the next tick starts none.
        assertNull(send(new Intent(Intent.ACTION_TIME_TICK)));
        // The main looper's clock moves on 5 seconds. After that the next tick does start a scene.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(OGarbageScanActivity.class.getName(), send(new Intent(Intent.ACTION_TIME_TICK)));
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        // Five broadcasts produce six entries, so one broadcast fires two ids. The assertion pins
        // both which ids fire and their order.
        assertEquals(List.of(1, 4, 5, 5, 2, 3), fired);

        // A scene shown just now holds the rotation back.
        SceneManager.getInstance().onSceneShown(OGarbageScanActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(send(homeKey()));
    }

    @Test
    public void noPageOpensWhileTheAppIsInFront() {
        // A built and resumed activity makes the lifecycle monitor report the app in front.
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        assertTrue(AppLifecycleMonitor.getInstance().hasResumedActivity());
        assertNull(send(homeKey()));
        assertNull(send(wifi(true)));
        assertNull(send(new Intent(Intent.ACTION_POWER_CONNECTED)));
        assertNull(send(new Intent(Intent.ACTION_POWER_DISCONNECTED)));
        assertNull(send(pkg(Intent.ACTION_PACKAGE_ADDED, "com.example.game")));
        // The call goes off-hook while the app is in front.
        send(call(TelephonyManager.EXTRA_STATE_OFFHOOK, "10086"));
        assertNull(send(call(TelephonyManager.EXTRA_STATE_IDLE, null)));
        // Its end opens no card and records no number.
        assertNull(SceneTrigger.phoneNumber);
    }

    @Test
    public void wifiConnectedOpensItsDialogWhenItsRowIsOn() {
        // Never set, the settings page shows the row off.
        assertNull(send(wifi(true)));
        // With the row switched on, a disconnect still opens nothing; only a connected wifi opens
        // the dialog.
        CleanPref.getInstance().putBoolean("settings_wifi_item", true);
        assertNull(send(wifi(false)));
        assertEquals(WifiConnectedDialogActivity.class.getName(), send(wifi(true)));
        // Switched off again, a connect opens nothing.
        CleanPref.getInstance().putBoolean("settings_wifi_item", false);
        assertNull(send(wifi(true)));
    }

    @Test
    public void powerOpensTheChargePageAndUnpluggingTheDischargeDialogAsTheirSwitchesAllow() {
        // With the fresh-install defaults, both power pages open.
        assertEquals(BatteryAdActivity.class.getName(), send(new Intent(Intent.ACTION_POWER_CONNECTED)));
        assertEquals(BatteryDischargeDialogActivity.class.getName(), send(new Intent(Intent.ACTION_POWER_DISCONNECTED)));

        // The charge screen switched off in BatterySettingsActivity stays off for 7 days.
        OuterPrefs.setChargeSwitchOffTime(System.currentTimeMillis());
        // A switch-off time of now falls inside the seven days, so plugging in opens nothing.
        assertNull(send(new Intent(Intent.ACTION_POWER_CONNECTED)));
        OuterPrefs.setChargeSwitchOffTime(0);
        // Clearing the switch-off time is not enough while the charge row in settings is off.
        CleanPref.getInstance().putBoolean("settings_charge_item", false);
        assertNull(send(new Intent(Intent.ACTION_POWER_CONNECTED)));
        // With the charge tip off, unplugging opens no discharge dialog.
        OuterPrefs.setChargeTipOn(false);
        assertNull(send(new Intent(Intent.ACTION_POWER_DISCONNECTED)));
    }

    @Test
    public void packageAddedAndRemovedOpenTheirPagesTenSecondsApart() {
        assertNull(send(pkg(Intent.ACTION_PACKAGE_REMOVED, "com.example.game"))); // the row never set shows off
        CleanPref.getInstance().putBoolean("settings_uninstall_item", true);
        app.sendBroadcast(pkg(Intent.ACTION_PACKAGE_ADDED, "com.example.game"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent added = nextStarted();
        assertEquals(InstallUninstallCompletedActivity.class.getName(), added.getComponent().getClassName());
        // The page gets the package name and the installed flag as extras.
        assertEquals("com.example.game", added.getStringExtra("extra_pkg"));
        assertTrue(added.getBooleanExtra("extra_is_installed", false));
        // A removal right after the install falls within the ten-second spacing, so it opens
        // nothing.
        assertNull(send(pkg(Intent.ACTION_PACKAGE_REMOVED, "com.example.game")));

        // Clearing the last notice time lets the removal open the same page, with
        // extra_is_installed false.
        InstallNoticeHelper.lastNoticeTime = 0;
        app.sendBroadcast(pkg(Intent.ACTION_PACKAGE_REMOVED, "com.example.game"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(nextStarted().getBooleanExtra("extra_is_installed", true));

        // An update, the app's own uninstall page, or the row off: no page.
        InstallNoticeHelper.lastNoticeTime = 0;
        // EXTRA_REPLACING marks an update of an installed package, which opens no page.
        assertNull(send(pkg(Intent.ACTION_PACKAGE_ADDED, "com.example.game").putExtra(Intent.EXTRA_REPLACING, true)));
        // While AppFlags.enabled is true, a removal opens no page.
        AppFlags.enabled = true;
        assertNull(send(pkg(Intent.ACTION_PACKAGE_REMOVED, "com.example.game")));
        // Puts the shared switches back to their setup values before the last check.
        OuterPrefs.setChargeSwitchOffTime(0);
        OuterPrefs.setChargeTipOn(true);
        AppFlags.enabled = false;
        // With the uninstall row off, a removal opens nothing.
        CleanPref.getInstance().putBoolean("settings_uninstall_item", false);
        assertNull(send(pkg(Intent.ACTION_PACKAGE_REMOVED, "com.example.game")));
    }

    @Test
    public void endedCallOpensOneCallCardWithItsNumberAndTimes() {
        // From Android 9 each state comes twice: with the number, and without it.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK}) {
            assertNull(send(call(state, "10086")));
            assertNull(send(call(state, null)));
        }
        // The call start time was recorded during the call and is read before the call ends.
        long start = SceneTrigger.callStartTime;
        assertTrue(start > 0);
        // Only the first idle broadcast opens the card; its numberless copy opens nothing, so one
        // call gives one card.
        assertEquals(OPhoneActivity.class.getName(), send(call(TelephonyManager.EXTRA_STATE_IDLE, "10086")));
        assertNull(send(call(TelephonyManager.EXTRA_STATE_IDLE, null)));
        // The number from the broadcast is kept, and the end time is not earlier than the start.
        assertEquals("10086", SceneTrigger.phoneNumber);
        assertTrue(SceneTrigger.callEndTime >= start);
    }
}
