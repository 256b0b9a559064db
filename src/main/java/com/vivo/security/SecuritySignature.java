/*
 * Computes a signature string from the parameter values of a URL query, a POST body map or a
 * cookie map. Keys are dropped, so only values are signed. Each public method gathers values
 * (parseUrl for query text, getPValue for maps). getMValue then sorts them, and getSign joins them
 * with ':' prefixes, strips 4-byte UTF-8 sequences through getUtf8StringOnly and hands the text to
 * the native SecurityCryptor hash. The result is "2|" plus the returned number, URL-encoded.
 * Invalid input raises JVQException 501, and an empty value set yields "".
 */
package com.vivo.security;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.security.ic.VLog;
import com.vivo.security.jni.SecurityCryptor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SecuritySignature {
    private static final int VERSION = 2;

    /**
     * post请求验签的方法
     */
    public static String getValueForPostRequest(String url, HashMap<String, String> postParams) throws JVQException {
        if (TextUtils.isEmpty(url) || postParams == null) throw new JVQException("invalid input params!", 501);

        ArrayList<String> list2 = parseUrl(url);
        ArrayList<String> list1 = getPValue(postParams, false);

        if (list2 != null && !list2.isEmpty()) {
            list1.addAll(list2);
        }
        return getMValue(list1);
    }

    /**
     * get请求验签的方法
     */
    public static String getValueForGetRequest(String url) throws JVQException {
        if (TextUtils.isEmpty(url)) throw new JVQException("invalid input params!", 501);
        // If the query text holds no '=', parseUrl returns an empty list and the result is "".
        return getMValue(parseUrl(url));
    }

    /**
     * 拼接cookies的方法
     */
    public static String getValueForCookies(HashMap<String, String> cookiesParams) throws JVQException {
        if (cookiesParams == null) throw new JVQException("invalid input params!", 501);
        // Cookie values are URL-decoded before signing, unlike POST body values; an empty map
        // yields "".
        ArrayList<String> list1 = getPValue(cookiesParams, true);
        return getMValue(list1);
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
            for (int i = 0; i < pamas.length; i++) {
                // Each segment splits on every '=', and only the second piece is used: "a=b=c"
                // signs "b". "a=", "flag" and an empty segment from "&&" each yield a single piece
                // (split drops trailing empty strings) and contribute "".
                String[] args = pamas[i].split("=");
                if (args.length > 1) {
                    if (TextUtils.isEmpty(args[1])) {
                        args[1] = "";
                    }
                    if (recordMap.containsKey(args[0])) {
                        arrayList.remove(recordMap.get(args[0]));
                    } else {
                        try {
                            // Decoding turns "%20" and "+" into a space. A malformed escape such
                            // as "%zz" throws IllegalArgumentException, which is not caught here
                            // and reaches the public caller.
                            arrayList.add(URLDecoder.decode(args[1], "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    recordMap.put(args[0], args[1]);
                } else if (args.length == 1) {
                    if (recordMap.containsKey(args[0])) {
                        arrayList.remove(recordMap.get(args[0]));
                    } else {
                        try {
                            arrayList.add(URLDecoder.decode("", "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    recordMap.put(args[0], "");
                }
            }
            recordMap.clear();
        } else {
            VLog.e(MobileAgentManager.TAG,"keyUrl is empty");
        }
        return arrayList;
    }

    /**
     * 获取参数值列表
     */
    private static ArrayList<String> getPValue(HashMap<String, String> params, boolean isDecode) {
        // Collects values only, in HashMap iteration order, which getMValue later replaces by
        // sorting; a null value becomes "".
        ArrayList<String> list = new ArrayList<String>();
        if (params != null && !params.isEmpty()) {
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String val = entry.getValue();
                if (val == null) {
                    val = "";
                }
                if (isDecode) {
                    try {
                        val = URLDecoder.decode(val, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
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
    private static String getMValue(ArrayList<String> list) {
        String md5 = "";
        // Sorting in natural String order makes the signature independent of parameter order:
        // {b:"2",a:"1"} and {a:"1",b:"2"} both sign ["1","2"]. An empty or null list returns ""
        // without calling native code.
        if (list != null && list.size() > 0) {
            Collections.sort(list);
            String[] data = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                data[i] = list.get(i);
            }
            md5 = getSign(data);
        }
        return md5;
    }

    /**
     * 封装getSign接口
     */
    private static String getSign(Object... inputs) {
        String result = "";
        try {
            if (inputs == null) {
                Log.e(MobileAgentManager.TAG, "getSign  params contains null!");
                return "";
            }
            // Each value gets a ':' prefix, so ["1","2"] becomes ":1:2" and a single empty value
            // becomes ":".
            StringBuffer sb = new StringBuffer();
            if (inputs != null) {
                for (Object input : inputs) {
                    if (input == null) {
                        input = "";
                    }
                    sb.append(":").append(input.toString());
                }
            }
            // 需要过滤utf-8字符才能waveString
            String digest = getUtf8StringOnly(sb.toString());
            // Any Throwable from filtering, the native call or encoding is caught, and "" is
            // returned.
            long nativeWaveStringNet = SecurityCryptor.nativeWaveStringNet(digest);
            // URL-encoding turns '|' into "%7C", so a native result of 12345 returns "2%7C12345".
            result = "2|" + nativeWaveStringNet;
            result = URLEncoder.encode(result, "utf-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes every 4-byte UTF-8 sequence, detected by a lead byte matching 11110xxx. "a😀b"
     * encodes as 61 F0 9F 98 80 62, and the four middle bytes are skipped, giving "ab". A lead
     * byte with fewer than four bytes left is kept. Any exception, including one from null input,
     * returns "".
     */
    public static String getUtf8StringOnly(String string) {
        String digest = "";
        try {
            List<Byte> byteList = new ArrayList<Byte>();
            byte[] bytes = string.getBytes("utf-8");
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
            Log.e(MobileAgentManager.TAG, e.getMessage(), new Throwable());
        }

        return digest;
    }
}
