/*
 * Top-level category entry that pairs a display name and CategoryType with its sized items;
 * toString reads data.items, so both must be non-null.
 */
package garbage.ui;

import garbage.model.Sizeable;

public class GarbageCategoryBean<T extends Sizeable> {
    public String name;
    public CategoryType type;
    public GarbageCategoryData<T> data;

    @Override
    public String toString() {
        return "GarbageCategoryBean{" +
                "name='" + name  + '\'' +
                "type='" + type + '\'' +
                ", data=" + data.items.size() +
                '}';
    }
}
