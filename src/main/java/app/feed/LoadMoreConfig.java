/*
 * Holds the three footer layout resource IDs used by the feed adapter, filled from a Builder. Any
 * Builder ID left at zero falls back to the matching static default, so a bare new Builder() and
 * newDefaultBuilder() build the same config.
 */
package app.feed;

import androidx.annotation.NonNull;

import com.weltevio.iclear.R;

/**
 * 加载更多配置类
 */
public class LoadMoreConfig {

    /**
     * These defaults are public and mutable. The constructor reads them at build time, so changes
     * affect only configs built afterwards.
     */
    public static int loadingLayoutRes = R.layout.baidu_loadmore_loading;
    public static int failedLayoutRes = R.layout.baidu_loadmore_load_failed;
    public static int finishLayoutRes = R.layout.baidu_loadmore_load_finish;
    /**
     * 加载更多布局资源id
     */
    public int loadingLayoutId;
    /**
     * 加载失败布局资源id
     */
    public int failedLayoutId;

    /**
     * 加载结束布局资源id
     */
    public int finishLayoutId;


    public LoadMoreConfig(@NonNull Builder builder) {
        // Zero is treated as unset, since it is never a valid resource ID.
        if (builder.loadingLayoutId != 0) {
            loadingLayoutId = builder.loadingLayoutId;
        } else {
            loadingLayoutId = loadingLayoutRes;
        }

        if (builder.failedLayoutId != 0) {
            failedLayoutId = builder.failedLayoutId;
        } else {
            failedLayoutId = failedLayoutRes;
        }

        if (builder.finishLayoutId != 0) {
            finishLayoutId = builder.finishLayoutId;
        } else {
            finishLayoutId = finishLayoutRes;
        }
    }

    /**
     * 创建默认的加载更多配置
     *
     * @return {@link Builder}
     */
    public static Builder newDefaultBuilder() {
        Builder builder = new Builder();
        // Pre-filling with the defaults gives the same built result as leaving the fields at zero,
        // but lets callers read the defaults before overriding some.
        builder.finishLayoutId = finishLayoutRes;
        builder.loadingLayoutId = loadingLayoutRes;
        builder.failedLayoutId = failedLayoutRes;
        return builder;
    }

    public static class Builder {
        /**
         * 加载更多布局资源id
         */
        public int loadingLayoutId;
        /**
         * 加载失败布局资源id
         */
        public int failedLayoutId;
        /**
         * 加载结束布局资源id
         */
        public int finishLayoutId;

        public LoadMoreConfig build() {
            return new LoadMoreConfig(this);
        }
    }
}
