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

import c.e.a.k;
import c.e.a.p.h;
import c.e.a.p.m;
import c.e.a.s.f_2;

public class GlideRequests extends k {
    public GlideRequests(@NonNull c.e.a.c_2 glide, @NonNull h connectivityMonitor, @NonNull m requestTracker, @NonNull Context context) {
        super(glide, connectivityMonitor, requestTracker, context);
    }
    @Override
    @NonNull
    @CheckResult
    public <ResourceType > GlideRequest<ResourceType> i(@NonNull Class<ResourceType> resourceClass) {
        // Builds a GlideRequest directly. The casts in the load methods below hold only if the
        // base class creates its requests through this method.
        return new GlideRequest<>(super.a, this, resourceClass, super.b);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> j() {
        return (GlideRequest<Bitmap>) super.j();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> k() {
        return (GlideRequest<Drawable>) super.k();
    }
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        // Named wrapper over p, so callers get a GlideRequest without casting.
        return (GlideRequest<Drawable>) super.p(drawable);
    }
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
        // Named wrapper over q, so callers get a GlideRequest without casting.
        return (GlideRequest<Drawable>) super.q(uri);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> r(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.r(resourceId);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> s(@Nullable String source) {
        return (GlideRequest<Drawable>) super.s(source);
    }
    // Options not of the app's own type are wrapped into GlideOptions first
    @Override
    public void x(@NonNull f_2 options) {
        // Options already of the app's type are stored as given; any other kind is copied into a
        // new GlideOptions first, so this method only ever hands GlideOptions to the superclass.
        if (options instanceof GlideOptions) {
            super.x(options);
        } else {
            super.x(new GlideOptions().a(options));
        }
    }
}
