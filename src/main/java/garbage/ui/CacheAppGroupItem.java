/*
 * Group row for cache sets. Its children are AppCacheItem rows built from the set's files, and
 * each one is passed to C with true.
 */
package garbage.ui;

import androidx.annotation.Nullable;

import c.d.a.d.b_2;
import c.d.a.e.a_2;

import garbage.model.GarbageSet;

import java.util.List;

public class CacheAppGroupItem extends GarbageAppGroupItem {
    @Nullable
    @Override
    public List<a_2> loadChildren(GarbageSet data) {
        List<a_2> items = b_2.b(data.getFiles(), AppCacheItem.class, this);
        //check all children by default
        for (a_2 item : items) {
            C(item, true);
        }
        return items;
    }


}
