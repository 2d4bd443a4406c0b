/*
 * Checks the main screen's fourth tab and the pages it leads to under Robolectric. Each step taps
 * a row, reads the intent the shadow application recorded, opens that intent as a new activity and
 * reads back views and stored preferences. Setting switches persist through CleanPref and
 * MineConfig, whose static instances are nulled before each test. The notification test also
 * applies the posted RemoteViews and follows each tile through the transfer page to the feature it
 * opens.
 */
package app.mine;

import static com.weltevio.iclear.Screens.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.weltevio.iclear.CleanLaunchActivity;
import com.weltevio.iclear.R;
import com.weltevio.iclear.Screens;
import com.weltevio.iclear.pages.CleanMainActivity;
import com.weltevio.iclear.pages.battery.BatteryScanActivity;
import com.weltevio.iclear.pages.clean.CleanScanActivity;
import com.weltevio.iclear.pages.cooling.CpuScanActivity;
import com.weltevio.iclear.pages.mine.sub.AboutUsActivity;
import com.weltevio.iclear.pages.mine.sub.FeedbackActivity;
import com.weltevio.iclear.pages.mine.sub.SettingActivity;
import com.weltevio.iclear.pages.permission.NotPermittedPermissionListActivity;
import com.weltevio.iclear.pages.speedup.SpeedUpActivity;
import com.weltevio.iclear.trans.CleanTransferActivity;
import com.weltevio.iclear.view.BottomNavLayout;
import com.weltevio.iclear.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.lifecycle.notification.ResidentNotification;
import app.prefs.CleanPref;
import app.update.UpdateConfig;
import app.web.WebPages;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * One day in milliseconds, used to back-date stored times.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStores() { // static caches outlive a test's app
        // Nulling the static instances keeps a test from reading the previous test's values
        // through them.
        CleanPref.instance = null;
        MineConfig.instance = null;
        UpdateConfig.config = null;
    }

    /** The main screen, switched to its 我的 tab. */
    private View mineTab() {
        // Index 3 is the mine tab. The click goes to the parent of its title view, and idling lets
        // the tab's fragment attach before its view is returned.
        CleanMainActivity main = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        BottomNavLayout nav = main.findViewById(R.id.bottom_nav);
        ((View) nav.items.get(3).title.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.tabs[3].getView();
    }

    /**
     * Clicks the view and returns the next activity the app started, or null if the click started
     * none.
     */
    private Intent tap(View root, int id) {
        root.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Fails unless intent targets page, then builds that page through setup with the intent.
     */
    private <T extends Activity> T open(Class<T> page, Intent intent) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static View switcher(Activity settings, int row) {
        return settings.findViewById(row).findViewById(R.id.setting_item_switcher);
    }

    @Test
    public void mineTabCountsDaysSinceInstallAndOpensItsRows() {
        // Three full days plus one hour; the tab is expected to count the partial day as well and
        // show 4.
        MineConfig.getInstance().putLong("install_time", System.currentTimeMillis() - 3 * DAY - 3600000L);
        View mine = mineTab();
        assertEquals("4", ((android.widget.TextView) mine.findViewById(R.id.mine_tab_keep_safe_day)).getText().toString());

        assertEquals(SettingActivity.class.getName(), tap(mine, R.id.mine_tab_list_setting).getComponent().getClassName());
        Intent chooser = tap(mine, R.id.mine_tab_list_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(UpdateConfig.getLatestUrl(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(FeedbackActivity.class.getName(), tap(mine, R.id.mine_tab_list_feedback).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), tap(mine, R.id.mine_tab_list_about_us).getComponent().getClassName());
        // The good-choice row starts no activity.
        assertNull(tap(mine, R.id.mine_tab_list_good_choice));
    }

    @Test
    public void switchesKeepTheirStateAcrossReopening() {
        Intent toSettings = tap(mineTab(), R.id.mine_tab_list_setting);
        SettingActivity settings = open(SettingActivity.class, toSettings);
        assertTrue(switcher(settings, R.id.setting_charge).isSelected()); // on until first switched off
        assertFalse(switcher(settings, R.id.setting_clean).isSelected());
        switcher(settings, R.id.setting_charge).performClick();
        switcher(settings, R.id.setting_clean).performClick();
        switcher(settings, R.id.setting_screenlock).performClick();

        // Reopening with the same intent builds a new page, which must read the saved switch
        // states.
        SettingActivity again = open(SettingActivity.class, toSettings);
        assertFalse(switcher(again, R.id.setting_charge).isSelected());
        assertTrue(switcher(again, R.id.setting_clean).isSelected());
        assertFalse(switcher(again, R.id.setting_screenlock).isSelected());
        assertFalse(SettingRules.isSettingEnabled("settings_charge_item"));
        assertTrue(SettingRules.isSettingEnabled("settings_clean_item"));

        // The screen-lock reminder comes back on by itself five days after it was switched off.
        CleanPref.getInstance().putLong("settings_screen_lock_item", System.currentTimeMillis() - 5 * DAY - 1000);
        // The stored time is five days and a second old, so the new page turns the switch back on
        // and resets the stored time to 0.
        assertTrue(switcher(open(SettingActivity.class, toSettings), R.id.setting_screenlock).isSelected());
        assertEquals(0L, CleanPref.getInstance().getLong("settings_screen_lock_item", -1));
    }

    @Test
    public void notificationPermissionRowAsksAndChecksAgainOnReturn() {
        SettingActivity settings = open(SettingActivity.class, tap(mineTab(), R.id.mine_tab_list_setting));
        // Turns the resident notification on first, so the permission check below can turn it back
        // off.
        switcher(settings, R.id.setting_notification).performClick();
        assertTrue(switcher(settings, R.id.setting_notification).isSelected());

        switcher(settings, R.id.setting_notification_permission).performClick();
        Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", ask.getAction());
        // The user turns notifications off for the app and comes back.
        shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // receiveResult delivers the result to the page, which then rechecks the now disabled
        // permission.
        shadowOf(settings).receiveResult(ask, Activity.RESULT_CANCELED, null);

        assertFalse(switcher(settings, R.id.setting_notification_permission).isSelected());
        assertFalse(switcher(settings, R.id.setting_notification).isSelected());
        // 2 is the stored off value; the next test shows 1 after switching on.
        assertEquals(2, CleanPref.getInstance().getInt("settings_notify_item", -1));
    }

    @Test
    public void residentNotificationFollowsItsSwitchAndItsTilesOpenTheFeatures() {
        SettingActivity settings = open(SettingActivity.class, tap(mineTab(), R.id.mine_tab_list_setting));
        NotificationManager manager = ResidentNotification.getInstance().notificationManager;
        switcher(settings, R.id.setting_notification).performClick();
        // The resident notification is looked up by its tag and id.
        Notification resident = shadowOf(manager).getNotification("resident", 128);
        assertNotNull(resident);
        assertEquals(1, CleanPref.getInstance().getInt("settings_notify_item", -1));

        // Inflates the RemoteViews into real views so their click intents can be fired with
        // performClick.
        View tiles = resident.contentView.apply(app, new FrameLayout(app));
        int[] ids = {R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4};
        Class<?>[] pages = {SpeedUpActivity.class, CpuScanActivity.class, CleanScanActivity.class, BatteryScanActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // Each tile first opens the transfer page, which then starts the matching feature
            // page.
            open(CleanTransferActivity.class, tap(tiles, ids[i]));
            assertEquals(pages[i].getName(), Screens.nextStarted().getComponent().getClassName());
        }
        open(CleanTransferActivity.class, tap(tiles, R.id.item_5));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The notification body's own intent also lands on the transfer page, which opens the
        // launch page.
        Intent body = shadowOf(resident.contentIntent).getSavedIntent();
        open(CleanTransferActivity.class, body);
        assertEquals(CleanLaunchActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        switcher(settings, R.id.setting_notification).performClick();
        assertNull(shadowOf(manager).getNotification("resident", 128));
        assertEquals(2, CleanPref.getInstance().getInt("settings_notify_item", -1));
        // Calling onCreate again reruns the application's startup, with the row switched off.
        app.onCreate(); // a restart with the row off
        assertNull(shadowOf(manager).getNotification("resident", 128));

        // A restart (a reboot clears the notifications) with the row on posts it again.
        switcher(settings, R.id.setting_notification).performClick();
        // Clearing every notification stands for a reboot, so only the startup in onCreate can
        // post it again.
        manager.cancelAll();
        app.onCreate();
        assertNotNull(shadowOf(manager).getNotification("resident", 128));
    }

    @Test
    public void aboutPageOpensPrivacyPageAndAnswersCheckUpdate() {
        AboutUsActivity about = open(AboutUsActivity.class, tap(mineTab(), R.id.mine_tab_list_about_us));
        assertNotNull(findText(about.getWindow().getDecorView(), "2.2.002"));
        about.findViewById(R.id.mine_subpage_about_us_check_update).performClick();
        // With no stored config, checking for updates shows the no-update toast.
        assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.mine_subpage_about_us_privacy).performClick();
        WebActivity web = open(WebActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("file:///android_asset/www/privacy.html", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("隐私政策", web.headBar.titleView.getText().toString());
        // A page already open loads the page of a new intent.
        WebPages.open(web, "file:///t.html", "T");
        // newIntent hands the second intent to the page already built, which must load the new
        // URL.
        WebActivity again = Robolectric.buildActivity(WebActivity.class, web.getIntent()).setup().newIntent(shadowOf(app).getNextStartedActivity()).get();
        assertEquals("file:///t.html", shadowOf(again.webView).getLastLoadedUrl());

        // A stored config with a newer latest_version makes the check name that version and open
        // the latest URL.
        MineConfig.getInstance().putString("conf_json", "{\"latest_version\":\"2.3.0\"}");
        about.findViewById(R.id.mine_subpage_about_us_check_update).performClick();
        assertEquals("发现新版本2.3.0", ShadowToast.getTextOfLatestToast());
        assertEquals(UpdateConfig.getLatestUrl(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void permissionListShowsTheFloatWindowRow() {
        Activity list = Robolectric.buildActivity(NotPermittedPermissionListActivity.class).setup().get();
        // The float-window row is found by its title text anywhere in the window.
        assertNotNull(findText(list.getWindow().getDecorView(), "悬浮窗权限"));
    }
}
