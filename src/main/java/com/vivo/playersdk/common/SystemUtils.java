package com.vivo.playersdk.common;

/**
 * What the reporter tells of the system build.
 */
public class SystemUtils {

    private static final String PROP_OVERSEAS = "ro.vivo.product.overseas";

    /**
     * Overseas builds send no play reports.
     */
    public static boolean isOversea() {
        return "yes".equals(SystemPropertiesReflectHelper.getValue(PROP_OVERSEAS, "no"));
    }

    public static String getSoftVersion() {
        return SystemPropertiesReflectHelper.getValue(SystemPropertiesReflectHelper.PROP_VERSION, "");
    }
}
