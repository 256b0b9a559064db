/*
 * Converts strings to numbers and booleans with fallback defaults, and formats byte counts and
 * phone numbers for display. Each parser first screens its input with StringUtils.isNullOrEmpty,
 * which returns the default quietly for null, empty or blank text. Non-blank text that fails to
 * parse is logged through BBKLog and also yields the default. The one-argument overloads delegate
 * with -1 or false as the default. getFormatSize divides by 1024 step by step to pick a unit, and
 * getEncryptedNum masks the middle digits of a number.
 */
package com.vivo.video.baselibrary.utils;

import com.vivo.video.baselibrary.log.BBKLog;

import java.math.BigDecimal;

/**
 * 数字工具类
 */
public class NumberUtils {
    private static final String TAG = "NumberUtils";

    /**
     * 将字符串转为int，转换失败则返回-1
     *
     * @param intString 数字字符串
     * @return 整形
     */
    public static int getInteger(String intString) {
        return getInteger(intString, -1);
    }

    /**
     * 将字符串转为int
     *
     * @param intString 数字字符串
     * @param defaultValue 转换失败时默认值
     * @return 整形
     */
    public static int getInteger(String intString, int defaultValue) {
        // Starts at the default, so every path that does not parse successfully returns it.
        int intResult = defaultValue;
        if (!StringUtils.isNullOrEmpty(intString)) {
            try {
                // The input is not trimmed, so " 5" passes the blank check but throws and returns
                // the default. Out-of-range text such as "3000000000" also throws and gives
                // defaultValue.
                intResult = Integer.parseInt(intString);
            } catch (NumberFormatException ex) {
                BBKLog.e(TAG, "{} is not int format.", intString);
            }
        }
        return intResult;
    }

    /**
     * 将字符串转为long，转换失败则返回-1L
     *
     * @param longString 数字字符串
     * @return 长整形
     */
    public static long getLong(String longString) {
        return getLong(longString, -1L);
    }

    /**
     * 将字符串转为long
     *
     * @param longString 数字字符串
     * @param defaultValue 转换失败时默认值
     * @return 长整形
     */
    public static long getLong(String longString, long defaultValue) {
        long longResult = defaultValue;
        if (!StringUtils.isNullOrEmpty(longString)) {
            try {
                // Same rule as getInteger: untrimmed text and values outside the long range fall
                // back to the default after logging.
                longResult = Long.parseLong(longString);
            } catch (NumberFormatException ex) {
                BBKLog.e(TAG, "{} is not long format.", longString);
            }
        }
        return longResult;
    }

    /**
     * 将字符串转为float，转换失败则返回-1
     *
     * @param floatString 数字字符串
     * @return 浮点型
     */
    public static float getFloat(String floatString) {
        // The int -1 widens to -1.0f.
        return getFloat(floatString, -1);
    }

    /**
     * 将字符串转为float
     * @param floatString 数字字符串
     * @param defaultValue 转换失败时默认值
     * @return 浮点型
     */
    public static float getFloat(String floatString, float defaultValue) {
        float floatResult = defaultValue;
        if (!StringUtils.isNullOrEmpty(floatString)) {
            try {
                // Float.parseFloat tolerates leading and trailing whitespace, so " 2.5 " parses to
                // 2.5. It also accepts "NaN" and "Infinity".
                floatResult = Float.parseFloat(floatString);
            } catch (NumberFormatException ex) {
                BBKLog.e(TAG, "{} is not float format.", floatString);
            }
        }
        return floatResult;
    }

    /**
     * 将字符串转为double，转换失败则返回-1
     *
     * @param doubleString 数字字符串
     * @return 双精度浮点型
     */
    public static double getDouble(String doubleString) {
        return getDouble(doubleString, -1);
    }

    /**
     * 将字符串转为double
     * @param doubleString 数字字符串
     * @param defaultValue 转换失败时默认值
     * @return 双精度浮点型
     */
    public static double getDouble(String doubleString, double defaultValue) {
        double doubleResult = defaultValue;
        if (!StringUtils.isNullOrEmpty(doubleString)) {
            try {
                // Same whitespace tolerance as getFloat, so only text that is not a decimal number
                // falls back to the default.
                doubleResult = Double.parseDouble(doubleString);
            } catch (NumberFormatException ex) {
                BBKLog.e(TAG, "{} is not double format.", doubleString);
            }
        }
        return doubleResult;
    }

    /**
     * 将字符串转为boolean，字符串为空则返回false
     *
     * @param boolString 字符串
     * @return 布尔型
     */
    public static boolean getBoolean(String boolString) {
        return getBoolean(boolString, false);
    }

    /**
     * 将字符串转为boolean
     *
     * @param boolString 字符串
     * @param defaultValue 字符串为空时默认值
     * @return 布尔型
     */
    public static boolean getBoolean(String boolString, boolean defaultValue) {
        boolean boolResult = defaultValue;
        if (!StringUtils.isNullOrEmpty(boolString)) {
            // Boolean.parseBoolean returns true only for "true" in any case. Any other non-blank
            // text, such as "yes" or "1", returns false even when the default is true.
            boolResult = Boolean.parseBoolean(boolString);
        }
        return boolResult;
    }

    /**
     * 根据字节长度返回用户可识别的缓存单位
     *
     * @param byteSize 字节长度
     * @return 缓存描述
     */
    public static String getFormatSize(double byteSize) {
        // Each unit is 1024 of the one below, and the first level whose value drops below 1
        // decides the unit. Anything under 1024 bytes, such as 1023, returns "0KB".
        double kiloByte = byteSize / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString gives BigDecimal the short decimal form before
            // rounding to one place. So 1536 bytes prints "1.5KB", and 1,572,864 bytes prints
            // "1.5MB".
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Values of 1024 GB or more are reported in TB. There is no larger unit.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 手机号码加密，不足11位时原样返回
     * @param phoneNum 手机号码
     * @return 加密后的手机号码
     */
    public static String getEncryptedNum(String phoneNum) {
        // Whitespace-only input also counts as empty and returns "".
        if (StringUtils.isNullOrEmpty(phoneNum)) {
            return "";
        }
        String encryptedNum = phoneNum;
        // Keeps the first three characters and characters 7 to 10, and drops everything else; for
        // example, "12345678901" becomes "123 **** 8901". Input shorter than eleven characters is
        // returned unmasked.
        if (phoneNum.length() >= 11) {
            encryptedNum = phoneNum.substring(0, 3) + " **** " + phoneNum.substring(7, 11);
        }
        return encryptedNum;
    }
}
