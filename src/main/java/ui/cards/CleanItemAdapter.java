/*
 * Shows media items in a RecyclerView, each with a thumbnail, a size label and a check box, and
 * keeps the checked items in selectedItems, reporting each change to ItemCheckListener. Each check
 * box is tagged with its adapter position at bind time, and the tag is read back when the box
 * changes. removeItem rebinds the rows after the removed one so their tags match their new
 * positions.
 */
package ui.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import media.scan.MediaBean;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.ICheckBox;

import java.util.ArrayList;
import java.util.List;

public class CleanItemAdapter extends RecyclerView.Adapter<CleanItemAdapter.ItemViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Null until setItems gets a non-empty list; setItemChecked and removeItem use it without a
     * null check.
     */
    public List<MediaBean> items;
    public ItemCheckListener listener;
    /**
     * Created on the first setItemChecked call, so getSelectedItems returns null before any check.
     */
    public List<MediaBean> selectedItems;

    public CleanItemAdapter(Context context, ItemCheckListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    private void onCheckChanged(ICheckBox checkBox, boolean isChecked) {
        // The tag is the position stored in onBindViewHolder.
        int pos = (Integer) checkBox.getTag();
        setItemChecked(pos, isChecked);
    }

    public final void setItemChecked(int pos, boolean checked) {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        // An out-of-range position changes nothing and does not call the listener, although
        // selectedItems has been created by then.
        if (pos < 0 || pos >= items.size()) {
            return;
        }
        if (checked) {
            // add does not check for duplicates, and remove drops one element equal to the item.
            selectedItems.add(items.get(pos));
        } else {
            selectedItems.remove(items.get(pos));
        }
        // The listener is called after the selection list is updated.
        listener.onItemChecked(items.get(pos), checked);
    }

    public List<MediaBean> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ImageLoader.loadImage(context, items.get(position).getPath(), holder.icon);
        holder.sizeText.setText(items.get(position).getSizeText());
        holder.checkBox.setTag(position);
        // Recycled rows keep the last row's box, so it is set from the selection without notifying.
        holder.checkBox.applyChecked(selectedItems != null && selectedItems.contains(items.get(position)), false);
        // A tap anywhere on the row toggles the box, which goes through the change listener set
        // below.
        holder.itemView.setOnClickListener(v -> {
            holder.checkBox.toggle();
        });
        holder.checkBox.setOnCheckedChangeListener((checkBox, isChecked) -> onCheckChanged(checkBox, isChecked));
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.dy_clean_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void removeItem(MediaBean item) {
        // Found by equals; an item not in the list is ignored.
        int pos = items.indexOf(item);
        if (pos == -1) {
            return;
        }
        items.remove(pos);
        notifyItemRemoved(pos);
        // The rows after it move up; rebinding gives their check boxes the new position tags.
        notifyItemRangeChanged(pos, items.size() - pos);
    }

    public void setItems(List<MediaBean> files) {
        // A null or empty list is ignored, so the previous items stay shown and the list cannot be
        // cleared this way.
        if (files == null || files.isEmpty()) {
            return;
        }
        this.items = files;
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ICheckBox checkBox;
        public TextView sizeText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            checkBox = itemView.findViewById(R.id.item_cb);
            sizeText = itemView.findViewById(R.id.item_size);
        }
    }

}
