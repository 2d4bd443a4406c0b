/*
 * Finds documents, archives, APKs, audio and video through MediaStore queries and returns them as
 * MediaEntity lists. scan admits one scan at a time through lock and scanning, runs scanByType on
 * the worker executor, and delivers through notifyResult on the callback executor, which clears
 * the flag before calling back. scanByType relies on queryFiles, which builds a selection per
 * mode, queries the content resolver sorted by size, and turns rows into entities with readFiles,
 * which can also drop rows by path suffix.
 */
package app.files;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.media.entity.MediaEntity;

import app.util.thread.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class FileScanner {

    private static final String KEY_ID = "_id";
    private static final String KEY_PATH = "_data";
    private static final String KEY_NAME = "_display_name";
    private static final String KEY_SIZE = "_size";
    private static final String KEY_MIME_TYPE = "mime_type";

    /**
     * readFiles looks each column up by name, so their order here does not matter.
     */
    public static final String[] PROJECTION = {
            KEY_ID,
            KEY_PATH,
            KEY_NAME,
            KEY_SIZE,
            KEY_MIME_TYPE
    };

    /**
     * Suffix filter for query modes 0 and 1; endsWith is case-sensitive, so a path ending in
     * ".PDF" is dropped.
     */
    public static String[] EXTENSIONS = {".doc", ".docx", ".xls", ".xlsx", ".pdf", ".txt", ".html", ".mp3", ".mp4", ".apk", ".rar", ".zip"};

    /**
     * Guards the check-and-set of scanning in scan and its reset in notifyResult.
     */
    public final Object lock = new Object();

    /**
     * True from the moment scan accepts a request until its result is posted; scan calls in
     * between return without any callback.
     */
    public volatile boolean scanning;


    /**
     * Returns on the first matching suffix; an empty array yields false.
     */
    public final boolean endsWithAny(String path, String[] exts) {
        for (String ext : exts) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    public void scanApks(Context context, ScanCallback callback) {
        scan(context, FileType.TYPE_APK, callback);
    }

    public enum FileType {
        TYPE_VIDEO,
        TYPE_AUDIO,
        TYPE_APK,
        TYPE_PDF,
        TYPE_DOC,
        TYPE_RAR,
        TYPE_OTHER
    }

    public final List<MediaEntity> readFiles(Uri uri, Cursor cursor, String[] extFilters) {
        List<MediaEntity> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(KEY_PATH));
            String name;
            name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME));
            //按路径（或显示名）的后缀过滤
            if (extFilters != null && extFilters.length > 0) {
                String checkExt;
                if (!TextUtils.isEmpty(path)) {
                    checkExt = path;
                } else if (!TextUtils.isEmpty(name)) {
                    checkExt = name;
                } else {
                    checkExt = null;
                }

                // Rows with neither a path nor a name cannot be matched and are skipped. Example:
                // path null, name "b.zip" is checked by name and passes with EXTENSIONS.
                if (checkExt == null || TextUtils.isEmpty(checkExt)) {
                    continue;
                }
                if (!endsWithAny(checkExt, extFilters)) {
                    continue;
                }
            }
            MediaEntity file = new MediaEntity(uri, id, name);
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SIZE));
            file.setSize(size);
            file.setPath(path);
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(KEY_MIME_TYPE));
            // A null or empty MIME type is stored as an empty string, so callers never get null
            // here.
            if (!TextUtils.isEmpty(mimeType)) {
                file.setMimeType(mimeType);
            } else {
                file.setMimeType("");
            }
            list.add(file);
        }
        return list;
    }

    public interface ScanCallback {
        void onFilesFound(List<MediaEntity> docs);
    }

    /**
     * mode: 0 文档MIME类型, 1 按路径后缀, 2 视频, 3 音频
     */
    @WorkerThread
    public final List<MediaEntity> queryFiles(Context context, int mode) {
        Cursor cursor;
        String selection;
        String[] selectionArgs = null;
        String[] suffix = null;
        Uri queryUri = MediaStore.Files.getContentUri("external");
        switch (mode) {
            case 0:
                // Mode 0 keeps four MIME types, then readFiles drops any whose path lacks a suffix
                // in EXTENSIONS, so a text/plain file named "notes.log" is excluded.
                selection = KEY_MIME_TYPE + " = ? or " + KEY_MIME_TYPE + " = ? or " + KEY_MIME_TYPE + " = ? or " + KEY_MIME_TYPE + " = ? ";
                selectionArgs = new String[]{
                        "text/html",
                        "application/msword",
                        "application/pdf",
                        "text/plain"
                };
                suffix = EXTENSIONS;

                break;
            case 1:
                // Mode 1 has no bound arguments; its LIKE patterns match path endings, and the
                // rows still pass through the EXTENSIONS suffix filter.
                selection = "(" + KEY_PATH + " LIKE '%.xls' or " + KEY_PATH + " LIKE '%.docx' or " + KEY_PATH + " LIKE '%.apk' or " + KEY_PATH + " LIKE '%.xlsx' or " + KEY_PATH + " LIKE '%.rar')";
                suffix = EXTENSIONS;
                break;
            case 2:
                // Video and audio query their own MediaStore tables and skip the suffix filter.
                queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                selection = KEY_MIME_TYPE + " = ?";
                selectionArgs = new String[]{
                        "video/mp4"
                };
                break;
            case 3:
                queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                selection = KEY_MIME_TYPE + " = ? or " + KEY_MIME_TYPE + " = ?";
                selectionArgs = new String[]{
                        "audio/mpeg",
                        "audio/ogg"
                };
                break;
            default:
                // An unknown mode selects every row of the external Files table with no suffix
                // filter.
                selection = null;
        }
        List<MediaEntity> docs = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(queryUri, PROJECTION, selection,
                    selectionArgs,
                    KEY_SIZE + " DESC");
            if (cursor != null) {
                // docs is replaced only once readFiles returns, so a failure in the query or while
                // reading leaves an empty list rather than a partial one.
                docs = readFiles(queryUri, cursor, suffix);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return docs;
    }

    @WorkerThread
    public final List<MediaEntity> queryAudio(Context context) {
        return queryFiles(context, 3);
    }

    @WorkerThread
    public final List<MediaEntity> queryVideos(Context context) {
        return queryFiles(context, 2);
    }

    private void scanByType(FileType type, Context context, ScanCallback callback) {
        List<MediaEntity> list = new ArrayList<>();
        switch (type) {
            case TYPE_AUDIO:
                list.addAll(queryAudio(context));
                break;
            case TYPE_VIDEO:
                list.addAll(queryVideos(context));
                break;
            case TYPE_APK:
            case TYPE_DOC:
            case TYPE_PDF:
            case TYPE_RAR:
            case TYPE_OTHER:
                // All non-media types run modes 0 and 1 together, then keep only entries whose
                // extension falls in the requested bucket; TYPE_OTHER collects entries matching
                // none of the named suffixes.
                List<MediaEntity> doclist = queryFiles(context, 0);
                doclist.addAll(queryFiles(context, 1));
                for (MediaEntity entity : doclist) {
                    String ext = entity.getExtension();
                    if (".apk".equals(ext)) {
                        if (type == FileType.TYPE_APK) {
                            list.add(entity);
                        }
                    } else if (".pdf".equals(ext)) {
                        if (type == FileType.TYPE_PDF) {
                            list.add(entity);
                        }
                    } else if (".rar".equals(ext) || ".zip".equals(ext)) {
                        if (type == FileType.TYPE_RAR) {
                            list.add(entity);
                        }
                    } else if (".doc".equals(ext) || ".docx".equals(ext) || ".html".equals(ext)
                            || ".txt".equals(ext) || ".xls".equals(ext) || ".xlsx".equals(ext)) {
                        if (type == FileType.TYPE_DOC) {
                            list.add(entity);
                        }
                    } else if (type == FileType.TYPE_OTHER) {
                        list.add(entity);
                    }
                }
                break;
            default:

        }
        // The result is posted even when empty, since notifyResult is the only place scanning is
        // reset.
        ThreadPools.getInstance().callbackExecutor().execute(()-> {
            notifyResult(callback, list);
        });
    }

    @SuppressLint("StaticFieldLeak")
    public void scan(Context context, FileType type, ScanCallback callback) {
        // Checking and setting the flag under one lock stops two concurrent callers from both
        // starting a scan.
        synchronized (lock) {
            if (scanning) {
                return;
            }

            scanning = true;
        }
        // The application context lets the background work run without holding on to the caller's
        // context.
        final Context appContext = context.getApplicationContext();
        ThreadPools.getInstance().workerExecutor().execute(() -> {
            scanByType(type, appContext, callback);
        });
    }


    private void notifyResult(ScanCallback callback, List<MediaEntity> files) {
        synchronized (lock) {
            // Cleared before the callback runs, so the callback may start the next scan itself.
            scanning = false;
        }
        if (callback != null) {
            callback.onFilesFound(files);
        }
    }
}
