/*
 * Lists JPEG and PNG images from external media, newest modified first, as Image MediaBean
 * entries. The projection asks only for the path, size and display name. Rows with an empty path,
 * or whose file is no longer on disk, are dropped.
 */
package media.scan;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoModel extends ScanModel {
    public final static String[] PROJECTION = {
            MediaStore.Images.Media.DATA,//path
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DISPLAY_NAME,
    };

    public PhotoModel(int type) {
        super(type);
    }

    @Override
    public List<MediaBean> loadItems(Context context) {
// Create the cursor pointing to the SDCard
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");


        // Only a null cursor yields null; a query with no rows returns an empty list.
        if (cursor == null) return null;
        List<MediaBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            //文件地址
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            //文件大小
            int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

            if (TextUtils.isEmpty(path) || !new File(path).exists()) continue;
            list.add(new MediaBean(MediaBean.MediaType.Image, path, size, fileName));
        }
        cursor.close();
        return list;
    }
}
