/*
 * Plain holder with getters and setters: badgeType is fixed at construction, and the other fields
 * start at 0 and false until a caller sets them.
 */
package com.weltevio.iclear.pages.home;

/**
 * Badge state of one home grid entry: the day it was last counted (yyyyMMdd), how often it was
 * shown that day and whether it is showing. badgeType is the HomeFragment.MenuType name.
 */
public class HomeBadgeEntity {
    public final String badgeType;
    /**
     * yyyyMMdd as an int, so a later day always compares greater; 0 until set.
     */
    private int date;
    private int showedCount;
    private boolean showing;

    public HomeBadgeEntity(String badgeType) {
        this.badgeType = badgeType;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getShowedCount() {
        return showedCount;
    }

    public void setShowedCount(int showedCount) {
        this.showedCount = showedCount;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
