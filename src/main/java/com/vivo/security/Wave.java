/*
 * Signs request parameter values the same way SecuritySignature does: values are gathered, sorted,
 * joined with ':' prefixes, stripped of 4-byte UTF-8 sequences and hashed by the native
 * SecurityCryptor call into a URL-encoded "2|" string. Failures are logged, and "" is returned
 * instead of an exception being thrown. getSign requires a non-null Context, which is otherwise
 * unused. parseUrl, and getPValue when decoding, return null on a malformed %-escape, and each
 * caller turns that null into "".
 */
package com.vivo.security;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.security.ic.VLog;
import com.vivo.security.jni.SecurityCryptor;
import com.vivo.security.utils.Contants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用签名的方法
 *
 */
public class Wave {
    private static final String TAG = Contants.PRE_AG + "Account.Wave";
    private static final int VERSION=2;

    /**
     * post请求验签的方法
     */
    public static String getValueForPostRequest(Context context, String url, final HashMap<String, String> postParams) {
        // An empty url or null context returns "" at once; a null postParams is logged and also
        // ends as "".
        String result = "";
        if (TextUtils.isEmpty(url) || context == null) {
            VLog.e(TAG, "url or context is empty ", new Throwable());
            return result;
        }

        if (postParams == null) {
            VLog.e(TAG, "postParams is null", new Throwable());
        } else {
            ArrayList<String> list2 = parseUrl(url);
            // A malformed escape anywhere in the query makes the whole POST signature "", not a
            // signature of the body values alone.
            if (list2 == null) {
                return result;
            }
            // Body values are not decoded, so this call never returns null.
            ArrayList<String> list1 = getPValue(postParams, false);

            if (list2 != null && !list2.isEmpty()) {
                list1.addAll(list2);
            }
            result = getMValue(context, list1);
        }
        return result;

    }

    /**
     * get请求验签的方法
     */
    public static String getValueForGetRequest(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            VLog.e(TAG, "url is empty ", new Throwable());
            return "";
        }
        // A null or empty list from parseUrl makes getMValue return "".
        final String result = getMValue(context, parseUrl(url));
        return result;
    }

    /**
     * 拼接cookies的方法
     */
    public static String getValueForCookies(Context context, HashMap<String, String> cookiesParams) {
        // The context is not checked here; a null context reaches getSign, which returns "".
        String result = "";
        if (cookiesParams == null) {
            VLog.e(TAG, "cookiesParams is null", new Throwable());
        } else {
            ArrayList<String> list1 = getPValue(cookiesParams, true);
            result = getMValue(context, list1);
        }
        return result;
    }

    /**
     * 解析url的方法
     */
    private static ArrayList<String> parseUrl(String url) {
        String keyUrl = "";
        ArrayList<String> arrayList = new ArrayList<String>();
        if (url.contains("?")) {
            try {
                keyUrl = url.split("\\?")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            keyUrl = url;
        }
        if (!TextUtils.isEmpty(keyUrl) && keyUrl.contains("=")) {
            String[] pamas = keyUrl.split("&");
            HashMap<String, String> recordMap = new HashMap<String, String>();
            String value;
            for (int i = 0; i < pamas.length; i++) {
                // Only the piece after the first '=' is used, so "a=b=c" yields "b"; "a=" and
                // "flag" yield one piece and contribute "".
                String[] args = pamas[i].split("=");
                if (args.length > 1) {
                    value = args[1];
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                        args[1] = value;
                    }
                    try {
                        // Decoding runs before the duplicate check, and recordMap stores the
                        // decoded value, the same string added to arrayList.
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        // One malformed escape such as "%zz" abandons the whole query and returns
                        // null.
                        VLog.e(TAG, "malformed url value", e);
                        return null;
                    }
                    if (recordMap.containsKey(args[0])) {
                        arrayList.remove(recordMap.get(args[0]));
                    } else {
                        arrayList.add(value);
                    }
                    recordMap.put(args[0], value);
                } else if (args.length == 1) {
                    if (recordMap.containsKey(args[0])) {
                        arrayList.remove(recordMap.get(args[0]));
                    } else {
                        arrayList.add("");
                    }
                    recordMap.put(args[0], "");
                }
            }
            recordMap.clear();
        } else {
            VLog.e(TAG, "keyUrl is empty");
        }
        return arrayList;
    }

    /**
     * 获取参数值列表
     */
    private static ArrayList<String> getPValue(HashMap<String, String> params, boolean isDecode) {
        ArrayList<String> list = new ArrayList<String>();

        if (params != null && !params.isEmpty()) {
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            String val = null;
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                val = entry.getValue();
                if (val == null) {
                    val = "";
                }
                if (isDecode) {
                    try {
                        val = URLDecoder.decode(val, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        // A malformed cookie value returns null for the whole map, and getMValue
                        // then yields "".
                        VLog.e(TAG, "malformed cookie value", e);
                        return null;
                    }
                }
                list.add(val);
            }
        }
        return list;
    }

    /**
     * 获取参数
     */
    private static String getMValue(Context context, ArrayList<String> list) {
        String md5 = "";
        if (list != null && list.size() > 0) {
            // Sorting makes the result independent of parameter order: values "2","1" and "1","2"
            // both sign ":1:2". A null or empty list returns "" without a native call.
            Collections.sort(list);
            String[] data = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                data[i] = list.get(i);
            }
            md5 = getSign(context, data);
        }
        return md5;
    }

    // 将参数中的空值置为空串，并按需解码
    private static ArrayList<String> checkList(ArrayList<String> list, boolean isDecode) {
        ArrayList<String> sortList = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            try {
                String value = list.get(i);
                if (TextUtils.isEmpty(value)) {
                    sortList.add("");
                } else {
                    if (isDecode) {
                        sortList.add(URLDecoder.decode(value, "UTF-8"));
                    } else {
                        sortList.add(value);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                VLog.e(TAG, "UnsupportedEncodingException while getM2");
            }
        }
        return sortList;
    }

    /**
     * 封装getSign接口
     */
    private static String getSign(Context context, Object... inputs) {
        String result = "";
        try {
            // A null context ends signing with "", even though the context is not used further.
            if (context == null || inputs == null) {
                VLog.e(TAG, "getSign  params contains null!");
                return "";
            }
            StringBuffer sb = new StringBuffer();
            if (inputs != null) {
                for (Object input : inputs) {
                    if (input == null) {
                        input = "";
                    }
                    // Each value gets a ':' prefix, so a single empty value becomes ":".
                    sb.append(":").append(input.toString());
                }
            }
            // 需要过滤utf-8字符才能waveString
            String digest = getUtf8StringOnly(sb.toString());
            long nativeWaveStringNet = SecurityCryptor.nativeWaveStringNet(digest);
            result = "2|" + nativeWaveStringNet;
            // URL-encoding turns '|' into "%7C", so a native result of 12345 returns "2%7C12345";
            // any Throwable leaves "".
            result = URLEncoder.encode(result, "utf-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Drops each 4-byte UTF-8 sequence (lead byte 11110xxx) with at least four bytes remaining, so
     * "a😀b" (61 F0 9F 98 80 62) becomes "ab". Any exception returns "".
     */
    private static String getUtf8StringOnly(String string) {
        String digest = "";
        try {
            List<Byte> byteList = new ArrayList<Byte>();
            byte[] bytes;
            bytes = string.getBytes("utf-8");
            int len = bytes.length;
            for (int i = 0; i < len; i++) {
                byte byteI = bytes[i];
                if ((byteI & 0xF8) == 0xF0 && (len - i >= 4)) { // 当前四个字节是emoji,跳过
                    i += 3;
                } else {
                    byteList.add(byteI);
                }
            }
            byte[] myBytes = new byte[byteList.size()];
            for (int i = 0; i < myBytes.length; i++) {
                myBytes[i] = byteList.get(i);
            }
            digest = new String(myBytes, "utf-8");
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage(), new Throwable());
        }

        return digest;
    }
}
