// Stand-in for TreeRecyclerView's item.TreeItemGroup (com.github.Jlanglang:TreeRecyclerView, JitPack only).
package c.d.a.e;

import java.util.List;

/**
 * A row with child rows. The children are built from the data when it is set.
 */
public abstract class b<D> extends a_2<D> {
    private boolean expand;
    private List<a_2> child;

    @Override
    public void setData(D data) {
        super.setData(data);
        child = n(data);
    }

    /** initChild: builds the child items for the data. */
    @SuppressWarnings("rawtypes")
    public abstract List<a_2> n(D data);

    @SuppressWarnings("rawtypes")
    public List<a_2> getChild() {
        return child;
    }

    /** isExpand */
    public boolean p() {
        return expand;
    }

    /** onInterceptClick: true stops the click on a child. */
    @SuppressWarnings("rawtypes")
    public boolean s(a_2 child) {
        return false;
    }

    /** setExpand: the adapter shows or hides the children. */
    public void u(boolean expand) {
        this.expand = expand;
        if (getAdapter() != null) {
            getAdapter().refresh();
        }
    }
}
