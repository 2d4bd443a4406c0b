/*
 * Lists the scanned media of one storage category in a RecyclerView, lets the user tick items one
 * by one or all at once, and deletes the ticked files after a confirm dialog. onCreateView reads
 * the "id" and "title" arguments and fetches the ScanModel from the host activity. onViewCreated
 * then builds the head bar, the list and the delete button, so subclasses only supply a layout
 * manager, an optional decoration and an adapter. Selection lives in the adapter's selectedItems
 * set, kept in step with each item's checked flag, and it sets the delete button's label. Deletion
 * runs on a background executor, then onDeleteFinished on the main executor prunes the adapter,
 * the selection and the model, and clears the mask and isDeleting.
 */
package com.weltevio.iclear.pages.tools.cleanstorage;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ActivityBoundFragment;
import app.ui.dialog.ConfirmDialog;
import app.util.DisplayUtils;
import app.util.FileSizeUtils;
import app.util.ToastUtils;
import app.util.thread.ThreadPools;
import media.scan.MediaBean;
import media.scan.ScanModel;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.CommHeadBarLayout;
import com.weltevio.iclear.view.ICheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

@Keep
public abstract class StorageManageFragment extends ActivityBoundFragment {
    private static final String TAG = "storage";

    /**
     * Flipped only by the head-bar label; check() leaves it unchanged, so it tracks the last
     * select-all click rather than the actual selection.
     */
    private boolean isAllSelected;

    /**
     * Static, so it applies to every instance and to every other caller of deleteMediaFile.
     */
    private static boolean REAL_DELETE_FILE = true;

    /**
     * Category id read from the arguments in onCreateView (-1 before that); it picks which
     * ScanModel the host activity hands back.
     */
    public int id = -1;
    /**
     * Set on the main thread before the background delete is queued and cleared in
     * onDeleteFinished; while true, both dialog buttons only show a toast.
     */
    private boolean isDeleting;
    private String title;

    private CommHeadBarLayout headBarLayout;
    private TextView deleteBtn;
    private TextView allSelectTv;
    private RecyclerView recyclerView;
    private MediaAdapter adapter;
    private ScanModel model;
    private ViewGroup deletingMask;

    /**
     * The subclass is built by reflection through its no-arg constructor, so every subclass needs
     * an accessible one; any failure is rethrown as IllegalStateException.
     */
    public static <T extends StorageManageFragment> T newInstance(int id, String title, Class<T> clazz) {
        try {
            T fragment = clazz.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            bundle.putString("title", title);
            fragment.setArguments(bundle);
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void setAllSelectTvText() {
        allSelectTv.setText(getString(isAllSelected ? R.string.uncheck_all_txt : R.string.check_all_txt));
    }

    /**
     * The button is enabled only when the summed size is above zero, so a selection of zero-byte
     * files alone leaves it disabled. Example: selected items of 1,500,000 and 500,000 bytes sum
     * to 2,000,000, which FileSizeUtils.formatFileSizeDecimal formats into the "删除(...)" label.
     */
    private void updateDeleteBtnState() {
        long all = 0;
        for (SelectableItem item : adapter.selectedItems) {
            all += item.file.getSize();
        }
        boolean enable = all > 0;
        deleteBtn.setEnabled(enable);
        if (enable) {
            deleteBtn.setText(String.format("删除(%s)", FileSizeUtils.formatFileSizeDecimal(all)));
        } else {
            deleteBtn.setText("删除");
        }
    }

    /**
     * An out-of-range position makes getItem return null and the next line throws. The set ignores
     * a repeated add, and removing an unselected item is a no-op.
     */
    public void check(int position, boolean check) {
        SelectableItem item = adapter.getItem(position);
        item.checked = check;
        if (check) {
            adapter.selectedItems.add(item);
        } else {
            adapter.selectedItems.remove(item);
        }
        updateDeleteBtnState();
    }

    /**
     * Throws ClassCastException if the host is any other activity, and IllegalStateException once
     * the fragment is detached.
     */
    public StorageMainActivity getStorageMainActivity() {
        return (StorageMainActivity) requireActivity();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Arguments must be set as newInstance does, or requireNonNull throws; a missing "id" key
        // reads as 0.
        id = Objects.requireNonNull(getArguments()).getInt("id");
        title = Objects.requireNonNull(getArguments()).getString("title");
        model = getStorageMainActivity().getScanModel(id);
        return inflater.inflate(R.layout.storage_manage_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creates allSelectTv and finds deletingMask, which later click and delete callbacks use.
        initHeadBar();

        recyclerView = findViewById(R.id.sub_recycler_view);
        recyclerView.setLayoutManager(getLayoutManager(requireContext()));
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration(requireContext());
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        // The adapter must exist before updateDeleteBtnState below, which reads its selectedItems.
        adapter = getMediaAdapter(model);
        recyclerView.setAdapter(adapter);

        deleteBtn = findViewById(R.id.delete_btn);
        updateDeleteBtnState();
        deleteBtn.setOnClickListener(this::showDeleteConfirm);
    }

    private void showDeleteConfirm(View v) {
        ConfirmDialog dialog = new ConfirmDialog(requireActivity());
        dialog.setTitle(getString(R.string.storage_dialog_delete_title));
        dialog.setContent(getString(R.string.storage_dialog_delete_content));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                // A run already in progress keeps the dialog open and only shows a toast.
                if (StorageManageFragment.this.isDeleting) {
                    ToastUtils.showToast(requireActivity(), "正在删除...");
                } else {
                    // The mask goes up before the background work starts and is hidden again in
                    // onDeleteFinished.
                    deletingMask.setVisibility(View.VISIBLE);
                    StorageManageFragment.this.deleteCheckFiles(dialog);
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                if (StorageManageFragment.this.isDeleting) {
                    ToastUtils.showToast(requireActivity(), "正在删除...");
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void initHeadBar() {
        headBarLayout = findViewById(R.id.comm_head_bar_id);
        headBarLayout.setTitle(title);
        initSelectTv();
        // Fixed 80dp wide and as tall as the head bar, so the label's width stays the same when
        // its text changes.
        allSelectTv.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dpToPx(requireContext(), 80), ViewGroup.LayoutParams.MATCH_PARENT));
        allSelectTv.setGravity(Gravity.CENTER);
        headBarLayout.addRightView(allSelectTv);

        deletingMask = findViewById(R.id.delete_mask);
        // Swallow clicks so the list underneath can't be touched while deleting
        deletingMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initSelectTv() {
        allSelectTv = new TextView(requireContext());
        allSelectTv.setTextColor(requireContext().getResources().getColor(R.color.title_dark_select_color));
        allSelectTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        allSelectTv.setOnClickListener(this::onAllSelectClick);
        setAllSelectTvText();
    }

    private void onAllSelectClick(View v) {
        changeAllSelectTvState();
    }

    /**
     * The flag flips first so the label and the items below both use the new value.
     */
    private void changeAllSelectTvState() {
        isAllSelected = !isAllSelected;
        setAllSelectTvText();
        setAllSelected(isAllSelected);
    }

    /**
     * Every item's checked flag is overwritten and selectedItems is rebuilt from scratch, either
     * empty or holding all items. notifyDataSetChanged rebinds every row so recycled checkboxes
     * pick up the new state. Example: with 3 items and selected true, the set ends with 3 entries.
     */
    public void setAllSelected(boolean selected) {
        Iterator iterator = MediaAdapter.getItems(adapter).iterator();
        while (iterator.hasNext()) {
            ((SelectableItem) iterator.next()).checked = selected;
        }
        //清空已选列表
        adapter.selectedItems.clear();
        //如果是选择，更新选中列表
        if (selected) {
            adapter.selectedItems.addAll(MediaAdapter.getItems(adapter));
        }
        adapter.notifyDataSetChanged();
        updateDeleteBtnState();
    }

    /**
     * Returning null means onViewCreated adds no decoration; subclasses override to add one.
     */
    public RecyclerView.ItemDecoration getItemDecoration(Context context) {
        return null;
    }

    public abstract RecyclerView.LayoutManager getLayoutManager(Context context);

    public abstract MediaAdapter getMediaAdapter(ScanModel model);

    /**
     * equals and hashCode are not overridden, so the selection set and removeAll match items by
     * instance, not by file.
     */
    public static class SelectableItem {
        public final MediaBean file;
        public boolean checked;

        public SelectableItem(MediaBean file) {
            this.file = file;
        }
    }

    /**
     * Wraps the model's items once at construction in a new list of SelectableItem. Selection
     * state is kept in selectedItems, which the fragment reads and edits directly.
     */
    public abstract class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {
        public Set<SelectableItem> selectedItems = new HashSet<>();
        public final List<SelectableItem> items;

        /**
         * Returns a raw List; callers cast its elements to SelectableItem.
         */
        public static List getItems(MediaAdapter adapter) {
            return adapter.items;
        }

        /**
         * A null model or a null item list gives an empty adapter.
         */
        public MediaAdapter(@Nullable ScanModel model) {
            List<MediaBean> list = null;
            if (model != null) {
                list = model.getItems();
            }
            items = new ArrayList<>();
            if (list != null) {
                for (MediaBean e : list) {
                    items.add(new SelectableItem(e));
                }
            }
        }

        /**
         * Rows are recycled, so the checkbox is reset from item.checked on each bind; holders that
         * return no checkbox skip this step.
         */
        public final void bindItem(MediaViewHolder holder, int position) {
            SelectableItem item = getItem(position);
            holder.bindData(items.get(position), position);
            ICheckBox checkBox = holder.getCheckBox();
            if (checkBox != null) {
                checkBox.setChecked(item.checked);
            }
        }

        /**
         * Returns null outside the list, for example at RecyclerView.NO_POSITION (-1).
         */
        @Nullable
        public SelectableItem getItem(int position) {
            if (position >= 0 && position < getItemCount()) {
                return items.get(position);
            }
            return null;
        }

        public abstract MediaViewHolder createItemViewHolder(ViewGroup parent, int viewType);

        @Override
        public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @NonNull
        @Override
        public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    public abstract class MediaViewHolder extends RecyclerView.ViewHolder {
        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindData(SelectableItem item, int position);

        public abstract ICheckBox getCheckBox();
    }

    /**
     * isDeleting is set here on the main thread, before queueing, so a second confirm tap already
     * sees it.
     */
    private void deleteCheckFiles(ConfirmDialog dialog) {
        isDeleting = true;
        ThreadPools.getInstance().getBackgroundExecutor().execute(this::deleteFilesInBackground);
    }

    /**
     * Returns true when the file is already absent. The MediaStore row removal does not affect the
     * result. A type with no case here leaves contentUri null and skips the index. While
     * REAL_DELETE_FILE is false, nothing on disk or in MediaStore is touched and every item counts
     * as deleted. DyCleanActivity deletes its files through it too.
     */
    public static boolean deleteMediaFile(Context context, MediaBean media) {
        String rawPath = media.getPath();
        String msg = "deleteMediaFile=path=" + rawPath;
        if (!REAL_DELETE_FILE) {
            return true;
        }
        // MediaStore column holding a file's path; the selection matches rows whose stored path
        // equals rawPath exactly.
        String realData = "_data";
        boolean delete;
        Uri contentUri = null;
        File file = new File(rawPath);
        if (file.exists()) {
            delete = file.delete();
        } else {
            delete = true;
        }
        switch (media.getType()) {
            case Image:
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case VIDEO:
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case AUDIO:
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            case DOC:
                contentUri = MediaStore.Files.getContentUri("external");
                break;
            case APK:
                contentUri = MediaStore.Files.getContentUri("external");
                break;
        }
        if (contentUri == null) {
            return delete;
        }
        String selection = realData + "= ?";
        // The index is skipped when there is no context: the fragment was detached by the time the
        // background thread got here.
        if (context != null) {
            int resolverDelete = context.getContentResolver().delete(contentUri, selection, new String[]{rawPath});
            msg = "deleteMediaFile=path=" + rawPath + ",getContentResolver res=" + resolverDelete;
        }

        return delete;
    }

    /**
     * Runs on the main thread. Only the items that deleted successfully leave the selection, the
     * adapter list and the model, so failed files stay visible and still ticked. Example: 3
     * selected with 1 failure leaves 1 selected, and the button then shows that file's size.
     */
    private void onDeleteFinished(List<SelectableItem> sucDeletedList, List<MediaBean> sucDeletedItems) {
        if (sucDeletedList.size() > 0) {
            adapter.selectedItems.removeAll(sucDeletedList);
            MediaAdapter.getItems(adapter).removeAll(sucDeletedList);
            //删除列表
            if (sucDeletedItems.size() > 0) {
                model.getItems().removeAll(sucDeletedItems);
            }
        }

        adapter.notifyDataSetChanged();
        updateDeleteBtnState();
        deletingMask.setVisibility(View.GONE);
        isDeleting = false;
    }

    /**
     * Runs on a background thread and gathers its results into local lists that are passed to the
     * main executor. getContext() can be null here once the fragment has detached.
     */
    private void deleteFilesInBackground() {
        List<SelectableItem> sucDeletedList = new ArrayList<>();
        List<MediaBean> sucDeletedItems = new ArrayList<>();
        for (SelectableItem fileItem : adapter.selectedItems) {
            if (deleteMediaFile(getContext(), fileItem.file)) {
                sucDeletedList.add(fileItem);
                sucDeletedItems.add(fileItem.file);
            }
        }
        ThreadPools.getInstance().getMainExecutor().execute(() -> onDeleteFinished(sucDeletedList, sucDeletedItems));
    }
}
