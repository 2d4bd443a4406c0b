/*
 * Single regular-file garbage entry whose size is read from disk at construction. The second
 * constructor also copies category and owner fields from a group.
 */
package garbage.model;

import androidx.annotation.NonNull;

import app.garbage.scan.TaskException;

public class SingleGarbageFile extends GarbageFile {
    public GarbageFileGroup group;

    public SingleGarbageFile(@NonNull String path) throws TaskException {
        super(path);
        // Directories and other non-files are rejected here, after the base existence check
        // passes.
        if(!file.isFile()){
            throw new TaskException("ConcreteGarbageFile file must be a file");
        }
        this.size = file.length();
    }

    public SingleGarbageFile(GarbageFileGroup group, @NonNull String path) throws TaskException {
       this(path);
       this.pkgName = group.pkgName;
       this.appName = group.appName;
       this.type = group.type;
       this.garbageName = group.garbageName;
    }
}
