/*
 * Reads the external storage root once, when the object is built, and keeps both the File and its
 * absolute path string.
 */
package app.garbage.scan;

import android.os.Environment;

import java.io.File;

public class StoragePath {
    public File storageDir;
    public String path;

    public StoragePath() {
        this.storageDir = Environment.getExternalStorageDirectory();
        this.path = storageDir.getAbsolutePath();
    }

    public String getPath() {
        return path;
    }
}
