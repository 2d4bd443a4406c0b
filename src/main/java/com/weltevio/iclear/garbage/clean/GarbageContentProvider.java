/*
 * Answers call() from an in-memory list of path rows, parsed from the bundled TSV asset on first
 * use. getEntities fills the list once under a lock and keeps it for the provider's life. The
 * packages method reduces the rows to distinct package names. The entities method filters them by
 * the package in arg. The table methods all return null or 0, so call() is the only way data
 * leaves the provider.
 */
package com.weltevio.iclear.garbage.clean;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zeus.garbage.db.entity.DbGarbagePathEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Serves the configured garbage folders of apps through call():
 * "garbagePathPackages" gives every package that has folders (ArrayList&lt;String&gt; under the same
 * key), "getGarbagePathEntities" with a package name as arg gives its folders
 * (ArrayList&lt;DbGarbagePathEntity&gt; under the same key). The folders come from the asset
 * garbage_paths.tsv (one row a line: pkgName, appName, filePath, garbageType, garbageName,
 * tab-separated; '#' starts a comment line), read once.
 */
public class GarbageContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.weltevio.iclear.garbage";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final String METHOD_PACKAGES = "garbagePathPackages";
    public static final String METHOD_ENTITIES = "getGarbagePathEntities";
    private static final String ASSET_NAME = "garbage_paths.tsv";

    /**
     * Null until the first call that needs it; after that the same list is reused.
     */
    private List<DbGarbagePathEntity> entities;

    @Override
    public boolean onCreate() {
        // Nothing is read at creation; the asset is parsed lazily on the first call.
        return true;
    }

    /**
     * synchronized so that concurrent calls parse the asset at most once and all see the same
     * list.
     */
    private synchronized List<DbGarbagePathEntity> getEntities() {
        if (entities == null) {
            entities = readEntities();
        }
        return entities;
    }

    private List<DbGarbagePathEntity> readEntities() {
        // If opening or reading fails, the rows read before the failure are returned, and
        // getEntities keeps that list.
        List<DbGarbagePathEntity> list = new ArrayList<>();
        try (InputStream in = getContext().getAssets().open(ASSET_NAME);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines whose first character is '#' are skipped.
                if (line.startsWith("#")) {
                    continue;
                }
                // Columns are taken in file order and trimmed; columns after the fifth are
                // ignored. E.g. "com.a\tA\t/sdcard/a/cache\t1\tcache" gives an entity with pkgName
                // com.a and garbageType "1".
                String[] cols = line.split("\t");
                list.add(new DbGarbagePathEntity(cols[0].trim(), cols[1].trim(), cols[2].trim(), cols[3].trim(), cols[4].trim()));
            }
        } catch (IOException e) {
        }
        return list;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle result = new Bundle();
        if (METHOD_PACKAGES.equals(method)) {
            // A LinkedHashSet drops repeats but keeps first-seen order; rows for a, b, a give [a,
            // b].
            LinkedHashSet<String> packages = new LinkedHashSet<>();
            for (DbGarbagePathEntity entity : getEntities()) {
                packages.add(entity.getPkgName());
            }
            result.putStringArrayList(METHOD_PACKAGES, new ArrayList<>(packages));
            return result;
        }
        if (METHOD_ENTITIES.equals(method)) {
            ArrayList<DbGarbagePathEntity> list = new ArrayList<>();
            for (DbGarbagePathEntity entity : getEntities()) {
                // Exact, case-sensitive match on the package name; a package with no rows gives an
                // empty list.
                if (arg.equals(entity.getPkgName())) {
                    list.add(entity);
                }
            }
            result.putParcelableArrayList(METHOD_ENTITIES, list);
            return result;
        }
        // Any other method name goes to ContentProvider's default call().
        return super.call(method, arg, extras);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
