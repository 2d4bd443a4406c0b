/*
 * Subclasses Glide's RequestOptions so that each chained option call returns GlideOptions instead
 * of the base type. Every override passes its arguments to the superclass unchanged and casts the
 * result. That cast relies on the superclass returning this object or a copy of the same runtime
 * class. GlideRequests turns any plain RequestOptions into this type, so a new option override
 * must follow the same cast pattern to keep chains typed.
 */
package app.imageload;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {
    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // GlideRequests.setRequestOptions calls this on a fresh instance to turn options of another type into
        // GlideOptions.
        return (GlideOptions) super.apply(options);
    }
    @Override
    @NonNull
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }
    @Override
    @CheckResult
    public GlideOptions clone() {
        // Object.clone keeps the runtime class, so the copy is a GlideOptions and the cast
        // succeeds.
        return (GlideOptions) super.clone();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions downsample(@NonNull DownsampleStrategy mode) {
        return (GlideOptions) super.downsample(mode);
    }
    @Override
    @NonNull
    public GlideOptions lock() {
        super.lock();
        return this;
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions override(int width, int height) {
        // Width and height go to the superclass as given; this method does not check for negative
        // or zero values.
        return (GlideOptions) super.override(width, height);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions priority(@NonNull Priority value) {
        return (GlideOptions) super.priority(value);
    }
    @Override
    @CheckResult
    @NonNull
    public <Y > GlideOptions set(@NonNull Option < Y > option, @NonNull Y value) {
        // The type parameter ties the value to the option's declared type, so a mismatched pair
        // does not compile.
        return (GlideOptions) super.set(option, value);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions signature(@NonNull Key key) {
        // The key is mixed into Glide's cache key, so changing it makes the same source load
        // afresh.
        return (GlideOptions) super.signature(key);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float value
    ) {
        // The FloatRange annotation lets lint flag values outside 0 to 1; this method does not
        // check the value.
        return (GlideOptions) super.sizeMultiplier(value);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions transform(@NonNull Transformation < Bitmap > transformation) {
        return (GlideOptions) super.transform(transformation);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }
}
