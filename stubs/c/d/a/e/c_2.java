// Stand-in for TreeRecyclerView's item.TreeSelectItemGroup (com.github.Jlanglang:TreeRecyclerView, JitPack only).
package c.d.a.e;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A group whose children can be selected. A group counts as selected in its parent while any of
 * its children is selected; "multistage" carries a selection down to a child group's children.
 */
@SuppressWarnings("rawtypes")
public abstract class c_2<D> extends b<D> {
    private final List<a_2> selectItems = new ArrayList<>();

    /** getSelectItems */
    public List<a_2> v() {
        return selectItems;
    }

    /** isSelect: any child selected. */
    public boolean w() {
        return !selectItems.isEmpty();
    }

    /** isSelect(item) */
    public boolean x(a_2 item) {
        return selectItems.contains(item);
    }

    /** isSelectAll */
    public boolean y() {
        List<a_2> child = getChild();
        return child != null && selectItems.size() == child.size();
    }

    /** selectAll(isSelect, isMultistage) */
    public void A(boolean select, boolean multistage) {
        setAll(select, multistage);
        updateParent();
    }

    /** selectItem(child, isMultistage): toggles the child's selection. */
    public void C(@NonNull a_2 child, boolean multistage) {
        boolean select = !selectItems.contains(child);
        if (select) {
            selectItems.add(child);
        } else {
            selectItems.remove(child);
        }
        if (multistage && child instanceof c_2) {
            ((c_2) child).setAll(select, true);
        }
        updateParent();
    }

    private void setAll(boolean select, boolean multistage) {
        selectItems.clear();
        List<a_2> child = getChild();
        if (child == null) {
            return;
        }
        for (a_2 item : child) {
            if (select) {
                selectItems.add(item);
            }
            if (multistage && item instanceof c_2) {
                ((c_2) item).setAll(select, true);
            }
        }
    }

    private void updateParent() {
        b parent = e();
        if (parent instanceof c_2) {
            c_2 selectParent = (c_2) parent;
            if (selectParent.x(this) != w()) {
                selectParent.C(this, false);
            }
        }
    }
}
