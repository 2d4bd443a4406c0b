/*
 * Picks which home menu entries show a badge today and keeps that choice in HomeBadgePrefs so it
 * carries over between screens. The constructor loads the stored state of each menu type, resets
 * entries from an earlier day, and sorts them into badges still showing, badges shown and cleared
 * today, and candidates. It then keeps up to three badges a day, topping up with random
 * candidates. HomeFragment reads the result through getBadgeEntities, removes entries with
 * clearBadge, and asks the text helpers for each badge's label.
 */
package app.garbage.home;

import android.app.ActivityManager;
import android.content.Context;

import app.util.MemoryUtils;

import com.weltevio.iclear.pages.home.HomeBadgeEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public class BadgeManager {
    /**
     * Badges chosen for display, in menu order and then pick order; clearBadge removes entries
     * from it, and an early return in the constructor leaves it empty.
     */
    public List<HomeBadgeEntity> badgeEntities = new ArrayList<>();
    public HomeBadgePrefs badgePrefs;

    public BadgeManager(List<HomeFragment.MenuItemEntity> menuItems) {
        badgePrefs = new HomeBadgePrefs();
        Date date = new Date();
        // The day becomes an eight-digit yyyyMMdd integer, so a change of day is a plain int
        // comparison with the stored date.
        String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
        int dateInt = Integer.parseInt(dateStr);
        List<HomeBadgeEntity> badgeEntitiesShowing = new ArrayList<>();
        List<HomeBadgeEntity> badgeEntitiesShowedCountGte1 = new ArrayList<>();
        List<HomeBadgeEntity> badgeEntitiesShowedCountLt1 = new ArrayList<>();
        for (HomeFragment.MenuItemEntity menuItem : menuItems) {
            HomeBadgeEntity homeBadgeEntity = new HomeBadgeEntity(menuItem.getType().name());
            loadBadgeState(homeBadgeEntity);
            if (homeBadgeEntity.isShowing()) {
                // A badge still showing from an earlier day is kept, but its date moves to today
                // and its count restarts at 1.
                if (dateInt != homeBadgeEntity.getDate()) {
                    homeBadgeEntity.setDate(dateInt);
                    homeBadgeEntity.setShowedCount(1);
                    badgePrefs.saveBadge(homeBadgeEntity);
                }
                badgeEntitiesShowing.add(homeBadgeEntity);
                continue;
            }

            //全部修改为未显示
            if (dateInt != homeBadgeEntity.getDate()) {
                homeBadgeEntity.setDate(dateInt);
                homeBadgeEntity.setShowedCount(0);
                homeBadgeEntity.setShowing(false);
                badgePrefs.saveBadge(homeBadgeEntity);
                badgeEntitiesShowedCountLt1.add(homeBadgeEntity);
                continue;
            }

            // On the same day, a hidden entry with a count of 1 or more was shown and then cleared
            // today, so it uses up part of the daily allowance.
            if (homeBadgeEntity.getShowedCount() < 1) {
                badgeEntitiesShowedCountLt1.add(homeBadgeEntity);
            } else {
                badgeEntitiesShowedCountGte1.add(homeBadgeEntity);
            }
        }
        int showingCount = badgeEntitiesShowing.size();
        int showedCount = badgeEntitiesShowedCountGte1.size();
        // The daily cap is 3 minus badges already cleared today; with one cleared, two remain.
        int todayRemainShowCount = 3 - showedCount;
        int candidateCount = badgeEntitiesShowedCountLt1.size();
        // Example: one showing, one cleared today and four candidates gives todayRemainShowCount 2
        // and sizeToShow min(1, 2, 3) = 1.
        int sizeToShow = Math.min(Math.min(showingCount, todayRemainShowCount), 3);

        // When the cap is used up, nothing is added and showing entries keep their stored state.
        if (todayRemainShowCount <= 0) {
            return;
        }
        for (int i = 0; i < badgeEntitiesShowing.size(); i++) {
            HomeBadgeEntity item = badgeEntitiesShowing.get(i);
            if (i < sizeToShow) {
                badgeEntities.add(item);
            } else {
                // Showing badges beyond the cap are hidden with a count of 0, so they become
                // candidates on a later construction.
                item.setShowedCount(0);
                item.setShowing(false);
                badgePrefs.saveBadge(item);
            }
        }
        if (sizeToShow >= todayRemainShowCount) {
            return;
        }
        // Continuing the example: remain = 2 - 1 = 1, so one candidate out of the four is drawn.
        int remain = todayRemainShowCount - badgeEntities.size();
        if (remain > 0 && candidateCount > 0) {
            int pickCountMax = Math.min(remain, candidateCount);
            // Between 1 and pickCountMax indexes are drawn; the set collapses repeated draws, so
            // fewer badges than pickCount can be added.
            int pickCount = randomInt(1, pickCountMax);
            Set<Integer> indexes = new HashSet<>();
            if (candidateCount == 1) {
                indexes.add(0);
            } else {
                for (int i = 0; i < pickCount; i++) {
                    int index = randomInt(0, candidateCount - 1);
                    indexes.add(index);
                }
            }
            for (Integer integer : indexes) {
                HomeBadgeEntity homeBadgeEntity = badgeEntitiesShowedCountLt1.get(integer);
                homeBadgeEntity.setShowing(true);
                // A count of 1 or more moves this entry into the cleared-today group once it is
                // hidden again.
                homeBadgeEntity.setShowedCount(homeBadgeEntity.getShowedCount() + 1);
                badgePrefs.saveBadge(homeBadgeEntity);
                badgeEntities.add(homeBadgeEntity);
            }

        }
    }

    public List<HomeBadgeEntity> getBadgeEntities() {
        return badgeEntities;
    }

    /**
     * Hides and saves only the first entry with this type, keeping its count, so it counts against
     * today's cap on the next construction; returns false when the type is not in the current
     * list.
     */
    public boolean clearBadge(String badgeType) {
        HomeBadgeEntity target = null;
        for (HomeBadgeEntity item : badgeEntities) {
            if (item.badgeType.equals(badgeType)) {
                item.setShowing(false);
                badgePrefs.saveBadge(item);
                target = item;
                break;
            }
        }
        if (target == null) {
            return false;
        }
        badgeEntities.remove(target);
        return true;
    }

    /**
     * Expects the stored array to hold at least three values; a third value other than 1 means
     * hidden.
     */
    public final void loadBadgeState(HomeBadgeEntity item) {
        // stored as [date, showed count, showing flag]
        int[] pack = badgePrefs.parseBadgeCounts(item.badgeType);
        int date = pack[0];
        int showedCount = pack[1];
        boolean showing = pack[2] == 1;
        item.setDate(date);
        item.setShowedCount(showedCount);
        item.setShowing(showing);
    }

    public String getWifiText() {
        return "防蹭网";
    }

    public String getPowerTestText() {
        return "耗电检测";
    }

    public String getVirusText() {
        return "发现隐患";
    }

    /**
     * Both bounds are inclusive: randomInt(30, 50) is nextInt(21) + 30, giving 30 to 50.
     */
    public final int randomInt(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    public String randomCleanSize() {
        return randomInt(1, 1024) + "MB";
    }

    public String randomTemperature() {
        return randomInt(30, 50) + "℃";
    }

    /**
     * Returns available memory as a whole percentage, for example 2 GB free of 8 GB gives 25%;
     * zero available memory gives 0%.
     */
    public String getMemoryUsage(Context context) {
        ActivityManager.MemoryInfo memInfo = MemoryUtils.getMemoryInfo(context.getApplicationContext());
        long totalSize = memInfo.totalMem;
        long availSize = memInfo.availMem;
        int availPercent = 0;
        if (availSize != 0) {
            availPercent = (int) ((1.0f * availSize / totalSize) * 100);
            if (availPercent <= 0) {
                availPercent = 48;
            }
        }
        return availPercent + "%";
    }
}
