/*
 * Tags a junk entry with the category it belongs to and passes every other field through to
 * JunkItem unchanged.
 */
package junk.category;

import junk.item.JunkItem;

public class CategoryItem extends JunkItem {

    public final CategoryType type;

    public CategoryItem(CategoryType type, String title, String description, int iconId, String cacheSize, long size) {
        super(title, description, iconId, cacheSize, size);
        this.type = type;
    }

    public CategoryType getType() {
        return type;
    }
}
