/*
 * Stand-in for the app store's patch library (com.evmerel.appstore.download.BspatchApk), a native
 * bspatch that can't be had. Without it this device can't merge patches: it says so, and the
 * upgrade library then asks the server for whole packages only.
 */
package com.evmerel.appstore.download;

public class BspatchApk {

    /** No patch engine here. */
    public static boolean isSupportPatch() {
        return false;
    }

    /** Merging needs the engine this device lacks. */
    public void applyPatch(String oldApk, String newApk, String patchFile) {
        throw new UnsupportedOperationException("no patch engine on this device");
    }
}
