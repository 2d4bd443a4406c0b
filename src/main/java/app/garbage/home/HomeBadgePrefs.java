/*
 * Stores per-badge-type state through MmkvWrapper as one underscore-joined string of three
 * integers and parses it back into an array.
 */
package app.garbage.home;

import android.annotation.SuppressLint;

import app.prefs.MmkvWrapper;

import com.weltevio.iclear.pages.home.HomeBadgeEntity;

public class HomeBadgePrefs extends MmkvWrapper {
    public HomeBadgePrefs() {
        super("home_badge_pref", false);
    }

    /**
     * Reads the three fields in stored order; an unset key gives the default, so [0, 0, 0].
     */
    public int[] parseBadgeCounts(String key) {
        String counts = getBadgeCountsString(key);
        String[] arrayCounts = counts.split("_");
        return new int[]{Integer.parseInt(arrayCounts[0]), Integer.parseInt(arrayCounts[1]), Integer.parseInt(arrayCounts[2])};
    }

    // 格式：日期_已显示次数_是否显示
    public final String getBadgeCountsString(String key) {
        return getString(key, "0_0_0");
    }

    public void saveBadge(HomeBadgeEntity badge) {
        saveBadgeValues(badge.badgeType, badge.getDate(), badge.getShowedCount(), badge.isShowing());
    }

    @SuppressLint("DefaultLocale")
    public void saveBadgeValues(String badgeType, int showDate, int showedCount, boolean isShowing) {
        // For example showDate 5, showedCount 2 and showing give "5_2_1"; the flag is always 1 or
        // 0.
        putString(badgeType, String.format("%d_%d_%d", showDate, showedCount, isShowing ? 1 : 0));
    }

}
