/*
 * Converts account SDK JSON to and from six string fields. toObject and toString use the same
 * keys, so the output of one can be read back by the other.
 */
package com.vivo.video.app.sdk.account;

import org.json.JSONException;
import org.json.JSONObject;

public class HostAccountInfoBean {
    //login result token
    private static final String KEY_TOKEN = "vivotoken";
    //Virtual unique value
    private static final String KEY_OPENID = "openid";
    //phone
    private static final String KEY_PHONE_NUM = "phonenum";
    //user name
    private static final String KEY_USER_NAME = "username";
    //email
    private static final String KEY_EMAIL = "email";
    //用户真实id
    private static final String KEY_UUID = "uuid";

    //token
    public String token;
    //open id
    public String openId;
    //user phone number
    public String phoneNum;
    //user name
    public String userName;
    //user email
    public String email;
    //用户真实id
    public String uuid;

    public HostAccountInfoBean() {}

    public static HostAccountInfoBean toObject(String jsonString) {
        HostAccountInfoBean bean = new HostAccountInfoBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optString yields an empty string for a missing key; if the text fails to parse, the
            // catch below leaves the bean with every field still null.
            bean.token = jsonObject.optString(KEY_TOKEN);
            bean.openId = jsonObject.optString(KEY_OPENID);
            bean.phoneNum = jsonObject.optString(KEY_PHONE_NUM);
            bean.userName = jsonObject.optString(KEY_USER_NAME);
            bean.email = jsonObject.optString(KEY_EMAIL);
            bean.uuid = jsonObject.optString(KEY_UUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    public String toString() {
        String str = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONObject.put drops the key when given null, so unset fields are left
            // out; toObject then reads them back as empty strings.
            jsonObject.put(KEY_TOKEN, token);
            jsonObject.put(KEY_OPENID, openId);
            jsonObject.put(KEY_PHONE_NUM, phoneNum);
            jsonObject.put(KEY_USER_NAME, userName);
            jsonObject.put(KEY_EMAIL, email);
            jsonObject.put(KEY_UUID, uuid);
            str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }
}
