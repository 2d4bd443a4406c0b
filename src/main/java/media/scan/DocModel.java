/*
 * Scans every external file row in the media store and keeps the ones FileUtils classes as a
 * document or a PDF. These are returned as DOC MediaBean entries. Only the path and size columns
 * are queried, and the display name comes from the file on disk.
 */
package media.scan;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.weltevio.iclear.pages.tools.cleanstorage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocModel extends ScanModel {

    public DocModel(int type) {
        super(type);
    }

    @Override
    public List<MediaBean> loadItems(Context context) {
//查询所有文件
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE},
                null, null, null);
        // A null cursor or a result with no rows returns null, not an empty list.
        if (cursor == null) return null;
        if (cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }
        int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        int sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

        List<MediaBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String filePath = cursor.getString(pathColumn);
            int fileType = FileUtils.getFileType(filePath);
            //只保留类型 0 和 2 的文件
            if (fileType != FileUtils.TYPE_DOC && fileType != FileUtils.TYPE_PDF) continue;
            File file = new File(filePath);
            if (!file.exists()) continue;
            long size = cursor.getLong(sizeColumn);
            // A stored size of 0 is replaced by the length on disk, so a row listing 0 for a
            // 12000-byte file records 12000.
            if (0 == size) size += file.length();
            list.add(new MediaBean(MediaBean.MediaType.DOC, filePath, size, file.getName()));
        }
        cursor.close();
        return list;
    }
}
