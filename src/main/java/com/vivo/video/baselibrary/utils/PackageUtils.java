/*
 * Lists the package names of installed apps that lack the system flag, read from the global
 * context's package manager on each call. Entries keep the package manager's order, and blank
 * names are skipped.
 */
package com.vivo.video.baselibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.vivo.video.baselibrary.GlobalContext;

import java.util.ArrayList;
import java.util.List;

/**
 * PackageUtil
 */
public class PackageUtils {

    /**
     * 返回设备非系统应用列表
     * @return
     */
    public static List<String> getNonSystemAppList() {
        Context context = GlobalContext.get();
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        List<String> localAppList = new ArrayList<>();
        for (PackageInfo p : infos) {
            //非系统应用
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                String pkgName = p.packageName;
                if (!StringUtils.isNullOrEmpty(pkgName)) {
                    localAppList.add(pkgName);
                }
            }
        }
        return localAppList;
    }
}
