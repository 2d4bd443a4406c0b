/*
 * Shows scanned media as a single-column list, using a LinearLayoutManager, no item decoration and
 * a MediaAdapter whose rows show name, size, path and a check box. Each row tags its check box
 * with the item index, so a check change reaches the fragment's check(index, isChecked), and
 * tapping the row toggles the box.
 */
package app.storage.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import media.scan.MediaBean;
import media.scan.ScanModel;
import app.util.FileSizeUtils;

import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.tools.cleanstorage.StorageManageFragment;
import com.weltevio.iclear.view.ICheckBox;

public class ListStorageFragment extends StorageManageFragment {


    @Override
    public RecyclerView.LayoutManager getLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration(Context context) {
        // Returns null, because this list adds no decoration of its own.
        return null;
    }

    @Override
    public MediaAdapter getMediaAdapter(ScanModel scanModel) {
        return new MediaAdapter(scanModel) {
            @Override
            public MediaViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                // Inflating with the parent and false takes layout params from the RecyclerView
                // but leaves attaching the view to the adapter.
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.storage_manage_linear_item, parent, false);
                return new ListMediaViewHolder(view);
            }
        };
    }

    /**
     * Row holder created by the adapter above; the constructor finds its four views once so that
     * binding only fills them in.
     */
    public class ListMediaViewHolder extends MediaViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public TextView descView;
        public ICheckBox checkBox;
        public ListMediaViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_head_iv);
            titleView = itemView.findViewById(R.id.title_tv);
            descView = itemView.findViewById(R.id.des_tv);
            checkBox = itemView.findViewById(R.id.item_ck);
        }

        private void onCheckChanged(ICheckBox view, boolean isChecked) {
            // The tag holds the index stored by bindData, so bindData must have set it before any
            // check change arrives.
            ListStorageFragment.this.check((Integer) view.getTag(), isChecked);
        }

        private void onItemClick(View view) {
            // A tap anywhere on the row toggles the check box.
            checkBox.toggle();
        }

        @Override
        public void bindData(SelectableItem info, int index) {
            titleView.setText(info.file.getDisplayName());
            // The description joins the decimal-formatted size and the file path, with three
            // spaces between them.
            descView.setText(FileSizeUtils.formatFileSizeDecimal(info.file.getSize()) + "   " + info.file.getPath());
            // An icon is chosen only for DOC and AUDIO types; for any other type iconView is left
            // as it was.
            if (info.file.getType() == MediaBean.MediaType.DOC) {
                iconView.setImageResource(R.drawable.storage_item_doc_ic);
            } else if (info.file.getType() == MediaBean.MediaType.AUDIO) {
                iconView.setImageResource(R.drawable.storage_item_audio_ic);
            }
            // The tag is set again on every bind because holders are recycled across positions.
            checkBox.setTag(index);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(buttonView, isChecked));
            itemView.setOnClickListener(view -> onItemClick(view));
        }

        @Override
        public ICheckBox getCheckBox() {
            return checkBox;
        }
    }
}
