/*
 * Holds vfun settings in plain fields: the guide URL and enabled flag, plus the auto-show and
 * show-after-download flags. buildGuideUrl returns the stored guide URL with from=appupgrade set
 * as a query parameter. When a context is available, it also sets source to the package name.
 */
package com.vivo.upgradelibrary.upmode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;

/**
 * 接收vfun相关配置。
 */
public final class UpgradeVFunConfigure {
    private boolean guideEnabled;
    private boolean autoShow;
    private boolean showAfterDownload;
    private String guideUrl;

    public final boolean getAutoShow() {
        return this.autoShow;
    }

    public final void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public final boolean getShowAfterDownload() {
        return this.showAfterDownload;
    }

    public final void setShowAfterDownload(boolean showAfterDownload) {
        this.showAfterDownload = showAfterDownload;
    }

    /**
     * A null or empty URL is returned unchanged.
     */
    public final String buildGuideUrl() {
        String url = this.guideUrl;
        if(TextUtils.isEmpty(url)) {
            return url;
        } else {
            LogPrinter.print("UpgradeVFunConfigure", new Object[]{"vfun guide origin url: " + url});
            url = appendQueryParam(url, "from", "appupgrade");
            // Without a context, the source parameter is not added.
            if(UpgrageModleHelper.getContext() != null) {
                url = appendQueryParam(url, "source", UpgrageModleHelper.getContext().getPackageName());
            }

            LogPrinter.print("UpgradeVFunConfigure", new Object[]{"vfun guide final url: " + url});
            return url;
        }
    }

    public final void configureGuide(String guideUrl, boolean guideEnabled) {
        this.guideUrl = guideUrl;
        this.guideEnabled = guideEnabled;
    }

    public final boolean getGuideEnabled() {
        return this.guideEnabled;
    }

    private static String appendQueryParam(String url, String key, String value) {
        if(url.contains(key + "=")) {
            // Replaces only up to the next &; for example, a=1&from=x&b=2 becomes
            // a=1&from=appupgrade&b=2.
            url = url.replaceFirst("(" + key + "=" + "[^&]*)", key + "=" + value);
        } else {
            String fragment = "";
            int hashIndex = url.indexOf("#");
            // A # at index 0 is not treated as a fragment, because the check requires an index
            // greater than zero.
            if(hashIndex > 0) {
                fragment = url.substring(hashIndex);
                url = url.substring(0, hashIndex);
            }

            StringBuilder builder = new StringBuilder(url);
            if(url.contains("?")) {
                builder.append("&" + key + "=" + value);
            } else {
                builder.append("?&" + key + "=" + value);
            }

            if(!TextUtils.isEmpty(fragment)) {
                builder.append(fragment);
            }

            url = builder.toString();
        }

        return url;
    }
}
