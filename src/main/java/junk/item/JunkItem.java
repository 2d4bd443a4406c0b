/*
 * Holds one cleanable entry's display data, byte size and progress state. A new item starts
 * selected and in SCANNING.
 */
package junk.item;

import androidx.annotation.DrawableRes;

public class JunkItem {
    public String name;
    @DrawableRes
    public int iconRes;
    public String description;
    public long size;

    /**
     * An item counts as chosen until setSelected(false) is called.
     */
    public boolean selected = true;
    public JunkState state = JunkState.SCANNING;

    /**
     * sizeText is accepted but not stored; only the numeric size is kept.
     */
    public JunkItem(String name, String description, int iconRes, String sizeText, long size) {
        this.name = name;
        this.iconRes = iconRes;
        this.description = description;
        this.size = size;
    }

    public void setState(JunkState state) {
        this.state = state;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public JunkState getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }
}
