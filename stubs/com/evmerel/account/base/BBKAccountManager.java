/*
 * Stand-in for the client of the system account service (com.evmerel.account, another app that
 * signs the user in), which can't be had. It keeps one account in its own setting, the shared
 * preferences "VivoBaseAccount": username, openid, vivotoken (phonenum, email, uuid when set) and
 * whether that account is signed in ("pcs_logined"). accountLogin stands for its sign-in page: it
 * signs that account in and tells the listeners; toVivoAccount for its account page, where the
 * user signs out. Nothing else signs in. Answers reach the listeners on the main thread after the
 * call returns, as the service's do.
 */
package com.evmerel.account.base;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BBKAccountManager {
    private static final String KEY_USER_NAME = "username";
    private static final int STAT_OK = -1;

    private static BBKAccountManager sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnAccountInfoResultListener> mInfoListeners = new CopyOnWriteArrayList<>();
    private final List<OnBBKAccountsUpdateListener> mUpdateListeners = new CopyOnWriteArrayList<>();
    private final List<OnPasswordInfoVerifyListener> mVerifyListeners = new CopyOnWriteArrayList<>();

    private BBKAccountManager(Context context) {
        mContext = context;
    }

    /** One per application. */
    public static synchronized BBKAccountManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new BBKAccountManager(app);
        }
        return sInstance;
    }

    public void registeonAccountInfoResultListeners(OnAccountInfoResultListener listener) {
        mInfoListeners.add(listener);
    }

    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        mUpdateListeners.add(listener);
    }

    public void registeOnPasswordInfoVerifyListener(OnPasswordInfoVerifyListener listener) {
        mVerifyListeners.add(listener);
    }

    public void unRegistOnPasswordInfoVerifyListener(OnPasswordInfoVerifyListener listener) {
        mVerifyListeners.remove(listener);
    }

    private SharedPreferences setting() {
        return mContext.getSharedPreferences(Contants.PREFERENCES_VIVO_BASE_ACCOUNT, Context.MODE_PRIVATE);
    }

    private boolean hasAccount() {
        return !TextUtils.isEmpty(setting().getString(Contants.TAG_OPEN_ID, null))
                && !TextUtils.isEmpty(setting().getString(Contants.TAG_ACCOUNT_VIVO_TOKEN, null));
    }

    public boolean isLogin() {
        return hasAccount() && setting().getBoolean(Contants.PCS_LOGINED, false);
    }

    /** The sign-in page: signs in the account the setting holds; without one, nobody signs in. */
    public void accountLogin(String pkgName, String from, String jumpPage, Activity activity) {
        if (hasAccount()) {
            setLogin(true);
        }
    }

    /** The account page, where the user signs out. */
    public void toVivoAccount(Activity activity) {
        if (isLogin()) {
            setLogin(false);
        }
    }

    private void setLogin(boolean login) {
        setting().edit().putBoolean(Contants.PCS_LOGINED, login).apply();
        Account[] accounts = login ? new Account[] {new Account(getUserName(), Contants.ACCOUNT_TYPE)}
                : new Account[0];
        for (OnBBKAccountsUpdateListener listener : mUpdateListeners) {
            mMainHandler.post(() -> listener.onAccountsUpdated(accounts));
        }
    }

    /** Answers the info listeners with the asked keys of the signed-in account, or "not signed in". */
    public void getAccountInfoForResult(boolean unused, Activity activity, String[] keys) {
        JSONObject json = new JSONObject();
        try {
            if (isLogin()) {
                json.put(Contants.TAG_STAT, STAT_OK);
                for (String key : keys) {
                    json.put(key, setting().getString(key, ""));
                }
            } else {
                json.put(Contants.TAG_STAT, Contants.SERVER_STAT_TOKEN_INVALID);
                json.put(Contants.TAG_MESSAGE, "not signed in");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (OnAccountInfoResultListener listener : mInfoListeners) {
            mMainHandler.post(() -> listener.onAccountInfoResult(json.toString()));
        }
    }

    /** Verifies the signed-in account (the password page): stat 200 while it is signed in, else 400. */
    public void verifyPasswordInfo(int type, String pkgName, Activity activity, Bundle extras) {
        String result = "{\"" + Contants.TAG_STAT + "\":" + (isLogin() ? Contants.SERVER_STAT_SUCCESS
                : Contants.SERVER_LOGIN_PWDERROR) + "}";
        for (OnPasswordInfoVerifyListener listener : mVerifyListeners) {
            mMainHandler.post(() -> listener.onPasswordInfoVerifyResult(result));
        }
    }

    private String get(String key) {
        return isLogin() ? setting().getString(key, null) : null;
    }

    public String getUserName() {
        return get(KEY_USER_NAME);
    }

    public String getToken() {
        return get(Contants.TAG_ACCOUNT_VIVO_TOKEN);
    }

    public String getUuid() {
        return get(Contants.TAG_UUID);
    }

    public String getEmail() {
        return get(Contants.TAG_EMAIL);
    }

    public String getOpenid() {
        return get(Contants.TAG_OPEN_ID);
    }

    public String getPhonenum() {
        return get(Contants.TAG_PHONE_NUM);
    }
}
