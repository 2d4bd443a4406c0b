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

import c.e.a.g_2;
import c.e.a.j;
import c.e.a.k;
import c.e.a.o.i;
import c.e.a.o.n;
import c.e.a.o.r.d.m;
import c.e.a.s.e_2;

/**
 * Every override only delegates and casts, so chained request calls keep the GlideRequest type.
 * The casts hold only while the superclass returns this object or an instance of this class.
 */
public class GlideRequest<TranscodeType> extends j<TranscodeType> implements Cloneable {
    /**
     * GlideRequests.i builds each request through this constructor, passing its own stored fields
     * and itself as the manager.
     */
    public GlideRequest(@NonNull c.e.a.c_2 glide, @NonNull k requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // The cast holds only if the superclass clone keeps the runtime class.
        return (GlideRequest<TranscodeType>) super.clone();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> e(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.e(resourceClass);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> f(@NonNull c.e.a.o.p.j strategy) {
        return (GlideRequest<TranscodeType>) super.f(strategy);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> g(@NonNull m mode) {
        return (GlideRequest<TranscodeType>) super.g(mode);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> r0(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.r0(drawable);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> s0(@Nullable Uri uri) {
        // Returns this rather than the superclass result, so chaining always continues on this
        // same object; the same holds for u0, v0 and e0.
        super.s0(uri);
        return (GlideRequest<TranscodeType>) this;
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> t0(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // A null id is accepted; the id may name a drawable or a raw resource.
        return (GlideRequest<TranscodeType>) super.t0(resourceId);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> u0(@Nullable Object source) {
        super.u0(source);
        return (GlideRequest<TranscodeType>) this;
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> v0(@Nullable String source) {
        super.v0(source);
        return (GlideRequest<TranscodeType>) this;
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> K() {
        return (GlideRequest<TranscodeType>) super.K();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> L() {
        return (GlideRequest<TranscodeType>) super.L();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> M() {
        return (GlideRequest<TranscodeType>) super.M();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> P(int width, int height) {
        return (GlideRequest<TranscodeType>) super.P(width, height);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> Q(@NonNull g_2 value) {
        return (GlideRequest<TranscodeType>) super.Q(value);
    }
    @Override
    @CheckResult
    @NonNull
    public <Y > GlideRequest<TranscodeType> U(@NonNull i < Y > option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.U(option, value);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> V(@NonNull c.e.a.o.g_2 key) {
        return (GlideRequest<TranscodeType>) super.V(key);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> W(
            @FloatRange(from = 0.0, to = 1.0) float value
    ) {
        // The value is annotated to stay within 0.0 to 1.0.
        return (GlideRequest<TranscodeType>) super.W(value);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> X(boolean flag) {
        return (GlideRequest<TranscodeType>) super.X(flag);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> Y(@NonNull n < Bitmap > transformation) {
        return (GlideRequest<TranscodeType>) super.Y(transformation);
    }
    @SuppressWarnings({"unchecked", "varargs"})
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> c0(@NonNull n < Bitmap >... transformations) {
        // The varargs array is handed on as is; the suppression covers the generic array of n.
        return (GlideRequest<TranscodeType>) super.c0(transformations);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> d0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.d0(flag);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> e0(@Nullable e_2<TranscodeType> listener) {
        // The listener may be null.
        super.e0(listener);
        return (GlideRequest<TranscodeType>) this;
    }
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull c.e.a.s.a_2<?> options) {
        return (GlideRequest<TranscodeType>) super.a(options);
    }
}
