/*
 * Works on the MediaStore external video table for the local player: cursors over all videos or a
 * name search, conversion of the current row into a LocalVideoBean, deletion by id, renaming and
 * existence checks. Rows flow from getVideoCursor through getVideo into beans, and
 * filterDeleteVideos maps checked list positions back to video ids on the same cursor. Renaming
 * changes the file on disk first and the media row second. Existence checks consult both the table
 * and the file system. The single instance holds no state; each call goes straight to the
 * application context's content resolver.
 */
package com.vivo.video.local.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.FileUtils;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.baselibrary.utils.ThreadUtils;
import com.vivo.video.local.util.LocalVideoUtil;

import java.io.File;
import java.util.HashMap;

public class LocalVideoModel {
    private static final String TAG = "LocalVideoModel";
    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance is the only
     * way to reach it.
     */
    private static LocalVideoModel sInstance = new LocalVideoModel();

    private LocalVideoModel() {
    }

    public static LocalVideoModel getInstance() {
        return sInstance;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a row.
     * getColumnIndexOrThrow throws IllegalArgumentException when the projection lacks any of the
     * eight columns. The modification date is passed as the created time.
     */
    public LocalVideoBean getVideo(Cursor cursor) {
        if (cursor.isClosed()) {
            return null;
        }
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
        String resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
        long createdTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED));
        String videoType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE));

        return new LocalVideoBean(id, path, title, resolution, size, createdTime, duration, videoType);
    }

    public Cursor getVideoCursor() {
        return getVideoCursor(null, null);
    }

    /**
     * A null or empty keyword returns all videos. Otherwise the display name is matched anywhere,
     * so "cat" matches "my_cat.mp4". A % or _ in the keyword acts as a LIKE wildcard, since it is
     * passed unescaped.
     */
    public Cursor getVideoCursor(String keyword) {
        String selection = null;
        String[] selectionArgs = null;
        if (!StringUtils.isNullOrEmpty(keyword)) {
            selection = String.format("%s like ?", MediaStore.Video.Media.DISPLAY_NAME);
            selectionArgs = new String[] { "%" + keyword + "%" };
            BBKLog.i(TAG, "selection =" + selection + "   keyword= " + keyword);
        }
        return getVideoCursor(selection, selectionArgs);
    }

    /**
     * A null projection returns all columns, which covers those getVideo reads. The sort order
     * comes from LocalVideoUtil.
     */
    private Cursor getVideoCursor(String selection, String[] selectionArgs) {
        Context context = GlobalContext.get();
        ContentResolver cr = context.getContentResolver();
        String sortOrder = LocalVideoUtil.convertVideoSortOrderToStr();
        return cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, sortOrder);
    }

    /**
     * Rows from this cursor can be passed to getVideo only if the projection is null or includes
     * every column it reads.
     */
    public Cursor getVideoCursor(String[] projections, String selection, String[] selectionArgs) {
        Context context = GlobalContext.get();
        ContentResolver cr = context.getContentResolver();
        String sortOrder = LocalVideoUtil.convertVideoSortOrderToStr();
        return cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections, selection, selectionArgs, sortOrder);
    }


    /**
     * Runs on the IO thread and discards the deleted-row count, so the caller gets no result.
     */
    public void deleteOneVideoAsync(final Integer id) {
        ThreadUtils.getIOThread().execute(new Runnable() {
            @Override
            public void run() {
                deleteOneVideo(id);
            }
        });
    }

    /**
     * Returns the number of rows deleted, which is 0 when no row has that id. A null id fails when
     * it is unboxed for withAppendedId.
     */
    public int deleteOneVideo(final Integer id) {
        ContentResolver cr = GlobalContext.get().getContentResolver();
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        return cr.delete(uri, null, null);
    }

    /**
     * 根据video的Id获取到VideoBean
     */
    private LocalVideoBean getVideoById(int id, Context context) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        Cursor c = null;
        try {
            // Only the first row is used. The finally block closes the cursor both on the return
            // inside and on the fall-through.
            c = cr.query(uri, null, null, null, null);
            if (c != null && c.moveToNext()) {
                final LocalVideoBean bean = getVideo(c);
                return bean;
            }
        } finally {
            FileUtils.close(c);
        }
        return null;
    }


    /**
     * 取出被选中条目对应的视频Id，key为条目位置，value为视频Id
     */
    public HashMap<Integer, Integer> filterDeleteVideos(Cursor cursor, HashMap<Integer, Boolean> checkStateMap, int bindViewHolderOffset) {
        HashMap<Integer, Integer> deleteVideos = new HashMap<>();
        // Keys are list positions; entries that are unchecked or null are skipped.
        for (Integer index : checkStateMap.keySet()) {
            if (checkStateMap.get(index) != null && checkStateMap.get(index)) {
                // Subtracting the offset turns a list position into a cursor row: offset 1 and
                // position 3 give row 2. Rows outside the cursor fail moveToPosition and are
                // skipped. The caller's cursor is left on the last row visited.
                int realId = index - bindViewHolderOffset;
                if(cursor.moveToPosition(realId)) {
                    int videoId = LocalVideoModel.getInstance().getVideo(cursor).id;
                    deleteVideos.put(index, videoId);
                }
            }
        }
        return deleteVideos;
    }


    /**
     * Matches the display name exactly but ignores case through COLLATE NOCASE, so "Clip.MP4"
     * counts as existing when "clip.mp4" is stored. A null cursor counts as not found, and the
     * finally block also closes the cursor on the early return.
     */
    public boolean isVideoNameExist(String newNameWithType) {
        boolean nameIsExist = false;
        Cursor cursor = null;
        try {
            Context context = GlobalContext.get();
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.MediaColumns.DISPLAY_NAME + "=?"+" COLLATE NOCASE", new String[]{newNameWithType}, null);
            if (cursor == null||cursor.getCount()<=0) {
                return false;
            }
            nameIsExist = true;
        } finally {
            FileUtils.close(cursor);
        }
        return nameIsExist;
    }

    /**
     * 获取新的包含原始类型的名称
     */
    public String getNewNameWithType(LocalVideoBean videoBean, String newName) {
        String newNameWithType = null;
        // The extension keeps its dot, so a path "/a/clip.mp4" with new name "trip" gives
        // "trip.mp4". A path without an extension leaves the name unchanged.
        String videoType = getFileType(videoBean.path);//视频类型
        if (videoType != null) {
            newNameWithType = new StringBuilder(newName).append(videoType).toString();
        } else {
            newNameWithType = newName;
        }
        return newNameWithType;
    }

    /**
     * 更新视频名称。
     */
    public void updateVideoName(LocalVideoBean videoBean, String newNameWithType) {
        Context context = GlobalContext.get();
        ContentResolver cr = context.getContentResolver();
        Uri fileUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoBean.id);//需要更新的视频文件
        String fileS = getFileDir(videoBean.path);//视频文件所在目录
        String newName = new File(fileS, newNameWithType).getPath();//新文件路径
        File newFile = new File(fileS, newNameWithType);
        File oldFile = new File(videoBean.path);//旧文件路径
        // The file is renamed before the media row is updated, so a failed rename leaves both file
        // and row untouched. The row count from update is not checked.
        if (!oldFile.renameTo(newFile)) {//修改文件名
            return;
        }
        // 真正更改FileName的ContentValues
        ContentValues newValues = new ContentValues();
        // Both DISPLAY_NAME and DATA are written, so the row keeps pointing at the renamed file.
        newValues.put(MediaStore.Video.Media.DISPLAY_NAME, newNameWithType);
        newValues.put(MediaStore.Video.Media.DATA, newName);
        cr.update(fileUri, newValues, null, null);

    }

    /**
     * 获取当前文件路径path所带的文件类型。
     *
     * @return 如果为空则表示没得到，如果不空则得到的是系统的文件类型。
     */
    private String getFileType(String path) {
        String videoType = null;
        int start = path.lastIndexOf(".");//获取类型符起始位置
        int end = path.length();//获取类型符结束位置
        // The dot must come after the last '/', so "/a.b/clip" gives null and not ".b/clip".
        // "/a/clip.mkv" gives ".mkv", a trailing dot gives ".", and start <= end always holds.
        if (start != -1 && start > path.lastIndexOf("/") && start <= end) {
            videoType = path.substring(start, end);
        }
        return videoType;
    }

    /**
     * 获取当前文件路径path所在的目录（包含末尾的分隔符）。
     */

    private String getFileDir(String path) {
        // "/a/b.mp4" gives "/a/". When the last '/' is the first character, as in "/b.mp4", the
        // result is null. A path without '/' gives "" because start + 1 is 0.
        int start = path.lastIndexOf("/");//最后一个分隔符的位置
        String videoDir = null;
        if (start == 0) {
            return null;
        }
        videoDir = path.substring(0, start + 1);
        return videoDir;
    }

    /**
     * 判断视频是不是存在
     */
    public boolean isVideoExist(int videoId, Context context) {
        // Returns false at once when no media row has this id, without touching the file system.
        LocalVideoBean localVideoBean = getVideoById(videoId, context);
        if (localVideoBean == null) {
            return false;
        }

        /**
         * 注意这个方法只能确定视频在多媒体库中是存在的，
         * 但是不太好处理，视频不存在，但是还插在库中的情况，
         * 因此会去检测一下真实的文件是否存在。
         */
        return isVideoExist(localVideoBean.path);
    }

    /**
     * 判断视频文件是否存在
     *
     * @Note: 这个方法，判断文件是否存在，但是有一个问题：
     * 如果文件已经被删除了，但是多媒体库中还存在该视频。
     * 这个时候，这个方法应该要返回false，而[isVideoExist]返回true。
     * 所以两个方法都需要，主要是为了解决互补的问题
     */
    public boolean isVideoExist(String path) {
        // isFile already implies exists, so directories and missing paths both give false.
        File videoFile = new File(path);
        return videoFile.isFile() && videoFile.exists();
    }


}
