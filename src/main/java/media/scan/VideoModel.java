/*
 * Lists every external MP4 video, newest modified first, as a VIDEO MediaBean entry for ScanModel
 * to load. It runs the same query as VideoCacheModel but keeps every existing file. Unlike that
 * model, it keeps zero sizes and leaves the size text unset.
 */
package media.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoModel extends ScanModel {

    public final Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public final String[] projection = new String[]{
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_MODIFIED};
    public final String[] mimeTypes = new String[]{"video/mp4"};

    public VideoModel(int type) {
        super(type);
    }

    @Override
    public List<MediaBean> loadItems(Context context) {
// Create the cursor pointing to the SDCard
        Cursor cursor = context.getContentResolver().query(contentUri, projection, "mime_type=?",
                mimeTypes, MediaStore.Video.Media.DATE_MODIFIED + " desc");
        if (cursor == null) return null;
        // The initial capacity matches the row count, so the list need not grow while rows are
        // added.
        List<MediaBean> list = new ArrayList<>(cursor.getCount());
        // The cursor is closed in finally, so an exception from a column lookup still releases it
        // before ScanModel's catch marks the load as failed.
        try {
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                if (filePath == null) continue;
                File file = new File(filePath);
                if (!file.exists()) continue;
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // A stored size of 0 or less is replaced by the length on disk, and a 0-byte file
                // is still kept with size 0.
                if(size <= 0) {
                    size = new File(filePath).length();
                }
                //文件名称
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                MediaBean mediaBean = new MediaBean(MediaBean.MediaType.VIDEO, filePath, size, fileName);
                list.add(mediaBean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
