/*
 * Feeds pages of Baidu native CPU content into a RecyclerView and tells a StateListener whether
 * the feed has anything to show. The constructor wires the SDK manager, a layout manager, an
 * adapter and a scroll listener; it requests nothing, so the first page comes from reload or
 * reset. Each load requests the current pageIndex and then advances it. SDK callbacks append
 * results to the items list shared with the adapter and post messages to a main-looper handler
 * that refreshes the adapter. The finished flag lets the listener hear one outcome until reset
 * clears it.
 */
package app.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobads.nativecpu.CPUAdRequest;
import com.baidu.mobads.nativecpu.CpuLpFontSize;
import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.baidu.mobads.nativecpu.NativeCPUManager;
import com.weltevio.baidu.BaiduLinearLayoutManager;

import app.prefs.CommonPref;

import java.util.ArrayList;
import java.util.List;

public class CpuAdFeed implements NativeCPUManager.CPUAdListener {

    /**
     * The adapter is built on this same list, so appending here is what makes new rows appear once
     * the handler notifies it. The shown code only appends to it.
     */
    public ArrayList<IBasicCPUData> items = new ArrayList<>();
    public FeedAdapter adapter;
    public NativeCPUManager cpuManager;
    public BaiduLinearLayoutManager layoutManager;
    /**
     * Set to false just before a scroll-triggered load and back to true by every load callback.
     */
    public boolean canLoadMore = true;

    /**
     * Read on each request, so a setChannelId call takes effect from the next page.
     */
    public int channelId = 1022;

    /**
     * Set in onAdLoaded before message 2 is posted; the handler reads both when it runs.
     */
    public int insertStart = 0;
    public int insertCount = 0;
    /**
     * The next page to request, starting at 1; it goes up after each request and back down when a
     * request yields nothing.
     */
    public int pageIndex = 1;
    public Activity activity;
    /**
     * Volatile so a value written on one thread is seen by the others.
     */
    public volatile boolean finished = false;
    public final StateListener listener;
    public RecyclerView recyclerView;
    public final String placeId;

    /**
     * Runs on the main looper so adapter notifications happen on the UI thread: message 1
     * refreshes everything, message 2 inserts the recorded range.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /* ALL */
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                /* Partly */
                case 2:
                    adapter.notifyItemRangeInserted(insertStart, insertCount);
                    break;
            }
        }
    };

    public CpuAdFeed(final Activity activity, final String placeId, final RecyclerView recyclerView, @NonNull StateListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.recyclerView = recyclerView;
        this.placeId = placeId;
        setUp();
    }

    /**
     * Builds the request with the persistent user id from CommonPref, a 10 000 ms timeout and 20
     * items per page, then asks for the given page on the current channel.
     */
    public final void requestAd(int pageIndex) {
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setDownloadAppConfirmPolicy(1);
        String customUserId = CommonPref.getOrCreateUuid();
        builder.setCustomUserId(customUserId);

        cpuManager.setRequestParameter(builder.build());
        cpuManager.setRequestTimeoutMillis(10 * 1000);
        cpuManager.setPageSize(20);
        cpuManager.loadAd(pageIndex, channelId, true);

    }

    /**
     * The first call requests page 1 and leaves pageIndex at 2; an error or no-ad callback moves
     * it back to 1.
     */
    public final void loadNextPage() {

        requestAd(pageIndex);
        pageIndex++;
    }

    public View getRecyclerView() {
        return recyclerView;
    }

    /**
     * The manager gets this object as its listener, so its callbacks land in onAdLoaded, onAdError
     * and onNoAd below.
     */
    public void setUp() {

        cpuManager = new NativeCPUManager(activity,placeId, this);
        cpuManager.setLpFontSize(CpuLpFontSize.REGULAR);
        cpuManager.setLpDarkMode(false);

        layoutManager = new BaiduLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(activity, items);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // With 20 items, 20 − 2 = 18, so the test passes only when the last
                        // visible position is 19, the final row.
                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // load the next page once the last item is visible
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                                && totalItemCount - 2 < lastVisibleItem
                                && canLoadMore) {
                            // Cleared before requesting so repeated idle events can't start
                            // overlapping loads; each outcome of the load sets it back.
                            canLoadMore = false;
                            loadNextPage();
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                }
        );

    }

    public void reload() {
        loadNextPage();
    }

    /**
     * Only the first call after a reset reaches the listener; notifySucceeded follows the same
     * rule.
     */
    public final void notifyFailed() {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    public final void notifySucceeded() {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onAdReady();
        }
    }

    /**
     * Clears finished so the listener can fire again. Items are kept, so the reloaded page 1 is
     * appended after the existing rows.
     */
    public void reset() {
        pageIndex = 1;
        finished = false;
        reload();
    }

    /**
     * 设置来源
     *
     * @param channelId
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public void onAdLoaded(List<IBasicCPUData> arrayList) {
        // Re-enabled even when the list is null or empty, so scrolling can retry.
        canLoadMore = true;
        if (null != arrayList && arrayList.size() > 0) {
            // Only a list holding two or more items gets a range update; with 20 items and 20 new
            // ones, positions 20 to 39 are inserted. An empty or one-item list gets a full
            // refresh instead.
            if (items.size() > 1) {
                insertStart = items.size();
                insertCount = arrayList.size();
                items.addAll(arrayList);
                Message message = Message.obtain();
                message.what = 2;
                handler.sendMessage(message);
            } else {
                items.addAll(arrayList);
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
        // Reports success whenever any items are held, even if this page added none.
        if (items.size() <= 0) {
            notifyFailed();
        } else {
            notifySucceeded();
        }
    }

    @Override
    public void onAdError(String message, int errorCode) {
        canLoadMore = true;
        // The page was not loaded, so the next load asks for it again.
        pageIndex--;
        if (items.size() <= 0) {
            notifyFailed();
        }
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onAdStatusChanged(String appPackageName) {
    }

    @Override
    public void onNoAd(String message, int errorCode) {
        // Handled the same way as onAdError: the page index is stepped back, and failure is
        // reported only while the feed is still empty.
        canLoadMore = true;
        pageIndex--;
        if (items.size() <= 0) {
            notifyFailed();
        }
    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }

    /**
     * Between resets, each implementation gets at most one call: onAdReady or onAdFailed.
     */
    public interface StateListener {

        void onAdReady();

        void onAdFailed();

    }

}
