/*
 * Finds MP4 videos in external media whose path lies under one of two fixed app cache directories,
 * newest modified first. They are returned as VIDEO MediaBean entries. Unlike the other models,
 * each entry also gets a formatted size string. A row is skipped when its path is empty, its file
 * is missing, or it still has no positive size after falling back to the length on disk.
 */
package media.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.util.FileSizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoCacheModel extends ScanModel {

    public final Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public final String[] projection = new String[]{
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_MODIFIED};
    public final String[] mimeTypes = new String[]{"video/mp4"};

    public VideoCacheModel(int type) {
        super(type);
    }

    @Override
    public List<MediaBean> loadItems(Context context) {
// Create the cursor pointing to the SDCard
        Cursor cursor = context.getContentResolver().query(contentUri, projection, "mime_type=?",
                mimeTypes, MediaStore.Video.Media.DATE_MODIFIED + " desc");
        // A null cursor returns null; a cursor with no rows gives an empty list.
        if (cursor == null) return null;
        Log.e("storage", "VideoModel onLoadFinished=cursor COUNT=" + cursor.getCount());
        List<MediaBean> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            if (TextUtils.isEmpty(filePath)) continue;

            File file = new File(filePath);
            // 只保留两个应用缓存目录中的视频
            if (!file.exists() || (!filePath.contains("com.smile.gifmaker/cache") && !filePath.contains("com.ss.android.ugc.aweme/cache"))) {
                continue;
            }
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            // A stored size of 0 or less falls back to the length on disk. If that is also 0, as
            // for an empty file, the check after it drops the row.
            if (size <= 0) {
                Log.e("storage", " VideoModel video size < 0 " + filePath);
                size = new File(filePath).length();
            }
            if (size <= 0) continue;
            //文件名称
            String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
            MediaBean mediaBean = new MediaBean(MediaBean.MediaType.VIDEO, filePath, size, fileName);
            mediaBean.setSizeText(FileSizeUtils.formatFileSizeDefault(size));
            list.add(mediaBean);
        }
        cursor.close();
        return list;
    }
}
