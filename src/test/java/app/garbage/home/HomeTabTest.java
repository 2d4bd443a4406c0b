/*
 * Drives the real home tab of CleanMainActivity under Robolectric. It covers the tool grid and its
 * daily badge limit, the clean card's estimate, clean and rescan cycle, the media, weixin and
 * virus cards, and the top pager's ad page. The tests share static state: CleanPref's instance,
 * the garbage scan result and the SDK fail flags. @Before and @After reset that state around each
 * test. Started pages are read back in order through Screens.nextStarted, and background work is
 * awaited with Screens.waitFor.
 */
package app.garbage.home;

import static com.weltevio.iclear.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTADManager;
import com.weltevio.iclear.R;
import com.weltevio.iclear.Screens;
import com.weltevio.iclear.appclear.dy.DyCleanActivity;
import com.weltevio.iclear.garbage.clean.ui.GarbageDetailListActivity;
import com.weltevio.iclear.pages.CleanMainActivity;
import com.weltevio.iclear.pages.battery.BatteryScanActivity;
import com.weltevio.iclear.pages.clean.CleanOneKeyCleanActivity;
import com.weltevio.iclear.pages.clean.CleanScanActivity;
import com.weltevio.iclear.pages.cooling.CpuScanActivity;
import com.weltevio.iclear.pages.home.HomeTop;
import com.weltevio.iclear.pages.speedup.SpeedUpActivity;
import com.weltevio.iclear.pages.tools.spclean.wx.TWxCleanActivity;
import com.weltevio.iclear.pages.virus.VirusScanActivity;
import com.weltevio.iclear.pages.wifi.WifiScanActivity;
import com.weltevio.iclear.view.HomeFileCardLayout;
import com.weltevio.iclear.view.HomeVirusCardLayout;
import com.weltevio.iclear.view.HomeWeixinCardLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import app.common.core.graphics.ArcDrawer;
import app.garbage.scan.GarbageScanManager;
import app.home.widget.MessageEvent;
import app.prefs.CleanPref;
import app.theme.ThemeColors;
import app.util.FileSizeUtils;
import junk.category.CategoryItem;
import junk.category.JunkManager;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * 1024 × 1024 bytes; every MB below is this binary megabyte.
     */
    private static final long MB = 1048576L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStores() { // static caches outlive a test's app
        CleanPref.instance = null;
        // The scan result lives in a singleton, so it is cleared too.
        GarbageScanManager.getInstance().clearScanResult();
    }

    @After
    public void loadsSucceedAgain() {
        // Tests that set the fail flags don't reset them, so resetting here keeps later tests' ad
        // loads succeeding.
        TTAdSdk.failLoads = false;
        GDTADManager.failLoads = false;
    }

    /**
     * Fails unless the next started activity is the given page, then returns its intent for checks
     * on extras; pages must therefore start in the expected order.
     */
    private Intent nextStarted(Class<? extends Activity> page) {
        Intent next = Screens.nextStarted();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return next;
    }

    private static HomeFragment home(ActivityController<CleanMainActivity> main) {
        // The home tab is index 0 of the activity's tabs array.
        return (HomeFragment) main.get().tabs[0];
    }

    /**
     * With all six cells laid out, child index equals grid position.
     */
    private static TextView cell(HomeFragment home, int index, int id) {
        return home.recyclerView.getChildAt(index).findViewById(id);
    }

    /**
     * Positions of cells whose badge view is visible, in grid order.
     */
    private static List<Integer> cellsWithBadge(HomeFragment home) {
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < home.recyclerView.getChildCount(); i++) {
            if (cell(home, i, R.id.item_badge_tv).getVisibility() == View.VISIBLE) shown.add(i);
        }
        return shown;
    }

    @Test
    public void gridOpensEachPageAndBadgesKeepToThreeADay() {
        // The badge store keys its values by day in yyyyMMdd form, so the test writes today's.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPreferences badges = app.getSharedPreferences("home_badge_pref", 0);
        for (String type : new String[]{"SPEED_UP", "VIRUS_KILL", "CLEAN_STORAGE", "WIFI_SECURE"}) {
            // The value is day_a_b. The checks below show a click turns _1_1 into _1_0 and a
            // put-back badge becomes _0_0. So the first flag counts the badge against today's
            // three and the second marks it as showing.
            badges.edit().putString("MENU_TYPE_" + type, today + "_1_1").commit();
        }
        HomeFragment home = home(Robolectric.buildActivity(CleanMainActivity.class).setup());
        assertEquals("全能清理大师", home.headBar.titleView.getText().toString());
        String[] names = {"手机加速", "病毒查杀", "手机降温", "垃圾清理", "超强省电", "WiFi安全"};
        // Six tools, all laid out, so child i is tool i.
        assertEquals(names.length, home.recyclerView.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], cell(home, i, R.id.item_name_tv).getText().toString());
        }
        // Four badges were showing: the first three stay, the fourth is put back.
        assertEquals(List.of(0, 1, 3), cellsWithBadge(home));
        // The put-back badge, WIFI_SECURE at position 5, is stored as neither counted nor showing.
        assertEquals(today + "_0_0", badges.getString("MENU_TYPE_WIFI_SECURE", null));
        assertEquals("发现隐患", cell(home, 1, R.id.item_badge_tv).getText().toString());

        String cleanBadge = cell(home, 3, R.id.item_badge_tv).getText().toString();
        // The clean badge is a whole number of MB, the same number later sent as total_size.
        assertTrue(cleanBadge, cleanBadge.matches("\\d+MB"));
        List<Class<? extends Activity>> pages = List.of(SpeedUpActivity.class, VirusScanActivity.class, CpuScanActivity.class,
                CleanScanActivity.class, BatteryScanActivity.class, WifiScanActivity.class);
        for (int i = 0; i < pages.size(); i++) {
            home.recyclerView.getChildAt(i).performClick();
            // Idling the main looper runs anything the click posted before the started intent is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = nextStarted(pages.get(i));
            // Only the clean cell at position 3 passes a size: a badge of "87MB" must give
            // total_size 87.
            if (i == 3) {
                assertEquals(Integer.parseInt(cleanBadge.replace("MB", "")), started.getIntExtra("total_size", -1));
            }
        }
        // Opening a page dismisses its badge, so none is left after all six clicks.
        assertEquals(List.of(), cellsWithBadge(home));
        // Virus was clicked: still counted for today, no longer showing.
        assertEquals(today + "_1_0", badges.getString("MENU_TYPE_VIRUS_KILL", null));
        // Three badges dismissed today use up the day: the next start shows none.
        assertEquals(List.of(), cellsWithBadge(home(Robolectric.buildActivity(CleanMainActivity.class).setup())));
        // One dismissed today leaves two, however many the random draw picks.
        for (int i = 0; i < 50; i++) {
            // Each round starts from the same state, one badge dismissed today, so 50 rounds cover
            // many random draws.
            badges.edit().clear().putString("MENU_TYPE_SPEED_UP", today + "_1_0").commit();
            // BadgeManager is built from the grid's own menu items and must offer at most the two
            // left.
            assertTrue(new BadgeManager(home.menuItems).getBadgeEntities().size() <= 2);
        }
    }

    @Test
    public void cleanCardScansCleansAndRescansAfterFifteenMinutes() throws Exception {
        // 150 MB used on the device: without storage permission the estimate lies in 100..150 MB.
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            // The arguments are path, block count, free and available blocks, with 4096-byte
            // blocks. 150 MB is 38400 blocks, so 61600 of the 100000 blocks are left free.
            ShadowStatFs.registerStats(dir, 100000, 100000 - (int) (150 * MB / 4096), 100000 - (int) (150 * MB / 4096));
        }
        // The steps of setup() except visible(), which waits until the arc drawer is replaced.
        ActivityController<CleanMainActivity> main = Robolectric.buildActivity(CleanMainActivity.class).create().start().postCreate(null).resume();
        HomeFragment home = home(main);
        // Watch what the card paints the home arc with, before the pager makes the card.
        GradientDrawable[] arc = new GradientDrawable[1];
        // The replacement draws nothing and only records the drawable it is handed; that
        // drawable's first gradient colour shows the size band.
        home.homeTop.arcLayout.arcDrawer = new ArcDrawer() {
            @Override public void draw(Canvas canvas) { }
            @Override public void setDrawable(Drawable drawable) { arc[0] = (GradientDrawable) drawable; }
        };
        main.visible();
        CleanCardFragment card = home.homeTop.firstFragment;
        // The estimate must be ready and the scan animation stopped before the card shows its
        // clean prompt.
        waitFor(() -> card.scanResultWrapper.isScanCompleted && !card.scanAnimationView.isAnimating());
        assertEquals("点击清理", card.cleanClickText.getText().toString());
        long size = card.scanResultWrapper.getTotalSize();
        assertTrue(String.valueOf(size), size >= 100 * MB && size <= 150 * MB);
        FileSizeUtils.FileSize shown = FileSizeUtils.toFileSizeDefault(size);
        // The card splits the formatted size into a number view and a unit view, and together they
        // equal FileSizeUtils' default format.
        assertEquals(shown.toString(), card.cleanSizeText.getText().toString() + card.sizeSignText.getText());
        assertEquals(ThemeColors.primaryBlue, arc[0].getColors()[0]); // red only from 200 MB

        card.cleanClickText.performClick();
        // The clean page is started for a result, which the test feeds back below.
        ShadowActivity.IntentForResult clean = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(CleanOneKeyCleanActivity.class.getName(), clean.intent.getComponent().getClassName());
        // size_key carries the scanned total, and is_really is false for this estimate.
        assertEquals(size, clean.intent.getLongExtra("size_key", 0));
        assertFalse(clean.intent.getBooleanExtra("is_really", true));
        card.feedbackText.performClick(); // an estimate has no list
        assertNull(shadowOf(main.get()).getNextStartedActivityForResult());

        // Taken before the result, so the stored clean time can be checked as no older than it.
        long before = System.currentTimeMillis();
        // RESULT_OK makes the card report the cleaned size, switch back to the scan prompt and
        // store the clean time.
        shadowOf(main.get()).receiveResult(clean.intent, Activity.RESULT_OK, null);
        assertEquals("已清理" + shown + "垃圾", card.feedbackText.getText().toString());
        assertEquals("点击扫描", card.cleanClickText.getText().toString());
        assertTrue(CleanPref.getLastCleanTime() >= before);

        // 15 minutes on, coming back scans again; with storage allowed the scan is real and its list opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        // The file sits in the cache folder of an installed package, beside this app's own package
        // folder under external storage; it holds 300 × 1024 = 307200 bytes.
        File junk = new File(app.getExternalCacheDir().getParentFile().getParentFile(), "com.example.game/cache/log.txt");
        junk.getParentFile().mkdirs();
        Files.write(junk.toPath(), new byte[300 * 1024]);
        // 16 minutes ago is past the 15-minute wait, so the next resume scans again.
        CleanPref.setLastCleanTime(System.currentTimeMillis() - 16 * 60_000); // the card reads the wall clock
        // Pausing and resuming makes the card check the last clean time again.
        main.pause().resume();
        waitFor(() -> "显示详情>".contentEquals(card.feedbackText.getText()));
        // The real scan finds exactly the one file, 307200 bytes.
        assertEquals(300 * 1024, card.scanResultWrapper.getTotalSize());
        card.feedbackText.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(GarbageDetailListActivity.class.getName(), detail.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because a fragment's request code can carry the
        // fragment's index in the upper bits.
        assertEquals(4097, detail.requestCode & 0xffff);
    }

    /** The media store as the image card queries it: one picture. */
    public static class OnePicture extends ContentProvider {
        /**
         * Static, so the test can set the file before Robolectric creates the provider.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every query gets the same single row, whatever the URI, selection or order.
            MatrixCursor cursor = new MatrixCursor(columns);
            // copyOf pads with nulls or cuts to the requested column count, so the row always
            // matches the columns asked for. Path, size and name fill the first three in that
            // order.
            cursor.addRow(Arrays.copyOf(new Object[]{picture.getPath(), picture.length(), picture.getName()}, columns.length)); // the video card's too
            return cursor;
        }

        /**
         * Returning true reports the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void cardsShowMediaFollowEventsAndOpenTheirPages() throws Exception {
        OnePicture.picture = File.createTempFile("photo", ".png");
        // A real 16×16 PNG, so the thumbnail loader has an image to decode.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", OnePicture.picture);
        // Registered under the "media" authority, so the cards' media-store queries reach this
        // provider.
        Robolectric.setupContentProvider(OnePicture.class, "media");
        View root = home(Robolectric.buildActivity(CleanMainActivity.class).setup()).getView();
        HomeFileCardLayout images = root.findViewById(R.id.home_image_container);
        HomeFileCardLayout videos = root.findViewById(R.id.home_video_container);
        HomeVirusCardLayout virus = root.findViewById(R.id.virus_container);
        HomeWeixinCardLayout weixin = root.findViewById(R.id.weixin_card_container);

        // The picture's thumbnail loads through Glide; its size shows on the card.
        waitFor(() -> images.videoThumbOne.getDrawable() != null);
        assertEquals(FileSizeUtils.formatFileSizeDefault(OnePicture.picture.length()), images.sizeView.getText().toString());
        images.cleanButton.performClick();
        // The image card's button opens DyCleanActivity with from=3; the video card's button below
        // uses 2.
        assertEquals(3, nextStarted(DyCleanActivity.class).getIntExtra("from", 0));
        waitFor(() -> videos.videoThumbOne.getDrawable() != null);
        videos.cleanButton.performClick();
        assertEquals(2, nextStarted(DyCleanActivity.class).getIntExtra("from", 0));
        // Analytics events are logged under this tag, so the newest entry is the video card's
        // click.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals("video_card_click", events.get(events.size() - 1).msg);

        // The WeChat clean page reports its garbage files cleaned.
        List<CategoryItem> items = new JunkManager().getItems();
        // Event type 5 with item 0 as the cleaned list: afterwards the garbage size reads 0 and
        // the total is items 1 and 2 only.
        EventBus.getDefault().post(new MessageEvent(Collections.singletonList(items.get(0)), 5));
        assertEquals(FileSizeUtils.formatFileSizeDecimal(0), weixin.garbSizeView.getText().toString());
        assertEquals(FileSizeUtils.formatFileSizeDecimal(items.get(1).getSize() + items.get(2).getSize()), weixin.totalSizeView.getText().toString());
        weixin.actionView.performClick();
        nextStarted(TWxCleanActivity.class);

        // The card starts with one threat, and event type 1 with a null list switches it to the
        // safe text.
        assertEquals("1个威胁", virus.descView.getText().toString());
        EventBus.getDefault().post(new MessageEvent(null, 1));
        assertEquals("手机很安全", virus.descView.getText().toString());
        virus.actionView.performClick();
        nextStarted(VirusScanActivity.class);
    }

    @Test
    public void topPagerTurnsToTheAdOnlyWhenOneLoads() throws Exception {
        ActivityController<CleanMainActivity> main = Robolectric.buildActivity(CleanMainActivity.class).setup();
        HomeFragment home = home(main);
        // User input on the pager is enabled once the top has settled.
        waitFor(() -> home.homeTop.viewPager.isUserInputEnabled());
        main.pause().resume();
        // With ads loading, a pause and resume turns the pager to item 1, the ad page.
        assertEquals(1, home.homeTop.viewPager.getCurrentItem());
        // Back-stack navigation makes the view again; the old top stops listening with its view.
        HomeTop oldTop = home.homeTop;
        // Detaching and attaching makes the fragment's view again, which creates a new top.
        main.get().getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.get().getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        LifecycleRegistry lifecycle = (LifecycleRegistry) home.getLifecycle();
        int observers = lifecycle.getObserverCount();
        lifecycle.removeObserver(oldTop);
        // The count is unchanged after removeObserver only if the old top was no longer
        // registered.
        assertEquals(observers, lifecycle.getObserverCount());

        // Both SDK classes fail their loads, so a fresh activity gets no ad.
        TTAdSdk.failLoads = true;
        GDTADManager.failLoads = true;
        main = Robolectric.buildActivity(CleanMainActivity.class).setup();
        View root = home(main).getView();
        // The ad cards below the grid fold away when their loads fail.
        waitFor(() -> root.findViewById(R.id.home_ad_first_container).getVisibility() == View.GONE
                && root.findViewById(R.id.home_ad_second_container).getVisibility() == View.GONE);
        main.pause().resume();
        // With no ad loaded, the pager stays on item 0 and swiping is off.
        assertFalse(home(main).homeTop.viewPager.isUserInputEnabled());
        assertEquals(0, home(main).homeTop.viewPager.getCurrentItem());
    }
}
