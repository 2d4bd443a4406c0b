// Stand-in for TreeRecyclerView's manager.ItemManager (com.github.Jlanglang:TreeRecyclerView, JitPack only).
package c.d.a.f;

import java.util.List;

/**
 * Item operations of the tree adapter.
 */
public class ItemManager {
    private final c.d.a.a.a_2 adapter;

    public ItemManager(c.d.a.a.a_2 adapter) {
        this.adapter = adapter;
    }

    /** replaceAllItem */
    @SuppressWarnings("rawtypes")
    public void i(List items) {
        adapter.setRootItems(items);
    }

    /** setOpenAnim */
    public void j(boolean openAnim) {
    }
}
