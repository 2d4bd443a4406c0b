/*
 * Wraps Glide.with for a View or a FragmentActivity and casts the returned manager to
 * GlideRequests; the cast throws ClassCastException if Glide returns a manager of another type.
 */
package app.imageload;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * Static entry points returning {@link GlideRequests}.
 */
public final class GlideWith {
    @NonNull
    public static GlideRequests with(@NonNull android.view.View view) {
        return (GlideRequests) com.bumptech.glide.Glide.with(view);
    }
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) com.bumptech.glide.Glide.with(activity);
    }
}
