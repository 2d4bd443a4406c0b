/*
 * Directory-level garbage entry that collects SingleGarbageFile children. Its size is the running
 * sum of the children's sizes; the directory's own length is never read. Each child it accepts
 * gets a back-reference to this group. The entity constructor runs the directory checks first,
 * then copies type, garbage name, package and app name from a stored record.
 */
package garbage.model;

import androidx.annotation.NonNull;

import app.garbage.scan.TaskException;
import app.util.FileSizeUtils;

import com.zeus.garbage.db.entity.DbGarbagePathEntity;

import java.util.ArrayList;
import java.util.List;

public class GarbageFileGroup extends GarbageFile implements Sizeable{
    public List<SingleGarbageFile> files = new ArrayList<>();

    public GarbageFileGroup(@NonNull String path) throws TaskException {
        super(path);
        if(!file.isDirectory()){
            throw new TaskException("GarbageFileGroup file must be directory = " + path);
        }
    }

    public void addFile(@NonNull SingleGarbageFile garbageFile){
        // A child whose path is already present is skipped before its size is added, so adding the
        // same 100-byte file twice leaves size at 100.
        if(files.contains(garbageFile)){
            return;
        }
        garbageFile.group = this;
        files.add(garbageFile);
        size += garbageFile.size;
    }

    public void clear(){
        this.files.clear();
        this.size = 0;
    }

    public long getCount(){
        return files.size();
    }

    public List<SingleGarbageFile> getFiles() {
        return files;
    }

    @Override
    public String toString() {
        return "GarbageFileGroup{" +
                "mChildren.count=" + files.size() +
                ", pN='" + pkgName + '\'' +
                ", aN='" + appName + '\'' +
                ", gN='" + garbageName + '\'' +
                ", gT=" + type +
                ", gF=" + file +
                ", gL=" + size +
                ",=" + FileSizeUtils.formatFileSizeDefault(size) +
                '}';
    }

    public GarbageFileGroup(DbGarbagePathEntity entity, String path) throws TaskException {
        this(path);
        // valueOf throws IllegalArgumentException when the stored type string matches no
        // GarbageType constant.
        this.type = GarbageType.valueOf(entity.getGarbageType());
        this.garbageName = entity.getGarbageName();
        this.pkgName = entity.getPkgName();
        this.appName = entity.getAppName();
    }
}
