/*
 * Holds helpers used by the share activities. They cap URL lengths, write a bitmap to a cache file
 * so the QQ SDK can read it by path, check whether a named activity class handles text/plain
 * ACTION_SEND, and provide a Tencent listener that shows the share outcome as a toast.
 */
package com.vivo.video.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.vivo.video.baselibrary.utils.FileUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ShareUtils {

    /**
     * Length caps, in characters, meant to be passed as maxUrlLength to checkUrlLength.
     */
    final static int MAX_URL_LENGTH_WEIBO_LONG_URL = 1024;
    
    final static int MAX_URL_LENGTH_WEIBO_TEXT_OBJECT = 1024;
    
    final static int MAX_URL_LENGTH_WEIBO_ACTION_URL = 512;
    
    final static int MAX_URL_LENGTH_QQ = 999;
    
    /**
     * Keeps the first maxUrlLength characters of a longer URL; for example a 1000-character URL
     * with a cap of 999 loses its last character, and null or empty input is returned unchanged.
     */
    public static String checkUrlLength(String url, int maxUrlLength) {
        if (!TextUtils.isEmpty(url)) {
            if(url.length() > maxUrlLength) {
                url = url.substring(0, maxUrlLength);
            }
        }
        return url;
    }
    
    /**
     * Writes the bitmap to a file named after name in the external cache dir, replacing any earlier
     * one of that name, and returns its absolute
     * path, or "" on any failure. The stream is closed in finally on both paths.
     */
    public static String getThumbFilePath(Context context, Bitmap bitmap, String name) {
        FileOutputStream fileOutputStream = null;   
        try {
            File thumbFile = new File(context.getExternalCacheDir(), name + ".bmp");
            fileOutputStream = new FileOutputStream(thumbFile);           
            // The file is written as PNG even though its name ends in .bmp, and PNG output ignores
            // the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);           
            fileOutputStream.flush();               
            return thumbFile.getAbsolutePath();           
        } catch (Exception e) {                     
        } finally {
            FileUtils.close(fileOutputStream);
        } 
        return "";
    }

    /**
     * Lists every text/plain ACTION_SEND receiver and returns true when one has exactly this
     * activity class name; the package name is not compared.
     */
    public static boolean isContainApp(Context context, String sAppClient) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        boolean findApp = false;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> mApps = pManager.queryIntentActivities(send, 0);
        ResolveInfo.DisplayNameComparator rComparator = new ResolveInfo.DisplayNameComparator(pManager);           
        Collections.sort(mApps, rComparator);
        for (ResolveInfo info : mApps) {                
            ActivityInfo activity = info.activityInfo;         
            if (sAppClient.equals(activity.name)) {
                findApp = true;
                break;
            }     
        }
        return findApp;
    }

    /**
     * Shows a toast for success, error or cancel; the result object and error details are not
     * read.
     */
    public static class TencentUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtils.show(R.string.share_dialog_succeed);
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.show(R.string.share_dialog_fail);
        }

        @Override
        public void onCancel() {
            ToastUtils.show(R.string.share_dialog_cancel);
        }
    }
}
