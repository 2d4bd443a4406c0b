/*
 * Groups garbage entries under one package and app name, with totalSize kept as the sum of the
 * member sizes. add and remove adjust that sum using each entry's size as read at that moment.
 * Sets sort largest total first.
 */
package garbage.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class GarbageSet implements Sizeable,Comparable<GarbageSet> {
    public final String pkgName;
    public final String appName;
    public List<GarbageFile> files = new ArrayList<>();
    public long totalSize;

    public GarbageSet(String pkgName, String appName) {
        this.pkgName = pkgName;
        this.appName = appName;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    public <T extends GarbageFile> void addAll(List<T> fileList){
        for (T t : fileList) {
            add(t);
        }
    }

    public void add(GarbageFile file) {
        // Null entries and entries whose path is already present are ignored, so totalSize counts
        // each path once.
        if(file != null && !files.contains(file)){
            this.files.add(file);
            this.totalSize += file.size;
        }
    }

    @Override
    public int compareTo(@NonNull GarbageSet o) {
        if(totalSize > o.totalSize){
            return -1;
        }else if(totalSize == o.totalSize){
            return 0;
        } else {
            return 1;
        }
    }

    public String getAppName(){
        return appName;
    }

    public List<GarbageFile> getFiles() {
        return files;
    }

    public long getCount() {
        return files.size();
    }

    public String getPkgName() {
        return pkgName;
    }

    public void clearFiles() {
        totalSize = 0;
        files.clear();
    }

    public void removeFiles(List<GarbageFile> files) {
        for (GarbageFile file : files) {
            boolean suc = remove(file);
        }

    }

    public boolean remove(GarbageFile file){
        // Subtracts only when the path was present. Removing an absent entry returns false and
        // leaves totalSize unchanged. For example, totalSize 300 with a 100-byte member becomes
        // 200 after that member is removed.
        if (files.remove(file)){
            totalSize -= file.size;
            return  true;
        }
        return false;
    }
}
