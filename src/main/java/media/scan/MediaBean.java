/*
 * Describes one scanned media file by its type, path, byte size and display name, with a formatted
 * size string that may be set later. Identity rests on the path alone. Two beans for the same file
 * are therefore equal and hash alike whatever their type or size, so sets and list removals treat
 * a rescanned file as the same entry.
 */
package media.scan;

import app.util.FileSizeUtils;

import java.util.Objects;

public class MediaBean {

    public final MediaType type; // 类型
    public final String path; // 路径
    public final long size; // 大小
    public final String displayName;
    /**
     * VideoCacheModel fills this during its scan; the other models leave it null.
     */
    public String sizeText;

    public MediaBean(MediaType type, String path, long size, String displayName) {
        this.type = type;
        this.path = path;
        this.size = size;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSizeText() {
        return sizeText;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public MediaType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes keeps an instance of a subclass from equalling a plain
        // MediaBean.
        if (o == null || MediaBean.class != o.getClass()) return false;
        MediaBean mediaBean = (MediaBean) o;
        return Objects.equals(path, mediaBean.path);
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path);
    }

    @Override
    public String toString() {
        return "MediaBean{" +
                "type=" + type +
                ", path='" + path + '\'' +
                ", size=" + FileSizeUtils.formatFileSizeDefault(size) +
                ", displayName='" + displayName + '\'' +
                '}';
    }

    public enum MediaType {
        Image, VIDEO, AUDIO, DOC, APK
    }
}
