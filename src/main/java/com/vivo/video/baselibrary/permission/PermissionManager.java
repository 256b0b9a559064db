/*
 * Runtime permission requests keyed by request code: checkPermission asks only for the permissions
 * not yet granted and stores the listener under a new code, and dispatchPermissionResult, which
 * the activity must call from onRequestPermissionsResult, finds that listener, removes it and
 * reports each permission and then the whole set. The listener table and the counter are static,
 * so all activities share them.
 */
package com.vivo.video.baselibrary.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and hands the answer to the listener that asked.
 */
public class PermissionManager {

    private static final SparseArray<OnPermissionRequestListener> sListeners = new SparseArray<>();
    private static int sNextRequestCode = 1;

    /**
     * Asks for the permissions not granted yet; when all are granted already, the listener is
     * answered at once.
     */
    public static void checkPermission(Activity activity, String[] permissions,
                                       OnPermissionRequestListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // The array is zero-filled, and zero is PERMISSION_GRANTED, so every entry reads as
            // granted.
            int[] results = new int[permissions.length];
            for (String permission : permissions) {
                listener.onPermissionRequest(true, permission);
            }
            listener.onPermissionRequest(true, permissions, results);
            return;
        }
        // The code is kept within 0..255; e.g. the 257th request gets 1 again and replaces any
        // listener still stored under 1.
        int requestCode = sNextRequestCode++ & 0xff;
        sListeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    /**
     * Called from the activity's onRequestPermissionsResult.
     */
    public static void dispatchPermissionResult(Activity activity, int requestCode,
                                                @NonNull String[] permissions, int[] grantResults) {
        OnPermissionRequestListener listener = sListeners.get(requestCode);
        if (listener == null) {
            return;
        }
        sListeners.remove(requestCode);
        // An empty result, as when the request is interrupted, counts as not granted.
        boolean allGranted = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            // A missing result entry counts as denied.
            boolean granted = i < grantResults.length
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            allGranted &= granted;
            listener.onPermissionRequest(granted, permissions[i]);
        }
        listener.onPermissionRequest(allGranted, permissions, grantResults);
    }

    public interface OnPermissionRequestListener {
        void onPermissionRequest(boolean granted, String permission);

        void onPermissionRequest(boolean allGranted, @NonNull String[] permissions, int[] grantResults);
    }
}
