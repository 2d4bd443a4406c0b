// Stand-in for TreeRecyclerView's item.TreeItem (com.github.Jlanglang:TreeRecyclerView, JitPack only).
package c.d.a.e;

import androidx.annotation.NonNull;

/**
 * One row of the tree list, holding its data (a_5) and its parent group.
 */
public abstract class a_2<D> {
    protected D a_5;
    private b<?> parentItem;
    private c.d.a.a.a_2 adapter;

    /** getData */
    public D a() {
        return a_5;
    }

    public void setData(D data) {
        this.a_5 = data;
    }

    /** getLayoutId */
    public abstract int d();

    /** getParentItem */
    @SuppressWarnings("rawtypes")
    public b e() {
        return parentItem;
    }

    public void setParentItem(b<?> parentItem) {
        this.parentItem = parentItem;
    }

    /** onBindViewHolder */
    public abstract void g(@NonNull c.d.a.c.b_2 holder);

    /** onClick */
    public void h(c.d.a.c.b_2 holder) {
    }

    public c.d.a.a.a_2 getAdapter() {
        return adapter;
    }

    public void setAdapter(c.d.a.a.a_2 adapter) {
        this.adapter = adapter;
    }
}
