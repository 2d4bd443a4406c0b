package app.imageload;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import c.e.a.g_2;
import c.e.a.o.i;
import c.e.a.o.n;
import c.e.a.o.p.j;
import c.e.a.o.r.d.m;
import c.e.a.s.f_2;

/**
 * Each override only delegates to the superclass and casts, so chained option calls keep the
 * GlideOptions type without casts at the call site.
 */
public final class GlideOptions extends f_2 implements Cloneable {
    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull c.e.a.s.a_2<?> options) {
        // GlideRequests.x calls this on a fresh instance to turn options of another type into
        // GlideOptions.
        return (GlideOptions) super.a(options);
    }
    @Override
    @NonNull
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }
    @Override
    @CheckResult
    public GlideOptions clone() {
        // The cast holds only if the superclass clone keeps the runtime class.
        return (GlideOptions) super.clone();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions e(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.e(resourceClass);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions f(@NonNull j strategy) {
        return (GlideOptions) super.f(strategy);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions g(@NonNull m mode) {
        return (GlideOptions) super.g(mode);
    }
    @Override
    @NonNull
    public GlideOptions J() {
        // Returns this rather than the superclass result, so the caller always gets this same
        // object back.
        super.J();
        return (GlideOptions) this;
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions K() {
        return (GlideOptions) super.K();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions L() {
        return (GlideOptions) super.L();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions M() {
        return (GlideOptions) super.M();
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions P(int width, int height) {
        // Width and height are passed through unchanged.
        return (GlideOptions) super.P(width, height);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions Q(@NonNull g_2 value) {
        return (GlideOptions) super.Q(value);
    }
    @Override
    @CheckResult
    @NonNull
    public <Y > GlideOptions U(@NonNull i < Y > option, @NonNull Y value) {
        return (GlideOptions) super.U(option, value);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions V(@NonNull c.e.a.o.g_2 key) {
        return (GlideOptions) super.V(key);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions W(
            @FloatRange(from = 0.0, to = 1.0) float value
    ) {
        // The value is annotated to stay within 0.0 to 1.0.
        return (GlideOptions) super.W(value);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions X(boolean flag) {
        return (GlideOptions) super.X(flag);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions Y(@NonNull n < Bitmap > transformation) {
        return (GlideOptions) super.Y(transformation);
    }
    @Override
    @CheckResult
    @NonNull
    public GlideOptions d0(boolean flag) {
        return (GlideOptions) super.d0(flag);
    }
}
