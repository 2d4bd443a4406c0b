/*
 * Subclasses Glide's RequestBuilder so that a request built through GlideRequests keeps the
 * GlideRequest type across every chained call. Most overrides call the superclass and cast its
 * result. The load overloads for Uri, Object and String, and listener, instead return this after
 * calling the superclass. Option methods such as diskCacheStrategy, override and transform mirror
 * those in GlideOptions, so a setting can be given on the request or in an options object passed
 * to apply. TranscodeType is fixed by the transcodeClass given at construction.
 */
package app.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * GlideRequests.as builds each request through this constructor, passing its own stored fields
     * and itself as the manager.
     */
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the cast holds. A clone lets one configured
        // request serve as the base for several variants.
        return (GlideRequest<TranscodeType>) super.clone();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        // resourceClass names the decoded type the superclass should produce before transcoding.
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy mode) {
        return (GlideRequest<TranscodeType>) super.downsample(mode);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        // Casts the superclass result, unlike load(Uri) below. A null drawable is accepted, as the
        // annotation allows.
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        // Returns this rather than the superclass result, so chaining always continues on this
        // same object; the same holds for load(Object), load(String) and listener.
        super.load(uri);
        return this;
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // The id may name a drawable or a raw resource, as the two annotations allow; null is also
        // accepted.
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Object source) {
        // Object is the catch-all overload. A call with a Uri, String, Drawable or Integer
        // argument picks the more specific overload at compile time.
        super.load(source);
        return this;
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable String source) {
        super.load(source);
        return this;
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Width and height are the pixel size to load at and are passed on unchanged.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority value) {
        // The priority is passed on unchanged and orders this load relative to others waiting in
        // Glide.
        return (GlideRequest<TranscodeType>) super.priority(value);
    }
    @Override
    @CheckResult
    @NonNull
    public <Y > GlideRequest<TranscodeType> set(@NonNull Option < Y > option, @NonNull Y value) {
        // The type parameter Y binds the value to the option's type, so mismatched pairs do not
        // compile.
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        return (GlideRequest<TranscodeType>) super.signature(key);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float value
    ) {
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean flag) {
        // true makes this request bypass the in-memory cache; the disk cache still follows
        // diskCacheStrategy.
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(flag);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation < Bitmap > transformation) {
        // Single-transformation overload; the varargs form below takes several at once.
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }
    @SuppressWarnings({"unchecked", "varargs"})
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation < Bitmap >... transformations) {
        // The varargs array is handed on as is; the suppression covers the generic array of Transformation.
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        super.listener(listener);
        return this;
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Accepts options of any BaseRequestOptions type, including GlideOptions, and merges them
        // into this request before the cast.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }
}
