/*
 * Base class for the media scanners. A subclass supplies loadItems, and startLoad runs it on the
 * IO executor. The outcome then goes to the result executor, which replaces the shared items list
 * and calls the listener. The listener always fires, and gets an empty list when loading returned
 * null or threw. loaded is cleared when a load starts and set only when loadItems did not throw.
 */
package media.scan;

import android.content.Context;

import app.util.FileSizeUtils;
import app.util.thread.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public abstract class ScanModel {
    public final int type;
    /**
     * Only deliverResult changes this list, on the result executor. getItems hands out this same
     * list, not a copy.
     */
    public final List<MediaBean> items = new ArrayList<>();
    public boolean loaded = false;

    public ScanModel(int type) {
        this.type = type;
    }

    public List<MediaBean> getItems() {
        return items;
    }

    public String getSizeText() {
        return FileSizeUtils.formatFileSizeDefault(getTotalSize());
    }

    public int getType() {
        return type;
    }

    /**
     * Sums the current items, so the total is 0 before the first result is delivered.
     */
    public long getTotalSize() {
        long totalSize = 0;
        for (MediaBean item : items) {
            totalSize += item.getSize();
        }
        return totalSize;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void startLoad(Context context, OnLoadListener listener) {
        // Switching to the application context keeps the background task from holding on to an
        // activity.
        context = context.getApplicationContext();
        loaded = false;
        Context finalContext = context;
        ThreadPools.getInstance().getIoExecutor().execute(() -> loadInBackground(finalContext, listener));

    }

    private void loadInBackground(Context context, OnLoadListener listener) {
        List<MediaBean> list = null;
        boolean failed = false;
        try {
            list = loadItems(context);
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        List<MediaBean> finalList = list;
        // Copies into effectively final locals so the lambda can capture them.
        boolean finalFailed = failed;
        // 结果交给另一个线程池回传
        ThreadPools.getInstance().getResultExecutor().execute(() -> deliverResult(finalList, finalFailed, listener));

    }

    private void deliverResult(List<MediaBean> result, boolean failed, OnLoadListener listener) {
        // The list is cleared before the listener is called, so the listener sees only this load's
        // results and none from an earlier load.
        items.clear();
        if (result != null) {
            items.addAll(result);
        }
        // A load that threw stays not loaded, so isLoaded tells a failure from no files.
        loaded = !failed;
        listener.onLoaded(type, items);
    }

    public abstract List<MediaBean> loadItems(Context context);

    public interface OnLoadListener {

        void onLoaded(int type, List<MediaBean> list);

    }
}
