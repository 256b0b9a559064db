/*
 * Static helpers for the local video list, plus two pieces of process-wide state.
 * findVideoProjection builds the MediaStore column list once by probing the provider for optional
 * columns. The camera path segment is chosen from a system property read through reflection. The
 * remaining helpers highlight a keyword in text, format times, sizes and watch progress, read
 * device settings and reflective feature flags, and test names for disallowed characters. The
 * update flag and the recommended-video list are static fields that the set and get methods share.
 */
package com.vivo.video.local.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.local.R;
import com.vivo.video.online.storage.OnlineVideo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalVideoUtil {
    public static final String TAG = "LocalVideoUtil";

    /** DataBase Const */
    public static final int INDEX_ID = 0;
    /**
     * Indices match the positions of _ID and DATA in the projection list built below, which always
     * starts with these base columns in this order.
     */
    public static final int INDEX_DATA = 2;

    private static final String MediaStore_Video_Media_QuanPin = "quanpin";
    private static final String MediaStore_Video_Media_Orientation = "orientation";
    private static final String MediaStore_Video_Media_LivePhoto = "live_photo";
    /**
     * The eight base columns are fixed here; findVideoProjection appends optional columns to this
     * same static list.
     */
    private static ArrayList<String> mProjectionArrayList = new ArrayList<String>();

    static {
        mProjectionArrayList.add(MediaStore.Video.Media._ID);
        mProjectionArrayList.add(MediaStore.Video.Media.SIZE);
        mProjectionArrayList.add(MediaStore.Video.Media.DATA);
        mProjectionArrayList.add(MediaStore.Video.Media.DURATION);
        mProjectionArrayList.add(MediaStore.Video.Media.MIME_TYPE);
        mProjectionArrayList.add(MediaStore.Video.Media.RESOLUTION);
        mProjectionArrayList.add(MediaStore.Video.Media.DISPLAY_NAME);
        mProjectionArrayList.add(MediaStore.Video.Media.DATE_MODIFIED);
    }

    /**
     * Set once a probe finishes without an exception, so optional columns are appended at most
     * once; a probe that throws is retried on the next call.
     */
    private static boolean mVideoProjectHasLivephotoAndQuanPinAndOrientationResult;

    public static final int DEFAULT_VIDEOPROGRESS_COMPLETE = -2;
    private static final int DEFAULT_VIDEOPROGRESS = -1;

    /**
     * Sorts newest-modified first.
     */
    public static String convertVideoSortOrderToStr() {
        return MediaStore.Video.Media.DATE_MODIFIED + " DESC";
    }

    public static String[] findVideoProjection() {
        if (!mVideoProjectHasLivephotoAndQuanPinAndOrientationResult) {
            Cursor mScannerResultCursor = null;
            try {
                // A null projection returns every column the provider has, and "LIMIT 0" in the
                // sort order keeps it from returning any rows, so only column names are inspected.
                mScannerResultCursor = GlobalContext.get().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Video.Media._ID + " desc LIMIT 0");
                if (mScannerResultCursor != null) {
                    // The optional columns are appended in a fixed order (quanpin, orientation,
                    // live_photo), each only if the provider reports it. Their indices therefore
                    // depend on which ones exist.
                    if (mScannerResultCursor.getColumnIndex(MediaStore_Video_Media_QuanPin) != -1) {
                        mProjectionArrayList.add(MediaStore_Video_Media_QuanPin);
                        Log.i(TAG, "Include MediaStore_Video_Media_QuanPin");
                    }

                    if (mScannerResultCursor.getColumnIndex(MediaStore_Video_Media_Orientation) != -1) {
                        mProjectionArrayList.add(MediaStore_Video_Media_Orientation);
                        Log.i(TAG, "Include MediaStore_Video_Media_Orientation");
                    }

                    if (mScannerResultCursor.getColumnIndex(MediaStore_Video_Media_LivePhoto) != -1) {
                        mProjectionArrayList.add(MediaStore_Video_Media_LivePhoto);
                        Log.i(TAG, "Include MediaStore_Video_Media_LivePhoto");
                    }
                }
                // Reached even when the cursor is null, which marks the probe done without adding
                // any optional column.
                mVideoProjectHasLivephotoAndQuanPinAndOrientationResult = true;
            } catch (Exception e) {
                Log.i(TAG, " FindVideoProjection, e = " + e.getMessage());
            } finally {
                closeSilently(mScannerResultCursor);
            }
        }
        // Returns a fresh array each call, so callers cannot change the shared list through it.
        return mProjectionArrayList.toArray(new String[mProjectionArrayList.size()]);
    }

    private static final double ROM_VERSION_CODE_3_6 = 3.6;

    // this method reads the getProperty of the version of the OS
    private static boolean isEnglishDirectoryUsed() {
        // Defaults to 3.6, so the English segment is used whenever the version cannot be read or
        // parsed.
        double romVersionCode = ROM_VERSION_CODE_3_6;
        // get the version of the OS
        String mROMVersion = getPropertyString("ro.vivo.rom.version", null);
        if (mROMVersion != null) {
            // get the number string of the version
            try {
                // Characters from index 4 onward are parsed as a number. When the property is
                // absent the reflective getter yields "unknown", whose tail "own" fails to parse
                // and leaves the default.
                romVersionCode = Double.valueOf(mROMVersion.substring(4)).doubleValue();
            } catch (NumberFormatException e) {
                BBKLog.e(TAG, "IsEnglishDirectoryUsed, e = " + e);
            }
        }
        return romVersionCode >= ROM_VERSION_CODE_3_6;
    }

    /**
     * The defaultValue argument is returned only if the reflective call throws. Otherwise the
     * result of SystemProperties.get is returned, with "unknown" as that method's fallback.
     */
    private static String getPropertyString(String property, String defaultValue) {
        try {
            Class<?> SystemProperties = null;
            SystemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = null;
            getMethod = SystemProperties.getMethod("get", new Class<?>[]{
                    String.class, String.class
            });
            Object[] args = null;
            args = new Object[2];
            args[0] = property;
            args[1] = "unknown";
            defaultValue = (String) getMethod.invoke(SystemProperties, args);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return defaultValue;
    }

    private static final String PATH_SEGMENT_RECORD_VIDEO_EN = "/DCIM/Camera/";
    private static final String PATH_SEGMENT_RECORD_VIDEO_CN = "/相机/";

    public static String getRecordVideoPathSegment() {
        // A parsed version of at least 3.6 selects "/DCIM/Camera/"; a lower one selects the other
        // segment.
        return isEnglishDirectoryUsed() ? PATH_SEGMENT_RECORD_VIDEO_EN : PATH_SEGMENT_RECORD_VIDEO_CN;
    }

    /**
     * Null is ignored, and any Throwable from close is logged rather than propagated, so it is
     * usable in finally blocks.
     */
    public static void closeSilently(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable t) {
                Log.w(TAG, "fail to close , throwable is " + t);
            }
        }
    }

    public static SpannableString matcherSearchText(int color, final String text, String keyword) {
        SpannableString spannableString = new SpannableString(text);
        // The keyword is user input, so match it literally rather than as a regex
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(spannableString);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            // Each match gets its own span object, since one span instance can be attached to a
            // Spannable only once.
            spannableString.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Null paths return false; otherwise only existence is checked, so a directory at the path
     * also counts.
     */
    public static boolean isVideoFileExist(String path) {
        boolean flag;
        if (path == null) {
            flag = false;
        } else {
            File file = new File(path);
            flag = file.exists();
        }
        return flag;
    }

    private static final String NAVIGATION_GESTURE = "navigation_gesture_on";
    private static final String NAVIGATION_GESTURE_STYLE = "navigation_home_indicator_icon_style";
    private static final int NAVIGATION_GESTURE_MORE_STYLE = 3;
    private static final int NAVIGATION_GESTURE_STYLE_BLANK = 12;

    public static boolean isNavigationGestureBar() {
        // Both secure settings default to 0 when absent, which makes the result false.
        int val = Settings.Secure.getInt(GlobalContext.get().getContentResolver(), NAVIGATION_GESTURE, 0);
        int style = Settings.Secure.getInt(GlobalContext.get().getContentResolver(), NAVIGATION_GESTURE_STYLE, 0);
        // True only when the first setting equals 3 and the second is anything other than 12.
        return (val == NAVIGATION_GESTURE_MORE_STYLE && style != NAVIGATION_GESTURE_STYLE_BLANK);
    }

    private static final int FEATURE_EAR_PHONE_MASK = 0x20;

    public static boolean isEarDisplayer() {
        boolean isEardisplayer = false;

        // Check this class exists.
        Method method = null;

        try {
            // A missing class or method is swallowed here, leaving method null and the result
            // false.
            Class<?> clazz = Class.forName("android.util.FtFeature");
            method = getObjectMethod(clazz, "isFeatureSupport", Integer.TYPE);
        } catch (Exception ce) {
        }

        if (method != null) {
            Object object = null;
            try {
                // The null receiver means the method is invoked as a static method; the mask is
                // passed as its single int argument.
                object = method.invoke(null, FEATURE_EAR_PHONE_MASK);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Any non-Boolean result, including null after a caught invocation error, leaves the
            // answer false.
            if (object instanceof Boolean) {
                isEardisplayer = ((Boolean) object).booleanValue();
            }
        }
        return isEardisplayer;
    }

    private static Method getObjectMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws Exception {
        // getDeclaredMethod finds only methods declared on that exact class, including non-public
        // ones, which setAccessible then makes callable.
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);

        return method;
    }

    public static String formatTime(long time) {
        String myFor = "HH:mm:ss";
        java.text.SimpleDateFormat sdf = new SimpleDateFormat(myFor);
        // Formatting in GMT+0 treats the value as a duration rather than a wall-clock time, e.g.
        // 3725000 ms gives "01:02:05". Values of 24 hours or more wrap, so 25 hours gives
        // "01:00:00".
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sdf.format(time);
    }

    public static String formatVideoSize(long size) {
        long videoSizeInt = size;
        String videoSizeStr = "";
        // Units are binary and the default locale formats the number, e.g. 1536 gives "1.50KB" and
        // 1048576 gives "1.00MB". Anything from 1073741824 bytes up is shown in GB.
        if (videoSizeInt < 1024 * 1024) {
            double size_k = (double) videoSizeInt / 1024d;
            videoSizeStr = String.format("%.2f", size_k) + "KB";
        } else if (videoSizeInt >= 1024 * 1024 && videoSizeInt < 1024 * 1024 * 1024) {
            double size_m = (double) videoSizeInt / (1024 * 1024d);
            videoSizeStr = String.format("%.2f", size_m) + "MB";
        } else {
            double size_g = (double) videoSizeInt / (1024 * 1024 * 1024d);
            videoSizeStr = String.format("%.2f", size_g) + "GB";
        }
        return videoSizeStr;
    }

    public static String convertVideoProgressStr(long videoDurationInt, long videoProgressInt) {
        String videoProgressStr = "";
        // get videoProgress of local video
        Context context = GlobalContext.get();
        // -1 means never played, and -2 or any progress at or beyond the duration means completed.
        // A non-negative progress below the duration gets the detailed text, and any other value
        // yields "".
        if (videoProgressInt == DEFAULT_VIDEOPROGRESS) {
            videoProgressStr = context.getResources().getString(R.string.player_videoplayer_listview_videoprogress_notyet);
        } else if ((videoProgressInt >= videoDurationInt) || (videoProgressInt == DEFAULT_VIDEOPROGRESS_COMPLETE)) {
            videoProgressStr = context.getResources().getString(R.string.player_videoplayer_listview_videoprogress_completed);
        } else if ((videoProgressInt >= 0) && (videoProgressInt < videoDurationInt)) {
            if (videoProgressInt < 1000L) {
                // Raised to one second so that a progress just after the start still shows "01"
                // seconds.
                videoProgressInt = 1000L;
            }

            videoProgressStr = context.getResources().getString(R.string.player_videoplayer_listview_videoprogress_pre);

            boolean hasHourHasMinuteHasSecond = false;

            // Hours are not taken modulo 24, e.g. 3725000 ms gives hour 1, minute 62 % 60 = 2 and
            // second 3725 % 60 = 5, printed as 01, 02 and 05.
            long second = videoProgressInt / 1000L;
            long minute = second / 60;
            long hour = minute / 60;

            // Separator between number and unit; only English uses a blank
            String temp = "";
            String language = Locale.getDefault().getLanguage();
            if (language != null) {
                if (language.equals(new Locale("en").getLanguage())) {
                    temp = " ";
                }
            }
            // build video progress string
            if (hour > 0) {
                hasHourHasMinuteHasSecond = true;
                videoProgressStr += temp + String.format("%02d", hour)
                        + temp + context.getResources().getString(R.string.player_videoplayer_listview_videoprogress_hour);
            }

            // Zero-valued units are skipped, so 60000 ms prints only "01" plus the minute label.
            if (minute % 60 > 0) {
                hasHourHasMinuteHasSecond = true;
                videoProgressStr += temp + String.format("%02d", minute % 60)
                        + temp + context.getResources().getString(R.string.player_videoplayer_listview_videoprogress_minute);
            }

            if (second % 60 > 0) {
                hasHourHasMinuteHasSecond = true;
                videoProgressStr += temp + String.format("%02d", second % 60) + temp + context.getResources().getString(R.string.player_videoplayer_listview_videoprogress_second);
            }
            // The percentage uses integer division, e.g. 30000 of 120000 gives 25. RTL puts %
            // before the number, and in "ar"/"ne" locales the value is formatted with local digits.
            if (Debug.isRtl()) {
                if (Debug.isLocalNumber()) {
                    if (hasHourHasMinuteHasSecond) {
                        videoProgressStr += "(%" + String.format("%d", 100 * videoProgressInt / videoDurationInt) + ")";
                    } else {
                        videoProgressStr = "";
                    }
                } else {
                    if (hasHourHasMinuteHasSecond) {
                        videoProgressStr += "(%" + 100 * videoProgressInt / videoDurationInt + ")";
                    } else {
                        videoProgressStr = "";
                    }
                }
            } else {
                if (Debug.isLocalNumber()) {
                    if (hasHourHasMinuteHasSecond) {
                        videoProgressStr += "(" + String.format("%d", 100 * videoProgressInt / videoDurationInt) + "%)";
                    } else {
                        videoProgressStr = "";
                    }
                } else {
                    if (hasHourHasMinuteHasSecond) {
                        videoProgressStr += "(" + 100 * videoProgressInt / videoDurationInt + "%)";
                    } else {
                        videoProgressStr = "";
                    }
                }
            }
        }
        return videoProgressStr;
    }

    /**
     * Process-wide flag that keeps whatever value was last passed to the setter until the setter
     * is called again.
     */
    private static boolean needUpdateListItemStaus = false;

    public static void setUpdateListItemStaus(boolean state) {
        needUpdateListItemStaus = state;
    }

    public static boolean getUpdateListItemStaus() {
        return needUpdateListItemStaus;
    }

    private static final String EMOJI_REG = "⭕|" +
            "⭐|" +
            "[\uD83C\uDC00-\uD83C\uDFFF]|" +
            "[\uD83D\uDC00-\uD83D\uDFFF]|" +
            "[\u2600-\u27ff]|" +
            "\ufe0f";

    /**
     * Determine whether the string contain Emoji or other special char.
     *
     * @param content the string to check
     * @return true if it contain special char
     */
    public static boolean isSpecialChar(String content) {
        // The pattern is compiled on every call. A single match anywhere is enough, and the
        // filename check runs only when no pattern match is found.
        Pattern p = Pattern.compile(EMOJI_REG);
        Matcher m = p.matcher(content);
        return m.find() || hasIllChar(content);
    }

    /**
     * Characters rejected in file names: both slashes, colon, asterisk, question mark, double
     * quote, angle brackets, pipe and newline.
     */
    private static final char[] FILENAME_ILLCHAR = new char[]{'\\', '/', ':', '*', '?', '"', '<', '>', '|', '\n'};

    private static boolean hasIllChar(String filename) {
        boolean ret = false;
        // Stops at the first disallowed character found, e.g. "a:b" returns true on ':'.
        for (int i = 0; i < FILENAME_ILLCHAR.length; i++) {
            if (filename.indexOf(FILENAME_ILLCHAR[i]) >= 0) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private static List<OnlineVideo> mCommendShortVideoList;

    /**
     * Stores the caller's list reference itself, so later changes to that list are visible through
     * getCurrentCommendList.
     */
    public static void saveCurrentCommendList(List<OnlineVideo> videoList) {
        mCommendShortVideoList = videoList;
    }

    public static List<OnlineVideo> getCurrentCommendList() {
        return mCommendShortVideoList;
    }
}
