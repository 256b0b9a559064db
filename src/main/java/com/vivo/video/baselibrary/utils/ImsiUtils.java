/*
 * Maps the SIM's subscriber ID to an operator label. getOperator fetches the ID through getImsi
 * using the global context. It then tests the ID against three prefix tables in a fixed order,
 * telecom first, then mobile, then unicom, and returns the label of the first table with a
 * matching prefix. An empty or unreadable ID, or one that matches no prefix, gives
 * OPERATOR_UNKNOWN.
 */
package com.vivo.video.baselibrary.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.vivo.video.baselibrary.GlobalContext;

/**
 * 获取sim卡信息工具类
 */
public class ImsiUtils {

    public static final String OPERATOR_CM = "移动";
    public static final String OPERATOR_CT = "电信";
    public static final String OPERATOR_UNI = "联通";
    public static final String OPERATOR_UNKNOWN = "未知";

    /**
     * An ID belongs to a table when it starts with one of the table's entries. All entries have
     * the same length and no entry appears twice, so the order of the checks in getOperator does
     * not change the result.
     */
    private static final String[] CHINA_TELECOM = new String[] { // 中国电信
            "46003", "46005", "46011" };
    private static final String[] CHINA_MOBILE = new String[] { // 中国移动
            "46020", "46000", "46002", "46007" };
    private static final String[] CHINA_UNICOM = new String[] { // 中国联通
            "46001", "46006" };

    /**
     * 读取运营商信息
     *
     * @return
     */
    public static String getOperator() {
        String imsi = getImsi(GlobalContext.get());
        // Null, empty and whitespace-only IDs skip all matching and fall through to
        // OPERATOR_UNKNOWN.
        if (!StringUtils.isNullOrEmpty(imsi)) {
            for (String telecom : CHINA_TELECOM) {
                if (imsi.startsWith(telecom) || telecom.equals(imsi)) {
                    return OPERATOR_CT;
                }
            }
            for (String mobile : CHINA_MOBILE) {
                if (imsi.startsWith(mobile) || mobile.equals(imsi)) {
                    return OPERATOR_CM;
                }
            }
            for (String unicom : CHINA_UNICOM) {
                if (imsi.startsWith(unicom) || unicom.equals(imsi)) {
                    return OPERATOR_UNI;
                }
            }
        }
        return OPERATOR_UNKNOWN;
    }

    /**
     * 读取IMSI信息
     *
     * @param context
     * @return
     */
    public static String getImsi(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Starts as empty, so a missing TelephonyManager or a thrown exception returns "" rather
        // than null.
        String imsi = "";
        if (telephonyManager != null) {
            try {
                // Any exception here, such as a denied permission, is printed and swallowed, and
                // the empty default is returned.
                imsi = telephonyManager.getSubscriberId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return imsi;
    }
}
