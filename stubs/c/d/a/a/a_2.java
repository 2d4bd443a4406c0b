// Stand-in for TreeRecyclerView's adpater.TreeRecyclerAdapter (com.github.Jlanglang:TreeRecyclerView, JitPack only).
package c.d.a.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import c.d.a.c.b_2;
import c.d.a.e.b;
import c.d.a.f.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of items as a flat list: the root items, and below each expanded group its
 * children (recursively). The view type of a row is its item's layout id. A tap on a row first
 * asks the parent group (onInterceptClick), then toggles a group's expansion, then calls the
 * item's onClick.
 */
public class a_2 extends RecyclerView.Adapter<b_2> {
    private final c.d.a.a.b_2 type;
    private final ItemManager itemManager = new ItemManager(this);
    private final List<c.d.a.e.a_2> roots = new ArrayList<>();
    private final List<c.d.a.e.a_2> shown = new ArrayList<>();

    public a_2(c.d.a.a.b_2 type) {
        this.type = type;
    }

    /** The items now shown, in row order. */
    public List<c.d.a.e.a_2> c() {
        return shown;
    }

    public ItemManager d() {
        return itemManager;
    }

    /** Replaces the root items and shows them. */
    public void setRootItems(List<? extends c.d.a.e.a_2> items) {
        roots.clear();
        if (items != null) {
            roots.addAll(items);
        }
        for (c.d.a.e.a_2 item : roots) {
            attach(item);
        }
        refresh();
    }

    private void attach(c.d.a.e.a_2 item) {
        item.setAdapter(this);
        if (item instanceof b) {
            List<c.d.a.e.a_2> child = ((b<?>) item).getChild();
            if (child != null) {
                for (c.d.a.e.a_2 c : child) {
                    attach(c);
                }
            }
        }
    }

    /** Rebuilds the shown rows from the roots and the groups' expand state. */
    public void refresh() {
        shown.clear();
        addShown(roots);
        notifyDataSetChanged();
    }

    private void addShown(List<c.d.a.e.a_2> items) {
        for (c.d.a.e.a_2 item : items) {
            shown.add(item);
            if (item instanceof b && ((b<?>) item).p()) {
                List<c.d.a.e.a_2> child = ((b<?>) item).getChild();
                if (child != null) {
                    addShown(child);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position).d();
    }

    @NonNull
    @Override
    public b_2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new b_2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull b_2 holder, int position) {
        shown.get(position).g(holder);
        holder.itemView.setOnClickListener(v -> onItemClick(holder));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void onItemClick(b_2 holder) {
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= shown.size()) {
            return;
        }
        c.d.a.e.a_2 item = shown.get(position);
        b parent = item.e();
        if (parent != null && parent.s(item)) {
            return;
        }
        if (item instanceof b) {
            b group = (b) item;
            group.u(!group.p());
        }
        item.h(holder);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }
}
