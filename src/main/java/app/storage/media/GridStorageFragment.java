/*
 * Shows scanned media as a three-column grid of thumbnails with check boxes, plugging a
 * GridLayoutManager, a spacing decoration and a MediaAdapter subclass into StorageManageFragment.
 * Each cell loads its file as a thumbnail through GlideWith and tags its check box with the item
 * index, so a check change reaches the fragment's check(index, isChecked). The decoration works
 * out each item's column from its adapter position, so its spanCount has to stay equal to the 3
 * given to the layout manager.
 */
package app.storage.media;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imageload.GlideWith;
import media.scan.ScanModel;
import app.util.DisplayUtils;

import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.tools.cleanstorage.StorageManageFragment;
import com.weltevio.iclear.view.ICheckBox;

import java.io.File;

public class GridStorageFragment extends StorageManageFragment {
    @Override
    public RecyclerView.LayoutManager getLayoutManager(Context context) {
        // Uses requireContext() instead of the argument, so this must run while the fragment is
        // attached.
        return new GridLayoutManager(requireContext(),3);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration(Context context) {
        return new GridSpacingDecoration(context);
    }

    @Override
    public MediaAdapter getMediaAdapter(ScanModel scanModel) {
        return new MediaAdapter(scanModel) {
            @Override
            public MediaViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                // Inflating with the parent and false takes layout params from the RecyclerView
                // but leaves attaching the view to the adapter.
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.storage_manage_grid_item, parent, false);
                return new GridMediaViewHolder(view);
            }

            public class GridMediaViewHolder extends MediaViewHolder {
                public ICheckBox checkBox;
                public ImageView thumbView;

                public GridMediaViewHolder(@NonNull View itemView) {
                    super(itemView);
                    thumbView = itemView.findViewById(R.id.item_grid_iv);
                    checkBox = itemView.findViewById(R.id.item_grid_ck);
                }

                private void onCheckChanged(ICheckBox view, boolean isChecked) {
                    // The tag holds the index that bindData stored, so bindData must have run on
                    // this holder before any check change arrives.
                    GridStorageFragment.this.check((Integer)view.getTag(), isChecked);
                }

                private void onItemClick(View view) {
                    // A tap anywhere on the cell toggles the check box.
                    checkBox.toggle();
                }

                @Override
                public void bindData(SelectableItem info, int index) {
                    String path = info.file.getPath();
                    // The thumbnail is loaded from a file Uri built from the media path;
                    // requireActivity() means binding needs an attached fragment.
                    GlideWith.with(requireActivity()).load(Uri.fromFile(new File(path)))
                            .into(thumbView);
                    // The tag is set again on every bind because holders are recycled across
                    // positions.
                    checkBox.setTag(index);
                    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(buttonView, isChecked));
                    itemView.setOnClickListener(view -> onItemClick(view));
                }

                @Override
                public ICheckBox getCheckBox() {
                    return checkBox;
                }
            }
        };
    }

    /**
     * Splits the column gap so that every cell gets the same total horizontal inset. For example,
     * with spacing 30 px: column 1 gets left 0 and right 20, column 2 gets 10 and 10, column 3
     * gets 20 and 0. Each neighbouring pair then adds up to 30.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spanCount = 3;
        public int topSpacing = 5;
        public int bottomSpacing = 5;
        public int spacing = 5;

        public GridSpacingDecoration(Context context) {
            // The field defaults of 5 are replaced here by pixel values: 5 dp top and bottom and
            // 10 dp between columns. Rows therefore end up 10 dp apart.
            this.topSpacing = DisplayUtils.dpToPx(context, 5);
            this.bottomSpacing = DisplayUtils.dpToPx(context, 5);
            this.spacing = DisplayUtils.dpToPx(context, 10);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            //列号从 1 开始，按列分摊左右间距
            int column = position % spanCount + 1;

            outRect.top = topSpacing;
            outRect.bottom = bottomSpacing;
            outRect.left = spacing * (column - 1) / spanCount;
            outRect.right = spacing * (spanCount - column) / spanCount;
        }
    }
}
