/*
 * Robolectric tests drive the tools pages (WeChat clean, media clean, app manager, APK list)
 * against FakeMedia, a content provider registered under the "media" authority, and against the
 * shadow package manager. Each test puts files in external storage and rows in FakeMedia, builds
 * the activity, and advances the main looper with idleFor or waits with waitFor until the
 * background scans show their results. It then clicks through check, delete and confirm. The class
 * subscribes to the default EventBus, so posted MessageEvents collect in events, where tests
 * compare them by type and payload. FakeMedia's lists are static and ToolsTabTest uses them too,
 * so setUp clears them before every test.
 */
package com.weltevio.iclear.pages.tools;

import static com.weltevio.iclear.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.appinfo.AppInfo;
import app.home.widget.MessageEvent;
import app.prefs.CleanPref;
import app.util.FileSizeUtils;
import app.util.Pair;
import app.util.thread.ThreadPools;
import com.weltevio.ad.CompletedAdActivity;
import com.weltevio.iclear.R;
import com.weltevio.iclear.appclear.dy.DyCleanActivity;
import com.weltevio.iclear.pages.tools.appmanage.TAppManageActivity;
import com.weltevio.iclear.pages.tools.spclean.wx.TWxCleanActivity;
import com.weltevio.iclear.view.CustomTextView;
import com.weltevio.iclear.view.ICheckBox;
import com.weltevio.iclear.view.LoadingStateLayout;
import junk.category.CategoryItem;
import junk.category.CategoryType;
import junk.category.JunkManager;
import media.scan.MediaBean;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class ToolsPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent in posting order. tearDown unregisters the instance, so a finished test's
     * list stops receiving events.
     */
    private final List<MessageEvent> events = new ArrayList<>();

    /** The media store as the pages query it: rows are {path, mime type}; deletes are recorded. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Each row is {file path, mime type}. A row's index plus one becomes its _id, so the first
         * row is id 1, which the APK test's expected delete URI relies on.
         */
        static final List<String[]> rows = new ArrayList<>();
        /**
         * One string per delete in the form "uri selection [args]", compared verbatim by the
         * tests.
         */
        static final List<String> deleted = new ArrayList<>();
        /**
         * Volatile because the test thread sets it and counts it down while delete may read it
         * from whichever thread calls the provider.
         */
        static volatile CountDownLatch held; // while set, a delete waits for it
        /**
         * Every cursor handed out, kept so a test can check afterwards that the pages closed them
         * all.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Size and display name are read from the file on disk, not stored in the row, so a
            // test sets a file's size by writing that many bytes.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_size", "_display_name", "mime_type"});
            String table = uri.getPathSegments().get(1); // images, video, audio or file
            // Only a file-table query whose selection contains LIKE counts as the APK search; any
            // other file-table query returns no rows.
            boolean apkQuery = table.equals("file") && selection != null && selection.contains("LIKE");
            for (int i = 0; i < rows.size(); i++) {
                String[] row = rows.get(i);
                // Example: a row {".../a.jpg", "image/jpeg"} splits to "image", which "images"
                // starts with, so the row appears only in image queries.
                if (table.equals("file") ? apkQuery && row[0].endsWith(".apk") : table.startsWith(row[1].split("/")[0])) {
                    // String.valueOf turns a null path into "null", so a pathless row gets length
                    // 0 and the name "null" instead of throwing.
                    File file = new File(String.valueOf(row[0]));
                    // The id counts all rows, not only matches, so a row keeps the same id in
                    // every table it appears in.
                    cursor.addRow(new Object[]{i + 1, row[0], file.length(), file.getName(), row[1]});
                }
            }
            cursors.add(cursor);
            return cursor;
        }

        /**
         * The pages only query and delete here; the other operations do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            try {
                // Blocks the calling thread until the test counts the latch down, which lets a
                // test act while a delete is in flight.
                if (held != null) held.await();
            } catch (InterruptedException e) {
                // Wrapped because delete cannot declare a checked exception.
                throw new RuntimeException(e);
            }
            // Recorded after the wait, so deleted lists only deletes that got past the latch.
            deleted.add(uri + " " + selection + " " + Arrays.toString(args));
            // Always reports one row removed, whatever the selection.
            return 1;
        }
    }

    @Subscribe
    public void onEvent(MessageEvent event) { events.add(event); }

    @Before
    public void setUp() {
        // The static lists may still hold entries from an earlier test in either class, so they
        // are emptied before counts and expected lists are compared.
        FakeMedia.rows.clear();
        FakeMedia.deleted.clear();
        FakeMedia.held = null;
        FakeMedia.cursors.clear();
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        // Each test instance registers once and tearDown unregisters it.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() { EventBus.getDefault().unregister(this); }

    /**
     * Runs the main-looper tasks and animations that fall within the next ms milliseconds of fake
     * clock time; background threads are not waited for.
     */
    private static void idleFor(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /**
     * Collects the text of visible TextViews depth-first in child order. An invisible ViewGroup
     * hides its whole subtree, so labels on a hidden page don't count.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        // The condition fails at once for views that are not groups and for invisible groups, so
        // the loop only recurses into visible containers.
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE
                && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Assumes id names a TextView inside root; a missing view throws NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The pager's page that holds (installed apps) or lacks (APK files) the uninstall button. */
    private static View appPage(ViewPager pager, boolean installed) {
        // The child order in the pager need not match the tab order, so the page is chosen by
        // whether it has uninstall_btn. Example: with installed false and a first child that has
        // the button, the second child is returned.
        View first = pager.getChildAt(0);
        return (first.findViewById(R.id.uninstall_btn) != null) == installed ? first : pager.getChildAt(1);
    }

    private File tempFile(String name, int bytes) throws Exception {
        // Writes the given number of zero bytes, replacing any file of the same name, so the file
        // length equals bytes.
        return Files.write(new File(app.getExternalFilesDir(null), name).toPath(), new byte[bytes]).toFile();
    }

    @Test
    public void wxCleanScansThenCleansTheCheckedRowsAndOpensTheCompletedPage() {
        CleanPref.getInstance().putLong("sp_wx_scanned_time", 0); // a fresh scan, as on first use
        // Focus is delivered before the page is read; after that, the scan animation advances only
        // on the fake clock.
        TWxCleanActivity page = Robolectric.buildActivity(TWxCleanActivity.class).setup().windowFocusChanged(true).get();
        View root = page.getWindow().getDecorView();
        idleFor(4000); // one second of scan animation per row

        List<CategoryItem> items = page.items;
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        long total = 0;
        // Each of the first three rows must show its own formatted size; the sizes are summed for
        // the header check.
        for (int i = 0; i < 3; i++) {
            long size = items.get(i).getSize();
            assertTrue(size > 0);
            assertEquals(FileSizeUtils.formatFileSizeDefault(size), text(rows.getChildAt(i), R.id.item_check_state_tv));
            total += size;
        }
        String totalText = FileSizeUtils.formatFileSizeDefault(total);
        // The header splits the size into a number view and a unit view, so the two texts are
        // joined before comparing.
        assertEquals(totalText, text(root, R.id.size_tv) + text(root, R.id.size_sign));
        assertEquals("清理 " + totalText, page.oneKeyCleanButton.getText().toString());

        // Uncheck the ad row: only the other two are cleaned, the ad junk stays saved.
        rows.getChildAt(2).findViewById(R.id.state_layout).performClick();
        // The ad row's size is unaffected by unchecking it; only the selection and the button
        // label change.
        long adSize = items.get(2).getSize();
        String cleanedText = FileSizeUtils.formatFileSizeDefault(total - adSize);
        assertEquals("清理 " + cleanedText, page.oneKeyCleanButton.getText().toString());
        assertEquals("已选 " + cleanedText, text(root, R.id.rd_selected_size));

        page.findViewById(R.id.one_key_clean).performClick();
        // The click posts exactly one event at once, carrying the two still-checked items in list
        // order.
        assertEquals(1, events.size());
        assertEquals(5, events.get(0).type);
        assertEquals(items.subList(0, 2), events.get(0).data);
        // Lets the clean animation finish, after which the page closes and starts the completed
        // page.
        idleFor(4000);

        assertTrue(page.isFinishing());
        assertEquals(CompletedAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        JunkManager saved = new JunkManager();
        // The cleaned categories read back zero, while the unchecked ad category keeps its full
        // size.
        assertEquals(0, saved.getSavedSize(CategoryType.TYPE_Gb_FILE));
        assertEquals(0, saved.getSavedSize(CategoryType.TYPE_BROWSE_CACHE));
        assertEquals(adSize, saved.getSavedSize(CategoryType.TYPE_AD));
    }

    @Test
    public void mediaCleanDeletesTheCheckedImageAndItsMediaRow() throws Exception {
        // 5000 and 7000 bytes format as 4.9KB and 6.8KB. Together they are 12000 / 1024 ≈ 11.72,
        // shown as 11.7KB.
        File first = tempFile("a.jpg", 5000);
        File second = tempFile("b.png", 7000);
        FakeMedia.rows.add(new String[]{first.getPath(), "image/jpeg"});
        FakeMedia.rows.add(new String[]{second.getPath(), "image/png"});
        // FROM_IMAGE makes the page query the images table, so only these two rows are listed.
        Intent intent = new Intent(app, DyCleanActivity.class).putExtra(DyCleanActivity.KEY_FROM, DyCleanActivity.FROM_IMAGE);
        DyCleanActivity page = Robolectric.buildActivity(DyCleanActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // The scan runs off the main thread. The description begins with 共 only once the summary
        // is set, and a short idle then lets the grid bind.
        waitFor(() -> text(root, R.id.des_tv).startsWith("共"));
        idleFor(100);

        assertEquals("共2个文件 共占用11.7KB", text(root, R.id.des_tv));
        assertTrue(texts(root).containsAll(Arrays.asList("4.9KB", "6.8KB")));
        TextView delete = page.findViewById(R.id.delete_btn);
        // Nothing is checked yet, so delete starts disabled.
        assertFalse(delete.isEnabled());

        RecyclerView grid = page.findViewById(R.id.recycler_view);
        // Clicking the first cell checks a.jpg (5000 bytes), so the button shows 4.9KB.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("删除 4.9KB", delete.getText().toString());
        delete.performClick();
        // The ok button of the confirm dialog starts the deletion, and the event is posted when it
        // ends.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        waitFor(() -> !events.isEmpty());
        idleFor(100);

        assertFalse(first.exists());
        assertTrue(second.exists());
        // The media row is removed by path: selection _data= ? on the images table, with the path
        // as the only argument.
        assertEquals(Arrays.asList("content://media/external/images/media _data= ? [" + first.getPath() + "]"), FakeMedia.deleted);
        assertEquals(3, events.get(0).type);
        // The event carries the removed MediaBean with its type, path, byte size and name.
        assertEquals(Arrays.asList(new MediaBean(MediaBean.MediaType.Image, first.getPath(), 5000, "a.jpg")), events.get(0).data);
        // Afterwards the summary, the grid and the button reflect only b.png. The button loses its
        // size suffix and is disabled again.
        assertEquals("共1个文件 共占用6.8KB", text(root, R.id.des_tv));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("删除", delete.getText().toString());
        assertFalse(delete.isEnabled());
    }

    @Test
    public void buttonAndLoadingViewsFollowTheirAttributes() {
        CustomTextView button = new CustomTextView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.ctvS_startColor, "#ff0000ff")
                .addAttribute(R.attr.ctvK_secondColor, "#ff00ff00").addAttribute(R.attr.ctvL_thirdColor, "#ffff0000").build());
        // The start-color attribute becomes the gradient's first color; the other two colors are
        // not checked.
        assertEquals(0xff0000ff, ((GradientDrawable) button.getBackground()).getColors()[0]);
        LoadingStateLayout loading = new LoadingStateLayout(app, Robolectric.buildAttributeSet().addAttribute(R.attr.loadingShiftOnError, "true").build());
        loading.updateState(true, "加载失败");
        assertEquals(0f, loading.getTranslationY(), 0f); // the white page stays, its content moves up
        // With loadingShiftOnError set and an error state, it is the state text's parent that
        // moves upward.
        assertTrue(((View) loading.stateText.getParent()).getTranslationY() < 0);
    }

    @Test
    public void appManagerUninstallsTheCheckedAppAndDropsItsRow() throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.name = "Other";
        // The source file is 3000 bytes, which the summary shows as 3KB.
        other.applicationInfo.sourceDir = tempFile("other.apk", 3000).getPath();
        packages.installPackage(other);
        TAppManageActivity page = Robolectric.buildActivity(TAppManageActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Other"));

        assertTrue(texts(root).contains("共1个软件 共占用3KB的空间"));
        View uninstall = page.findViewById(R.id.uninstall_btn);
        assertFalse(uninstall.isEnabled());
        // The installed-apps page is found by its uninstall button, since the pager's children may
        // be in either order.
        RecyclerView list = appPage(page.findViewById(R.id.view_pager), true).findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(uninstall.isEnabled());
        uninstall.performClick();

        // Uninstalling goes through the system ACTION_DELETE prompt with a package: URI, started
        // for a result.
        Intent prompt = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, prompt.getAction());
        assertEquals("package:com.example.other", prompt.getDataString());
        // The package is removed from the shadow manager before the result comes back, so the
        // page's later check finds it gone.
        packages.deletePackage(other.packageName);
        // The result code is 0 (RESULT_CANCELED), yet the row is still dropped because the package
        // is gone.
        shadowOf(page).receiveResult(prompt, 0, null);
        idleFor(400);
        assertTrue(events.isEmpty()); // checked only after 500 ms
        // Passing the 500 ms mark runs the delayed check, which drops the row, resets the summary
        // and posts the event.
        idleFor(200);

        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(texts(root).contains("共0个软件 共占用0B的空间"));
        assertFalse(uninstall.isEnabled());
        assertEquals(4, events.get(0).type);
        // The event data is a Pair whose first value is the removed AppInfo; the cast is
        // unchecked.
        assertEquals(other.packageName, ((Pair<AppInfo, Boolean>) events.get(0).data).first.getPackageName());
    }

    @Test
    public void appManagerKeepsTheOtherAppsPickedWhenOneIsUncheckedAfterCheckAll() throws Exception {
        // Two apps with 1000-byte source files, shown together as 2KB.
        for (String pkg : new String[]{"com.example.a", "com.example.b"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.sourceDir = tempFile(pkg + ".apk", 1000).getPath();
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        TAppManageActivity page = Robolectric.buildActivity(TAppManageActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("共2个软件 共占用2KB的空间"));
        ((ViewGroup) page.findViewById(R.id.head_bar_right_container)).getChildAt(0).performClick(); // check-all
        // Lets check-all take effect before a single row is toggled.
        idleFor(100);
        RecyclerView list = appPage(page.findViewById(R.id.view_pager), true).findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // unchecks the first
        View uninstall = page.findViewById(R.id.uninstall_btn);
        // One app is still checked, so uninstall stays enabled.
        assertTrue(uninstall.isEnabled());
        uninstall.performClick();
        // The prompt must target the app that is still checked, at row 1, whose label is compared
        // with the URI's package name.
        String second = text(list.findViewHolderForAdapterPosition(1).itemView, R.id.label_tv);
        assertEquals("package:" + second, shadowOf(page).peekNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void apkDeletionEndsWhenThePageIsLeftMeanwhile() throws Exception {
        // Two APK files, each listed as a row so the file-table LIKE query finds them.
        File[] apks = {new File(app.getExternalFilesDir(null), "a.apk"), new File(app.getExternalFilesDir(null), "b.apk")};
        for (File apk : apks) {
            Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
            FakeMedia.rows.add(new String[]{apk.getPath(), "application/vnd.android.package-archive"});
        }
        ActivityController<TAppManageActivity> controller = Robolectric.buildActivity(TAppManageActivity.class).setup();
        TAppManageActivity page = controller.get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Waits for the APK rows' 未安装 label before switching to that tab.
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("未安装"));
        pager.setCurrentItem(1);
        idleFor(100);
        ((ViewGroup) page.findViewById(R.id.head_bar_right_container)).getChildAt(0).performClick(); // check-all
        // Set after the scan's queries and before the confirm, so both deletes block in FakeMedia
        // until the page has been destroyed.
        FakeMedia.held = new CountDownLatch(1);
        appPage(pager, false).findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The page goes through pause, stop and destroy while the deletion is held.
        controller.pause().stop().destroy();
        // Releasing the latch lets both deletes finish with no page left.
        FakeMedia.held.countDown();
        waitFor(() -> FakeMedia.deleted.size() == 2);
        // Any main-thread callback from the deletion now runs against the destroyed page. The
        // check passes only if nothing throws and both files are gone.
        idleFor(100); // the end of the deletion, with the page gone
        assertFalse(apks[0].exists() || apks[1].exists());
    }

    @Test
    public void apkPageChecksAllAndDeletesTheFiles() throws Exception {
        File apk = new File(app.getExternalFilesDir(null), "copy.apk");
        // Copies the archive at target/resources.ap_ to copy.apk and lists it as the only APK row.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        FakeMedia.rows.add(new String[]{apk.getPath(), "application/vnd.android.package-archive"});
        TAppManageActivity page = Robolectric.buildActivity(TAppManageActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        ViewPager pager = page.findViewById(R.id.view_pager);
        waitFor(() -> texts(root).contains("未安装"));
        pager.setCurrentItem(1); // the 安装包 tab
        idleFor(100);

        // The archive is this app's own package, which is installed.
        assertTrue(texts(root).containsAll(Arrays.asList("已安装", "全能清理大师", "未安装")));
        // The check-all control is the first child of the head bar's right container.
        TextView checkAll = (TextView) ((ViewGroup) page.findViewById(R.id.head_bar_right_container)).getChildAt(0);
        assertEquals(View.VISIBLE, checkAll.getVisibility());
        assertEquals("全选", checkAll.getText().toString());
        View apkPage = appPage(pager, false);
        View delete = apkPage.findViewById(R.id.delete_btn);
        assertFalse(delete.isEnabled());

        // Check-all turns its label into 全不选 and enables delete.
        checkAll.performClick();
        idleFor(100);
        assertEquals("全不选", checkAll.getText().toString());
        assertTrue(delete.isEnabled());
        RecyclerView list = apkPage.findViewById(R.id.recycler_view);
        // Row 1 is the archive's item, and its box must reflect the item's flag after check-all.
        ICheckBox childBox = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_box);
        assertTrue(childBox.isChecked()); // the row draws its own item's flag

        int rows = list.getAdapter().getItemCount();
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Once the delete is done on its thread, the rows stay as the list last saw them until
        // the main thread tells it; a scroll or layout in between would crash on the change.
        ThreadPoolExecutor io = (ThreadPoolExecutor) ThreadPools.get().io();
        // Sleeps up to 500 × 20 ms = 10 s until the file is gone and no IO worker is active. The
        // main looper is not idled meanwhile, so any update the list has posted has not run yet.
        for (int i = 0; i < 500 && (apk.exists() || io.getActiveCount() > 0); i++) {
            Thread.sleep(20);
        }
        // The item count is unchanged because the main thread has not yet run since the delete.
        assertEquals(rows, list.getAdapter().getItemCount());
        // Only after that does the main thread's update remove the row and the 正在删除… label.
        waitFor(() -> !texts(root).contains("正在删除…"));
        assertFalse(apk.exists());
        assertFalse(texts(root).contains("全能清理大师"));
        assertFalse(page.isFinishing());

        // The APK row is deleted by its content URI with id 1 (index 0 plus one), with no
        // selection or arguments.
        assertEquals(Arrays.asList("content://media/external/file/1 null null"), FakeMedia.deleted);
        // With nothing left checked, delete is disabled again.
        assertFalse(delete.isEnabled());
    }
}
