/*
 * Describes one media item: a collection Uri, a numeric id and a display name fixed at
 * construction, plus mime type, path and size set afterwards. getUri builds the item's own Uri
 * from the base and the id, and getExtension derives the file suffix from the path or the name.
 * toString reports all of these, including the computed extension.
 */
package app.media.entity;

import android.net.Uri;
import android.text.TextUtils;

public class MediaEntity {
    /**
     * The collection base Uri, without the item id.
     */
    public final Uri uri;
    public final int id;
    public final String displayName;
    public String mimeType;
    public String path;
    public long size;


    public MediaEntity(Uri uri, int id, String displayName) {
        this.uri = uri;
        this.id = id;
        this.displayName = displayName;
    }

    public Uri getUri() {
        // Builds a new Uri on each call by appending the id as a path segment; for example, a base
        // ending in /media with id 7 gives a Uri ending in /media/7.
        return uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    /**
     * Uses path first, then displayName, and keeps the dot: "a.tar.gz" gives ".gz". Returns ""
     * when both are empty or the file name has no dot, even where a folder name has one.
     */
    public String getExtension() {
        String filePath = null;
        // The display name is used only when path is null or empty.
        if (!TextUtils.isEmpty(path)) {
            filePath = path;
        } else if (!TextUtils.isEmpty(displayName)) {
            filePath = displayName;
        }
        if (TextUtils.isEmpty(filePath)) return "";
        if (!filePath.contains(".") || filePath.lastIndexOf(".") < filePath.lastIndexOf("/")) return "";
        // The result runs from the last dot to the end, so a name ending in a dot, such as
        // "photo.", gives ".".
        return filePath.substring(filePath.lastIndexOf("."));
    }

    @Override
    public String toString() {
        // The extension shown here follows path once it is set, and displayName until then.
        return "MediaEntity{" +
                "id=" + id +
                ", displayName='" + displayName + '\'' +
                ", size=" + size +
                ", mineType='" + mimeType + '\'' +
                ", path='" + path + '\'' +
                ", getSuffixName='" + getExtension() + '\'' +
                '}';
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
