/*
 * Subclasses Glide's RequestManager so that the requests it starts come back as GlideRequest. The
 * override of as builds each request directly as a GlideRequest. The other overrides cast
 * superclass results to that type, relying on the superclass to route through as.
 * setRequestOptions hands only GlideOptions to the superclass.
 */
package app.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {
    /**
     * Lifecycle and treeNode are passed up unchanged; this class keeps no state of its own.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }
    @Override
    @NonNull
    @CheckResult
    public <ResourceType > GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // super.glide and super.context are the fields the superclass constructor stored. The
        // manager passes itself so that the request is tied to this manager's lifecycle.
        return new GlideRequest<>(super.glide, this, resourceClass, super.context);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        // The cast relies on the superclass building this request through the overridden as;
        // asDrawable and the load methods below rely on the same.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        // Named wrapper over load(Drawable), so callers get a GlideRequest without casting.
        return (GlideRequest<Drawable>) super.load(drawable);
    }
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
        // Named wrapper over load(Uri), so callers get a GlideRequest without casting.
        return (GlideRequest<Drawable>) super.load(uri);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable String source) {
        return (GlideRequest<Drawable>) super.load(source);
    }
    // Options not of the app's own type are wrapped into GlideOptions first
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof GlideOptions) {
            // A GlideOptions goes to the superclass as is; only other types pass through apply on
            // a fresh instance.
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideOptions().apply(options));
        }
    }
}
