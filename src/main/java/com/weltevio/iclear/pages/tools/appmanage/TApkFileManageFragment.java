/*
 * Lists APK files found by FileScanner in two checkable groups, installed and not installed, and
 * deletes the checked files. Loading moves across threads: the scan callback hands the media list
 * to the background pool, which reads each APK's package info and sorts it. The two lists are then
 * posted to the main thread, where onDataLoadCompleted copies them into the fields, points
 * apkArray at them and builds the adapter. Check state lives in each ApkItemData.checked and in
 * the per-group isAllCheckedArray; each check change refreshes the host's check-all control and
 * the delete button. Deletion runs on the io pool behind a click-swallowing mask.
 */
package com.weltevio.iclear.pages.tools.appmanage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ActivityBoundFragment;
import app.ui.dialog.ConfirmDialog;
import app.files.FileScanner;
import app.media.entity.MediaEntity;
import app.runtime.AppContextHolder;
import app.uninstall.CheckAllListener;
import app.util.FileSizeUtils;
import app.util.PackageUtils;
import app.util.thread.ThreadPools;
import lib.group.list.adapter.GroupedListAdapter;
import lib.group.list.holder.GroupViewHolder;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.ICheckBox;
import com.weltevio.iclear.view.LoadingStateLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Keep
public class TApkFileManageFragment extends ActivityBoundFragment {
    private RecyclerView recyclerView;
    private FileScanner mediaStoreRepertory;
    /**
     * Stays null until the first non-empty load, and onClickSelectView ignores taps until then.
     */
    private ApkGroupAdapter groupedListAdapter;
    private LoadingStateLayout loadingStateLayout;

    private View deleteBtn;

    private PackageManager packageManager;
    private ViewGroup deletingMask;
    /**
     * Set by deleteCheckFiles and cleared in onDeleteFinished, so only one deletion batch runs at
     * a time.
     */
    private boolean isDeleting;

    /**
     * These list objects are reused across loads. apkArray[0] and apkArray[1] refer to these same
     * lists, so removals through apkArray change them too.
     */
    private List<ApkItemData> installApkList = new ArrayList<>();
    private List<ApkItemData> unInstallApkList = new ArrayList<>();

    /**
     * Both slots stay null until the first non-empty load sets them together. isAllCheckedArray[i]
     * says whether group i counts as fully checked. Headers draw their check box from it.
     */
    private List<ApkItemData> apkArray[] = new List[2];
    private boolean[] isAllCheckedArray = new boolean[2];


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, the inflated root gets no layout params from a container.
        return inflater.inflate(R.layout.tools_apk_manage_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingStateLayout = findViewById(R.id.loading_state_layout);
        deletingMask = findViewById(R.id.delete_mask);
        deletingMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows clicks while the mask is shown.
            }
        });
        packageManager = requireContext().getPackageManager();
        recyclerView = findViewById(R.id.recycler_view);
        deleteBtn = findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener((v) -> onDeleteClick(v));
        // Stays disabled until updateDeleteBtn finds a checked item.
        deleteBtn.setEnabled(false);
        loadData();
    }

    private boolean hasData() {
        return installApkList.size() > 0 || unInstallApkList.size() > 0;
    }

    /**
     * When selected, sends the host the label for the current combined state. When not selected,
     * sends false and an empty label. Once detached there is no context for getString, so it
     * returns early.
     */
    public void onPageSelected(boolean isSelected) {
        if (getContext() == null) {
            return;
        }
        if (isSelected) {
            resetAllCheckUi(true, getText(isAllChecked()));
        } else {
            resetAllCheckUi(false, "");
        }
    }

    /**
     * True means everything is checked, so the label offers to uncheck all.
     */
    public String getText(boolean checkAll) {
        return getString(checkAll ? R.string.uncheck_all_txt: R.string.check_all_txt);
    }

    public void onClickSelectView() {
        if (groupedListAdapter == null) {
            return;
        }
        // Toggles against the combined state. If both groups are fully checked, every item is
        // unchecked; otherwise every item is checked.
        boolean curState = !isAllChecked();
        for(List<ApkItemData> allItem: apkArray) {
            if (allItem == null) {
                break;
            }

            for(ApkItemData item: allItem) {
                item.checked = curState;
            }

        }
        groupedListAdapter.notifyDataChanged();
        // Both group flags take the new state so the header boxes match their items.
        Arrays.fill(isAllCheckedArray, curState);
        updateAllCheckedState();
        updateDeleteBtn();
    }

    private void resetAllCheckUi(boolean isAllSelect, String state) {
        // Only hosts that implement CheckAllListener are updated. The first argument is true only
        // when isAllSelect is true and at least one list has items.
        if (getActivity() instanceof CheckAllListener) {
            boolean canEnable = hasData();
            ((CheckAllListener) requireActivity()).updateCheckAllUi(isAllSelect && canEnable, state);
        }
    }

    /**
     * Runs on the main thread, posted by scanApkInfo with the installed list first.
     */
    private void dispatchDataLoaded(List appList, List unAppList) {
        onDataLoadCompleted(appList, unAppList);
    }

    private void onDataLoadCompleted(List<ApkItemData> appList, List<ApkItemData> unAppList) {
        // Stops when isValid() is false, before any view or requireContext call.
        if (!isValid()) {
            return;
        }
        // When nothing is found, the no-data state shows and apkArray and the adapter stay as they
        // were.
        if (appList.size() <= 0 && unAppList.size() <= 0) {
            loadingStateLayout.updateState(true, getString(R.string.loading_msg_no_data));
            return;
        }
        loadingStateLayout.updateState(false, getString(R.string.loading_msg_completed));

        // Clearing before adding makes a repeated load replace the items rather than append to
        // them.
        installApkList.clear();
        unInstallApkList.clear();
        installApkList.addAll(appList);
        unInstallApkList.addAll(unAppList);

        apkArray[0] = installApkList;
        apkArray[1] = unInstallApkList;
        // A new adapter is built on each load. Its group order follows apkArray: 0 is installed
        // and 1 is not installed.
        groupedListAdapter = new ApkGroupAdapter(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(groupedListAdapter);
        groupedListAdapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) ->
                onChildChecked(adapter, holder, groupPosition, childPosition)
        );

        groupedListAdapter.setOnHeaderClickListener((adapter, holder, groupPosition) ->
                onHeaderChecked(adapter, holder, groupPosition)
        );
        updateDeleteBtn();
    }

    private void onHeaderChecked(GroupedListAdapter adapter, GroupViewHolder holder, int groupPosition) {
        // A header on an empty group toggles nothing, so that group's flag keeps its value.
        if (apkArray[groupPosition].size() <= 0) {
            return;
        }
        ICheckBox box = holder.getView(R.id.check_box);
        // Flips the box's own shown state, then writes the new value to the box, the group flag
        // and every item.
        boolean curState = !box.isChecked();
        ((ICheckBox)holder.getView(R.id.check_box)).setChecked(curState);
        isAllCheckedArray[groupPosition] = curState;
        List<ApkItemData> apks = apkArray[groupPosition];
        for(int i = 0; i < apks.size(); i++) {
            ApkItemData item = apks.get(i);
            item.checked = curState;
        }
        // The group is rebound so each child box redraws from its new checked value.
        adapter.notifyGroupChanged(groupPosition);
        updateAllCheckedState();
        updateDeleteBtn();
    }

    private void onChildChecked(GroupedListAdapter adapter, GroupViewHolder holder, int groupPos, int childPosition) {
        List<ApkItemData> apks = apkArray[groupPos];

        ApkItemData item = apks.get(childPosition);
        boolean curState = !item.checked;
        item.checked = curState;
        ((ICheckBox) holder.getView(R.id.check_box)).setChecked(item.checked);

        // For example, in a group of three with two checked, checking the third sets isAllChecked
        // to true. If the group flag was false, the header is rebound and the host label is
        // refreshed.
        boolean isAllChecked = true;
        for(ApkItemData data: apks) {
            if (!data.checked) {
                isAllChecked = false;
                break;
            }
        }
        boolean refState = isAllCheckedArray[groupPos];
        // The header and the check-all label are refreshed only when the group's full state
        // changes; the delete button is refreshed every time.
        if (isAllChecked != refState) {
            isAllCheckedArray[groupPos] = isAllChecked;
            adapter.notifyHeaderChanged(groupPos);
            updateAllCheckedState();
        }
        updateDeleteBtn();
    }

    /**
     * True only when both group flags are true.
     */
    private boolean isAllChecked() {
        for(boolean item: isAllCheckedArray) {
            if (!item) {
                return false;
            }
        }
        return true;
    }

    private void updateAllCheckedState() {
        resetAllCheckUi(true, this.getText(isAllChecked()));
    }

    private void updateDeleteBtn() {
        boolean canEnable = false;
        List<ApkItemData>[] allApps = apkArray;
        for(List<ApkItemData> items: allApps) {
            if (items == null) {
                break;
            }

            // This break leaves only the current group's loop; the outer loop moves on to the next
            // group.
            for(ApkItemData item: items) {
                if (item.checked) {
                    canEnable = true;
                    break;
                }
            }
        }
        deleteBtn.setEnabled(canEnable);
    }

    /**
     * Runs on the background pool, so the PackageUtils calls for each file stay off the main
     * thread. These local lists shadow the fields of the same name, which are filled only later on
     * the main thread.
     */
    private void scanApkInfo(List<MediaEntity> items, final Context context) {
        // 已安装
        List<ApkItemData> installApkList = new ArrayList<>();
        // 未安装
        List<ApkItemData> unInstallApkList = new ArrayList<>();
        for(MediaEntity item: items) {
            PackageUtils.ApkInfo apkInfo = PackageUtils.getApkInfo(context, item.getPath());
            // Files whose package info comes back null appear in neither group.
            if (apkInfo == null) {
                continue;
            }
            if (PackageUtils.isAppInstalled(context, apkInfo.packageName)) {
                installApkList.add(new ApkItemData(item, apkInfo));
            } else {
                unInstallApkList.add(new ApkItemData(item, apkInfo));
            }
        }
        // Both lists are handed to the main thread, where views and fields may be touched.
        ThreadPools.get().main().execute(() -> dispatchDataLoaded(installApkList, unInstallApkList));
    }


    public class ApkItemData {
        public final MediaEntity mediaEntity;
        public PackageUtils.ApkInfo installInfo;
        /**
         * Starts false. It is the only source each child row's check box is bound from.
         */
        public boolean checked;

        public ApkItemData(MediaEntity mediaEntity, PackageUtils.ApkInfo installInfo) {
            this.mediaEntity = mediaEntity;
            this.installInfo = installInfo;
        }

        @Override
        public String toString() {
            return "ApkItemData{" +
                    "apkFile=" + mediaEntity +
                    ", installApkInfo=" + installInfo +
                    '}';
        }

    }

    public class ApkGroupAdapter extends GroupedListAdapter {
        public ApkGroupAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // Always 2 groups: installed, then not installed.
            return apkArray.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return apkArray[groupPosition].size();
        }

        @Override
        public boolean hasHeader(int groupPosition) {
            return true;
        }

        @Override
        public boolean hasFooter(int groupPosition) {
            return false;
        }

        @Override
        public int getHeaderLayout(int viewType) {
            return R.layout.tools_apk_manage_item_header;
        }

        @Override
        public int getChildLayout(int viewType) {
            return R.layout.comm_pic_txt_check_item;
        }

        @Override
        public View createView(ViewGroup parent) {
            return super.createView(parent);
        }

        @Override
        public void onBindFooterViewHolder(GroupViewHolder holder, int groupPosition) {
        }

        @Override
        public void onBindChildViewHolder(GroupViewHolder holder, int groupPosition, int childPosition) {
            int padding = (int) getResources().getDimension(R.dimen.comm_head_bar_h_default_padding);
            holder.itemView.setPadding(padding, 0, padding, 0);

            ApkItemData apkItemData = apkArray[groupPosition].get(childPosition);
            boolean curState = apkItemData.checked;
            // A failing icon load is logged and the row binds without a new icon; the label and
            // size below are still set.
            try {
                holder.setImageDrawable(R.id.icon_iv, apkItemData.installInfo.appInfo.loadIcon(packageManager));
            } catch (Throwable error) {
                Log.w("ERROR_TAG", "error loadIcon = " + Log.getStackTraceString(error));
                error.printStackTrace();
            }
            holder.setText(R.id.label_tv, apkItemData.installInfo.appInfo.loadLabel(packageManager).toString());
            // Shows the size of the media entry, formatted by FileSizeUtils.
            holder.setText(R.id.des_tv, FileSizeUtils.formatFileSizeDefault(apkItemData.mediaEntity.getSize()));
            ((ICheckBox) holder.getView(R.id.check_box)).setChecked(curState);
        }

        @Override
        public int getFooterLayout(int viewType) {
            return 0;
        }


        @Override
        public void onBindHeaderViewHolder(GroupViewHolder holder, int groupPosition) {
            // The titles follow apkArray's order: group 0 holds installed APKs and group 1 holds
            // those not installed.
            switch (groupPosition) {
                case 0:
                    holder.setText(R.id.title_tv, "已安装");
                    break;
                case 1:
                    holder.setText(R.id.title_tv, "未安装");
                    break;
            }
            ((ICheckBox)holder.getView(R.id.check_box)).setChecked(isAllCheckedArray[groupPosition]);
        }
    }

    private void loadData() {
        mediaStoreRepertory = new FileScanner();
        mediaStoreRepertory.scanApks(requireContext(), (items) -> {
            onMediaLoaded(items);
        });
    }

    private void onMediaLoaded(List<MediaEntity> items) {
        // The scan result may arrive after the page has gone, and isValid() stops the work then.
        // The application context is captured so the background task does not hold the activity.
        if (!isValid()) {
            return;
        }
        Context context = requireContext().getApplicationContext();
        ThreadPools.get().background().execute(() -> scanApkInfo(items, context));
    }

    private boolean deleteCheckedFile(MediaEntity item) {
        // Returns true only when the content resolver removed at least one row. A file already
        // missing from disk still goes on to the resolver delete, while a failed disk delete
        // returns false at once.
        boolean res = false;
        File file = new File(item.getPath());
        boolean needDeleteInContentResolver = true;
        if (file.exists()) {
            boolean fileRes = file.delete();
            if (fileRes) {
                needDeleteInContentResolver = true;
            } else {
                return false;
            }
        }
        if (REAL_DELETE_FILE && needDeleteInContentResolver) {
            Uri uri = item.getUri();
            // Runs on the io pool, where the page may already have left: the app's own context.
            int contentRes = AppContextHolder.getAppContext().getContentResolver().delete(uri, null, null);
            res = contentRes > 0;
        }
        return res;
    }

    private void deleteCheckFiles() {
        // A second confirm while a batch is running is ignored.
        if (isDeleting) {
            return;
        }
        isDeleting = true;
        ThreadPools.get().io().execute(() -> deleteSelectedApks());
    }

    private void deleteSelectedApks() {
        // Checked items are collected on the io thread first and then deleted one by one. Only
        // items whose delete returned true are passed on, so failed ones stay listed and checked.
        List<ApkItemData> selectedItems = new ArrayList<>();
        List<ApkItemData> allApks[] = apkArray;
        for(List<ApkItemData> items: allApks) {
            if (items == null) {
                continue;
            }

            for (ApkItemData item : items) {
                if (item.checked) {
                    selectedItems.add(item);
                }
            }
        }
        List<ApkItemData> deletedItems = new ArrayList<>();
        for(ApkItemData item: selectedItems) {
            boolean res = deleteCheckedFile(item.mediaEntity);
            if (res) {
                deletedItems.add(item);
            }
        }

        ThreadPools.get().main().execute(() -> {
            onDeleteFinished(deletedItems);
        });
    }

    private void onDeleteFinished(List<ApkItemData> deletedItems) {
        // The lists change here on the main thread, where the adapter is told of it at once.
        for(ApkItemData item: deletedItems) {
            // Each item sits in only one group, so removing it from the other group changes
            // nothing.
            apkArray[0].remove(item);
            apkArray[1].remove(item);
        }
        for(int i = 0; i < apkArray.length; i++) {
            // A group left empty gets its flag set back to false, so its header box shows
            // unchecked.
            if (apkArray[i].size() <= 0) {
                isAllCheckedArray[i] = false;
            }
        }
        groupedListAdapter.notifyDataChanged();
        updateDeleteBtn();
        // Once the page has left, there is no check-all to update and getString would throw.
        if (getContext() != null) {
            updateAllCheckedState();
        }
        isDeleting = false;
        // Hiding the mask lets list clicks through again.
        deletingMask.setVisibility(View.GONE);

    }

    private void showDeleteDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(requireActivity());
        confirmDialog.setTitle(getString(R.string.storage_dialog_delete_title));
        confirmDialog.setContent(getString(R.string.storage_dialog_delete_content));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                deleteCheckFiles();
                dialog.dismiss();
                // The mask shows once the delete has been queued and stays until onDeleteFinished
                // hides it.
                deletingMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }
    private void onDeleteClick(View view) {
        showDeleteDialog();
    }

    /**
     * Gates the content-resolver delete in deleteCheckedFile, and that delete decides the method's
     * return value.
     */
    private static final boolean REAL_DELETE_FILE = true;
}
