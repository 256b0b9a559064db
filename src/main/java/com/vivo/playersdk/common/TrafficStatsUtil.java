/*
 * Reports how many bytes the running app's uid has received over the network, resolving the uid
 * once from the package's ApplicationInfo at construction.
 */
package com.vivo.playersdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

public class TrafficStatsUtil {

    ApplicationInfo mAI;

    public TrafficStatsUtil(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            mAI = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the package lookup failed or the platform reports TrafficStats.UNSUPPORTED;
     * otherwise it returns the raw cumulative counter for the uid.
     */
    public long getUidRxBytes() {
        long ret = 0;
        if (mAI != null) {
            long v = TrafficStats.getUidRxBytes(mAI.uid);
            if (v != TrafficStats.UNSUPPORTED) {
                ret = v;
            }
        }
        return ret;
    }
}
