/*
 * Base record for one scanned garbage entry on disk. Construction fails with a TaskException
 * unless the path exists. The owner package, app name, category name, type and byte size are
 * filled in afterwards through the setters. Equality and hashing use only the path string, so list
 * lookups treat two entries for the same path as the same entry even when their sizes differ.
 * Natural ordering is by size, largest first.
 */
package garbage.model;

import androidx.annotation.NonNull;

import app.garbage.scan.TaskException;
import app.util.FileSizeUtils;

import java.io.File;

public abstract class GarbageFile implements Comparable<GarbageFile>, Sizeable {
    @NonNull
    public final String path;//完整文件路径
    @NonNull
    public final File file;
    public String pkgName;//所属app包名
    public String appName;//所属app名
    public String garbageName;//门类名
    public GarbageType type;//门类类型
    public long size;//文件总大小

    public GarbageFile(@NonNull String path) throws TaskException {
        this.path = path;
        this.file = new File(path);
        // Existence is checked only at construction, so an object outlives a later deletion of its
        // file; in this base class size stays 0 until it is set.
        if(!file.exists()){
            throw new TaskException("file not exist path=" + path);
        }
    }

    @Override
    public long getTotalSize() {
        return size;
    }

    @Override
    public int compareTo(@NonNull GarbageFile o) {
        // Descending order: sizes 10 and 4 give -1, so a sort puts the 10-byte entry first. Equal
        // sizes return 0 even when the paths differ, while equals compares paths.
        if(size > o.size){
            return -1;
        }else if(size == o.size){
            return 0;
        } else {
            return 1;
        }
    }

    public String getAppName(){
        return appName;
    }

    public String getSizeText() {
        return FileSizeUtils.formatFileSizeDefault(size);
    }

    @NonNull
    public File getFile() {
        return file;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so a group and a single file with the same path
        // are never equal.
        if (o == null || getClass() != o.getClass()) return false;
        GarbageFile that = (GarbageFile) o;
        return path.equals(that.path);
    }

    @NonNull
    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getGarbageName() {
        return garbageName;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    public GarbageType getType() {
        return type;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setGarbageName(String garbageName) {
        this.garbageName = garbageName;
    }

    public void setType(GarbageType type) {
        this.type = type;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    //"pN", "aN", "gN", "gT", "gF", "gL"
    @Override
    public String toString() {
        return "GarbageFile{" +
                "pN='" + pkgName + '\'' +
                ", aN='" + appName + '\'' +
                ", gN='" + garbageName + '\'' +
                ", gT=" + type +
                ", gF=" + file +
                ", gL=" + size +
                ",=" + FileSizeUtils.formatFileSizeDefault(size) +
                '}';
    }
}
