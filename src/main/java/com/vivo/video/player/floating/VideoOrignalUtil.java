/*
 * Builds the pieces of MediaStore video queries (column projection, WHERE clauses, sort order) for
 * a floating video player, and gathers device helpers for storage, overlay window type, system
 * properties, navigation bar, layout direction and per-video checks. The static initializer fixes
 * the base projection, the storage root, the camera path segment and the window type once at class
 * load. findVideoProjection later appends optional columns and sets the live-photo flag that
 * exceptLivePhotoWhere reads, so it should run before building WHERE clauses that exclude live
 * photos. getVideoListTypeByPath maps a path to a find type, which findVideoWhereClause turns into
 * SQL.
 */
package com.vivo.video.player.floating;

import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.player.floating.provider.VideoBean;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoOrignalUtil {
    public static final int DEFAULT_VIDEOPROGRESS_COMPLETE = -2;
    public static final String ACTION_EXITMOVIEVIEWACTIVITY = "action.FloatingWindowVideoManager.exit.movieviewactivity";
    public static final String ACTION_FROMNOVIDEOLISTPLAYER = "com.android.fromnovideolistplayer";
    public static final String PLAYINTENT_EXTRAS_VIDEOPLAYING = "IsVideoPlaying";

    public static final String TAG = "VideoOrignalUtil";

    /**
     * Find types are produced by getVideoListTypeByPath and consumed by findVideoWhereClause; any
     * other value is treated like FIND_TYPE_ALL_VIDEO.
     */
    private static final int FIND_TYPE_ALL_VIDEO = 0;
    private static final int FIND_TYPE_RECORD_VIDEO = 1;
    private static final int FIND_TYPE_NO_RECORD_VIDEO = 2;
    private static final String MediaStore_Video_Media_QuanPin = "quanpin";
    private static final String MediaStore_Video_Media_Orientation = "orientation";
    private static final String MediaStore_Video_Media_LivePhoto = "live_photo";

    /**
     * Cached result of getFloatingWindowState: 0, 1 or 2 as documented there; valid only once
     * mHasInitFloatingWindowStatus is true.
     */
    private static int mHasFloatingWindow = 0;
    private static boolean mHasInitFloatingWindowStatus = false;
    /**
     * Base projection filled in the static block; findVideoProjection appends optional columns
     * found on the device, so its size can grow from 8 to 11.
     */
    private static ArrayList<String> mProjectionArrayList = new ArrayList<String>() ;
    /**
     * Set only after a probe query finishes without throwing, so a failed probe is retried on the
     * next findVideoProjection call.
     */
    private static boolean mVideoProjectHasLivephotoAndQuanPinAndOrientationResult;
    /**
     * True only when the provider exposes the live-photo column; gates the filter added by
     * exceptLivePhotoWhere.
     */
    private static boolean mHasLivePhoto;
    public static String mInternalStoragePath;
    private static String mExternalStoragePath;
    private static final String PATH_SEGMENT_RECORD_VIDEO_EN = "/DCIM/Camera/";
    private static final String PATH_SEGMENT_RECORD_VIDEO_CN = "/相机/";
    /**
     * Picked once at class load by ROM version and appended to both storage roots in path matching
     * and LIKE patterns.
     */
    private static final String PATH_SEGMENT_RECORD_VIDEO;
    public static boolean mHasShowFloatingBefore = false;

    /**
     * Overlay window type resolved by reflection at class load; see getWindowType.
     */
    public static final int WINDOW_TYPE;

    static {
        mProjectionArrayList.add(VideoStore._ID);
        mProjectionArrayList.add(VideoStore.SIZE);
        mProjectionArrayList.add(VideoStore.PATH);
        mProjectionArrayList.add(VideoStore.DURATION);
        mProjectionArrayList.add(VideoStore.MIME_TYPE);
        mProjectionArrayList.add(VideoStore.RESOLUTION);
        mProjectionArrayList.add(VideoStore.DISPLAY_NAME);
        mProjectionArrayList.add(MediaStore.Video.VideoColumns.DATE_MODIFIED);

        // Internal and external roots are both set to the same primary external storage directory,
        // so the paired checks that use them test the same prefix twice.
        mInternalStoragePath = Environment.getExternalStorageDirectory().getPath();
        mExternalStoragePath = mInternalStoragePath;

        // The segment is assigned here before WINDOW_TYPE; both use only helpers that read no
        // other static field still unassigned.
        PATH_SEGMENT_RECORD_VIDEO = getRecordVideoPathSegment();
        WINDOW_TYPE = getWindowType();
    }

    public static String convertVideoSortOrderToStr(){
        return MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC";
    }

    public static class VideoStore {
        public static final String _ID = "_id";
        public static final String SIZE = "_size";
        public static final String PATH =   "_data";
        public static final String DISPLAY_NAME = "_display_name";
        public static final String QUANPIN = "quanpin";
        public static final String DURATION = "duration";
        public static final String MIME_TYPE = "mime_type";
        public static final String ORIENTATION = "orientation";
        public static final String RESOLUTION = "resolution";
        public static final String LIVEPHOTO = "live_photo";
        public static final Uri EXTERNAL_CONTENT_URI =  MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    public static String[] findVideoProjection() {
        if( !mVideoProjectHasLivephotoAndQuanPinAndOrientationResult) {
            Cursor c = null;
            try{
                // A LIMIT 0 sort clause returns a cursor with no rows but the full column set,
                // which is enough to test which optional columns exist.
                c = GlobalContext.get().getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                        MediaStore.Video.Media._ID + " desc LIMIT 0");
                // 0 result, but can get cursor on which all columns are included
                if (c != null) {
                    // getColumnIndex returns -1 for an absent column, so each optional column is
                    // added only when the provider has it.
                    if (!((c.getColumnIndex(MediaStore_Video_Media_QuanPin)) == -1)) {
                        mProjectionArrayList.add(MediaStore_Video_Media_QuanPin);
                        Log.i(TAG, "Include " + "MediaStore_Video_Media_QuanPin");
                    }
                    if (!((c.getColumnIndex(MediaStore_Video_Media_Orientation)) == -1)) {
                        mProjectionArrayList.add(MediaStore_Video_Media_Orientation);
                        Log.i(TAG, "Include " + "MediaStore_Video_Media_Orientation");
                    }
                    if (!((c.getColumnIndex(MediaStore_Video_Media_LivePhoto)) == -1)) {
                        mProjectionArrayList.add(MediaStore_Video_Media_LivePhoto);
                        mHasLivePhoto = true;
                        Log.i(TAG, "Include " + "MediaStore_Video_Media_LivePhoto");
                    }
                }
                // Reached only when the query did not throw, including when it returned a null
                // cursor.
                mVideoProjectHasLivephotoAndQuanPinAndOrientationResult = true;
            } catch(Exception e){
                Log.i(TAG,  " FindVideoProjection, e = " + e.getMessage());
            } finally{
                closeSilently(c);
            }
        }

        // Returns a fresh array each call, so callers cannot modify the shared list through it.
        return mProjectionArrayList.toArray(new String[mProjectionArrayList.size()]);
    }

    /**
     * @return true if the ROM version read from ro.vivo.rom.version is 3.6 or later,
     *         or if it cannot be parsed; false otherwise
     */
    public static boolean isEnglishDirectoryUsed() {
        // Default 3.6 makes a missing property or an unparseable value count as the English
        // directory layout.
        double mRomVersion = 3.6;
        String ROMVersion = getPropertyString("ro.vivo.rom.version", null);
        try {
            if(null != ROMVersion) {
                // The first four characters are skipped and the rest parsed as a number; for
                // example a value whose tail is "4.0" gives 4.0 and true, a tail of "3.1" gives
                // false.
                mRomVersion = Double.valueOf(ROMVersion.substring(4));
            }
        } catch (NumberFormatException e) {
            BBKLog.e(TAG, "IsEnglishDirectoryUsed, e = " + e);
        }

        return (mRomVersion >= 3.6);
    }

    /**
     * Uses contains rather than startsWith, so the root plus camera segment may appear anywhere in
     * the path.
     */
    private static boolean isVideoFromRecordActivity(String videopath) {
        return (videopath != null)
                && (videopath.contains(mInternalStoragePath + PATH_SEGMENT_RECORD_VIDEO)
                || videopath.contains(mExternalStoragePath + PATH_SEGMENT_RECORD_VIDEO));
    }


    /**
     * With a root of /sdcard and the English segment, the record clause is _display_name != '' AND
     * (_data LIKE '/sdcard/DCIM/Camera/%' OR _data LIKE '/sdcard/DCIM/Camera/%'), plus the
     * live-photo filter when it applies.
     */
    public static String findVideoWhereClause(final int findVideoType, final boolean shouldExceptLivePhoto) {
        final String internalRecordVideoPathSegment = "'" + mInternalStoragePath +
                PATH_SEGMENT_RECORD_VIDEO + "%'";
        final String externalRecordVideoPathSegment = "'" + mExternalStoragePath
                + PATH_SEGMENT_RECORD_VIDEO + "%'";
        // Every clause excludes rows with an empty display name; the record and non-record clauses
        // then add path patterns that split the set.
        final String queryAllClause = VideoStore.DISPLAY_NAME + " != ''"
                + exceptLivePhotoWhere(shouldExceptLivePhoto);
        final String queryRecordVideoClause = VideoStore.DISPLAY_NAME + " != ''"
                + " AND (" + VideoStore.PATH
                + " LIKE " + internalRecordVideoPathSegment
                + " OR " + VideoStore.PATH
                + " LIKE " + externalRecordVideoPathSegment + ")"
                + exceptLivePhotoWhere(shouldExceptLivePhoto);
        final String queryNoRecordVideoClause = VideoStore.DISPLAY_NAME + " != ''"
                + " AND " + VideoStore.PATH
                + " NOT LIKE " + internalRecordVideoPathSegment
                + " AND " + VideoStore.PATH
                + " NOT LIKE " + externalRecordVideoPathSegment
                + exceptLivePhotoWhere(shouldExceptLivePhoto);

        if (findVideoType == FIND_TYPE_ALL_VIDEO) {
            return queryAllClause;
        } else if (findVideoType == FIND_TYPE_RECORD_VIDEO) {
            return queryRecordVideoClause;
        } else if (findVideoType == FIND_TYPE_NO_RECORD_VIDEO) {
            return queryNoRecordVideoClause;
        } else {
            return queryAllClause;
        }
    }

    /**
     * Adds the IS NULL filter only when the column was detected by findVideoProjection and the
     * caller asks for it; otherwise returns an empty string so the clause is unchanged.
     */
    private static String exceptLivePhotoWhere(final boolean shouldExceptLivePhoto) {
        return mHasLivePhoto && shouldExceptLivePhoto
                ? (" AND " + MediaStore_Video_Media_LivePhoto + " is null") : "";
    }

    /**
     * Before Android O the legacy phone window type is read, from O onward the application overlay
     * type; if the field cannot be read, TYPE_APPLICATION is used instead.
     */
    private static int getWindowType() {
        Object windowTypeObject = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            windowTypeObject = getStaticDeclaredFieldValue(
                    WindowManager.LayoutParams.class, "TYPE_PHONE");
        } else {
            windowTypeObject = getStaticDeclaredFieldValue(
                    WindowManager.LayoutParams.class, "TYPE_APPLICATION_OVERLAY");
        }

        return windowTypeObject != null ? (Integer)windowTypeObject : WindowManager.LayoutParams.TYPE_APPLICATION;
    }

    /**
     * Passing null to Field.get reads a static field; any lookup or access exception is logged and
     * yields null.
     */
    private static Object getStaticDeclaredFieldValue(Class<?> clazz, String declaredFieldName) {
        Object object = null;

        try {
            object = clazz.getDeclaredField(declaredFieldName).get(null);
        } catch (Exception e) {
            Log.e(TAG, "getStaticDeclaredFieldValue, e = "+e);
        }

        return object;
    }

    private static String getRecordVideoPathSegment(){
        return isEnglishDirectoryUsed()?PATH_SEGMENT_RECORD_VIDEO_EN:PATH_SEGMENT_RECORD_VIDEO_CN;
    }

    /**
     * @return true if less than 5 MB is available on the internal storage
     */
    public static boolean checkPhoneStorage() {
        boolean isLowStorage = false;
        try {
            StatFs statFs = new StatFs(mInternalStoragePath);
            // Free bytes are block size times available blocks; the threshold is 5 × 1024 × 1024 =
            // 5242880 bytes, and an exception leaves the result false.
            if (statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() < 5L * 1024 * 1024) {
                isLowStorage = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkPhoneStorage,Exception=" + e);
        }
        return isLowStorage;
    }

    /**
     * Catches Throwable so a failing close never reaches the caller.
     */
    public static void closeSilently(Cursor c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Throwable t) {
            Log.w(TAG, "fail to close , throwable is " + t);
        }
    }

    /**
     * true :它曾经展示过浮窗
     * false:它没展示过浮窗
     *
     */
    public static void updateShowFloatingStateBefore() {
        // One-way flag: nothing in this class resets it to false.
        mHasShowFloatingBefore = true;
    }

    /**
     *
     * @return 0 neither or both of the floating window and multi-window packages
     *              1 only the floating window package
     *              2 only the multi-window package
     */
    public static int getFloatingWindowState(){
        // Computed once; later calls return the cached value without scanning installed packages
        // again.
        if(!mHasInitFloatingWindowStatus){
            mHasInitFloatingWindowStatus = true;
            final String FLOATINGWINDOW_ID = "com.vivo.floatingwindow";
            final String MULTIWINDOW_ID = "com.vivo.smartmultiwindow";
            boolean isFloatingExist = false ;
            boolean isMultiWindowExist = false ;
            List<PackageInfo> pinfo = GlobalContext.get().getPackageManager().getInstalledPackages(0);
            for( int i = 0 ; i < pinfo.size() ;i++ ){
                // Package names are compared case-insensitively against the two fixed ids.
                if(  pinfo.get(i).packageName.equalsIgnoreCase(FLOATINGWINDOW_ID)) {
                    isFloatingExist = true;
                }else if(  (pinfo.get(i).packageName.equalsIgnoreCase(MULTIWINDOW_ID))|| ("true".equals(getPropertyString("ro.vivo.product.overseas",null))) ){
                    isMultiWindowExist = true;
                }
            }

            // Exactly one of the two present gives 1 or 2; both present or neither present gives
            // 0.
            if( isFloatingExist && !isMultiWindowExist){
                mHasFloatingWindow = 1 ;
            }else if( !isFloatingExist && isMultiWindowExist){
                mHasFloatingWindow = 2 ;
            }else{
                mHasFloatingWindow = 0 ;
            }
        }
        return mHasFloatingWindow;
    }


    // Does nothing if the object is null.
    public static void close(Closeable object) {
        try {
            if (null != object) {
                object.close();
            }

        } catch(Exception e) {
            BBKLog.e(TAG, "   close()  ：" + e.toString());
        }
    }

    /**
     * 判断视频是不是竖屏视频
     * width < height ,orientation is 90 or 270, is false 视频
     * width >= height ,orientation is 90 or 270, is true 视频
     * width < height ,other orientation, is true 视频
     * width >= height ,other orientation, is false 视频
     * @param video
     * @return 视频是竖屏为true, 否则为false
    */
    public static boolean isVideoVertical(VideoBean video) {
        // Parses resolution "WxH", then reports vertical when the rotation flag differs from width
        // < height; for "1920x1080" with orientation 90, is90 is true and width < height is false,
        // so the result is true.
        boolean isVertical = false;
        if (video != null) {
            int resolutionIndex = -1;
            String resolution = video.getResolution();
            if (resolution != null)
                resolutionIndex = resolution.indexOf('x');
            // A missing or unparseable resolution leaves width and height at 0, which counts as
            // width not less than height.
            int width = 0, height = 0;
            try {
                width = (resolutionIndex != -1) && (resolution.length() > resolutionIndex)
                        ? Integer.valueOf(resolution.substring(0, resolutionIndex)) : 0;
                height = (resolutionIndex != -1) && (resolution.length() > resolutionIndex)
                        ? Integer.valueOf(resolution.substring(resolutionIndex + 1)) : 0;
            } catch (NumberFormatException e) {
                BBKLog.e(TAG, "isVerticalOfVideo(),Exception:" + e);
            }
            int orientation = video.getOrientation();
            // Orientation -1 means unknown, and the video is then reported as not vertical
            // whatever the resolution.
            if(-1 != orientation) {
                boolean is90Or270Orientation = (orientation == 90 || orientation == 270);
                boolean isWidthLessThanHeight = (width < height);
                isVertical = (is90Or270Orientation != isWidthLessThanHeight);
            }
        }
        return isVertical;
    }


    /**
     * 判断视频是不是live photo 文件
     *
     * @param video
     * @return live photo videobean 为true, 否则为false
     */
    public static boolean isVideoLivephoto(VideoBean video) {
        boolean isLivePhoto;
        // Any non-null live-photo value counts as a live photo, whatever it contains.
        if (video != null && video.getLivePhoto() != null) {
            isLivePhoto = true;
        } else {
            isLivePhoto = false;
            BBKLog.i(TAG, "isLivephoto()  ,  no livePhoto  !");
        }
        return isLivePhoto;
    }

    public static boolean isVideoFileExist(VideoBean video) {
        if (video == null) {
            return false;
        }
        // Checks the file system path stored in the bean, not the MediaStore row.
        File videoFile = new File(video.getData());
        return videoFile.exists();
    }

    public static int getVideoListTypeByPath(String videoPath) {
        // An empty or null path selects all videos; otherwise the camera folder test picks the
        // record or non-record type.
        return TextUtils.isEmpty(videoPath)
                ? FIND_TYPE_ALL_VIDEO : (isVideoFromRecordActivity(videoPath)
                ? FIND_TYPE_RECORD_VIDEO : FIND_TYPE_NO_RECORD_VIDEO);
    }

    /**
     * Despite its name, pos is compared with each video's id; returns the list index of the first
     * match, skipping null entries, or -1 when none matches.
     */
    public static int getPosInVideoList(List<VideoBean> videoList, int pos) {
        for (int i=0; i<videoList.size(); i++) {
            VideoBean video = videoList.get(i);
            if (video == null)
                continue;
            if (video.getVideoId() == pos) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isSupportNavigationBar() {
        try {
            // Reaches a hidden platform class by reflection; any failure, including a missing
            // method, falls to the catch block and returns false.
            Class<?> windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method methodGetWindowManagerService = windowManagerGlobal
                    .getDeclaredMethod("getWindowManagerService");

            methodGetWindowManagerService.setAccessible(true);
            // getWindowManagerService is static, so the class object passed as receiver is ignored
            // by invoke.
            Object obj = methodGetWindowManagerService.invoke(windowManagerGlobal);
            Method methodHasNavigationBar = obj.getClass().getDeclaredMethod("hasNavigationBar");
            // getDeclaredMethod throws rather than returning null when the method is absent, so
            // the exception path handles that case.
            if (methodHasNavigationBar == null) {
                return false;
            }
            methodHasNavigationBar.setAccessible(true);
            return (boolean) methodHasNavigationBar.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean getIsVirtualKeySupport() {
        return isSupportNavigationBar();
    }

    public static boolean getIsExported() {
        // Returns true only when the property reads exactly "yes"; any other value, or a failed
        // read, gives false.
        return "yes".equals(getPropertyString("ro.vivo.product.overseas", null));
    }

    /**
     * Reads a system property through reflection on the hidden SystemProperties class;
     * strDefaultValue is returned only if the reflective call fails, while an unset property
     * yields the platform default "unknown" passed here.
     */
    public static String getPropertyString(String strKey, String strDefaultValue) {
        String result = strDefaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method mtdGet = clz.getMethod("get", String.class, String.class);
            result = (String)mtdGet.invoke(clz, strKey, "unknown");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean getPropertyBoolean(String strKey, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getBoolean", String.class, boolean.class);
            // getBoolean is static, so null is the receiver; defaultValue is also returned when
            // the reflective call fails.
            result = (boolean) get.invoke(null, strKey, defaultValue);
        } catch (Exception e) {
            BBKLog.e(TAG, "throwexception" + e);
        }
        return result;
    }
    public static boolean isRtl() {
        // Direction comes from the default locale, not from any view or configuration.
        final int layoutDirection =
                TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return (android.view.View.LAYOUT_DIRECTION_RTL == layoutDirection);
    }
}
