/*
 * Drives one media clean screen. onCreate picks a ScanModel from the "from" extra and starts its
 * load; onLoaded fills the adapter and updateSummary shows the count and size. Checking items goes
 * through onItemChecked to updateDeleteBtn. A confirmed delete copies the selection, deletes on
 * the work executor and hands the files that were really deleted to onDeleteFinished on the main
 * executor. That method posts the event, then removes those items from the adapter and refreshes
 * the UI. isDeleting and deleteMask keep a second delete from starting while one runs.
 */
package com.weltevio.iclear.appclear.dy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.home.widget.MessageEvent;
import app.ui.dialog.ConfirmDialog;
import app.util.FileSizeUtils;
import app.util.thread.ThreadPools;
import media.scan.MediaBean;
import media.scan.PhotoModel;
import media.scan.ScanModel;
import media.scan.VideoCacheModel;
import media.scan.VideoModel;
import ui.cards.CleanItemAdapter;
import ui.cards.ItemCheckListener;

import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.tools.cleanstorage.StorageManageFragment;
import com.weltevio.iclear.view.CommHeadBarLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Media clean: a grid of files with check boxes and a delete button. Int extra "from" picks the
 * files: 3 images (home image card), 2 videos (home video card), none the short-video caches
 * (tools tab). Deleted images and videos are posted as MessageEvent type 3 or 2 so the home cards
 * take them off; deleted caches are not posted.
 */
public class DyCleanActivity extends BaseActivity implements ItemCheckListener {
    public static final String KEY_FROM = "from";
    public static final int FROM_VIDEO = 2;
    public static final int FROM_IMAGE = 3;

    /**
     * 0 when the extra is absent, which falls to the cache branch below.
     */
    private int from;
    private ScanModel model;
    private CleanItemAdapter adapter;
    private TextView desText;
    private TextView emptyView;
    private TextView deleteBtn;
    private View deleteMask;
    /**
     * Set in deleteSelected and cleared in onDeleteFinished; showDeleteDialog refuses to open
     * while it is true.
     */
    private boolean isDeleting;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dy_clean_activity);
        from = getIntent().getIntExtra(KEY_FROM, 0);

        CommHeadBarLayout headBar = findViewById(R.id.comm_head_bar_id);
        if (from == FROM_IMAGE) {
            headBar.setTitle("图片清理");
            model = new PhotoModel(0);
        } else if (from == FROM_VIDEO) {
            headBar.setTitle("视频清理");
            model = new VideoModel(1);
        } else {
            headBar.setTitle(getString(R.string.tools_useful_dy));
            model = new VideoCacheModel(2);
        }

        desText = findViewById(R.id.des_tv);
        desText.setText(R.string.loading_msg_running);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        deleteMask = findViewById(R.id.delete_mask);
        // Swallows taps while files are being deleted.
        deleteMask.setOnClickListener(v -> {
        });
        deleteBtn = findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(v -> showDeleteDialog());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CleanItemAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // Run before any load, so the button starts disabled and reads plain 删除.
        updateDeleteBtn();

        // The model loads on its own and calls onLoaded when done.
        model.startLoad(this, this::onLoaded);
    }

    @Override
    public boolean isStatusTxtDark() {
        return true;
    }

    /**
     * On the main thread. The list is the model's own; the adapter keeps it and removes deleted
     * items from it.
     */
    private void onLoaded(int type, List<MediaBean> list) {
        // The load can finish after the screen is gone; touching views then is skipped.
        if (isDestroyed()) {
            return;
        }
        for (MediaBean bean : list) {
            // Only items the model left without a size text get one, formatted from their byte
            // size.
            if (bean.getSizeText() == null) {
                bean.setSizeText(FileSizeUtils.formatFileSizeDefault(bean.getSize()));
            }
        }
        adapter.setItems(list);
        updateSummary();
    }

    private void updateSummary() {
        // Reads the model's list, which the adapter shrinks on delete, so counts stay right after
        // removals.
        List<MediaBean> items = model.getItems();
        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            desText.setText(getString(R.string.loading_msg_no_data));
        } else {
            emptyView.setVisibility(View.GONE);
            // For example, 12 items give 共12个文件 共占用 followed by the model's own size text.
            desText.setText(String.format("共%d个文件 共占用%s", items.size(), model.getSizeText()));
        }
    }

    @Override
    public void onItemChecked(MediaBean item, boolean isChecked) {
        updateDeleteBtn();
    }

    private List<MediaBean> getSelected() {
        List<MediaBean> selected = adapter.getSelectedItems();
        // A null selection becomes a fresh empty list, so callers can iterate and call isEmpty
        // without checks.
        return selected == null ? new ArrayList<>() : selected;
    }

    private void updateDeleteBtn() {
        // Sums the selected byte sizes; e.g. two checked files of 1048576 bytes give 2097152,
        // shown formatted after 删除.
        long size = 0;
        for (MediaBean bean : getSelected()) {
            size += bean.getSize();
        }
        if (getSelected().isEmpty()) {
            deleteBtn.setEnabled(false);
            deleteBtn.setText("删除");
        } else {
            deleteBtn.setEnabled(true);
            deleteBtn.setText("删除 " + FileSizeUtils.formatFileSizeDefault(size));
        }
    }

    private void showDeleteDialog() {
        // Nothing to do while a delete runs or when nothing is checked.
        if (isDeleting || getSelected().isEmpty()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(getString(R.string.storage_dialog_delete_title));
        dialog.setContent(getString(R.string.storage_dialog_delete_content));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                deleteSelected();
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteSelected() {
        isDeleting = true;
        deleteMask.setVisibility(View.VISIBLE);
        // Copied before the worker starts, so checks changed during the delete do not alter what
        // is deleted.
        final List<MediaBean> selected = new ArrayList<>(getSelected());
        // The worker passes the application context to deleteMediaFile.
        final Context context = getApplicationContext();
        ThreadPools.getInstance().getWorkExecutor().execute(() -> {
            List<MediaBean> deleted = new ArrayList<>();
            for (MediaBean bean : selected) {
                // Only files whose deletion returns true count as deleted; the others stay listed
                // and checked.
                if (StorageManageFragment.deleteMediaFile(context, bean)) {
                    deleted.add(bean);
                }
            }
            // Back on the main thread, because onDeleteFinished touches views.
            ThreadPools.getInstance().getMainExecutor().execute(() -> onDeleteFinished(deleted));
        });
    }

    private void onDeleteFinished(List<MediaBean> deleted) {
        // Posted before the isDestroyed check, so the home cards drop the deleted files even if
        // this screen closed during the delete. from doubles as the event type; the cache screen
        // posts nothing.
        if (!deleted.isEmpty() && (from == FROM_IMAGE || from == FROM_VIDEO)) {
            // 3: images, 2: videos (HomeCardsController).
            EventBus.getDefault().post(new MessageEvent(deleted, from));
        }
        if (isDestroyed()) {
            return;
        }
        // Drops the deleted items from the selection, so the button total then covers only what is
        // left.
        getSelected().removeAll(deleted);
        for (MediaBean bean : deleted) {
            adapter.removeItem(bean);
        }
        updateSummary();
        updateDeleteBtn();
        // Lifts the tap guard and lets a new delete start.
        deleteMask.setVisibility(View.GONE);
        isDeleting = false;
    }
}
