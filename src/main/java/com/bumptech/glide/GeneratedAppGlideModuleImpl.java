/*
 * Sits in Glide's own package because the overridden methods are package-private. Glide loads the
 * class by reflection through its Context constructor, then asks it which modules to skip and for
 * the factory that builds each request manager.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import app.imageload.GlideRequests;

/**
 * What Glide's annotation processor generates for an app module: Glide finds this class by name and
 * builds its request managers through {@link #getRequestManagerFactory()}, so that
 * {@code Glide.with(...)} returns the app's {@link GlideRequests} (app.imageload.GlideWith casts to it).
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * Glide's reflective lookup needs this constructor; the context is not used here.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // False stops Glide from scanning AndroidManifest meta-data for older GlideModule entries.
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // No modules are excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Each lifecycle's request manager is a GlideRequests, so casting Glide.with
                // results to it holds.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
