/*
 * Shows the result of the last garbage scan as a list of categories, lets the user delete what the
 * list holds and returns the outcome to the caller. onCreate pulls the scan result from
 * GarbageScanManager through loadGarbageData and builds category rows; refreshSelection then reads
 * the rows back from the adapter into a SelectionState and the total size shown on the delete
 * button. A click runs startDeleteTask, which deletes files off the main thread through
 * removeDeletedItems; startExitAnimation then slides the rows away and finishWithResult reports
 * and closes. The isDeleting flag is shared across these steps and blocks repeat clicks and the
 * back key until the activity finishes.
 */
package com.weltevio.iclear.garbage.clean.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.BaseActivity;
import app.garbage.scan.GarbageScanManager;
import app.garbage.scan.GarbageScanner;
import garbage.model.GarbageFile;
import garbage.model.GarbageFileGroup;
import garbage.model.GarbageSet;
import garbage.model.SingleGarbageFile;
import garbage.ui.AdItem;
import garbage.ui.ApkItem;
import garbage.ui.AppCacheItem;
import garbage.ui.CacheAppGroupItem;
import garbage.ui.CategoryType;
import garbage.ui.GarbageCategoryBean;
import garbage.ui.GarbageCategoryData;
import garbage.ui.GarbageCategoryItem;
import garbage.ui.UninstalledAppGroupItem;
import garbage.ui.UninstalledItem;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.util.FileSizeUtils;
import app.util.ToastUtils;

import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.clean.CleanOneKeyCleanActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 垃圾详情列表
 */
public class GarbageDetailListActivity
        extends BaseActivity {

    public TextView deleteButton;
    /**
     * The scan result read in loadGarbageData; removeDeletedItems removes deleted sets and files
     * from its lists.
     */
    public GarbageScanner.GarbageScanResult garbageData;
    /**
     * Starts true; removeDeletedItems sets it to whether the selected size equals the whole scan
     * total, and it is sent back as is_deleted_all.
     */
    public boolean isDeletedAll;
    /**
     * Size of the distinct selected files, computed by refreshSelection before any deletion and
     * reported unchanged by finishWithResult.
     */
    public long deletedSize;
    /**
     * Set before the background delete and cleared only in finishWithResult; while true, delete
     * clicks and the back key are ignored.
     */
    public boolean isDeleting;
    public RecyclerView recyclerView;
    public c.d.a.a.a_2 adapter;
    public final List<GarbageFile> selectedChildren;
    /**
     * Rebuilt by refreshSelection; removeDeletedItems deletes what it holds.
     */
    public SelectionState selection;
    /**
     * These four lists are the scan result's own lists, assigned in loadGarbageData and sorted
     * there in place.
     */
    public List<GarbageSet> cacheList;
    public List<GarbageSet> uninstalledList;
    public List<GarbageFileGroup> adList;
    public List<SingleGarbageFile> apkList;
    public List<c.d.a.e.a_2> adapterItems;

    public GarbageDetailListActivity() {
        adapter = new c.d.a.a.a_2(c.d.a.a.b_2.SHOW_EXPAND);
        selectedChildren = new ArrayList();
        isDeletedAll = true;
        selection = new SelectionState();
    }

    private void onDeleteClick(View view) {
        startDeleteTask();
    }

    // Slides the visible rows out one after another, then finishes once the first row is done
    public final void startExitAnimation() {
        // Delays grow toward the top. With four visible rows, row 3 starts at 0 ms, row 2 at 200
        // ms and row 0 at 600 ms, ending at 800 ms.
        final int lastIndexVisible = recyclerView.getChildCount() - 1;
        int lastIndex = lastIndexVisible;
        while (lastIndex >= 0) {
            final View v = recyclerView.getChildAt(lastIndex);
            // Each row moves right by its own width.
            final ViewPropertyAnimator anim = v.animate()
                    .translationX(
                            v.getWidth())
                    .setInterpolator(
                            new AccelerateInterpolator(2f))
                    .setDuration(200L)
                    .setStartDelay((
                            lastIndexVisible - lastIndex) * 200);
            // The top row starts last and so ends last, so only it gets the listener and
            // finishWithResult runs once after every row has moved. Cancel also finishes, so the
            // activity still closes if the animation is cut short.
            if (lastIndex == 0) anim.setListener(
                    new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            finishWithResult();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            finishWithResult();
                        }
                    });
            anim.start();

            lastIndex--;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void startDeleteTask() {
        // A second click while the task runs returns here, so files are not deleted twice.
        if (isDeleting) {
            return;
        }

        // Marked on the main thread before the task starts, so the back key is blocked at once.
        markDeleting();

        new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... unused) {
                // An exception stops the remaining deletions and skips the event report, but
                // onPostExecute still runs, so the activity still animates out and finishes.
                try {
                    removeDeletedItems();
                    EventReporter.reportEvent(EventId.home_tab_garbage_detail_clean_click);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Runs on the main thread, where the row views can be animated.
                startExitAnimation();
            }
        }.execute();
    }

    /**
     * Deletes every file of the set, then empties the set's file list. Callers remove the set from
     * the scan result first.
     */
    public final void deleteGroup(GarbageSet group) {
        for (GarbageFile groupChild : group.getFiles()) {
            deleteItem(groupChild);
        }
        group.clearFiles();
    }

    public final void deleteItems(List<GarbageFile> children) {
        // Each child goes through deleteItem, so groups and single files are handled alike.
        for (GarbageFile child : children) {
            deleteItem(child);
        }
    }

    /**
     * Only an existing regular file is deleted, and only then is its size set to 0. A missing file
     * or a directory keeps its size.
     */
    public final void deleteFile(SingleGarbageFile item) {
        File file = item.getFile();
        if (file.exists() && file.isFile()) {
            file.delete();
            item.setSize(0L);
        }
    }

    /**
     * For a GarbageFileGroup each child file is deleted and the group size becomes 0; a
     * SingleGarbageFile (an APK) is deleted itself.
     */
    public final void deleteItem(GarbageFile item) {
        if (item instanceof GarbageFileGroup) {
            for (SingleGarbageFile groupChild : ((GarbageFileGroup) item).getFiles()) {
                deleteFile(groupChild);
            }
            // The group size is set to 0 even if some children were missing and kept their sizes.
            item.setSize(0L);
        } else if (item instanceof SingleGarbageFile) {
            deleteFile((SingleGarbageFile) item);
        }
    }

    /**
     * Applies the SelectionState to the scan result and the disk on the background thread.
     * Example: a total of 800 with 800 selected sets isDeletedAll and clears the manager's scan
     * result; 300 selected leaves the result in place.
     */
    public final void removeDeletedItems() {
        // Read before any deletion, since deleting sets sizes to 0 and would shrink the total.
        long allSize = garbageData.totalSize();

        for (GarbageSet group : selection.cacheSelection.keySet()) {
            // Sets no longer in the scan result are skipped.
            if (!garbageData.installedApps.contains(group)) {
                continue;
            }

            // A null list means the whole group was selected
            List<GarbageFile> groupChildren = selection.cacheSelection.get(group);
            if (groupChildren == null) {
                garbageData.installedApps.remove(group);
                deleteGroup(group);
                continue;
            }

            // A partial selection removes just the listed files from the set, which stays in the
            // result.
            group.removeFiles(groupChildren);
            deleteItems(groupChildren);
        }

        // Uninstalled leftovers follow the same rules as app caches: null selects the whole set, a
        // list selects only those files.
        for (GarbageSet group : selection.uninstalledSelection.keySet()) {
            if (!garbageData.uninstalledApps.contains(group)) {
                continue;
            }

            List<GarbageFile> groupChildren = selection.uninstalledSelection.get(group);
            if (groupChildren == null) {
                garbageData.uninstalledApps.remove(group);
                deleteGroup(group);
                continue;
            }

            group.removeFiles(groupChildren);
            deleteItems(groupChildren);
        }

        // List.remove returns false for an item that is no longer in the result, so a duplicate
        // entry is deleted only once.
        for (GarbageFile ad : selection.adSelection) {
            if (garbageData.adFolders.remove(ad)) {
                deleteItem(ad);
            }
        }

        // APK files follow the same remove-then-delete rule as ad folders.
        for (GarbageFile apk : selection.apkSelection) {
            if (garbageData.apkFiles.remove(apk)) {
                deleteItem(apk);
            }
        }
        // deletedSize was fixed by refreshSelection and is not summed here.
        isDeletedAll = allSize == deletedSize;
        if(isDeletedAll) GarbageScanManager.getInstance().clearScanResult();
    }

    public final void markDeleting() {
        isDeleting = true;
    }

    public final void playLayoutAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Each row starts 0.2 of the animation's duration after the one above it, in list order.
        // The controller plays when the RecyclerView next lays out its rows.
        controller.setDelay(0.2f);
        recyclerView.setLayoutAnimation(controller);
    }

    /**
     * Returns false when there is no scan result or every category is empty; otherwise
     * adapterItems holds one row per non-empty category.
     */
    public final boolean loadGarbageData() {
        garbageData = GarbageScanManager.getInstance().getScanResult();
        if (garbageData == null) {
            return false;
        }
        // Categories are added in the order cache, ad, uninstalled, APK, each only if it has
        // entries.
        List<GarbageCategoryBean> beans = new ArrayList<>();
        cacheList=garbageData.installedApps;
        if (cacheList.size() > 0) {
            // Sorting changes the scan result's list itself, which removeDeletedItems later edits.
            Collections.sort(cacheList);
            GarbageCategoryBean temp = new GarbageCategoryBean();
            temp.name = "缓存垃圾";
            GarbageCategoryData<GarbageSet> tempData = new GarbageCategoryData();
            tempData.items = cacheList;
            temp.data = tempData;
            temp.type = CategoryType.TYPE_APP;
            beans.add(temp);
        }
        adList=garbageData.adFolders;
        if (adList.size() > 0) {
            Collections.sort(adList);
            GarbageCategoryBean temp = new GarbageCategoryBean();
            temp.name = "广告垃圾";
            GarbageCategoryData<GarbageFileGroup> tempData = new GarbageCategoryData();
            tempData.items = adList;
            temp.data = tempData;
            temp.type = CategoryType.TYPE_AD;
            beans.add(temp);
        }
        uninstalledList=garbageData.uninstalledApps;
        if (uninstalledList.size() > 0) {
            Collections.sort(uninstalledList);
            GarbageCategoryBean temp = new GarbageCategoryBean();
            temp.name = "卸载残留";
            GarbageCategoryData<GarbageSet> tempData = new GarbageCategoryData();
            tempData.items = uninstalledList;
            temp.data = tempData;
            temp.type = CategoryType.TYPE_UNINSTALLED;
            beans.add(temp);
        }
        apkList=garbageData.apkFiles;
        if (apkList.size() > 0) {
            Collections.sort(apkList);
            GarbageCategoryBean temp = new GarbageCategoryBean();
            temp.name = "安装文件";
            GarbageCategoryData<SingleGarbageFile> tempData = new GarbageCategoryData();
            tempData.items = apkList;
            temp.data = tempData;
            temp.type = CategoryType.TYPE_APK;
            beans.add(temp);
        }
        if (beans.size() > 0) {
            adapterItems = c.d.a.d.b_2.b(beans, GarbageCategoryItem.class, new GarbageCategoryItem());
            ((GarbageCategoryItem) adapterItems.get(0)).u(true);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(
            @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garbage_detail_list_activity);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        SimpleItemAnimator anim = new DefaultItemAnimator();
        anim.setSupportsChangeAnimations(true);
        recyclerView.setItemAnimator(anim);
        recyclerView.setLayoutManager(layoutManager);
        deleteButton = findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener((v) -> {
            onDeleteClick(v);
        });
        // Hidden until loadGarbageData succeeds. With no data, a toast shows and the list gets no
        // adapter.
        deleteButton.setVisibility(View.GONE);
        if (!loadGarbageData()) {
            ToastUtils.showToast(this, "无清理数据");
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
            adapter.d().i(adapterItems);
            adapter.d().j(true);
            // refreshSelection reads its rows back from the adapter, so it runs after the items
            // are handed over.
            refreshSelection();
            playLayoutAnimation();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is swallowed while deleting, so the activity is not closed before the task
                // and exit animation finish. Other keys go to the base class.
                if (isDeleting) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isStatusTxtDark() {
        return true;
    }

    /**
     * Walks every child row of each category and records it: ad and APK rows go into their lists,
     * and app set rows are recorded either as a whole set or as their listed child files.
     */
    public void refreshSelection() {
        selection.clear();
        selectedChildren.clear();
        // The files the selection deletes, each once: an ad folder or APK row names files of an app
        // set too.
        Set<GarbageFile> selectedFiles = new HashSet<>();
        for (c.d.a.e.a_2 item : adapter.c()) {
            if (item instanceof GarbageCategoryItem) {
                for (c.d.a.e.a_2 child : ((GarbageCategoryItem) item).v()) {

                    if (child instanceof AdItem) {
                        GarbageFile beanItem = ((AdItem) child).a();
                        selection.adSelection.add(beanItem);
                        GarbageScanner.GarbageScanResult.addFiles(selectedFiles, beanItem);
                    } else if (child instanceof ApkItem) {
                        GarbageFile beanItem = ((ApkItem) child).a();
                        selection.apkSelection.add(beanItem);
                        GarbageScanner.GarbageScanResult.addFiles(selectedFiles, beanItem);
                    } else if (child instanceof CacheAppGroupItem) {
                        CacheAppGroupItem groupItem = (CacheAppGroupItem) child;
                        GarbageSet set = groupItem.a();
                        if (groupItem.y()) {
                            // A null value stands for the whole set, and all its files are counted.
                            // Otherwise only the listed child items are counted.
                            selection.cacheSelection.put(set, null);
                            GarbageScanner.GarbageScanResult.addFiles(selectedFiles, set);
                        } else {
                            List<c.d.a.e.a_2> children = groupItem.v();
                            List<GarbageFile> beans = new ArrayList();
                            for (c.d.a.e.a_2 row : children) {
                                if (row instanceof AppCacheItem) {
                                    GarbageFile file = ((AppCacheItem) row).a();
                                    beans.add(file);
                                    GarbageScanner.GarbageScanResult.addFiles(selectedFiles, file);
                                }
                            }
                            selection.cacheSelection.put(set, beans);
                        }
                    } else if (child instanceof UninstalledAppGroupItem) {
                        UninstalledAppGroupItem groupItem = (UninstalledAppGroupItem) child;
                        GarbageSet set = groupItem.a();
                        if (groupItem.y()) {
                            selection.uninstalledSelection.put(set, null);
                            GarbageScanner.GarbageScanResult.addFiles(selectedFiles, set);
                        } else {
                            List<c.d.a.e.a_2> children = groupItem.v();
                            List<GarbageFile> beans = new ArrayList();
                            for (c.d.a.e.a_2 row : children) {
                                if (row instanceof UninstalledItem) {
                                    GarbageFile file = ((UninstalledItem) row).a();
                                    beans.add(file);
                                    GarbageScanner.GarbageScanResult.addFiles(selectedFiles, file);
                                }
                            }
                            selection.uninstalledSelection.put(set, beans);
                        }
                    }
                }
            }
        }

        // Example: a 10 MB ad folder and a 5 MB APK give an enabled button showing the formatted
        // 15 MB. No selected files give a disabled button with the plain label.
        deletedSize = GarbageScanner.GarbageScanResult.sizeOf(selectedFiles);
        if (deletedSize > 0) {
            deleteButton.setText(String.format("清理垃圾%s"
                    , FileSizeUtils.formatFileSizeDefault(deletedSize)));
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setText("清理");
            deleteButton.setEnabled(false);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Runs once after the exit animation. It passes deletedSize to
     * CleanOneKeyCleanActivity.showResult and returns result code 0x101 (257) with is_deleted_all
     * and deleted_file_size.
     */
    public final void finishWithResult() {
        isDeleting = false;
        CleanOneKeyCleanActivity.showResult(this, deletedSize);
        Intent intent = new Intent();
        intent.putExtra("is_deleted_all", isDeletedAll);
        intent.putExtra("deleted_file_size", deletedSize);
        setResult(0x101, intent);
        finish();
    }

    /**
     * Map values are the chosen child files of an app set, or null when the whole set is chosen.
     * removeDeletedItems relies on that null to drop the set from the scan result.
     */
    public class SelectionState {

        public Map<GarbageSet, List<GarbageFile>> cacheSelection;
        public Map<GarbageSet, List<GarbageFile>> uninstalledSelection;
        public List<GarbageFile> adSelection;
        public List<GarbageFile> apkSelection;

        public SelectionState() {
            this.cacheSelection = new HashMap();

            this.uninstalledSelection = new HashMap();

            this.adSelection = new ArrayList();

            this.apkSelection = new ArrayList();
        }

        /**
         * Called at the start of refreshSelection, so rows no longer shown leave no stale entries.
         */
        public void clear() {
            this.cacheSelection.clear();

            this.uninstalledSelection.clear();

            this.adSelection.clear();

            this.apkSelection.clear();
        }

    }
}
