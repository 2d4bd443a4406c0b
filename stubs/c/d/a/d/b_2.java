// Stand-in for TreeRecyclerView's factory.ItemHelperFactory (com.github.Jlanglang:TreeRecyclerView, JitPack only).
package c.d.a.d;

import c.d.a.e.a_2;
import c.d.a.e.b;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    /**
     * createItems: one item of the given class per data object. The data is set first (a group
     * builds its children then), then the parent.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<a_2> b(List<?> data, Class<? extends a_2> itemClass, b parent) {
        List<a_2> items = new ArrayList<>();
        if (data == null) {
            return items;
        }
        for (Object d : data) {
            a_2 item;
            try {
                java.lang.reflect.Constructor<? extends a_2> constructor = itemClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                item = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            item.setData(d);
            item.setParentItem(parent);
            items.add(item);
        }
        return items;
    }
}
