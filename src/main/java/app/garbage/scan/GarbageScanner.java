/*
 * Scans app storage for removable files on a background thread and sorts them into a
 * GarbageScanResult. scanAll asks a content provider for the packages that have configured garbage
 * paths. It splits installed packages, and configured packages that are not installed, into chunks
 * of QUERY_SIZE and runs each chunk as a pool task that builds one GarbageSet per package. Once
 * every task has counted down a latch, the sets go into the result, and ad folders and APK files
 * are picked out of them. Progress, completion and errors reach the listener through copies of a
 * ScanNotifier posted to a callback executor.
 */
package app.garbage.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.icon.AppInfoCache;
import app.util.FileSizeUtils;
import app.util.PackageUtils;
import app.util.thread.ThreadPools;
import scan.engine.api.ScanOptions;

import com.weltevio.iclear.garbage.clean.GarbageContentProvider;
import com.zeus.garbage.db.entity.DbGarbagePathEntity;

import garbage.model.GarbageFile;
import garbage.model.GarbageFileGroup;
import garbage.model.GarbageSet;
import garbage.model.GarbageType;
import garbage.model.SingleGarbageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * 垃圾扫描
 */
public class GarbageScanner {
    public final Context context;
    /**
     * Set only while runScan runs, and only when a listener was given; while it is null every
     * notify method does nothing.
     */
    public @Nullable
    ScanNotifier notifier;
    /**
     * One result per scanner; runScan clears it before each run, and this same object is handed to
     * listeners.
     */
    public final GarbageScanResult scanResult = new GarbageScanResult();
    public ContentResolver resolver;
    /**
     * Prefix joined by plain string concatenation to each configured relative path in
     * buildGarbageFolders.
     */
    public final String internalRoot;

    /**
     * Directory holding the per-package external data folders; buildGarbageFolder appends a
     * package name and a subfolder to it.
     */
    public final String externalDataRoot;
    public final StoragePath pathHelper;

    public GarbageScanner(Context context) {
        this.context = context.getApplicationContext();
        pathHelper = new StoragePath();
        internalRoot = pathHelper.getPath();
        File externalCacheDir = context.getExternalCacheDir();
        // The app's own external cache dir sits at the data root, then its own package folder,
        // then cache, so two getParentFile steps reach the shared data root; if there is no cache
        // dir or a parent is missing, a fixed path is used instead.
        if (externalCacheDir != null && externalCacheDir.getParentFile() != null && externalCacheDir.getParentFile().getParentFile() != null) {
            externalDataRoot = externalCacheDir.getParentFile().getParentFile().getAbsolutePath();
        } else {
            externalDataRoot = "/sdcard/Android/data/";
        }

        resolver = context.getContentResolver();
    }

    /**
     * Packages per pool task when scanAll splits the package lists.
     */
    private static final int QUERY_SIZE = 20;

    /**
     * 扫描任务入口
     */
    private void runScan(@Nullable ScanListener listener) {
        // Runs on the thread started by scan. UnsatisfiedLinkError needs its own catch because it
        // is an Error and escapes catch (Exception). The terminal event is posted before the
        // finally block drops the notifier.
        try {
            if (listener != null) {
                notifier = new ScanNotifier(listener);
            }
            scanResult.clear();
            scanAll();
            notifyCompleted(scanResult);
        } catch (Exception e) {
            Log.w("collecting", "ERROR=" + Log.getStackTraceString(e));
            notifyError(e);
        } catch (UnsatisfiedLinkError e) {
            Log.w("collecting", "ERROR=UnsatisfiedLinkError=" + Log.getStackTraceString(e));
            notifyError(e);
        } finally {
            notifier = null;
        }
    }

    /**
     * Runs on a pool thread, and several tasks append to the same list, hence the lock on it. The
     * countDown sits in finally, so scanAll's await returns even when a task throws; that chunk
     * then adds no sets.
     */
    private void scanInstallTask(int taskNumber, List<String> pkgNames, List<GarbageSet> result, CountDownLatch latch) {
        String msg = "scanImpl scan-install-task-=" + taskNumber;
        long startTime = System.currentTimeMillis();
        try {
            List<GarbageSet> installedAppGarbages = scanInstalledApps(null, null, pkgNames);
            synchronized (result) {
                result.addAll(installedAppGarbages);
            }
        } catch (Exception e) {
            Log.e("collecting", "ERROR==scanInstalledAppGarbageItems=" + Log.getStackTraceString(e));
        } finally {
            latch.countDown();
            msg = "scanImpl scanImpl-install-task-=" + taskNumber + ",time=" + ((System.currentTimeMillis() - startTime) / 1000F) + " s";
        }
    }

    /**
     * Same shape as the installed task, but it catches Throwable, so an Error in this chunk is
     * logged rather than thrown out of the pool task.
     */
    private void scanUninstallTask(int taskNumber, List<String> pkgNames, List<GarbageSet> result, CountDownLatch latch) {
        String msg = "scanImpl scanImpl-uninstall-task-=" + taskNumber;
        long startTime = System.currentTimeMillis();
        try {
            List<GarbageSet> uninstallAppGarbages = scanUninstalledApps(null, pkgNames);
            synchronized (result) {
                result.addAll(uninstallAppGarbages);
            }
        } catch (Throwable e) {
            Log.e("collecting", "EORROR====scanUninstalledAppGarbageItems1=" + Log.getStackTraceString(e));
        } finally {
            latch.countDown();
            msg = "scanImpl scanImpl-uninstall-task-=" + taskNumber + ",time=" + ((System.currentTimeMillis() - startTime) / 1000F) + " s";
        }
    }

    /**
     * 获取当前包的缓存数据
     *
     * @param pkgName 包名
     * @return 垃圾分组
     */
    @Nullable
    public final GarbageFileGroup getCacheGarbage(String pkgName) {
        return buildGarbageFolder(pkgName, "cache", "高速缓存");
    }

    /**
     * 获取当前包的临时文件数据
     *
     * @param pkgName 包名
     * @return 垃圾分组
     */
    @Nullable
    public final GarbageFileGroup getTempFilesGarbage(String pkgName) {
        return buildGarbageFolder(pkgName, "files", "临时文件");
    }

    /**
     * Builds a group from the data root, the package name and subDir. Both the cache and the files
     * folder are typed TYPE_CACHE. Returns null when the folder is missing, is not a directory or
     * holds no non-empty file, so callers get null in those cases.
     */
    public final GarbageFileGroup buildGarbageFolder(String pkgName, String subDir, String garbageName) {
        String folderPath = new File(externalDataRoot + "/" + pkgName, subDir).getAbsolutePath();

        File file = new File(folderPath);

        if (file.exists() && file.isDirectory()) {
            GarbageFileGroup garbageFileGroup = new GarbageFileGroup(folderPath);
            garbageFileGroup.setAppName(AppInfoCache.getLabel(pkgName));
            garbageFileGroup.setPkgName(pkgName);
            garbageFileGroup.setGarbageName(garbageName);
            garbageFileGroup.setType(GarbageType.TYPE_CACHE);
            collectFolder(garbageFileGroup);

            return garbageFileGroup.getCount() > 0 ? garbageFileGroup : null;
        }
        return null;
    }

    /**
     * 由数据库中的垃圾配置文件 创建出实际的垃圾文件
     *
     * @return 垃圾文件列表
     */
    @NonNull
    public final List<GarbageFileGroup> buildGarbageFolders(List<DbGarbagePathEntity> pathEntries) {
        // Null or empty input yields an immutable empty list.
        if (pathEntries == null || pathEntries.size() <= 0) {
            return Collections.emptyList();
        }
        List<GarbageFileGroup> list = new ArrayList<>();
        for (DbGarbagePathEntity entry : pathEntries) {
            String filePath = entry.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            // Plain concatenation, so the separator between internalRoot and the configured path
            // has to come from one of the two strings.
            File file = new File(internalRoot + filePath);
            if (file.exists() && file.isDirectory()) {
                // The group takes its metadata from the database entry, and only folders that end
                // up with at least one file are kept.
                GarbageFileGroup garbageFileGroup = new GarbageFileGroup(entry, file.getAbsolutePath());
                collectFolder(garbageFileGroup);
                if (garbageFileGroup.getCount() > 0) {
                    list.add(garbageFileGroup);
                }
            }
        }
        return list;
    }

    public final boolean isApkFile(SingleGarbageFile file) {
        // The suffix check is case-sensitive, so a name ending in .APK does not match; a file
        // deleted since it was collected fails the exists check.
        return file.getFile().exists() && file.getFile().getName().endsWith(".apk");
    }

    @UiThread
    public void scan(@Nullable ScanListener callback) {
        // Each call starts a new plain thread rather than using TaskExecutor; the callback may be
        // null.
        new Thread(() -> runScan(callback)).start();

    }

    /**
     * Walks dir depth-first and adds every non-empty regular file to folder. Each visited entry,
     * file or directory, posts a scanning event with 0 bytes, so the notifier's byte total is not
     * raised from here. A directory for which listFiles returns null is skipped.
     */
    public final void collectFiles(File dir, GarbageFileGroup folder) {
        notifyScanning(dir, 0);
        if (dir.isFile()) {
            long size = dir.length();
            if (size > 0) {
                SingleGarbageFile garbageFile = new SingleGarbageFile(folder, dir.getAbsolutePath());
                folder.addFile(garbageFile);
            }
            return;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                collectFiles(file, folder);
            }
        }
    }


    public final void collectFolder(@NonNull GarbageFileGroup folder) {
        if (!folder.getFile().exists() || folder.getFile().isFile()) {
            return;
        }
        // Emptying first lets a group be collected again without duplicating its files.
        folder.clear();
        collectFiles(folder.getFile(), folder);
    }

    public final GarbageScanResult scanAll() throws InterruptedException {
        long startTime = System.currentTimeMillis();
        long readSdcardFileTime = System.currentTimeMillis();
        String msg = "scanImpl read sd file time = " + (readSdcardFileTime - startTime) + " ms";
        // The provider returns the package names that have configured garbage paths; a null Bundle
        // or a missing key leaves the list empty.
        Bundle rvs = resolver.call(GarbageContentProvider.CONTENT_URI, "garbagePathPackages", null, null);

        List<String> temp = Collections.emptyList();
        List<String> garbageCfgPkgList;
        if (rvs == null) {
            garbageCfgPkgList = temp;
        } else {
            garbageCfgPkgList = rvs.getStringArrayList("garbagePathPackages");
            garbageCfgPkgList = garbageCfgPkgList != null ? garbageCfgPkgList : temp;
        }

        long readGarbagePathPackagesTime = System.currentTimeMillis();
        msg = "scanImpl garbagePathPackages time = " + (readGarbagePathPackagesTime - readSdcardFileTime) + " ms";
        //已安装包列表.
        List<String> installedPackageList = PackageUtils.getInstalledPackageNames(context, sPkgName -> "com.weltevio.iclear".equals(sPkgName));
        long readInstalledPackagesTime = System.currentTimeMillis();
        msg = "scanImpl installed installedPackageList read time = " + (readInstalledPackagesTime - readGarbagePathPackagesTime) + " ms";

        // 配置列表中取差集，得到卸载应用包名列表.
        garbageCfgPkgList.removeAll(installedPackageList);

        // After the removeAll above, the configured list holds only packages that are not
        // installed; that call changes the list taken from the Bundle itself.
        int installSize = installedPackageList.size();
        int uninstallSize = garbageCfgPkgList.size();

        int installTaskCount = 0;
        int uninstallTaskCount;
        // Ceiling division with a minimum of one task: 45 packages give 45 / 20 = 2 remainder 5,
        // so 3 tasks; 40 give exactly 2; 0 still give 1 task.
        if (installSize < QUERY_SIZE) {
            installTaskCount = 1;
        } else {
            installTaskCount = (installSize % QUERY_SIZE == 0) ? installSize / QUERY_SIZE : installSize / QUERY_SIZE + 1;
        }
        if (uninstallSize < QUERY_SIZE) {
            uninstallTaskCount = 1;
        } else {
            uninstallTaskCount = (uninstallSize % QUERY_SIZE == 0) ? uninstallSize / QUERY_SIZE : uninstallSize / QUERY_SIZE + 1;
        }
        int taskCount = installTaskCount + uninstallTaskCount;
        // One count per task; each task counts down in its finally block, so await below returns
        // once every chunk has finished.
        CountDownLatch downLatch = new CountDownLatch(taskCount);
        List<GarbageSet> allInstallAppGbList = new ArrayList<>();
        List<GarbageSet> allUninstallAppGbList = new ArrayList<>();

        msg = "scanImpl taskCount=" + taskCount + ",installTaskCount=" + installTaskCount + ",uninstallTaskCount=" + uninstallTaskCount;
        for (int i = 0; i < installTaskCount; i++) {
            // Bounds are inclusive. For 45 packages, task 2 gets startIndex 40 and endIndex
            // min(59, 44) = 44, and subList(40, 45) takes 5 names. With 0 packages endIndex is -1,
            // so subList(0, 0) is empty and the single task returns no sets.
            int startIndex = Math.max(0, i * QUERY_SIZE);
            int endIndex = Math.min((i + 1) * QUERY_SIZE - 1, installSize - 1);
            msg = "scanImpl scanImpl-install-task-=" + i + ",startIndex=" + startIndex + ",endIndex=" + endIndex + ",installSize=" + installSize;
            // endIndex 为包含的下标
            ArrayList<String> sonArr = new ArrayList<>(installedPackageList.subList(startIndex, endIndex + 1));
            int index = i;
            // Install and uninstall chunks run concurrently on the shared pool, so the order of
            // sets in the shared lists follows task completion, not package order.
            TaskExecutor.submit("scanImpl-install-task-" + index, () -> scanInstallTask(index, sonArr, allInstallAppGbList, downLatch));

        }
        for (int i = 0; i < uninstallTaskCount; i++) {
            int startIndex = Math.max(0, i * QUERY_SIZE);
            int endIndex = Math.min((i + 1) * QUERY_SIZE - 1, uninstallSize - 1);
            msg = "scanImpl scanImpl-uninstall-task-=" + i + ",startIndex=" + startIndex + ",endIndex=" + endIndex + ",uninstallSize=" + uninstallSize;
            ArrayList<String> sonArr = new ArrayList<>(garbageCfgPkgList.subList(startIndex, endIndex + 1));
            int index = i;
            TaskExecutor.submit("scan-uninstall-task-" + index, () -> scanUninstallTask(index, sonArr, allUninstallAppGbList, downLatch));
        }

        // Blocks this scan thread, with no timeout, until every chunk task has counted down.
        downLatch.await();

        long readAllGarbageTime = System.currentTimeMillis();
        msg = "scanImpl garbage 1111   time = " + (readAllGarbageTime - readInstalledPackagesTime) + " ms";
        msg = "scanImpl allInstallAppGbList.size =" + allInstallAppGbList.size() + ",allUninstallAppGbList.size=" + allUninstallAppGbList.size();
        //分类
        for (GarbageSet set : allInstallAppGbList) {
            // Each set is recorded whole; ad folders and APK files found inside it are also listed
            // separately, and totalSize later counts such files once through their set.
            scanResult.addInstalledApp(set);
            for (GarbageFile file : set.getFiles()) {
                if (file instanceof GarbageFileGroup) {
                    // Only groups typed TYPE_AD count as ad folders; the type comes from how the
                    // group was built.
                    if (file.getType() == GarbageType.TYPE_AD) {
                        scanResult.addAdFolder((GarbageFileGroup) file);
                    }
                    // Every file inside every group is checked. Matching files are retyped to
                    // TYPE_APK in place, which changes the same object its set still holds.
                    for (SingleGarbageFile singleGarbage : ((GarbageFileGroup) file).getFiles()) {
                        if (isApkFile(singleGarbage)) {
                            singleGarbage.setType(GarbageType.TYPE_APK);
                            scanResult.addApkFile(singleGarbage);
                        }
                    }
                } else if (file instanceof SingleGarbageFile) {
                    SingleGarbageFile singleGarbage = (SingleGarbageFile) file;
                    if (isApkFile(singleGarbage)) {
                        file.setType(GarbageType.TYPE_APK);
                        scanResult.addApkFile(singleGarbage);
                    }
                }
            }
        }
        // Same sorting for sets of packages that are configured but not installed.
        for (GarbageSet set : allUninstallAppGbList) {
            scanResult.addUninstalledApp(set);
            for (GarbageFile file : set.getFiles()) {
                if (file instanceof GarbageFileGroup) {
                    if (file.getType() == GarbageType.TYPE_AD) {
                        scanResult.addAdFolder((GarbageFileGroup) file);
                    }
                    for (SingleGarbageFile singleGarbage : ((GarbageFileGroup) file).getFiles()) {
                        if (isApkFile(singleGarbage)) {
                            singleGarbage.setType(GarbageType.TYPE_APK);
                            scanResult.addApkFile(singleGarbage);
                        }
                    }
                } else if (file instanceof SingleGarbageFile) {
                    SingleGarbageFile singleGarbageFile = (SingleGarbageFile) file;
                    if (isApkFile(singleGarbageFile)) {
                        file.setType(GarbageType.TYPE_APK);
                        scanResult.addApkFile(singleGarbageFile);
                    }
                }
            }
        }

        long endTime = System.currentTimeMillis();
        msg = "scanImpl garbage 2222   time = " + (endTime - readAllGarbageTime) + " ms";
        msg = "scanImpl scan total time = " + ((endTime - startTime) / 1000F) + " s";
        return scanResult;
    }

    /**
     * Builds the set for one installed package from its external cache and files folders, either
     * of which may be null, plus the folders from its configured paths. The set is returned even
     * when empty; scanInstalledApps drops sets with no count.
     */
    public final GarbageSet scanAppGarbage(ScanOptions scanOptions, Map<String, Set<String>> filterMap, String pkgName) {
        GarbageFileGroup cacheFolder = getCacheGarbage(pkgName);
        GarbageFileGroup tempFolder = getTempFilesGarbage(pkgName);
        GarbageSet garbageSet = new GarbageSet(pkgName, AppInfoCache.getLabel(pkgName));
        garbageSet.add(cacheFolder);
        garbageSet.add(tempFolder);

        // One provider call per package, made from the pool thread running the chunk.
        Bundle dbRvs = resolver.call(GarbageContentProvider.CONTENT_URI, "getGarbagePathEntities", pkgName, null);

        if (dbRvs == null) {
            return garbageSet;
        }

        // The Bundle needs the class loader of the parcelable entity type before
        // getParcelableArrayList can unmarshal the entries.
        dbRvs.setClassLoader(DbGarbagePathEntity.class.getClassLoader());
        List<DbGarbagePathEntity> temp = Collections.emptyList();
        ArrayList<DbGarbagePathEntity> dbGarbagePathEntities = dbRvs.getParcelableArrayList("getGarbagePathEntities");

        for (GarbageFileGroup group : buildGarbageFolders(dbGarbagePathEntities != null ? dbGarbagePathEntities : temp)) {
            garbageSet.add(group);
        }

        return garbageSet;
    }

    /**
     * 检视查殊安装了的垃圾项目
     *
     * @return 已安装了的应用程序的垃圾项目
     */
    public final List<GarbageSet> scanInstalledApps(ScanOptions scanOptions, Map<String, Set<String>> filterMap, List<String> packageNames) {
        // Scans the packages one after another on the calling thread and keeps only sets with a
        // positive count.
        if (packageNames.size() <= 0) {
            return Collections.emptyList();
        }
        List<GarbageSet> allInstallAppGbList = new ArrayList<>(packageNames.size());
        for (String packageName : packageNames) {
            GarbageSet appRubBis = scanAppGarbage(scanOptions, filterMap, packageName);
            if (appRubBis != null && appRubBis.getCount() > 0) {
                allInstallAppGbList.add(appRubBis);
            }
        }

        return allInstallAppGbList;
    }


    /**
     * 查找一款手机上没有安装了应用程序的垃圾
     *
     * @return 没有安装了应用程序产生的垃圾列表
     */
    public final GarbageSet scanUninstalledApp(ScanOptions scanOptions, String packageName) {


        long startRead = System.currentTimeMillis();
        // Packages that are not installed get no cache or files folders, only their configured
        // paths. Returns null when the provider gives no Bundle, no entries or no folder with
        // files.
        Bundle dbRvs = resolver.call(GarbageContentProvider.CONTENT_URI, "getGarbagePathEntities", packageName, null);

        if (dbRvs == null) {
            return null;
        } else {
            dbRvs.setClassLoader(DbGarbagePathEntity.class.getClassLoader());
            List<DbGarbagePathEntity> temp = Collections.emptyList();
            ArrayList<DbGarbagePathEntity> dbGarbagePathEntities = dbRvs.getParcelableArrayList("getGarbagePathEntities");
            if (dbGarbagePathEntities != null) {
                temp = dbGarbagePathEntities;
            }
            if (temp != null && temp.size() > 0) {
                List<GarbageFileGroup> garbageFileGroups = buildGarbageFolders(temp);
                if (garbageFileGroups.size() <= 0) {
                    return null;
                }
                // The set takes its app name from the first group, which got it from its database
                // entry.
                GarbageSet rubBis = new GarbageSet(packageName, garbageFileGroups.get(0).getAppName());
                rubBis.addAll(garbageFileGroups);
                return rubBis;
            }
        }
        return null;
    }

    /**
     * 查找不存在应用列表中的垃圾项目
     *
     * @return 未安装的应用程序的垃圾项目
     */
    public final List<GarbageSet> scanUninstalledApps(ScanOptions scanOptions, List<String> packageNames) {
        // Mirror of scanInstalledApps for packages that are not installed; null and empty sets are
        // dropped.
        if (packageNames.size() <= 0) {
            return Collections.emptyList();
        }
        List<GarbageSet> allInstallAppGbList = new ArrayList<>(packageNames.size());
        for (String packageName : packageNames) {
            GarbageSet appRubBis = scanUninstalledApp(scanOptions, packageName);
            if (appRubBis != null && appRubBis.getCount() > 0) {
                allInstallAppGbList.add(appRubBis);
            }
        }

        return allInstallAppGbList;
    }

    /**
     * The notifier holds the latest event; each event posts a copy of it, so a queued run reports
     * the event it was posted for. Pool threads write it one at a time.
     */
    public final void notifyCompleted(GarbageScanResult result) {
        // Called after scanAll's latch wait, so every chunk task has finished before the completed
        // state is written.
        if (notifier != null) {
            notifier.result = result;
            notifier.state = ScanState.STATE_COMPLETED;
            ThreadPools.getInstance().callbackExecutor().execute(notifier.copy());
        }
    }

    public final void notifyError(Throwable error) {
        if (notifier != null) {
            // Sets the error and state for the terminal event and leaves result as it was;
            // ScanNotifier.run reads only the field that matches the state.
            notifier.state = ScanState.STATE_ERROR;
            notifier.error = error;
            ThreadPools.getInstance().callbackExecutor().execute(notifier.copy());
        }
    }

    public final void notifyScanning(File scanningDir, long scannedBytes) {
        if (notifier != null) {
            // Chunk tasks call this concurrently, so the lock keeps each state, file and byte
            // update together with the copy made from it.
            synchronized (notifier) {
                notifier.state = ScanState.STATE_SCANNING;
                notifier.scanningFile = scanningDir;
                notifier.addScannedBytes(scannedBytes);
                ThreadPools.getInstance().callbackExecutor().execute(notifier.copy());
            }
        }
    }

    /**
     * Selects which listener method ScanNotifier.run calls.
     */
    public enum ScanState {
        STATE_UNKNOWN,
        STATE_SCANNING,
        STATE_ERROR,
        STATE_COMPLETED
    }

    /**
     * One instance keeps the latest event of a run, and a copy is posted for each event.
     * STATE_UNKNOWN triggers no callback.
     */
    public static class ScanNotifier implements Runnable {
        public final ScanListener listener;
        public File scanningFile;
        public long scannedBytes;
        public Throwable error;
        public GarbageScanResult result;
        public @NonNull
        ScanState state = ScanState.STATE_UNKNOWN;

        public ScanNotifier(ScanListener listener) {
            this.listener = listener;
        }

        /**
         * Keeps a running total across events; each copy carries the total at the moment it was
         * made.
         */
        public void addScannedBytes(long bytes) {
            this.scannedBytes += bytes;
        }

        public ScanNotifier copy() {
            // A shallow copy: the File and the result object are shared with the live notifier.
            ScanNotifier event = new ScanNotifier(listener);
            event.scanningFile = scanningFile;
            event.scannedBytes = scannedBytes;
            event.error = error;
            event.result = result;
            event.state = state;
            return event;
        }

        @Override
        public void run() {
            if (listener != null) {
                switch (state) {
                    case STATE_SCANNING:
                        listener.onScanning(scanningFile, scannedBytes);
                        break;
                    case STATE_ERROR:
                        listener.onError(error);
                        break;
                    case STATE_COMPLETED:
                        listener.onCompleted(result);
                        break;
                }
            }
        }
    }

    /**
     * The size fields are summed when an item is added, while totalSize() recomputes from the app
     * sets' files. Ad and APK adds are deduplicated with contains, which depends on the model
     * classes' equals and scans the whole list on each add. App sets are not deduplicated.
     */
    public static class GarbageScanResult {
        public final List<GarbageSet> installedApps = new ArrayList<>();
        public final List<GarbageSet> uninstalledApps = new ArrayList<>();
        public final List<SingleGarbageFile> apkFiles = new ArrayList<>();
        public final List<GarbageFileGroup> adFolders = new ArrayList<>();


        public long installSize;
        public long uninstallSize;
        public long adSize;
        public long apkSize;

        public void addAdFolder(@NonNull GarbageFileGroup folder) {
            if (adFolders.contains(folder)) {
                return;
            }
            adFolders.add(folder);
            // The size is read when the folder is added, so a later change to the folder does not
            // update adSize.
            adSize += folder.getSize();
        }

        public void addApkFile(@NonNull SingleGarbageFile file) {
            if (apkFiles.contains(file)) {
                return;
            }
            apkFiles.add(file);
            apkSize += file.getSize();
        }

        /**
         * A null set is ignored; installSize grows by the set's total size at the moment it is
         * added.
         */
        public void addInstalledApp(GarbageSet garbageApp) {
            if (garbageApp == null) {
                return;
            }
            installedApps.add(garbageApp);
            installSize += garbageApp.getTotalSize();
        }

        public void addUninstalledApp(GarbageSet uninstalledApp) {
            if (uninstalledApp == null) {
                return;
            }
            uninstalledApps.add(uninstalledApp);
            uninstallSize += uninstalledApp.getTotalSize();
        }

        /**
         * Called at the start of each run, so a reused scanner starts from an empty result.
         */
        public void clear() {
            installedApps.clear();
            uninstalledApps.clear();
            adFolders.clear();
            apkFiles.clear();
            installSize = 0;
            uninstallSize = 0;
            adSize = 0;
            apkSize = 0;
        }

        /**
         * The ad folders and APK files lie inside the app sets, so each file counts once through
         * its set; a file deleted through its own row (its size set to 0) no longer counts.
         */
        public long totalSize() {
            // HashSet drops repeated files by equals and hashCode. A set with a group holding
            // files of 100 and 50 bytes plus a separate 30-byte file yields 180, and that 30-byte
            // file listed again still counts once.
            Set<GarbageFile> files = new HashSet<>();
            for (GarbageSet installedApp : installedApps) {
                addFiles(files, installedApp);
            }
            for (GarbageSet uninstalledApp : uninstalledApps) {
                addFiles(files, uninstalledApp);
            }
            return sizeOf(files);
        }

        /**
         * Flattens one app set into the file set, one listed item at a time.
         */
        public static void addFiles(Set<GarbageFile> files, GarbageSet set) {
            for (GarbageFile file : set.getFiles()) {
                addFiles(files, file);
            }
        }

        /**
         * Adds the files on disk that a listed item stands for: a folder's files, or the file.
         */
        public static void addFiles(Set<GarbageFile> files, GarbageFile item) {
            if (item instanceof GarbageFileGroup) {
                files.addAll(((GarbageFileGroup) item).getFiles());
            } else {
                files.add(item);
            }
        }

        /**
         * Sums current sizes, so it reflects any size changed since an item was added, unlike the
         * summed fields.
         */
        public static long sizeOf(Set<GarbageFile> files) {
            long total = 0;
            for (GarbageFile file : files) {
                total += file.getSize();
            }
            return total;
        }

        @Override
        public String toString() {
            // The total is recomputed on each call, while the four category sizes come from the
            // fields summed at add time.
            return "GarbageScanResult" +
                    "{totalSize=" + FileSizeUtils.formatFileSizeDefault(totalSize()) +
                    ",install Count=" + installedApps.size() + ",size=" + FileSizeUtils.formatFileSizeDefault(installSize) +
                    ",uninstall Count=" + uninstalledApps.size() + ",size=" + FileSizeUtils.formatFileSizeDefault(uninstallSize) +
                    ",ad Count=" + adFolders.size() + ",size=" + FileSizeUtils.formatFileSizeDefault(adSize) +
                    ",apk Count=" + apkFiles.size() + ",size=" + FileSizeUtils.formatFileSizeDefault(apkSize) +
                    '}';
        }
    }

    /**
     * Implemented by callers and by the manager's relay. onCompleted and onError each end a run,
     * and all three are invoked from tasks posted to the callback executor.
     */
    public interface ScanListener {
        void onScanning(File scanningFile, long scannedFileSize);

        void onCompleted(GarbageScanResult result);

        void onError(Throwable error);
    }
}
