/*
 * String helpers: a blank check that the parsers, IMSI and package code rely on, URL encoding that
 * falls back to the input, and HTML parsing that depends on the platform version.
 */
package com.vivo.video.baselibrary.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.net.URLEncoder;

/**
 * 字符串工具类
 */
public class StringUtils {
    /**
     * 判断字符串是否为空
     *
     * @param inputString 输入字符串
     * @return 如果为空则返回true
     */
    public static boolean isNullOrEmpty(String inputString) {
        // Trims first, so whitespace-only text such as "  " counts as empty.
        if ((inputString == null) || inputString.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * url编码
     *
     * @param res 原始字符串
     * @return 编码后的字符串
     */
    public static String getUrlEncode(String res) {
        String rsult = res;
        try {
            // Encodes in UTF-8 with form-encoding rules, so a space becomes "+". On any exception,
            // including null input, the original value is returned unchanged.
            rsult = URLEncoder.encode(res, "UTF-8");
        } catch (Exception e) {
        }
        return rsult;
    }

    /**
     * 将含有html标签的字符串转换成Spanned对象
     *
     * @param html 字符串
     * @return Spanned
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // LEGACY mode matches the behaviour of the one-argument call used below N.
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
