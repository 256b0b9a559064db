/*
 * Stand-in for the app store's bspatch library (com.evmerel.appstore, native), which can't be
 * had: without the store there is no patcher, so patch updates are not supported.
 */
package com.evmerel.appstore.download;

public class BspatchApk {

    public static boolean isSupportPatch() {
        return false;
    }

    /**
     * Never reached while isSupportPatch is false.
     */
    public void applyPatch(String oldApk, String newApk, String patchFile) {
        throw new UnsupportedOperationException("bspatch is not available");
    }
}
