// Stand-in for the Baidu Mobads content (CPU) feed SDK (vendor AAR, not served by any registry): loads a page of plain items (every fifth one an ad saying 广告) and calls the listener on the main looper.
package com.baidu.mobads.nativecpu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * loadAd posts onAdLoaded with pageSize items (none of them has an image), or onAdError when the
 * static switch failLoads is set (tests set it). A click on an item tells the listener.
 */
public class NativeCPUManager {
    /** Tests set this to make every load fail. */
    public static volatile boolean failLoads = false;

    private final CPUAdListener listener;
    private int pageSize = 10;

    /**
     * The context and appsid are ignored here, while the SDK uses the appsid to identify the app.
     */
    public NativeCPUManager(Context context, String appsid, CPUAdListener listener) {
        this.listener = listener;
    }

    /**
     * These four setters do nothing here; the SDK applies them to its loads and landing pages.
     */
    public void setLpFontSize(CpuLpFontSize size) {
    }

    public void setLpDarkMode(boolean dark) {
    }

    public void setRequestParameter(CPUAdRequest request) {
    }

    public void setRequestTimeoutMillis(int millis) {
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    public void loadAd(final int pageIndex, final int channelId, boolean isShowFeedAd) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failLoads) {
                listener.onAdError("no ad (stand-in, NativeCPUManager.failLoads)", 1040001);
                return;
            }
            List<IBasicCPUData> list = new ArrayList<>();
            for (int i = 0; i < pageSize; i++) {
                int n = (pageIndex - 1) * pageSize + i + 1;
                boolean ad = n % 5 == 0;
                list.add(new PlainItem(ad ? "ad" : "news", ad ? "广告" : "资讯 " + n, ad ? "广告" : "频道 " + channelId));
            }
            listener.onAdLoaded(list);
        });
    }

    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> list);

        void onAdError(String msg, int errorCode);

        void onAdClick();

        void onAdStatusChanged(String appPackageName);

        void onNoAd(String msg, int errorCode);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    /** One plain item; tells the listener of clicks. */
    public class PlainItem implements IBasicCPUData {
        public final String type;
        public final String title;
        public final String author;

        PlainItem(String type, String title, String author) {
            this.type = type;
            this.title = title;
            this.author = author;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getAuthor() {
            return author;
        }

        @Override
        public String getThumbUrl() {
            return "";
        }

        /**
         * Empty here, while the SDK reports an impression.
         */
        @Override
        public void onImpression(View view) {
        }

        @Override
        public void handleClick(View view) {
            listener.onAdClick();
        }
    }
}
