/*
 * Builds three junk categories whose byte sizes are random values kept in preferences and
 * regenerated at most once every fifteen minutes. The constructor calls buildItems, which checks
 * the stored scan time. When that time is stale, buildItems stamps a new time and generates and
 * saves fresh sizes. It then reads the saved sizes back and wraps them in CategoryItem objects.
 * Each size is stored under its CategoryType name, so the saved values and the items stay in step.
 * Items stay in SCANNING when sizes were just generated, and are marked SCANNED otherwise.
 */
package junk.category;

import app.prefs.CleanPref;
import app.util.RandomUtils;

import com.weltevio.iclear.R;

import junk.item.JunkState;

import java.util.Arrays;
import java.util.List;

public class JunkManager {
    public CleanPref prefs;
    public final CategoryItem[] items = new CategoryItem[3];
    public long fileSize;
    public long browseSize;
    public long adSize;
    public boolean scanning;

    public JunkManager() {
        prefs = CleanPref.getInstance();
        buildItems();
    }

    public final void generateSizes() {
        scanning = true;
        // Three random values from RandomUtils, drawn with a total between 100 and 2048, become
        // the category sizes, each read below as a number of mebibytes.
        int[] sizes = RandomUtils.randomPartition(RandomUtils.randomInt(100, 2048), 3);

        // Each part is multiplied by 1024 * 1024, so a part of 300 becomes 314572800 bytes.
        fileSize = sizes[0] * 1024 * 1024;
        browseSize = sizes[1] * 1024 * 1024;
        adSize = sizes[2] * 1024 * 1024;

        saveSize(CategoryType.TYPE_Gb_FILE, fileSize);
        saveSize(CategoryType.TYPE_BROWSE_CACHE, browseSize);
        saveSize(CategoryType.TYPE_AD, adSize);

    }

    public List<CategoryItem> getItems() {
        return Arrays.asList(items);
    }


    public final long getLastScanTime() {
        return prefs.getLong("sp_wx_scanned_time", 0L);
    }


    public final long getSavedSize(CategoryType type) {
        return prefs.getLong(type.name(), 0);
    }

    public final void buildItems() {
        long gbFileSize;
        long gbBrowseSize;
        long gbAdSize;
        // A scan time never saved reads as 0, which is always more than fifteen minutes ago, so
        // the first run regenerates and the reads below find stored values.
        boolean isTimeOut = isScanExpired();

        if (isTimeOut) {
            // The time is stamped before generating, so the next call within fifteen minutes
            // reuses these sizes instead of drawing new ones.
            saveScanTime(System.currentTimeMillis());
            generateSizes();
        }

        // Sizes are always read back from preferences rather than from the fields, so an unexpired
        // call shows the earlier scan's values; a key never written reads as 0.
        gbFileSize = getSavedSize(CategoryType.TYPE_Gb_FILE);
        gbBrowseSize = getSavedSize(CategoryType.TYPE_BROWSE_CACHE);
        gbAdSize = getSavedSize(CategoryType.TYPE_AD);

        CategoryItem category = new CategoryItem(CategoryType.TYPE_Gb_FILE, "垃圾文件",
                "日志文件，缓存文件", R.drawable.garbage_clean_cache_data, "", gbFileSize);
        // Once generateSizes has set scanning, items built afterwards stay in SCANNING; only sizes
        // reused from an earlier scan are marked SCANNED.
        if (!scanning) category.setState(JunkState.SCANNED);
        items[0] = category;

        category = new CategoryItem(CategoryType.TYPE_BROWSE_CACHE, "浏览垃圾",
                "微信浏览过程中产生的垃圾", R.drawable.garbage_clean_app, "", gbBrowseSize);
        if (!scanning) category.setState(JunkState.SCANNED);
        items[1] = category;

        category = new CategoryItem(CategoryType.TYPE_AD, "广告垃圾",
                "微信内部广告产生的垃圾数据", R.drawable.garbage_clean_ad, "", gbAdSize);
        if (!scanning) category.setState(JunkState.SCANNED);
        items[2] = category;
    }

    public boolean isScanning() {
        return scanning;
    }

    public final boolean isScanExpired() {
        // The window is 15 * 60 * 1000 = 900000 ms, and Math.abs makes a stored time more than
        // that far in the future count as expired too.
        return Math.abs(System.currentTimeMillis() - getLastScanTime()) > 15 * 60 * 1000;
    }

    public void saveSize(CategoryType type, long size) {
        prefs.putLong(type.name(), size);
    }

    public final void saveScanTime(long value) {
        prefs.putLong("sp_wx_scanned_time", value);
    }
}
