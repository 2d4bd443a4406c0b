/*
 * Lists audio files from external media storage as AUDIO MediaBean entries, which ScanModel loads
 * in the background. Rows come sorted by title key. Rows whose path is null or whose file is no
 * longer on disk are skipped.
 */
package media.scan;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioModel extends ScanModel {
    public AudioModel(int type) {
        super(type);
    }

    @Override
    public List<MediaBean> loadItems(Context context) {
        //查询所有音频文件
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        // A null cursor or an empty result gives null rather than an empty list. ScanModel's
        // deliverResult then leaves its items empty.
        if (cursor == null) return null;
        if (cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }
        List<MediaBean> list = new ArrayList<>();
        // The finally block closes the cursor even when a column lookup throws, and the exception
        // still reaches ScanModel's catch, which marks the load as failed.
        try {
            while (true) {
                if (!cursor.moveToNext()) break;
                //文件地址
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                if (filePath == null) continue;
                File file = new File(filePath);
                if (!file.exists()) continue;
                //文件名称
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                //文件大小
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                list.add(new MediaBean(MediaBean.MediaType.AUDIO, filePath, size, fileName));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
