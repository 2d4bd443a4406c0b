// Stand-in for the grouped list library (lib.group.list, not served by any registry): a RecyclerView
// adapter of groups, each with an optional header, its children and an optional footer.
package lib.group.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lib.group.list.holder.GroupViewHolder;

/**
 * Flattens the groups into rows in order: header (if hasHeader), children, footer (if hasFooter).
 * Subclasses give the counts, the layouts and the binding; taps on headers and children go to the
 * listeners with the row's group and child position.
 */
public abstract class GroupedListAdapter extends RecyclerView.Adapter<GroupViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected final Context context;
    private OnHeaderClickListener onHeaderClickListener;
    private OnChildClickListener onChildClickListener;

    public GroupedListAdapter(Context context) {
        this.context = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(GroupViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(GroupViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(GroupViewHolder holder, int groupPosition, int childPosition);

    /**
     * A row view made by the subclass; null (the default) inflates the layout of the row's type.
     */
    public View createView(ViewGroup parent) {
        return null;
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedListAdapter adapter, GroupViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedListAdapter adapter, GroupViewHolder holder, int groupPosition, int childPosition);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    /** Rows of one group: header, children and footer. */
    public int countGroupItem(int groupPosition) {
        int count = getChildrenCount(groupPosition);
        if (hasHeader(groupPosition)) count++;
        if (hasFooter(groupPosition)) count++;
        return count;
    }

    /** Adapter position of the group's first row. */
    public int getPositionForGroup(int groupPosition) {
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += countGroupItem(i);
        }
        return position;
    }

    /** The group a row belongs to, or -1. */
    public int getGroupPositionForPosition(int position) {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += countGroupItem(i);
            if (position < count) {
                return i;
            }
        }
        return -1;
    }

    /** The child index of a child row within its group, or -1 for headers and footers. */
    public int getChildPositionForPosition(int groupPosition, int position) {
        int offset = position - getPositionForGroup(groupPosition);
        if (hasHeader(groupPosition)) offset--;
        if (offset < 0 || offset >= getChildrenCount(groupPosition)) {
            return -1;
        }
        return offset;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += countGroupItem(i);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int group = getGroupPositionForPosition(position);
        int offset = position - getPositionForGroup(group);
        if (hasHeader(group) && offset == 0) {
            return TYPE_HEADER;
        }
        if (hasFooter(group) && offset == countGroupItem(group) - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_CHILD;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = createView(parent);
        if (view == null) {
            int layout;
            if (viewType == TYPE_HEADER) {
                layout = getHeaderLayout(viewType);
            } else if (viewType == TYPE_FOOTER) {
                layout = getFooterLayout(viewType);
            } else {
                layout = getChildLayout(viewType);
            }
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        int type = getItemViewType(position);
        int group = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (onHeaderClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onHeaderClickListener.onHeaderClick(this, holder, getGroupPositionForPosition(pos));
                }
            });
            onBindHeaderViewHolder(holder, group);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, group);
        } else {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (onChildClickListener != null && pos != RecyclerView.NO_POSITION) {
                    int clickedGroup = getGroupPositionForPosition(pos);
                    onChildClickListener.onChildClick(this, holder, clickedGroup, getChildPositionForPosition(clickedGroup, pos));
                }
            });
            onBindChildViewHolder(holder, group, getChildPositionForPosition(group, position));
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyGroupChanged(int groupPosition) {
        int count = countGroupItem(groupPosition);
        if (count > 0) {
            notifyItemRangeChanged(getPositionForGroup(groupPosition), count);
        }
    }

    public void notifyHeaderChanged(int groupPosition) {
        if (hasHeader(groupPosition)) {
            notifyItemChanged(getPositionForGroup(groupPosition));
        }
    }
}
