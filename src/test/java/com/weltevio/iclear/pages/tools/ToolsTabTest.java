/*
 * Robolectric tests open the tools tab of CleanMainActivity and the pages it leads to. They check
 * which activity each item starts, the storage-permission gate, the virus-database dialog,
 * notification clearing through IClearNotificationService, the storage scan against the media
 * provider, and the charge-screen settings. ToolsPagesTest.FakeMedia is reused for media rows and
 * deletes: its static lists are cleared and it is registered under the "media" authority before
 * each test. The helpers tapText, findText, nextStarted and waitFor come from Screens. Main-looper
 * time moves forward through idleFor, so an assert right after a click sees only what ran
 * synchronously.
 */
package com.weltevio.iclear.pages.tools;

import static com.weltevio.iclear.Screens.findText;
import static com.weltevio.iclear.Screens.nextStarted;
import static com.weltevio.iclear.Screens.tapText;
import static com.weltevio.iclear.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weltevio.ad.CompletedAdActivity;
import com.weltevio.iclear.IClearNotificationService;
import com.weltevio.iclear.R;
import com.weltevio.iclear.appclear.dy.DyCleanActivity;
import com.weltevio.iclear.pages.CleanMainActivity;
import com.weltevio.iclear.pages.tools.ToolsPagesTest.FakeMedia;
import com.weltevio.iclear.pages.tools.appmanage.TAppManageActivity;
import com.weltevio.iclear.pages.tools.cleanstorage.StorageMainActivity;
import com.weltevio.iclear.pages.tools.equpment.TEquipmentDetailActivity;
import com.weltevio.iclear.pages.tools.installpkg.TApkManageActivity;
import com.weltevio.iclear.pages.tools.memory.TMemoryCleanActivity;
import com.weltevio.iclear.pages.tools.notification.TNotificationManageActivity;
import com.weltevio.iclear.pages.tools.photo.TPhotoCleanActivity;
import com.weltevio.iclear.pages.tools.spclean.wx.TWxCleanActivity;
import com.weltevio.iclear.pages.tools.wifi.TWifiSpeedCheckActivity;
import com.weltevio.outter.power.BatteryAdActivity;
import com.weltevio.outter.power.BatterySettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import app.prefs.CleanPref;
import app.ui.dialog.LoadingDialog;
import app.util.thread.ThreadPools;

@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Cleared so the page under test does not reach a previous test's application through the
        // static instance.
        CleanPref.instance = null; // outlives a test's app
        FakeMedia.rows.clear();
        FakeMedia.deleted.clear();
        FakeMedia.cursors.clear();
        // Registered for this test's application; a test may replace it afterwards, as the NoMedia
        // test does.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Fails with the page's simple name when no start is pending; otherwise it compares the
     * started component's class name.
     */
    private static void assertStarted(Class<? extends Activity> page) {
        Intent next = nextStarted();
        assertNotNull(page.getSimpleName() + " not started", next);
        assertEquals(page.getName(), next.getComponent().getClassName());
    }

    @Test
    public void toolsTabItemsOpenTheirPagesAndStorageItemsWaitForThePermission() {
        CleanMainActivity main = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        tapText(root, "工具");
        idleFor(100);

        // Without the permission, these three items start nothing and instead request
        // WRITE_EXTERNAL_STORAGE with request code 4097.
        for (String storageItem : new String[]{"应用管理", "安装包清理", "空间清理"}) {
            tapText(root, storageItem);
            assertNull(storageItem, nextStarted());
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            assertEquals(4097, shadowOf(main).getLastRequestedPermission().requestCode);
        }
        // Once the permission is granted, every item, including the three storage ones, starts its
        // page directly.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // items[i] must open pages[i], so the two arrays stay in the same order.
        String[] items = {"手机加速", "微信专清", "空间清理", "应用管理", "通知清理", "安装包清理", "充电助手", "短视频清理"};
        Class<?>[] pages = {TMemoryCleanActivity.class, TWxCleanActivity.class, StorageMainActivity.class,
                TAppManageActivity.class, TNotificationManageActivity.class, TApkManageActivity.class,
                BatterySettingsActivity.class, DyCleanActivity.class};
        for (int i = 0; i < items.length; i++) {
            tapText(root, items[i]);
            // asSubclass only narrows the type for assertStarted.
            assertStarted(pages[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void virusDatabaseUpdateShowsItsProgressThenCompletesAndCloses() throws Exception {
        ActivityController<CleanMainActivity> controller = Robolectric.buildActivity(CleanMainActivity.class).setup();
        CleanMainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        tapText(root, "工具");
        idleFor(100);
        tapText(root, "病毒库更新");

        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("病毒库更新中…", dialog.label.getText().toString());
        assertEquals(View.VISIBLE, dialog.donutView.getVisibility());
        // The host's value animators run to their end on the first frame.
        waitFor(() -> dialog.completedIcon.getVisibility() == View.VISIBLE);
        // On completion the donut is replaced by the completed icon and the label changes, while
        // the dialog stays up.
        assertEquals("病毒库已是最新", dialog.label.getText().toString());
        assertEquals(View.GONE, dialog.donutView.getVisibility());
        assertTrue(dialog.isShowing());
        // The dialog closes on its own within a second of completing.
        idleFor(1000);
        assertFalse(dialog.isShowing());

        tapText(root, "病毒库更新"); // and the user leaves before it is done
        LoadingDialog again = (LoadingDialog) ShadowDialog.getLatestDialog();
        // Destroying the host while the second update is running dismisses its dialog.
        controller.pause().stop().destroy();
        assertFalse(again.isShowing());
    }

    @Test
    public void toolsTabAddedAgainListsEachToolOnce() {
        CleanMainActivity main = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        tapText(main.getWindow().getDecorView(), "工具");
        idleFor(100);
        // tabs[1] is the tools fragment. Removing and re-adding it rebuilds its view, and the tool
        // list must not add its entries a second time.
        Fragment tools = main.tabs[1];
        main.getSupportFragmentManager().beginTransaction().remove(tools).commitNow();
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_container, tools).commitNow();
        // Still six tools after the re-add, the same as after the first creation.
        assertEquals(6, ((RecyclerView) tools.getView().findViewById(R.id.useful_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void memorySpeedUpEndsOnTheCompletedPage() throws Exception {
        TMemoryCleanActivity page = Robolectric.buildActivity(TMemoryCleanActivity.class).setup().get();
        page.onBackPressed(); // swallowed by onKeyDown only; the animation still runs
        // The page finishes only once the animation ends, and it has started the completed page by
        // then.
        waitFor(page::isFinishing);
        Intent completed = nextStarted();
        assertEquals(CompletedAdActivity.class.getName(), completed.getComponent().getClassName());
    }

    @Test
    public void notificationCleanAsksForAccessOnlyWhenMissingThenClearsThroughTheService() {
        // The service is created first, so its shadow holds one active notification for the page
        // to clear.
        ServiceController<IClearNotificationService> service = Robolectric.buildService(IClearNotificationService.class).create();
        shadowOf(service.get()).addActiveNotification("com.example.chat", 1,
                new Notification.Builder(app, "chat").setContentTitle("新消息").build());
        TNotificationManageActivity page = Robolectric.buildActivity(TNotificationManageActivity.class).setup().get();

        page.findViewById(R.id.clean_notification_btn).performClick();
        // Without listener access, the clean opens the notification-listener settings for a
        // result, with request code 542.
        Intent ask = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals(542, shadowOf(page).peekNextStartedActivityForResult().requestCode);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", ask.getAction());
        shadowOf(page).receiveResult(ask, Activity.RESULT_CANCELED, null); // came back without access
        idleFor(100);
        assertFalse(page.isFinishing());
        // A cancelled return leaves the page open and the notification in place.
        assertEquals(1, service.get().getActiveNotifications().length);

        // Grants access by listing the service's flattened component name in the secure setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new android.content.ComponentName(app, IClearNotificationService.class).flattenToString());
        page.findViewById(R.id.clean_notification_btn).performClick();
        // Returns RESULT_OK on the earlier intent. With access present, the notifications are
        // cleared and the completed page follows.
        shadowOf(page).receiveResult(ask, Activity.RESULT_OK, null);
        idleFor(100);
        assertEquals(0, service.get().getActiveNotifications().length);
        assertTrue(page.isFinishing());
        assertStarted(CompletedAdActivity.class);

        // With access already there, the clean asks nothing.
        TNotificationManageActivity again = Robolectric.buildActivity(TNotificationManageActivity.class).setup().get();
        again.findViewById(R.id.clean_notification_btn).performClick();
        // The completed page is the very next start, so no settings activity came before it.
        assertEquals(CompletedAdActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        // Destroyed here because this test created the service.
        service.destroy();
    }

    @Test
    public void apkPageShowsItsAdAndTheApkFilesOnStorage() throws Exception {
        File apk = new File(app.getExternalFilesDir(null), "other.apk");
        // The file is a copy of target/resources.ap_, whose package is this app's, so its row
        // shows 已安装 with this app's label.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        FakeMedia.rows.add(new String[]{apk.getPath(), "application/vnd.android.package-archive"});
        TApkManageActivity page = Robolectric.buildActivity(TApkManageActivity.class).setup().get();
        View root = page.getWindow().getDecorView();

        // The ad and the APK scan load separately, so each is waited for on its own.
        waitFor(() -> findText(page.findViewById(R.id.tools_ap_manage_ad), "广告") != null);
        waitFor(() -> findText(root, "全能清理大师") != null);
        assertNotNull(findText(root, "已安装"));
    }

    @Test
    public void spaceCleanDeletesTheSelectedPhotoAndItsMediaRow() throws Exception {
        // The photos are 5000 and 7000 bytes: 11.7KB together, and 6.8KB once a.jpg is deleted.
        File first = Files.write(new File(app.getExternalFilesDir(null), "a.jpg").toPath(), new byte[5000]).toFile();
        File second = Files.write(new File(app.getExternalFilesDir(null), "b.png").toPath(), new byte[7000]).toFile();
        FakeMedia.rows.add(new String[]{first.getPath(), "image/jpeg"});
        FakeMedia.rows.add(new String[]{second.getPath(), "image/png"});
        // A media row without a path is skipped; the files after it still count.
        File video = Files.write(new File(app.getExternalFilesDir(null), "c.mp4").toPath(), new byte[3000]).toFile();
        File audio = Files.write(new File(app.getExternalFilesDir(null), "d.mp3").toPath(), new byte[4000]).toFile();
        // Null-path rows precede each real file, and FakeMedia still returns them with size 0. The
        // real files of 3000 and 4000 bytes show as 2.9KB and 3.9KB.
        for (String[] row : new String[][]{{null, "video/mp4"}, {video.getPath(), "video/mp4"}, {null, "audio/mpeg"}, {audio.getPath(), "audio/mpeg"}}) {
            FakeMedia.rows.add(row);
        }
        StorageMainActivity page = Robolectric.buildActivity(StorageMainActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        waitFor(() -> findText(root, "11.7KB") != null); // the photos' size on their row
        waitFor(() -> findText(root, "2.9KB") != null && findText(root, "3.9KB") != null);
        // Every cursor the scan opened must be closed by the time the sizes show.
        for (Cursor cursor : FakeMedia.cursors) {
            assertTrue(cursor.isClosed());
        }

        // Opening the 图片 category lists the two photos in the sub grid.
        tapText(root, "图片");
        idleFor(100);
        RecyclerView grid = page.findViewById(R.id.sub_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        TextView delete = page.findViewById(R.id.delete_btn);
        assertFalse(delete.isEnabled());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(delete.isEnabled());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The deletion finishes off the main thread; the grid dropping to one item marks its end.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);

        assertFalse(first.exists());
        assertTrue(second.exists());
        // Same path-based delete as the media clean: the images table, _data= ?, with the path as
        // the argument.
        assertEquals(Arrays.asList("content://media/external/images/media _data= ? [" + first.getPath() + "]"), FakeMedia.deleted);
        page.onBackPressed(); // back to the categories, with the size left
        idleFor(100);
        assertNotNull(findText(root, "6.8KB"));
    }

    /** The media store when storage can't be read. */
    public static class NoMedia extends FakeMedia {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query throws, so each category scan fails; deletes are inherited from
            // FakeMedia.
            throw new SecurityException("no storage access");
        }
    }

    @Test
    public void spaceCleanShowsNoSizeWhenTheMediaCannotBeRead() throws Exception {
        // Replaces the FakeMedia registration made in setUp, for this test only.
        Robolectric.setupContentProvider(NoMedia.class, "media");
        StorageMainActivity page = Robolectric.buildActivity(StorageMainActivity.class).setup().get();
        ThreadPoolExecutor io = (ThreadPoolExecutor) ThreadPools.get().io();
        // Waits until the IO pool has no running or queued task, so the failed scans are over
        // before the checks.
        waitFor(() -> io.getActiveCount() == 0 && io.getQueue().isEmpty());
        idleFor(100);
        // A failed scan leaves category 0 not loaded and shows no 0B size in place of a real one.
        assertFalse(page.getScanModel(0).isLoaded());
        assertNull(findText(page.getWindow().getDecorView(), "0B"));
    }

    @Test
    public void chargeScreenSwitchKeepsItsStateAndOpensThePreview() throws Exception {
        BatterySettingsActivity settings = Robolectric.buildActivity(BatterySettingsActivity.class).setup().get();
        View chargeSwitch = settings.findViewById(R.id.charge_switch_iv);
        View tipSwitch = settings.findViewById(R.id.charge_tip_iv);
        // Both switches start on.
        assertTrue(chargeSwitch.isSelected());
        assertTrue(tipSwitch.isSelected());
        chargeSwitch.performClick();
        tipSwitch.performClick();
        assertTrue(CleanPref.getBatterySwitcherOffTime() > 0); // the tools tab reports it as off

        // A second page reads the stored state back, and both switches now show off.
        settings = Robolectric.buildActivity(BatterySettingsActivity.class).setup().get();
        chargeSwitch = settings.findViewById(R.id.charge_switch_iv);
        assertFalse(chargeSwitch.isSelected());
        assertFalse(settings.findViewById(R.id.charge_tip_iv).isSelected());
        // Turning charging back on clears the off time, finishes the settings page and opens the
        // preview with from set to 2.
        chargeSwitch.performClick();
        assertTrue(settings.isFinishing());
        assertEquals(0, CleanPref.getBatterySwitcherOffTime());
        Intent preview = nextStarted();
        assertEquals(BatteryAdActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra("from", -1));

        // The sticky battery broadcast is sent before the preview is built, and its level view
        // shows 64.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64));
        BatteryAdActivity page = Robolectric.buildActivity(BatteryAdActivity.class, preview).setup().get();
        View root = page.getWindow().getDecorView();
        assertEquals("64", ((TextView) page.findViewById(R.id.battery_level)).getText().toString());
        waitFor(() -> findText(page.adsContainer, "广告") != null);
        assertEquals(View.VISIBLE, page.adsContainer.getVisibility());
        // 更多 leads back to the settings page; 垃圾清理 is only checked for starting something.
        tapText(root, "更多");
        assertStarted(BatterySettingsActivity.class);
        tapText(root, "垃圾清理");
        assertNotNull(nextStarted());
    }

    @Test
    public void pagesNoItemOpensStartWithTheirLayouts() {
        // These pages are opened only here, and each is checked for the shared head bar.
        for (Class<? extends Activity> page : Arrays.asList(TPhotoCleanActivity.class, TWifiSpeedCheckActivity.class, TEquipmentDetailActivity.class)) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            assertNotNull(page.getSimpleName(), activity.findViewById(R.id.comm_head_bar_id));
        }
    }
}
