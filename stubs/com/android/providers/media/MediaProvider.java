/*
 * Stand-in for the system's media store (authority "media"), which the Robolectric host does not
 * have. Its video table lists the video files under the external storage: like the media
 * scanner, each query first adds the files it has not seen (size, modified time, and duration
 * and resolution as MediaMetadataRetriever reads them) and drops the rows whose file is gone.
 * Queries run the callers' own selections and sort orders on that table; delete removes the rows
 * and their files, update changes the rows. Changes are announced on the video URI, as the
 * system's store does. The host (the start, a test) registers it for "media".
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    private static final String TABLE = "video";
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("m4v", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("webm", "video/webm");
        MIME_TYPES.put("avi", "video/avi");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("ts", "video/mp2ts");
        MIME_TYPES.put("flv", "video/x-flv");
    }

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _size INTEGER,"
                + " _data TEXT UNIQUE, duration INTEGER, mime_type TEXT, resolution TEXT,"
                + " _display_name TEXT, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        scan();
        Cursor cursor = mDb.query(TABLE, projection, where(uri, selection), selectionArgs, null, null,
                sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        try (Cursor cursor = mDb.query(TABLE, new String[]{"_data"}, where, selectionArgs, null, null,
                null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return changed(mDb.delete(TABLE, where, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return changed(mDb.update(TABLE, values, where(uri, selection), selectionArgs));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the video table lists the folder's files");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A row's URI (…/video/media/ID) narrows the selection to that row. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private int changed(int count) {
        if (count > 0) {
            getContext().getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        }
        return count;
    }

    private synchronized void scan() {
        try (Cursor cursor = mDb.query(TABLE, new String[]{"_data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                if (!new File(cursor.getString(0)).isFile()) {
                    mDb.delete(TABLE, "_data=?", new String[]{cursor.getString(0)});
                }
            }
        }
        scan(Environment.getExternalStorageDirectory());
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            String mimeType = MIME_TYPES.get(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
            if (file.isDirectory()) {
                scan(file);
            } else if (mimeType != null && DatabaseUtils.queryNumEntries(mDb, TABLE, "_data=?",
                    new String[]{file.getPath()}) == 0) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getPath());
                values.put("_display_name", name);
                values.put("_size", file.length());
                values.put("mime_type", mimeType);
                values.put("date_modified", file.lastModified() / 1000);
                readMetadata(file, values);
                mDb.insert(TABLE, null, values);
            }
        }
    }

    /** Duration (ms) and resolution ("WxH") as the file's metadata tells them. */
    private static void readMetadata(File file, ContentValues values) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            values.put("duration", duration == null ? 0 : Long.parseLong(duration));
            if (width != null && height != null) {
                values.put("resolution", width + "x" + height);
            }
        } catch (RuntimeException e) {
            // an unreadable file is listed without its metadata, as the scanner does
            values.put("duration", 0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }
}
