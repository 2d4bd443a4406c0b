/*
 * Runs the garbage scan and cleaning screens end to end under Robolectric. Each test plants files
 * in the emulated external storage and app-data folders and installs fake packages through the
 * shadow package manager. It then runs the shared scan manager and the pages that read its result.
 * The singleton manager keeps its cached result, scanning flag and listener list from one test to
 * the next, so setup resets them. Scans end asynchronously, so tests poll with waitFor for
 * listener callbacks or idle the main looper by a set time before checking views, and deletions
 * are checked against the planted File handles.
 */
package app.garbage.scan;

import static com.weltevio.iclear.Screens.nextStarted;
import static com.weltevio.iclear.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import app.garbage.scan.GarbageScanner.GarbageScanResult;
import app.garbage.scan.GarbageScanner.ScanListener;
import app.model.StringTriple;
import app.util.FileSizeUtils;

import com.weltevio.ad.CompletedAdActivity;
import com.weltevio.iclear.R;
import com.weltevio.iclear.garbage.clean.ui.GarbageDetailListActivity;
import com.weltevio.iclear.pages.clean.CleanDetailActivity;
import com.weltevio.iclear.pages.clean.CleanDetailCleaningActivity;
import com.weltevio.iclear.pages.clean.CleanOneKeyCleanActivity;
import com.weltevio.iclear.pages.clean.CleanScanActivity;
import com.weltevio.iclear.pages.mine.sub.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garbage.model.GarbageSet;

@RunWith(RobolectricTestRunner.class)
public class GarbageCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GarbageScanManager manager = GarbageScanManager.getInstance();
    /**
     * Handles to planted files, set by garbage(), so a test can check after a clean which ones
     * still exist.
     */
    private File gameCache, gameApk, wechatLog, wechatAd, qqLog;

    @Before
    public void freshManager() {
        // The manager is a process-wide singleton. A result or listener left by an earlier test
        // would otherwise be handed back at once by startScan or notified again, so all three
        // pieces of state are reset before each test.
        manager.clearScanResult();
        manager.scanning = false;
        manager.listeners.clear();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then, so delayed
     * posts and animation frames play without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Creates path under dir filled with size zero bytes, making parent folders first; size 0
     * gives an empty file.
     */
    private static File write(File dir, String path, int size) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Registers pkg with the shadow package manager so the scanner sees it as installed; only the
     * package names are filled in.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A game and WeChat installed, QQ not: app cache with an APK, configured paths (one an ad folder) and a leftover. */
    private void garbage() throws Exception {
        install("com.example.game");
        install("com.tencent.mm");
        File ext = Environment.getExternalStorageDirectory();
        File appData = app.getExternalCacheDir().getParentFile().getParentFile(); // <ext>/Android/data on a device
        gameCache = write(appData, "com.example.game/cache/x", 1500);
        gameApk = write(appData, "com.example.game/cache/old.apk", 2000);
        // An empty file in the game's files folder; the scan test expects it not to add a row to
        // the game's set.
        write(appData, "com.example.game/files/empty", 0);
        wechatLog = write(ext, "tencent/MicroMsg/xlog/a.log", 3000);
        wechatAd = write(ext, "tencent/MicroMsg/sns_ad_landingpages/a.dat", 300);
        // Planted for a package that is never installed, so the scan should list it under
        // uninstalledApps.
        qqLog = write(ext, "tencent/MobileQQ/log/q.log", 4000);
    }

    /**
     * Records how each scan ended, result or error, in arrival order. Progress callbacks are
     * ignored, so the size of ends counts only terminal events and shows whether a scan ended
     * exactly once.
     */
    private static class Heard implements ScanListener {
        final List<Object> ends = new ArrayList<>();

        @Override
        public void onScanning(File scanningFile, long scannedFileSize) {}

        @Override
        public void onCompleted(GarbageScanResult result) {
            ends.add(result);
        }

        @Override
        public void onError(Throwable error) {
            ends.add(error);
        }
    }

    /**
     * Grants storage permission first, because without it startScan reports an error and does not
     * scan. It then polls until the first end and casts it, so a scan that ended in error fails
     * here with a ClassCastException.
     */
    private GarbageScanResult scan() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Heard heard = new Heard();
        manager.startScan(app, heard);
        waitFor(() -> !heard.ends.isEmpty());
        return (GarbageScanResult) heard.ends.get(0);
    }

    /**
     * Package names of the sets in list order, so assertions also check the order the scanner put
     * them in.
     */
    private static List<String> packages(List<GarbageSet> sets) {
        List<String> names = new ArrayList<>();
        for (GarbageSet set : sets) {
            names.add(set.getPkgName());
        }
        return names;
    }

    /**
     * Takes the next started activity and checks that it is the completed page carrying des as the
     * third string of its result args.
     */
    private void assertCompletedPage(String des) {
        Intent completed = nextStarted();
        assertEquals(CompletedAdActivity.class.getName(), completed.getComponent().getClassName());
        StringTriple args = completed.getParcelableExtra(CompletedAdActivity.COMPLETED_RESULT_ARGS);
        assertEquals(des, args.getThird());
    }

    @Test
    public void scanSortsGarbageByApp() throws Exception {
        garbage();
        Heard denied = new Heard();
        manager.startScan(app, denied); // without storage permission: the error alone, no scan
        // A refused start must leave the flag unset, or the next startScan would see a scan
        // already running.
        assertFalse(manager.scanning);
        GarbageScanResult result = scan();
        assertEquals(Arrays.asList("com.example.game", "com.tencent.mm"), packages(result.installedApps));
        assertEquals(Arrays.asList("com.tencent.mobileqq"), packages(result.uninstalledApps));
        GarbageSet game = result.installedApps.get(0);
        assertEquals(1, game.getFiles().size()); // files/ holds only an empty file
        // 1500 for the cache file plus 2000 for the APK gives 3500; the empty file adds nothing.
        assertEquals(3500, game.getTotalSize());
        assertEquals("日志文件", result.installedApps.get(1).getFiles().get(0).getGarbageName());
        assertEquals(gameApk.getPath(), result.apkFiles.get(0).getPath());
        assertEquals(wechatAd.getParent(), result.adFolders.get(0).getPath());
        assertEquals(1500 + 2000 + 3000 + 300 + 4000, result.totalSize()); // the card's size: each file once, though the APK and the ad folder are listed in their app's set too

        Heard later = new Heard();
        manager.startScan(app, later);
        assertSame(result, later.ends.get(0)); // the cached result, at once
        // The denied listener still holds just its one error: the later scans never called it
        // back.
        assertEquals(1, denied.ends.size());

        Heard direct = new Heard();
        new GarbageScanner(app).scan(direct); // progress events queue up before the end
        waitFor(() -> !direct.ends.isEmpty());
        // Idling 100 ms runs any callbacks still queued, so a second completion would show up as a
        // second end.
        idle(100);
        assertEquals(1, direct.ends.size());
    }

    @Test
    public void detailListDeletesTheSelectedGarbage() throws Exception {
        garbage();
        GarbageScanResult result = scan();
        GarbageDetailListActivity page = Robolectric.buildActivity(GarbageDetailListActivity.class).setup().get();
        idle(1000);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        TextView delete = page.findViewById(R.id.delete_btn);
        assertEquals(6, list.getAdapter().getItemCount()); // cache expanded: game, WeChat; ads; leftovers; APKs
        // All rows start checked: 1500 + 2000 + 3000 + 300 + 4000 = 10800, every planted byte.
        assertEquals("清理垃圾" + FileSizeUtils.formatFileSizeDefault(10800), delete.getText().toString());

        // Position 1 is the first app row under the open cache group at position 0.
        View gameRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("com.example.game", ((TextView) gameRow.findViewById(R.id.title_tv)).getText().toString());
        // Unchecking the game row takes only its cache file off the total: 10800 - 1500 = 9300.
        gameRow.findViewById(R.id.check_box).performClick();
        assertEquals("清理垃圾" + FileSizeUtils.formatFileSizeDefault(9300), delete.getText().toString()); // the game's APK stays checked in its own row
        idle(1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // the cache closes
        idle(1000);
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // the APKs open
        idle(1000);
        View apkRow = list.findViewHolderForAdapterPosition(4).itemView; // its archive unreadable: the garbage name
        assertEquals(result.apkFiles.get(0).getGarbageName(), ((TextView) apkRow.findViewById(R.id.title_tv)).getText().toString());

        delete.performClick();
        waitFor(page::isFinishing);
        // Only the unchecked cache file survives; every checked file is deleted.
        assertTrue(gameCache.exists());
        assertFalse(gameApk.exists());
        assertFalse(wechatLog.exists());
        assertFalse(wechatAd.exists());
        assertFalse(qqLog.exists());
        assertEquals(0x101, shadowOf(page).getResultCode());
        Intent data = shadowOf(page).getResultIntent();
        // The page reports a partial clean, because one file was left unchecked, together with the
        // 9300 bytes removed.
        assertFalse(data.getBooleanExtra("is_deleted_all", true));
        assertEquals(9300, data.getLongExtra("deleted_file_size", 0));
        // The manager keeps the same result object, edited in place rather than replaced; only the
        // game's set remains in installedApps.
        assertSame(result, manager.getScanResult());
        assertEquals(Arrays.asList("com.example.game"), packages(result.installedApps));
        assertEquals(1500, result.totalSize()); // what the card shows after the clean: the game's cache file, its APK gone
        assertCompletedPage("已清理" + FileSizeUtils.formatFileSizeDefault(9300) + "垃圾");
    }

    @Test
    public void oneKeyCleanDeletesTheScannedFilesThenShowsTheResult() throws Exception {
        garbage();
        long total = scan().totalSize();
        // size_key carries the scanned total that the completed page is expected to show.
        Intent intent = new Intent(app, CleanOneKeyCleanActivity.class).putExtra("size_key", total).putExtra("is_really", true);
        CleanOneKeyCleanActivity page = Robolectric.buildActivity(CleanOneKeyCleanActivity.class, intent).setup().get();
        // By the end of setup the manager no longer holds a cached result, even before the files
        // are gone.
        assertNull(manager.getScanResult());
        waitFor(() -> !gameCache.exists() && !gameApk.exists() && !wechatLog.exists() && !qqLog.exists());

        waitFor(page::isFinishing); // the 3 s animation ends
        assertCompletedPage("已清理" + FileSizeUtils.formatFileSizeDefault(total) + "垃圾");
    }

    @Test
    public void fakeCleanFlowCountsDownToTheCompletedPage() throws Exception {
        FeedbackActivity home = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // 120 is the size the detail and cleaning pages then display; no files are scanned on this
        // path.
        CleanScanActivity.startScan(home, 120);
        long start = SystemClock.uptimeMillis();
        ActivityController<CleanScanActivity> controller = Robolectric.buildActivity(CleanScanActivity.class, nextStarted()).create();
        // Robolectric plays an endless animation only twice; a device loops it until the last row is done.
        ((LottieAnimationView) controller.get().findViewById(R.id.anim_view)).setRepeatCount(100);
        // The running animation keeps the looper busy, so making the page visible plays the whole scan.
        CleanScanActivity scanPage = controller.start().postCreate(null).resume().visible().get();
        RecyclerView rows = scanPage.findViewById(R.id.recycler_view);
        for (int i = 0; i < 4; i++) {
            // All four rows must show the done state; state() binds each row even if it is off
            // screen.
            assertEquals("已完成", state(rows, i).toString());
        }
        // At least 4000 ms of looper time passed, one second per row.
        assertTrue(SystemClock.uptimeMillis() - start >= 4000); // a row a second
        assertTrue(scanPage.isFinishing());

        Intent detailIntent = nextStarted();
        assertEquals(CleanDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        CleanDetailActivity detail = Robolectric.buildActivity(CleanDetailActivity.class, detailIntent).setup().get();
        assertEquals("120", ((TextView) detail.findViewById(R.id.size_tv)).getText().toString());
        detail.findViewById(R.id.one_key_clean).performClick();

        CleanDetailCleaningActivity cleaning = Robolectric.buildActivity(CleanDetailCleaningActivity.class, nextStarted())
                .setup().windowFocusChanged(true).get();
        TextView size = cleaning.findViewById(R.id.size_tv);
        assertEquals("120", size.getText().toString());
        // 4.5 s lets each row take its share off the shown size until it reaches 0.
        idle(4500); // a row a second, each taking its size off
        assertEquals("0", size.getText().toString());
        // One more second for the cleaning page to start the completed page.
        idle(1000);
        assertCompletedPage("已清理120MB垃圾");

        CleanScanActivity.startScan(home, 0); // cleaned a moment ago: straight to the completed page
        assertCompletedPage("手机已经很干净了");

        // A negative total_size puts the detail page on the random-size path.
        CleanDetailActivity random = Robolectric.buildActivity(CleanDetailActivity.class, detailIntent.putExtra("total_size", -5)).setup().get();
        int sum = 0; // no size given: each row a random size, the total their sum
        for (CleanDetailActivity.CleanItem item : random.items) sum += item.size;
        assertEquals(String.valueOf(sum), ((TextView) random.findViewById(R.id.size_tv)).getText().toString());
    }

    /** The row as the list binds it, also those below the fold. */
    @SuppressWarnings("unchecked")
    private static CharSequence state(RecyclerView rows, int position) {
        // Builds and binds a fresh holder for position, so rows that are not laid out can still be
        // read; every row is bound as view type 0.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rows.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.item_check_State_tv)).getText();
    }
}
